/*
 * Binds comments to rows showing nickname, the message with expressions rendered by
 * Utils.getExpressionString, time since the comment and a round avatar that opens the commenter
 * through a HeadListener. Avatars load asynchronously: each image view is tagged with its URL, and
 * the callback looks the view up in the ListView given to the constructor by that tag. A row
 * recycled for another comment then carries another tag and no longer matches, so the bitmap is
 * not put on the wrong row. The ListView passed in must be the one that shows this adapter.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.model.ServerComment_Model;
import com.zalvidor.mylistener.HeadListener;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.RemoteImageView;

import java.util.List;

public class ServerCommentAdapter extends BaseAdapter{

	private Context mContext;
	private List<ServerComment_Model> data;
	/**
	 * Sixty dp converted to pixels once, in the constructor.
	 */
	private int wh;
	/**
	 * Searched by tag in the image callback to find the row that asked for a bitmap.
	 */
	private ListView mListView;
	
	public ServerCommentAdapter(Context c, List<ServerComment_Model> list,ListView lv) {
		mContext = c;
		data = list;
		wh = Utils.dip2px(mContext, 60.0F);
		mListView=lv;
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
					R.layout.comm_item, null);

			mViewHolder = new ViewHolder();
			mViewHolder.item_left = (LinearLayout) convertView
					.findViewById(R.id.item_left);
			mViewHolder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			
			mViewHolder.pictureimg=(RemoteImageView) convertView.findViewById(R.id.pictureimg);
			mViewHolder.name = (TextView) convertView
					.findViewById(R.id.name);
			mViewHolder.title = (TextView) convertView
					.findViewById(R.id.discussiontitle);
			mViewHolder.itemtime = (TextView) convertView
					.findViewById(R.id.itemtime);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		ServerComment_Model item = data.get(position);
		mViewHolder.name.setText(item.Getnickname());
		mViewHolder.title.setText(Utils.getExpressionString(mContext,item.Getmessage()));
		mViewHolder.itemtime.setText(StringUtils.gettime(StringUtils.GetNowTime(),item.Gettimestamp()));
		// A new click listener is made on each bind and carries this comment's user id.
		mViewHolder.pictureimg.setOnClickListener(new HeadListener(mContext, item.Getuid()));
		
		String userImgPaht=item.Getavatar();
		// The tag is the full URL that the load callback searches for.
		mViewHolder.pictureimg.setTag("http://server.example/api/day365"+userImgPaht);
		if (!Utils.isNull(userImgPaht)) {
			
			mViewHolder.pictureimg.setCircle(true);
			mViewHolder.pictureimg.setShowDefault(false);
			mViewHolder.pictureimg.setDefaultImage(R.drawable.person);
			mViewHolder.pictureimg.setImageUrl("http://server.example/api/day365"+userImgPaht,
					new RemoteImageView.BitmapCallback() {
						@Override
						public void BitmapCallback(Bitmap b, String mUrl) {
							if (b != null) {
								// The lookup only finds a view whose tag still equals this URL; a
								// row rebound to another comment has a new tag and is skipped.
								RemoteImageView img = (RemoteImageView) mListView
										.findViewWithTag(mUrl);
								if (img != null) {
									img.setImageBitmap(b);
									// Clearing the tag stops a later callback for the same URL
									// from matching this view again.
									img.setTag("");
								}
							}
						}
					});
			
		}else{
			mViewHolder.pictureimg.setDefaultImage(R.drawable.person);
		}
		
		return convertView;
	}

	class ViewHolder {
		LinearLayout item_left;
		RelativeLayout item_right;
		Button del;
		RemoteImageView pictureimg;
		TextView name,title,itemtime;
	}
	
}
