/*
 * Binds discussion threads to question-list rows with title, nickname, time since the thread's
 * time, reply count and a round avatar. The avatar size is read once from a dimension resource in
 * the constructor and handed to each RemoteImageView on bind. A non-empty avatar path is joined to
 * a fixed server prefix to form the image URL; rows without one only get the default person
 * picture.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.model.Discussion_Model;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.RemoteImageView;

import java.util.List;

public class QuestionGroupAdapter  extends BaseAdapter {

	private Context mContext;
	private List<Discussion_Model> data;
	/**
	 * One pixel value used for both avatar width and height.
	 */
	private int avarImgHW=0;
	
	public QuestionGroupAdapter(Context c, List<Discussion_Model> list) {
		mContext = c;
		data = list;
		// getDimensionPixelOffset scales the dimension to pixels and truncates it to an int.
		avarImgHW=c.getResources().getDimensionPixelOffset(R.dimen.group_avarimg_wh);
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
					R.layout.question_lv_item, null);

			mViewHolder = new ViewHolder();
			mViewHolder.head = (RemoteImageView) convertView
					.findViewById(R.id.headimg);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
			mViewHolder.msgtv = (TextView) convertView.findViewById(R.id.msgtv);
			mViewHolder.reply_num = (TextView) convertView.findViewById(R.id.reply_num);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		Discussion_Model model = data.get(position);
		mViewHolder.msgtv.setText(model.Gettitle());
		mViewHolder.name.setText(model.Getnickname());
		mViewHolder.time.setText(StringUtils.gettime(StringUtils.GetNowTime(),model.Gettime()));
		mViewHolder.reply_num.setText(model.Gettotal()+"");
		
		String headimgString=model.Getavatar();
		// The tag holds this row's raw avatar path and replaces whatever a recycled view carried.
		mViewHolder.head.setTag(headimgString);
		// For a non-empty path, size, round shape and default image are all set before the URL is
		// passed in.
		if (!Utils.isNull(headimgString)) {
			mViewHolder.head.setPwidth(avarImgHW);
			mViewHolder.head.setPheight(avarImgHW);
			mViewHolder.head.setCircle(true);
			mViewHolder.head.setShowDefault(true);
			mViewHolder.head.setDefaultImage(R.drawable.person);
			mViewHolder.head.setImageUrl("http://server.example/api/day365" + headimgString);
		}else{
			mViewHolder.head.setDefaultImage(R.drawable.person);
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView name, time,msgtv,reply_num;
		RemoteImageView head;
	}

}
