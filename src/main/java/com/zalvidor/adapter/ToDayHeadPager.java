/*
 * Pages through announcements in a header pager. It builds one view per announcement when the
 * pager asks for it and removes that view when the page is destroyed. Each page shows the
 * announcement's first image, loaded remotely over a default placeholder, and a tap opens the
 * announcement's web link through ActivityJumpManager. No pager state is saved or restored.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvidor.ActivityJumpManager;
import com.zalvidor.R;
import com.zalvidor.model.Announcement;
import com.zalvidor.widget.RemoteImageView;

import java.util.List;

public class ToDayHeadPager extends PagerAdapter{

	private Context mContext;
	private List<Announcement> data;
	
	public ToDayHeadPager(Context context,List<Announcement> list) {
		mContext = context;
		data = list;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so a view matches its
		// key only when the two are equal.
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View mView = LayoutInflater.from(mContext).inflate(R.layout.today_headnews_item, null);
		RemoteImageView img = (RemoteImageView)mView.findViewById(R.id.news_itemimg);
		img.setCircle(false);
		// The placeholder is set both as the loader's default and as the immediate image, so a
		// page with no image URL still shows it.
		img.setDefaultImage(R.drawable.ad_default);
		img.setImageResource(R.drawable.ad_default);
		
		String[] url = data.get(position).Getimage();
		if(url!=null && url.length>0){
			// Only the first image in the array is used. A URL starting with http, which includes
			// https, is loaded as given; any other path is appended to the fixed server base.
			if(url[0].startsWith("http")){
				img.setImageUrl(url[0]);
			}else{
				// relative image paths are resolved against the server
				img.setImageUrl(("http://dev2.server.example/mosjoyapi/day365"+url[0]));
			}
		}
		
		mView.setOnClickListener(new WebLinkListener(mContext, data.get(position).Getweblink()));
		
		// The view is added to the container before it is returned, because destroyItem later
		// removes this same object from it.
		container.addView(mView,0);
		return mView;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}
	
	/**
	 * Captures the link of one page when that page is built, so each page's click opens its own
	 * announcement.
	 */
	class WebLinkListener implements View.OnClickListener{
		private String link = "";
		private Context context;
		
		public WebLinkListener(Context context,String link) {
			this.link = link;
			this.context = context;
		}
		@Override
		public void onClick(View view) {
			ActivityJumpManager.toMyWebActivity(context, link);
		}
		
	}

}
