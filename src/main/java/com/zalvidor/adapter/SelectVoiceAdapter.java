/*
 * Adapts a list of string maps to rows with a sound name and a checkbox, reusing recycled rows
 * through a ViewHolder.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvidor.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Reminder sounds: each row shows the map's "name" and is checked when its "checked" is "true".
 * The host moves the "checked" flag on a tap and calls notifyDataSetChanged. The divider under
 * the last row is hidden.
 */
public class SelectVoiceAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Each map is read by the keys "name" and "checked". The list is kept by reference, so the
	 * host's changes show after notifyDataSetChanged.
	 */
	private ArrayList<Map<String, String>> data;

	public SelectVoiceAdapter(Context c, ArrayList<Map<String, String>> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.selectvoice_lv_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_voice_name = (TextView) convertView
					.findViewById(R.id.tv_voice_name);
			mViewHolder.cb_selected = (CheckBox) convertView
					.findViewById(R.id.cb_selected);
			mViewHolder.line = convertView.findViewById(R.id.line);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> map = data.get(position);
		mViewHolder.tv_voice_name.setText(map.get("name"));
		// Only the exact string "true" checks the box. A missing key, null or "TRUE" leaves it
		// unchecked, and because equals is called on the literal, null cannot throw here.
		mViewHolder.cb_selected.setChecked("true".equals(map.get("checked")));
		// The divider is hidden only on the last row, for example position 3 of 4 sounds. Every
		// other row shows it, which also restores it on a recycled row.
		mViewHolder.line.setVisibility(position == data.size() - 1 ? View.GONE
				: View.VISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView tv_voice_name;
		CheckBox cb_selected;
		View line;
	}

}
