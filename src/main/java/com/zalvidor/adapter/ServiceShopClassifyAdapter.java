/*
 * Binds a list of ShopClassifyModel items to grid cells inflated from fragment_service_item2, each
 * showing the item's image resource and title. The adapter keeps the caller's list by reference
 * and does not copy it, so changes to that list appear once the host asks the grid to refresh.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.model.ShopClassifyModel;

import java.util.List;

/**
 * Grid of shop categories on the service tab, each cell with the category's picture and name.
 */
public class ServiceShopClassifyAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Shared with the caller and read on every getCount and getView call, so it must not be null.
	 */
	private List<ShopClassifyModel> data;

	public ServiceShopClassifyAdapter(Context c, List<ShopClassifyModel> list) {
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

	/**
	 * The host indexes its list with this id, so it is the position.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A recycled cell already carries its ViewHolder as its tag, so the findViewById lookups
		// run only once for each inflated view.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_service_item2, null);
			mViewHolder = new ViewHolder();
			mViewHolder.item_img = (ImageView) convertView
					.findViewById(R.id.item_img);
			mViewHolder.item_name = (TextView) convertView
					.findViewById(R.id.item_name);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Every bind sets both the image and the text, so nothing from the item a recycled cell
		// showed before is left on screen.
		ShopClassifyModel model = data.get(position);
		mViewHolder.item_img.setImageResource(model.getImgR());
		mViewHolder.item_name.setText(model.getTitle());
		return convertView;
	}

	class ViewHolder {
		ImageView item_img;
		TextView item_name;
	}

}
