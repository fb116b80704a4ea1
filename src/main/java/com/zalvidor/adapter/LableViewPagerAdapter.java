package com.zalvidor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over views the host builds (the label and emoji grids). The host keeps the list and adds
 * its pages after handing it over, then calls notifyDataSetChanged.
 */
public class LableViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<View> data;

	public LableViewPagerAdapter(Context c, List<View> list) {
		mContext = c;
		data = list;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = data.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
