/*
 * Binds Collection_Model entries into rows with a full-width left panel and a right panel of
 * caller-given width. Each row is filled with the name, the content and a relative time, and rows
 * are reused through a ViewHolder. Taps on the right panel go, with the row position, to the
 * listener set by SetOnRightOpenCliclItemListener. Avatars load asynchronously; each avatar view
 * is tagged with its URL so the load callback can find the matching view in the ListView even
 * after rows are recycled.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.model.Collection_Model;
import com.zalvidor.mylistener.HeadListener;
import com.zalvidor.mylistener.ListOnRightOpenCliclItemListener;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.RemoteImageView;

import java.util.List;

public class Collection_DiscussionAdapter extends BaseAdapter{
	private List<Collection_Model> data;
	private Context mContext;
	/**
	 * Right panel width in pixels as passed by the caller; it sizes rightParams.
	 */
	private int mRightWidth = 0;
	private ListOnRightOpenCliclItemListener mOpenCliclItemListener;
	private LinearLayout.LayoutParams leftParams;
	private LinearLayout.LayoutParams rightParams;
	private ListView mListView;
	private int wh = 0;
	public Collection_DiscussionAdapter(Context c,List<Collection_Model> list,int w,ListView lv){
		mContext = c;
		data = list;
		mRightWidth = w;
		// Avatar target size of 60dp, converted to pixels once per adapter.
		wh = Utils.dip2px(mContext, 60);
		mListView = lv;
		// The same two LayoutParams instances are applied to every row: the left panel fills the
		// width and the right panel keeps its fixed width at full height.
		leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rightParams = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.FILL_PARENT);
	}
	

	public void SetOnRightOpenCliclItemListener(ListOnRightOpenCliclItemListener  l){
		mOpenCliclItemListener = l;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the model; callers that need the model must index the list
		// themselves.
		return position;
	}

	
	@Override
	public long getItemId(int position) {

		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder mViewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.collection_discussion_listitem, null);
			mViewHolder = new ViewHolder();
			mViewHolder.item_left =(LinearLayout) convertView.findViewById(R.id.item_left);
			mViewHolder.item_right =(RelativeLayout) convertView.findViewById(R.id.item_right);
			mViewHolder.pictureimg =(RemoteImageView) convertView.findViewById(R.id.pictureimg);
			mViewHolder.name = (TextView)convertView.findViewById(R.id.name);
			mViewHolder.title = (TextView)convertView.findViewById(R.id.discussiontitle);
			mViewHolder.itemtime = (TextView)convertView.findViewById(R.id.itemtime);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Re-applied on every bind so that recycled rows also get the split layout.
		mViewHolder.item_left.setLayoutParams(leftParams);
		mViewHolder.item_right.setLayoutParams(rightParams);
		Collection_Model item = data.get(position);
		mViewHolder.name.setText(item.Getname());
		mViewHolder.title.setText(item.Getcontent());
		// Shows the gap between the current time and the entry's last time as computed by
		// StringUtils.gettime.
		mViewHolder.itemtime.setText(StringUtils.gettime(StringUtils.GetNowTime(), item.Getlasttime()));
		// A new listener is set on each bind, so a recycled row reports its current position
		// rather than the one it was created for.
		mViewHolder.item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOpenCliclItemListener !=null){
					mOpenCliclItemListener.onRightItemClick(v, position);
				}
			}
		});
		String userImgPaht = item.Gethead();
		mViewHolder.pictureimg.setOnClickListener(new HeadListener(mContext, item.Getuid()));
		// The tag is set before the load starts. A row rebound to another user then carries a
		// different URL and is not matched by this load's callback.
		mViewHolder.pictureimg.setTag("http://images.example/media"+userImgPaht);
		if(!Utils.isNull(userImgPaht)){
			mViewHolder.pictureimg.setPwidth(wh);
			mViewHolder.pictureimg.setPheight(wh);
			mViewHolder.pictureimg.setSketchMode(2);
			mViewHolder.pictureimg.setCircle(true);
			mViewHolder.pictureimg.setShowDefault(true);
			mViewHolder.pictureimg.setDefaultImage(R.drawable.person);
			mViewHolder.pictureimg.setImageUrl("http://images.example/media"+userImgPaht, new RemoteImageView.BitmapCallback() {
				@Override
				public void BitmapCallback(Bitmap b, String mUrl) {
					if(b!=null){
						// Looks the view up by tag rather than through the holder because the row
						// may have been rebound. Clearing the tag afterwards stops later lookups
						// from matching this view.
						RemoteImageView img = (RemoteImageView)mListView.findViewWithTag(mUrl);
						if(img!=null){
							img.setImageBitmap(b);
							img.setTag("");
						}
					}
				}
			});
		}else{
			// With no avatar path only the person placeholder is set, and no load is started.
			mViewHolder.pictureimg.setDefaultImage(R.drawable.person);
		}
		return convertView;
	}
	
	class ViewHolder {
		RemoteImageView pictureimg;
		TextView name;
		TextView itemtime;
		TextView title;
		LinearLayout item_left;
		RelativeLayout item_right;
		Button del;
	}

}
