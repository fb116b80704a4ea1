/*
 * Adapts a category's article models to list rows showing title and description. Recycled rows are
 * reused through a ViewHolder kept in the view's tag.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.model.ldKnowledgeModle;

import java.util.List;

/**
 * Articles of one knowledge category: the title and the start of the article text.
 */
public class LdKnowledgeAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The list is kept by reference, so the host's changes appear after notifyDataSetChanged.
	 */
	private List<ldKnowledgeModle> data;

	public LdKnowledgeAdapter(Context c, List<ldKnowledgeModle> list) {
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
		// The holder is created only for a fresh row; recycled rows read it from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.knowledge_lv_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.title = (TextView) convertView.findViewById(R.id.title);
			mViewHolder.description = (TextView) convertView
					.findViewById(R.id.description);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The model is fetched by position, matching the id from getItemId.
		ldKnowledgeModle model = data.get(position);
		// Both texts are set on every call, so recycled rows show only the current article.
		mViewHolder.title.setText(model.getTitle());
		mViewHolder.description.setText(model.getDescription());
		return convertView;
	}

	class ViewHolder {
		TextView title, description;
	}

}
