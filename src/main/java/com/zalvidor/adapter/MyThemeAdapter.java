/*
 * Fills rows of a swipe list with discussion threads, showing title, origin, time since the
 * thread's time, reply count and an icon that changes when the thread has news. The constructor
 * builds two sets of layout parameters, one that fills the row and one with the given right width,
 * and getView applies them on each bind so the right pane keeps that width. Clicks on the right
 * pane go to the listener set through SetOnRightOpenCliclItemListener, which is read at click
 * time, so it can be set before or after rows are shown.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.Discussion_Model;
import com.zalvidor.mylistener.ListOnRightOpenCliclItemListener;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.widget.SwipeListView;

import java.util.List;

public class MyThemeAdapter extends BaseAdapter {

	private Context mContext;
	private List<Discussion_Model> data;
	private LinearLayout.LayoutParams leftParams, rightParams;
	private ListOnRightOpenCliclItemListener mOpenCliclItemListener;
	/**
	 * Pixel width of the right pane as given to the constructor; a value of 0 gives the pane zero
	 * width.
	 */
	private int mRightWidth = 0;
	private  SwipeListView thisView;

	public MyThemeAdapter(Context c, List<Discussion_Model> list, int w) {
		mContext = c;
		data = list;
		mRightWidth = w;
		leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		rightParams = new LinearLayout.LayoutParams(mRightWidth,
				LinearLayout.LayoutParams.FILL_PARENT);
	}

	public void SetOnRightOpenCliclItemListener(
			ListOnRightOpenCliclItemListener l) {
		mOpenCliclItemListener = l;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// New rows are inflated and their child views cached in a ViewHolder stored as the view
		// tag; recycled rows take the holder back from the tag, so both branches must use the same
		// layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mytheme_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.item_left = (LinearLayout) convertView
					.findViewById(R.id.item_left);
			mViewHolder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			mViewHolder.title = (TextView) convertView
					.findViewById(R.id.theme_title);
			mViewHolder.creatorname = (TextView) convertView
					.findViewById(R.id.creatorname);
			mViewHolder.lasttime = (TextView) convertView
					.findViewById(R.id.lasttime);
			mViewHolder.responsetotal = (TextView) convertView
					.findViewById(R.id.responsetotal);
			mViewHolder.iv_response_icon = (ImageView) convertView
					.findViewById(R.id.iv_response_icon);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, not only on inflate, so a recycled row gets the shared parameters
		// again.
		mViewHolder.item_left.setLayoutParams(leftParams);
		mViewHolder.item_right.setLayoutParams(rightParams);

		Discussion_Model model = data.get(position);
		mViewHolder.title.setText(model.Gettitle());
		// Threads of the question circle show a fixed label instead of their origin text; equals
		// is called on the group id, so that id must not be null.
		if (model.Getgroupid().equals(HuaweiAPIClient.questionCircleId)) {
			mViewHolder.creatorname.setText("问题圈");
		} else {
			mViewHolder.creatorname.setText(model.Getwhere());
		}
		// The shown text is worked out by StringUtils.gettime from the current time and the
		// thread's time.
		mViewHolder.lasttime.setText(StringUtils.gettime(
				StringUtils.GetNowTime(), model.Gettime()));
		mViewHolder.responsetotal.setText(model.Gettotal() + "");
		if (model.isHaveNews()) {
			mViewHolder.iv_response_icon
					.setImageResource(R.drawable.comment_news);
		} else {
			mViewHolder.iv_response_icon.setImageResource(R.drawable.comment);
		}

		// A new listener is made on each bind and captures this row's position, replacing the one
		// left on a recycled view, so a click reports the row it is on now.
		mViewHolder.item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The null check lets rows be clicked before any listener has been set.
				if (mOpenCliclItemListener != null) {
						mOpenCliclItemListener.onRightItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout item_left;
		RelativeLayout item_right;
		Button del;
		TextView title, creatorname, lasttime, responsetotal;
		ImageView iv_response_icon;
	}

}
