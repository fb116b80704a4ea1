/*
 * Adapts a list of label strings to grid cells, each a single text view holding one label.
 * Recycled cells reuse their ViewHolder.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidor.R;

import java.util.List;

/**
 * One page of topic labels, one cell per label text. The host reads the tapped label from its
 * own page list by position.
 */
public class LableAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The list is kept by reference; position n in the grid is element n of this list.
	 */
	private List<String> data;

	public LableAdapter(Context c, List<String> list) {
		mContext = c;
		data = list;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Each cell is inflated once; the holder stored in its tag saves the lookup on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lableitem, null);
			mViewHolder = new ViewHolder();
			mViewHolder.lable_string = (TextView) convertView
					.findViewById(R.id.lable_string);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The label is set on every call, so a recycled cell never keeps an old label.
		mViewHolder.lable_string.setText(data.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView lable_string;
	}

}
