/*
 * Binds searched discussion threads to rows of the mytheme_item layout, showing time since the
 * thread's time, reply count and title. The origin line is shown only when the thread has a label
 * and is hidden otherwise. Rows are recycled through a ViewHolder kept as the view tag.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.model.Discussion_Model;
import com.zalvidor.utils.StringUtils;

import java.util.List;

public class SearchTopicAdapter extends BaseAdapter {

	private Context mContext;
	private List<Discussion_Model> data;
	public SearchTopicAdapter(Context c, List<Discussion_Model> list) {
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
					R.layout.mytheme_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.lasttime = (TextView) convertView
					.findViewById(R.id.lasttime);
			mViewHolder.responsetotal = (TextView) convertView
					.findViewById(R.id.responsetotal);
			mViewHolder.theme_title = (TextView) convertView
					.findViewById(R.id.theme_title);
			mViewHolder.wherelayout = (LinearLayout) convertView
					.findViewById(R.id.wherelayout);
			mViewHolder.creatorname = (TextView) convertView
					.findViewById(R.id.creatorname);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		Discussion_Model model = data.get(position);
		mViewHolder.lasttime.setText(StringUtils.gettime(
				StringUtils.GetNowTime(), model.Gettime()));
		mViewHolder.responsetotal.setText(model.Gettotal() + "");
		mViewHolder.theme_title.setText(model.Gettitle());
		// A label that is blank after trimming, or that reads null in any letter case, counts as
		// absent; for example " NULL " hides the origin line. Getlabel must not return null here,
		// as trim is called on it directly.
		if (model.Getlabel().trim().equals("")||model.Getlabel().trim().equalsIgnoreCase("null")) {
			// Visibility is set in both branches because a recycled row may carry the other state.
			mViewHolder.wherelayout.setVisibility(View.GONE);
		}else{
			// The origin text is only rewritten when the line is going to be visible.
			mViewHolder.creatorname.setText(model.Getwhere());
			mViewHolder.wherelayout.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView lasttime, responsetotal, theme_title, creatorname;
		LinearLayout wherelayout;
	}

}
