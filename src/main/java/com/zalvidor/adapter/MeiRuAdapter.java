/*
 * Shows NotesInfo records as rows with a date and three text fields taken from the record's meiru
 * JSON. The constructor builds three pairs of arrays from resources, each pairing the tag values
 * stored in a record with the display strings at the same index. On each bind, getView parses the
 * JSON through ParseJsonUtil.parseMeiRu and maps each parsed field through getViewText to its
 * display string. getViewText only reads its arguments, so the arrays stay fixed after
 * construction.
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
import com.zalvidor.model.MeiRu;
import com.zalvidor.model.NotesInfo;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * <美乳记录>
 *
 */
public class MeiRuAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<NotesInfo> dataList;

	/**
	 * ruzi_Texts and ruzi_Tags are parallel: the tag at index i maps to the text at index i, so
	 * both must keep the same order and length. The xz and color pairs follow the same rule.
	 */
	private String[] ruzi_Texts;
	private String[] ruzi_Tags;
	private String[] xz_Texts;
	private String[] xz_Tags;
	private String[] color_Texts;
	private String[] color_Tags;

	public MeiRuAdapter(Context context, ArrayList<NotesInfo> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
		Resources r = context.getResources();
		//此处设置值

        ruzi_Texts = new String[]{
                r.getString(R.string.meiru_ruzi_normal),
                r.getString(R.string.meiru_ruzi_little),
                r.getString(R.string.meiru_ruzi_much)};
        ruzi_Tags = new String[]{
                r.getString(R.string.tag_meiru_ruzi_normal),
                r.getString(R.string.tag_meiru_ruzi_little),
                r.getString(R.string.tag_meiru_ruzi_much)};

        xz_Texts = new String[]{
                r.getString(R.string.meiru_xinzhuang_tiba),
                r.getString(R.string.meiru_xinzhuang_xiachui)};
        xz_Tags = new String[]{
                r.getString(R.string.tag_meiru_xinzhuang_tiba),
                r.getString(R.string.tag_meiru_xinzhuang_xiachui)};

        color_Texts = new String[]{
                r.getString(R.string.meiru_color_fenshe),
                r.getString(R.string.meiru_color_shenghe)};
        color_Tags = new String[]{
                r.getString(R.string.tag_meiru_color_fenshe),
                r.getString(R.string.tag_meiru_color_shenghe)};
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
			// A new row is inflated only when none is recycled; the ViewHolder saved as its tag
			// carries the four text views to later binds.
			convertView = LayoutInflater.from(context).inflate(R.layout.notes_meiru_jilu_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			mViewHolder.tv_ruzi=(TextView) convertView.findViewById(R.id.tv_ruzi);
			mViewHolder.tv_xinzhuang=(TextView) convertView.findViewById(R.id.tv_xinzhuang);
			mViewHolder.tv_color=(TextView) convertView.findViewById(R.id.tv_color);
			
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		NotesInfo info =dataList.get(position);

		long timeMillis=info.getLongTime();
			// A positive timestamp is shown as a year-month-day date in the default time zone;
			// zero or less gives an all-zero date string.
			if (timeMillis>0) {
				Date date=new Date(timeMillis);
				DateFormat formatter =new SimpleDateFormat("yyyy年MM月dd日");
				mViewHolder.tv_time.setText(formatter.format(date));
			}else{
				mViewHolder.tv_time.setText("0000年00月00日");
			}
		// The JSON is parsed again on every bind. A field that is missing or unknown ends up as
		// the first text of its array, never as blank.
		MeiRu meiruInfo = ParseJsonUtil.parseMeiRu(info.getMeiru());
		String ruzi = getViewText(meiruInfo.getRuzi(), ruzi_Tags, ruzi_Texts);
		String xz = getViewText(meiruInfo.getXingzhuang(), xz_Tags, xz_Texts);
		String yanse=getViewText(meiruInfo.getYanse(), color_Tags, color_Texts);

		mViewHolder.tv_ruzi.setText(ruzi);
		mViewHolder.tv_xinzhuang.setText(xz);
		mViewHolder.tv_color.setText(yanse);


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
		// A linear search over tagStrs: if tag equals ruzi_Tags[2], the result is ruzi_Texts[2].
		// When Utils.isNull reports the tag absent, or no entry matches, textStrs[0] is returned.
		// textStrs therefore must not be empty and must be at least as long as tagStrs.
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
	 * Caches the four text views of one inflated row.
	 */
	class ViewHolder {
		TextView tv_time;
		TextView tv_ruzi;
		TextView tv_xinzhuang;
		TextView tv_color;
	}
}
