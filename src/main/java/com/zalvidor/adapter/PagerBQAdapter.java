package com.zalvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.model.BQ;
import com.zalvidor.utils.Utils;

import java.util.List;

/**
 * One page of the emoji panel. Each cell shows its emoji as Utils.addFace renders it, so the
 * cell looks like what a tap puts into the message. The host splits the emoji list into pages
 * and reads the tapped emoji from its own page list by position.
 */
public class PagerBQAdapter extends BaseAdapter {

	private Context mContext;
	private List<BQ> data;

	public PagerBQAdapter(Context c, List<BQ> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bqitem,
					null);
			mViewHolder = new ViewHolder();
			mViewHolder.bq = (TextView) convertView.findViewById(R.id.bq);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		BQ item = data.get(position);
		mViewHolder.bq.setText(Utils.addFace(mContext, item.Getrid(),
				item.Getcode()));
		return convertView;
	}

	class ViewHolder {
		TextView bq;
	}

}
