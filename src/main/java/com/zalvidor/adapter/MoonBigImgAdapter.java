/*
 * Pages through images on disk, one full-screen HyImageView per path in a ViewPager. The
 * constructor pads the caller's view list so that instantiateItem can store each created page at
 * its own index. destroyItem later removes the stored view at that index from the pager. The
 * context must be a MoonBigImg activity: its display supplies the screen size, and its static
 * currentImageView receives the page that is on screen.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.zalvidor.AppConst;
import com.zalvidor.activity.MoonBigImg;
import com.zalvidor.utils.ImageUtils;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.HyImageView;

import java.util.List;

public class MoonBigImgAdapter  extends PagerAdapter{
	private Context context;
	private String imgPathList[];
	/**
	 * Shared with the caller and public: entry i holds page i once it has been created, and stays
	 * null until then.
	 */
	public List<View> mListViews;
	private Display display;
	public MoonBigImgAdapter(Context c,String pathList[],List<View> list){
		this.context = c;
		this.imgPathList=pathList;
		this.mListViews=list;

		// instantiateItem stores pages with set(position), which needs an existing entry at that
		// index. These placeholders supply slots 0 to 2, and one more for each image after the third.
		mListViews.add(null);
		mListViews.add(null);
		mListViews.add(null);
		while (mListViews.size() < pathList.length) {
			mListViews.add(null);
		}
		// The cast throws ClassCastException unless the context is a MoonBigImg.
		display=((MoonBigImg)context).getWindowManager().getDefaultDisplay();

	}

	@Override
	public int getCount() {
		return imgPathList.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object returned by instantiateItem is the view itself, so the pager matches the
		// two by equality.
		return view.equals(object);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(mListViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Utils.printLog_d("instantiateItem", "instantiateItem");
		// The bitmap is decoded from its file every time a page is built. A null result is only
		// logged, and the HyImageView still receives null.
		Bitmap bitmap=ImageUtils.getImageFromPath(imgPathList[position],20, AppConst.screenWidth);
		if (bitmap==null) {
			Utils.printLog_d("instantiateItem", "instantiateItem:bitmap == null");
		}
		HyImageView imageView = new HyImageView(context);
		imageView.setScreenSize(context,display.getWidth(),display.getHeight(), bitmap);
		mListViews.set(position, imageView);
		// ViewPager also builds the neighbouring pages: only the page on screen takes the touches.
		if (position == ((ViewPager) container).getCurrentItem()) {
			MoonBigImg.currentImageView=imageView;
		}

		// The view added here is the same object returned, which isViewFromObject depends on.
		container.addView(imageView);
		return imageView;
	}

}
