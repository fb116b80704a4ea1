/*
 * Adapts discussion topics to list rows, reusing recycled rows through a ViewHolder. Each row
 * shows the nickname, the span between now and the post time as StringUtils.gettime formats it,
 * the title, the reply total and, for image type 2 only, a picture mark. Avatars load from a
 * server path built from the model's avatar value. They are drawn as circles at a size read once
 * from the dimensions in the constructor.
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
import com.zalvidor.model.Discussion_Model;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.RemoteImageView;

import java.util.List;

/**
 * Topics of one group: the poster's avatar and name, elapsed time, title, reply count, and a
 * picture mark for topics posted with an image (type 2).
 */
public class GroupContentAdapter extends BaseAdapter {

	private Context mContext;
	private List<Discussion_Model> data;
	/**
	 * Pixel size of the round avatar, taken from group_avarimg_wh; the same value is used for both
	 * width and height.
	 */
	private int avarImgHW = 0;

	public GroupContentAdapter(Context c, List<Discussion_Model> list) {
		mContext = c;
		data = list;
		avarImgHW = c.getResources().getDimensionPixelOffset(R.dimen.group_avarimg_wh);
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.groupcontent_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.head = (RemoteImageView) convertView
					.findViewById(R.id.headimg);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
			mViewHolder.title = (TextView) convertView.findViewById(R.id.title);
			mViewHolder.total = (TextView) convertView
					.findViewById(R.id.content_total);
			mViewHolder.ispicture = (ImageView) convertView
					.findViewById(R.id.ispicture);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		Discussion_Model model = data.get(position);
		mViewHolder.name.setText(model.Getnickname());
		mViewHolder.time.setText(StringUtils.gettime(StringUtils.GetNowTime(),
				model.Gettime()));
		mViewHolder.title.setText(model.Gettitle());
		// The total is turned into text by concatenation, so it displays as a number instead of
		// being read as a string resource id.
		mViewHolder.total.setText(model.Gettotal() + "");
		// Any image type other than 2 hides the mark, which also clears it on recycled rows.
		mViewHolder.ispicture.setVisibility(model.Getimgtype() == 2 ? View.VISIBLE
				: View.GONE);

		String headimgString = model.Getavatar();
		// With an avatar value, the view is sized, made round, given a default and pointed at the
		// server path plus that value. Without one, only the default person image is set.
		if (!Utils.isNull(headimgString)) {
			mViewHolder.head.setPwidth(avarImgHW);
			mViewHolder.head.setPheight(avarImgHW);
			mViewHolder.head.setCircle(true);
			mViewHolder.head.setShowDefault(true);
			mViewHolder.head.setDefaultImage(R.drawable.person);
			mViewHolder.head.setImageUrl("http://server.example/api/day365"
					+ headimgString);
		} else {
			mViewHolder.head.setDefaultImage(R.drawable.person);
		}
		return convertView;
	}

	class ViewHolder {
		RemoteImageView head;
		TextView name, time, title, total;
		ImageView ispicture;
	}

}
