/*
 * Shows NotesInfo records as rows with a date and four text fields derived from the record's meifu
 * JSON. The constructor builds four pairs of arrays from resources. Each Tags array holds the
 * values a record stores, and the Texts array at the same index holds what is displayed. getView
 * parses the JSON with ParseJsonUtil.parseMeiFu on every bind. It then runs yanse, cugang, rj_xz
 * and bh_xz through getViewText, whose lookup uses only its arguments, before setting the four
 * views.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.model.MeiFu;
import com.zalvidor.model.NotesInfo;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * <美腹记录>
 *
 */
public class MeifuAdapter extends BaseAdapter {
	private Context context;

	private ArrayList<NotesInfo> dataList;

	/**
	 * Pairs with color_Tags by index. The same holds for cugang, xz and baheng: each Texts array
	 * must keep the order of its Tags array.
	 */
	private String[] color_Texts;

	private String[] color_Tags;

	private String[] cugang_Texts;

	private String[] cugang_Tags;

	private String[] xz_Texts;

	private String[] xz_Tags;

	private String[] baheng_Texts;

	private String[] baheng_Tags;

	public MeifuAdapter(Context context, ArrayList<NotesInfo> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;

		Resources r = context.getResources();
		// 此处设置值
		color_Texts = new String[] { r.getString(R.string.rjColor_zihong),
				r.getString(R.string.rjColor_yingbai) };
		// Text and tag resource names are placed at matching indexes, so adding an option means
		// adding it at the same place in both arrays.
		color_Tags = new String[] {
				r.getString(R.string.tag_rjColor_zihong),
				r.getString(R.string.tag_rjColor_yingbai) };

		cugang_Texts = new String[] {
				r.getString(R.string.cugang_gaoxiang),
				r.getString(R.string.cugang_guanghua) };
		cugang_Tags = new String[] {
				r.getString(R.string.tag_cugang_gaoxiang),
				r.getString(R.string.tag_cugang_guanghua) };

		xz_Texts = new String[] {
				r.getString(R.string.xingzhuang_bolang),
				r.getString(R.string.xingzhuang_xigua) };
		xz_Tags = new String[] {
				r.getString(R.string.tag_xingzhuang_bolang),
				r.getString(R.string.tag_xingzhuang_xigua) };
		baheng_Texts = new String[] {
				r.getString(R.string.baheng_gaoxiang),
				r.getString(R.string.baheng_tuchu) };
		baheng_Tags = new String[] {
				r.getString(R.string.tag_baheng_gaoxiang),
				r.getString(R.string.tag_baheng_tuchu) };
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			// Runs only for a row with nothing to recycle; the holder stored as its tag is reused
			// on later binds.
			convertView = LayoutInflater.from(context).inflate(R.layout.notes_meifu_jilu_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			mViewHolder.tv_rjColor=(TextView) convertView.findViewById(R.id.tv_rjColor);
			mViewHolder.tv_cugang=(TextView) convertView.findViewById(R.id.tv_cugang);
			mViewHolder.tv_xingzhuang=(TextView) convertView.findViewById(R.id.tv_xingzhuang);
			mViewHolder.tv_baheng=(TextView) convertView.findViewById(R.id.tv_baheng);
			
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		NotesInfo info =dataList.get(position);

		long timeMillis=info.getLongTime();
			// A positive time becomes a year-month-day date in the default time zone; zero or less
			// shows an all-zero date.
			if (timeMillis>0) {
				Date date=new Date(timeMillis);
				DateFormat formatter =new SimpleDateFormat("yyyy年MM月dd日");
				mViewHolder.tv_time.setText(formatter.format(date));
			}else{
				mViewHolder.tv_time.setText("0000年00月00日");
			}
		// The parsed MeiFu must be non-null, because its four getters are called right away.
		MeiFu meifuInfo = ParseJsonUtil.parseMeiFu(info.getMeifu());
		String color = getViewText(meifuInfo.getYanse(), color_Tags, color_Texts);
		String cugang = getViewText(meifuInfo.getCugang(), cugang_Tags, cugang_Texts);
		String xz = getViewText(meifuInfo.getRj_xz(), xz_Tags, xz_Texts);
		String baheng=getViewText(meifuInfo.getBh_xz(), baheng_Tags, baheng_Texts);

		mViewHolder.tv_rjColor.setText(color);
		mViewHolder.tv_cugang.setText(cugang);
		mViewHolder.tv_xingzhuang.setText(xz);
		mViewHolder.tv_baheng.setText(baheng);


		return convertView;
	}

	/**
	 * 根据上传服务的英文tag  获取view里面对应的中文text
	 * @param tag  上传到服务器的英文标示
	 * @param tagStrs   英文标示数组
	 * @param textStrs   中文数组
	 * @return  对应的中文字符串
	 */
	private String getViewText(String tag,String[] tagStrs,String[] textStrs) {
		// Walks tagStrs for an equal entry and returns the text at that index: with rj_xz equal to
		// xz_Tags[1], the result is xz_Texts[1]. An absent or unmatched tag falls back to
		// textStrs[0], so a row never shows blank. Every Texts array needs at least one entry and
		// no fewer entries than its Tags array.
		if(!Utils.isNull(tag)){
			for (int i = 0; i < tagStrs.length; i++) {
				if(tag.equals(tagStrs[i])){
					return textStrs[i];
				}
			}
			return textStrs[0];
		}else{
			return textStrs[0];
		}
	}
	
	
	/**
	 * Caches the five text views of one inflated row.
	 */
	class ViewHolder {
		TextView tv_time;
		TextView tv_rjColor;
		TextView tv_cugang;
		TextView tv_xingzhuang;
		TextView tv_baheng;
	}
}
