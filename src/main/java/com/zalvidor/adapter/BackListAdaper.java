/*
 * Adapter for a ListView of BackList_Model rows. Each row shows a nickname, a signature, a round
 * avatar and a right-hand area of fixed width mRightWidth. Rows are recycled through a ViewHolder
 * stored as the view tag. Avatars load asynchronously: the image view is tagged with its URL, and
 * the callback looks the view up again by that tag. A click on the right-hand area passes the row
 * position to the listener set through SetOnRightOpenCliclItemListener.
 */
package com.zalvidor.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.zalvidor.model.BackList_Model;
import com.zalvidor.mylistener.ListOnRightOpenCliclItemListener;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.RemoteImageView;

import java.util.ArrayList;

public class BackListAdaper extends BaseAdapter {
	private LinearLayout.LayoutParams leftParams;
	private LinearLayout.LayoutParams rightParams;
	private ArrayList<BackList_Model> list;
	private Context context;
	private int mRightWidth = 0;
	private int wh;
	private ListView mListView;
	private ListOnRightOpenCliclItemListener mOpenCliclItemListener;
	private ProgressDialog progressDialog;
	private int deleteIndex = -1;
	private Dialog popDialog;

	public BackListAdaper(Context context, ArrayList<BackList_Model> list,
			ListView mListView, int mRightWidth) {
		this.context = context;
		this.list = list;
		this.mListView = mListView;
		this.mRightWidth = mRightWidth;
		// Avatar width and height in pixels, worked out from 60 dp for the device density.
		wh = Utils.dip2px(context, 60.0F);
		// Both LayoutParams objects are built once and shared by every row. The left part fills
		// the row and the right part is exactly mRightWidth pixels wide.
		leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		rightParams = new LinearLayout.LayoutParams(mRightWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
	}

	public void SetOnRightOpenCliclItemListener(
			ListOnRightOpenCliclItemListener openCliclItemListener) {
		this.mOpenCliclItemListener = openCliclItemListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.black_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.name);
			mViewHolder.signature = (TextView) convertView.findViewById(R.id.signature);
			mViewHolder.iv_image = (RemoteImageView) convertView
					.findViewById(R.id.pictureimg);
			mViewHolder.item_left = (LinearLayout) convertView
					.findViewById(R.id.item_left);
			mViewHolder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.item_left.setLayoutParams(leftParams);
		mViewHolder.item_right.setLayoutParams(rightParams);
		BackList_Model info = list.get(position);
		mViewHolder.tv_name.setText(info.getNickname());
		mViewHolder.signature.setText(info.getSignature());
		String userImgPaht=info.getAvatar();
		// The URL is set as the tag even when it is empty, which replaces any URL tag left over
		// from an earlier binding of this recycled view.
		mViewHolder.iv_image.setTag(userImgPaht);
		if (!Utils.isNull(userImgPaht)) {
			mViewHolder.iv_image.setPwidth(wh);
			mViewHolder.iv_image.setPheight(wh);
			mViewHolder.iv_image.setSketchMode(2);
			mViewHolder.iv_image.setCircle(true);
			mViewHolder.iv_image.setShowDefault(true);
			mViewHolder.iv_image.setDefaultImage(R.drawable.person);
			mViewHolder.iv_image.setImageUrl(userImgPaht,
					new RemoteImageView.BitmapCallback() {

						@Override
						public void BitmapCallback(Bitmap bitmap, String mUrl) {
							if (bitmap != null) {
								// The bitmap may arrive after this row has been recycled for
								// another user. Searching the ListView for the view still tagged
								// with mUrl delivers it only to a view that is waiting for that
								// URL; if none is found, it is dropped. If several rows share a
								// URL, only the first match found gets the bitmap.
								RemoteImageView img = (RemoteImageView) mListView
										.findViewWithTag(mUrl);
								if (img != null) {
									img.setImageBitmap(bitmap);
									// Clearing the tag stops a later callback for the same URL
									// from finding this view again.
									img.setTag("");// 这样下次滑动过来不会再次调用
								}
							}
						}
					});
		} else {
			// Without an avatar URL only the default image is set. Size, circle and sketch
			// settings from an earlier binding of a recycled view stay as they were.
			mViewHolder.iv_image.setDefaultImage(R.drawable.person);
		}

		// A new listener is attached on every bind so that it captures this binding's final
		// position.
		mViewHolder.item_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOpenCliclItemListener != null) {
					mOpenCliclItemListener.onRightItemClick(v, position);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		RemoteImageView iv_image;
		TextView tv_name,signature;
		LinearLayout item_left;
		RelativeLayout item_right;
		Button btn_delete;
	}
}
