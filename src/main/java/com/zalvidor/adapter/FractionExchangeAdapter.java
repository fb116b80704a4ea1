/*
 * Adapts a list of exchange items to rows showing each item's name and its cost followed by a
 * fixed points unit. Recycled rows are reused through a ViewHolder stored in the view's tag.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.model.Exchange_Model;

import java.util.List;

/**
 * Items of the points store: one row per item with its name and its cost in points. The host
 * handles row taps by position.
 */
public class FractionExchangeAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The list is held by reference, so the host's later changes show after notifyDataSetChanged.
	 */
	private List<Exchange_Model> data;

	public FractionExchangeAdapter(Context c, List<Exchange_Model> list) {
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
		// The holder is built only when a row is inflated and kept in its tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.exchange_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.exchange_value = (TextView) convertView
					.findViewById(R.id.exchange_value);
			mViewHolder.unitprice = (TextView) convertView
					.findViewById(R.id.unitprice);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		Exchange_Model model = data.get(position);
		mViewHolder.exchange_value.setText(model.getItem_name());
		// The cost is joined to the unit as text, so 50 becomes "50" followed by the unit.
		mViewHolder.unitprice.setText(model.getItem_cost() + "智豆");
		return convertView;
	}

	class ViewHolder {
		TextView exchange_value, unitprice;
	}

}
