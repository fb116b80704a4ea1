/*
 * Adapts knowledge category models to grid cells showing each category's drawable icon and title.
 * Recycled cells are reused through a ViewHolder kept in the view's tag.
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
import com.zalvidor.model.KnowledgeTitleModle;

import java.util.List;

/**
 * Grid of knowledge categories, each cell with the category's icon and title.
 */
public class KnowledgeAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The list is kept by reference, so the host's changes appear after notifyDataSetChanged.
	 */
	private List<KnowledgeTitleModle> data;

	public KnowledgeAdapter(Context c, List<KnowledgeTitleModle> list) {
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
		// Views are looked up only when a cell is inflated; later uses read them from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.knowledge_gv_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		KnowledgeTitleModle model = data.get(position);
		// getImgR is passed as a drawable resource id, so it must name an existing resource.
		mViewHolder.icon.setImageResource(model.getImgR());
		mViewHolder.name.setText(model.getTitle());
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
	}

}
