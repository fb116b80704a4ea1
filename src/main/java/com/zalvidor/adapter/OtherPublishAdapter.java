/*
 * Binds a list of published tasks to rows showing a task label with the row position, the title
 * and the price with a leading plus sign. Rows are recycled through a ViewHolder kept as the view
 * tag, so each bind only rewrites the three texts.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.model.OtherPublish;

import java.util.List;

public class OtherPublishAdapter extends BaseAdapter {

	private Context mContext;
	private List<OtherPublish> data;

	public OtherPublishAdapter(Context c, List<OtherPublish> list) {
		mContext = c;
		data = list;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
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
					R.layout.otherpublish_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.position_tv = (TextView) convertView
					.findViewById(R.id.position_tv);
			mViewHolder.title = (TextView) convertView
					.findViewById(R.id.title);
			mViewHolder.price_tv = (TextView) convertView
					.findViewById(R.id.price_tv);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		OtherPublish item = data.get(position);
		// The position is zero-based, so the first row shows the task string followed by 0.
		mViewHolder.position_tv.setText(mContext.getString(R.string.task_string)
				+ position);
		mViewHolder.title.setText(item.Gettitle());
		// The price is joined to a plus sign, so a price of 5 shows as +5.
		mViewHolder.price_tv.setText("+"+item.Getprice());

		return convertView;
	}

	class ViewHolder {
		TextView position_tv,title,price_tv ;
	}
}
