/*
 * Builds rows for the day's tip list, one per ToDay_Model. Each row shows the day number, a
 * category label and icon chosen by the model's flag, and indented content. Taps go out through
 * the TodayItemCallback: the share button reports the row position, and a tap on the content
 * reports a share-page URL built from the day and the category. Views are recycled through a
 * ViewHolder cached in the row's tag, so any field getView does not set keeps the value from the
 * row's previous item.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.Listener.TodayItemCallback;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.model.ToDay_Model;
import com.zalvidor.model.UserInfo;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.RemoteImageView;

import java.util.List;

public class ToDayListAdapter extends BaseAdapter {

	private Context mContext;
	private TodayItemCallback mListItem;
	private List<ToDay_Model> data;
	private boolean bg = true;
	public int Animationposition = -1;
	private ListView myListView;
	
	private int wh;
	private UserInfo myUserInfo;

	public ToDayListAdapter(Context context, List<ToDay_Model> list,TodayItemCallback listItem,ListView lv) {
		mContext = context;
		data = list;
		mListItem = listItem;
		// User info read here may be null; getView fetches it again before it reads the nickname.
		myUserInfo = MomApplication.getInstance().getUserInfo();

		wh = Utils.dip2px(mContext, 50);
		
		myListView = lv;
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
		// pos is final so that the share listener created below can capture the position of the
		// row being bound.
		final int pos = position;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.testdayitem, null);
			mViewHolder = new ViewHolder();

			mViewHolder.itemflag =  (TextView)convertView.findViewById(R.id.itemflag);//时间
			mViewHolder.textcontent = (TextView)convertView.findViewById(R.id.textcontent);//内容
			
			mViewHolder.link =  (TextView)convertView.findViewById(R.id.link);//链接
			
			mViewHolder.day = (TextView)convertView.findViewById(R.id.day);
			mViewHolder.share = (TextView)convertView.findViewById(R.id.share);//分享
			
			mViewHolder.head = (ImageView)convertView.findViewById(R.id.item_head);//背景
			mViewHolder.bottom = (ImageView)convertView.findViewById(R.id.item_bottom);//背景
			mViewHolder.item_icom = (ImageView)convertView.findViewById(R.id.item_icom);//图标
			mViewHolder.contentlayout = (LinearLayout)convertView.findViewById(R.id.contentlayout);//展示或隐藏
			
			mViewHolder.more_view = (LinearLayout)convertView.findViewById(R.id.more_view);//总的View
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		ToDay_Model model = data.get(position);
		mViewHolder.textcontent.setText("\u3000\u3000\u3000\u3000"+model.Getcontent().trim());
		mViewHolder.link.setText("www:baidu.com");
		// The link text is filled in, but the view is hidden, so the row never shows it.
		mViewHolder.link.setVisibility(View.GONE);//链接
		mViewHolder.day.setText("第" + model.Getday() + "天");//时期

		String day = model.Getday();
		String type = "";
		if(myUserInfo == null){
			myUserInfo = MomApplication.getInstance().getUserInfo();
		}
		Getname(myUserInfo.getNickName());
		// type encodes the category for the share URL: flag 8 gives 1, flag 11 gives 2 and flag 20
		// gives 3. Other flags leave type empty and keep the recycled row's label and icon.
		if (model.Getflag()==8) {
			type = "1";
			mViewHolder.itemflag.setText(mContext.getString(R.string.today_item8_string));
			mViewHolder.item_icom.setImageResource(R.drawable.eat);//饮食图标
		} else if(model.Getflag()==11){
			type = "2";
			mViewHolder.itemflag.setText(mContext.getString(R.string.today_item11_string));
			mViewHolder.item_icom.setImageResource(R.drawable.emergency);//急救图标
		} else if(model.Getflag()==20){
			type = "3";
			mViewHolder.itemflag.setText(mContext.getString(R.string.today_item20_string));
			mViewHolder.item_icom.setImageResource(R.drawable.use);//用品图标
		}
		
		// New listeners are attached on every bind and replace those set for the view's previous
		// position, so a recycled row reports its current position and link.
		mViewHolder.share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListItem != null){
					mListItem.onShare(pos);
				}
			}
		});
		
		// Example: day 12 with flag 11 gives the page day12_2.html on the share host. An unmatched
		// flag gives day12_.html.
		final String link = "http://share.example/day"+day+"_"+type+".html";
		mViewHolder.textcontent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListItem.onLink(link);
			}
		});

		return convertView;
	}
	/**
	 * Returns false for even indices and true for odd ones; for example, 0 gives false and 3 gives
	 * true. The local variable shadows the bg field and leaves that field untouched.
	 */
	private boolean getbg(int i) {
		boolean bg = true;
		if(i%2==0){
			bg = false;
		}
		return bg;
	}
	/**
	 * Returns the nickname followed by a dash separator. It returns an empty string when the
	 * nickname is null, blank, or, after trimming, the literal text null.
	 */
	private String Getname(String nickname) {
		String name = "";
		
		if (nickname != null) {
			if (nickname.trim().length() > 0 && !nickname.trim().equals("null")) {
				name = nickname+" --- ";
			}
		}
		return name;
	}
	class ViewHolder{

		/**
		 * The fields are filled once, when a row is inflated, and are reused on every later bind
		 * of that recycled view.
		 */
		LinearLayout contentlayout;//可以收放的小窗口
		LinearLayout more_view;
		RemoteImageView userhead;
		ImageView head;
		ImageView bottom;
		ImageView item_icom;//小标题前图片
		TextView itemflag;//所属标签
		TextView textcontent;//标题
		TextView day;//第几天
		TextView link;
		TextView share;//分享
	}
}
