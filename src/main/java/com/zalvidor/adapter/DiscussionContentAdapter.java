/*
 * Binds DiscussionContent_Model posts to rows that show the author, a relative time, and content
 * with expressions rendered by Utils.getExpressionString. A row can also show the post's first
 * attached image and a block listing its replies. The reply button appears only when a
 * ReplyCallBack was given; a tap passes back the message id, author name and position. The avatar
 * and the post image load asynchronously and are both matched by a URL tag. The avatar callback
 * searches the ListView for the tag, while the image callback writes to the holder captured at
 * bind time. Tapping the image hands its URL to ActivityJumpManager.toImgTouchActivity.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.ActivityJumpManager;
import com.zalvidor.R;
import com.zalvidor.model.DiscussionContent_Model;
import com.zalvidor.model.Reply;
import com.zalvidor.mylistener.HeadListener;
import com.zalvidor.mylistener.ReplyCallBack;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.RemoteImageView;

import java.util.List;

public class DiscussionContentAdapter extends BaseAdapter {
	
	private List<DiscussionContent_Model> data;
	private Context mContext;
	private ReplyCallBack mReplyCallBack;
	private int avarImgHW = 0;
	private ListView mListView;
	/**
	 * width and height come from the caller. The post image is requested at half of each, then
	 * scaled to the full width when it arrives.
	 */
	private int width = 0;
	private int height = 0;

	
	public DiscussionContentAdapter(Context c, List<DiscussionContent_Model> list,ReplyCallBack callback,ListView lv,int w,int h) {

		mContext = c;
		data = list;
		mReplyCallBack = callback;
		mListView = lv;
		width = w;
		height = h;
		// Avatar size in pixels, taken from a dimension resource.
		avarImgHW =  mContext.getResources().getDimensionPixelOffset(R.dimen.group_avarimg_wh);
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.discussioncontent_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.head = (RemoteImageView) convertView.findViewById(R.id.headimg);
			mViewHolder.msgimg = (RemoteImageView) convertView.findViewById(R.id.msgimg);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
			mViewHolder.msgtv = (TextView) convertView.findViewById(R.id.msgtv);
			mViewHolder.replylayout = (LinearLayout) convertView.findViewById(R.id.replylayout);
			mViewHolder.reply = (TextView) convertView.findViewById(R.id.reply);
			mViewHolder.reply_tvs = (TextView) convertView.findViewById(R.id.reply_tvs);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		DiscussionContent_Model item = data.get(position);
		mViewHolder.name.setText(item.Getname());
		mViewHolder.time.setText(StringUtils.gettime(StringUtils.GetNowTime(), item.Gettime()));
		mViewHolder.msgtv.setText(Utils.getExpressionString(mContext, item.Getcontent()));
		// A null callback hides the reply button. Otherwise each bind attaches a listener for this
		// row.
		if (mReplyCallBack == null) {
			mViewHolder.reply.setVisibility(View.GONE);
		}else {
			mViewHolder.reply.setVisibility(View.VISIBLE);
			mViewHolder.reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mReplyCallBack !=null){
						// Re-reads the list at click time using the captured position, so the
						// callback gets whatever entry is there when the tap happens.
						DiscussionContent_Model back = data.get(position);
						mReplyCallBack.ReplyBack(back.Getmsgid(),back.Getname(),position);
					}
				}
			});
		}
		mViewHolder.head.setOnClickListener(new HeadListener(mContext, item.Getuid()));
		String headimgString = item.Gethead();
		mViewHolder.head.setTag("http://images.example/media"+headimgString);
		if(!Utils.isNull(headimgString)){
			mViewHolder.head.setPwidth(avarImgHW);
			mViewHolder.head.setPheight(avarImgHW);
			mViewHolder.head.setCircle(true);
			mViewHolder.head.setShowDefault(true);
			mViewHolder.head.setDefaultImage(R.drawable.person);
			mViewHolder.head.setImageUrl("http://images.example/media"+headimgString, new RemoteImageView.BitmapCallback() {
				@Override
				public void BitmapCallback(Bitmap b,String mUrl) {
					if(b!=null){
						RemoteImageView img = (RemoteImageView)mListView.findViewWithTag(mUrl);
						if(img!=null){
							img.setImageBitmap(b);
							img.setTag("");
						}
					}
				}
			});
		}else{
			mViewHolder.head.setDefaultImage(R.drawable.person);
		}
		// Only the first image of a post is shown. A null array, an empty array or an empty first
		// entry all hide the image view.
		String[] msgimgarray = item.Getimg();
		if(msgimgarray!=null && msgimgarray.length>0){
			final String msgimgString = msgimgarray[0];
			mViewHolder.msgimg.setVisibility(View.VISIBLE);
			// The bitmap callback writes to the holder captured at bind time, and only while its
			// tag is still this url, so a row recycled for another post keeps that post's image.
			mViewHolder.msgimg.setTag("http://images.example/media"+msgimgString);
			if (!Utils.isNull(msgimgString)) {
				// The placeholder is shown at once so that a recycled row does not keep the
				// previous post's picture while loading.
				mViewHolder.msgimg.setImageResource(R.drawable.content_bg);
				mViewHolder.msgimg.setVisibility(View.VISIBLE);
				// Requests the bitmap at half the width and half the height passed to the
				// constructor.
				mViewHolder.msgimg.setPwidth(width/2);
				mViewHolder.msgimg.setPheight(height/2);
				mViewHolder.msgimg.setSketchMode(0);
				mViewHolder.msgimg.setCircle(false);
				mViewHolder.msgimg.setShowDefault(false);
				mViewHolder.msgimg.setDefaultImage(R.drawable.content_bg);
				mViewHolder.msgimg.setOnClickListener(new ImgListener(position));
				// A final copy so the anonymous callback can capture this row's holder.
				final ViewHolder holder = mViewHolder;
				mViewHolder.msgimg.setImageUrl("http://images.example/media"+msgimgString, new RemoteImageView.BitmapCallback() {
					@Override
					public void BitmapCallback(Bitmap b,String mUrl) {
						if(b!=null && mUrl.equals(holder.msgimg.getTag())){
							@SuppressWarnings("unused")
							RemoteImageView view = (RemoteImageView)mListView.findViewWithTag(mUrl);
							int bmpWidth = b.getWidth();  
							int bmpHeight = b.getHeight();  
							// scale the image to the list width
							double scale = (double) width / bmpWidth;
							int scaleWidth = (int) (bmpWidth * scale);
							int scaleHeight = (int) (bmpHeight * scale);
							Bitmap resizeBmp = Bitmap.createScaledBitmap(b, scaleWidth, scaleHeight, true);
							holder.msgimg.setImageBitmap(resizeBmp);
						}
					}
				});
			} else {
				mViewHolder.msgimg.setImageResource(R.drawable.content_bg);
				mViewHolder.msgimg.setVisibility(View.GONE);
			}
		}else{
			mViewHolder.msgimg.setImageResource(R.drawable.content_bg);
			mViewHolder.msgimg.setVisibility(View.GONE);
		}
		List<Reply> replies = item.GetReply();
		if (replies != null && replies.size()>0) {
			// Fills reply_tvs with every reply before the layout is shown.
			DiscussionContentAdapter.this.ChangeText(replies, mViewHolder.reply_tvs);
			mViewHolder.replylayout.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.replylayout.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	/**
	 * Clears the view, then appends one "nickname:message" line per reply with no trailing
	 * newline. For example, two replies give "A:hi", a newline, then "B:ok". The message part
	 * keeps the spans from getExpressionString because it is appended as returned.
	 */
	private void ChangeText(List<Reply> list,TextView tv ){
		tv.setText("");
		if(list ==null || list.isEmpty()){
			return;
		}
		for (int i = 0; i< list.size(); i++) {
			tv.append(list.get(i).Getnickname()+":");
			tv.append(Utils.getExpressionString(mContext, list.get(i).Getmessage()));
			if(i < list.size() - 1){
				tv.append("\n");
			}
		}
	}
	
	/**
	 * Stores the position at bind time. On a tap it reads the current entry's first image and
	 * passes it without the prefix that was added for loading.
	 */
	class ImgListener implements View.OnClickListener{
		private int position;
		public ImgListener(int index) {
			position = index;
		}
		@Override
		public void onClick(View v) {
			String[] msgimgarray = data.get(position).Getimg();
			if(msgimgarray!=null && msgimgarray.length>0){
				String url = msgimgarray[0];
				ActivityJumpManager.toImgTouchActivity(mContext, url);
			}
		}
	}

	class ViewHolder {
		RemoteImageView head;
		RemoteImageView msgimg;
		TextView name;
		TextView time;
		TextView msgtv;
		LinearLayout replylayout;
		TextView reply_tvs;
		TextView reply;
		TextView positiontv;
		public ViewHolder() {
			super();
		}
	}
}
