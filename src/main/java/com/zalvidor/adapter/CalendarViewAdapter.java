package com.zalvidor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalvidor.widget.CalendarCard;

/**
 * Pager over many month pages that recycles a few CalendarCard views: page position modulo their
 * count picks the card. The pop starts on page 498, so the count leaves room on both sides.
 */
public class CalendarViewAdapter extends PagerAdapter {
	private CalendarCard[] views;

	public CalendarViewAdapter(CalendarCard[] views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return 1000;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A recycled card may still sit in the pager for a page about to be dropped.
		CalendarCard card = views[position % views.length];
		if (card.getParent() != null) {
			((ViewGroup) card.getParent()).removeView(card);
		}
		container.addView(card);
		return card;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The card stays: it is reused by the page that takes its place.
	}

	public CalendarCard[] getAllItems() {
		return views;
	}
}
