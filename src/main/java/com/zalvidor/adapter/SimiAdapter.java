/*
 * Renders saved note records as list rows showing a date and four descriptive fields. Each
 * NotesInfo carries its fields as a string that ParseJsonUtil.parseSiMi turns into a SiMi.
 * getViewText then maps each raw tag value to display text, using paired tag and text arrays built
 * once in the constructor from string resources. Rows reuse their views through a ViewHolder kept
 * in the row's tag.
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
import com.zalvidor.model.NotesInfo;
import com.zalvidor.model.SiMi;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SimiAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<NotesInfo> dataList ;
	
	/**
	 * Each category has a display array and a tag array of equal length, and texts[i] is shown for
	 * tags[i]. Index 0 also serves as the fallback text.
	 */
	private String[] liang_Texts;
	private String[] qiwei_Texts;
	private String[] xinzi_Texts;
	private String[] time_Texts;
	private String[] liang_Tags;
	private String[] qiwei_Tags;
	private String[] xinzi_Tags;
	private String[] time_Tags;
	
	public SimiAdapter(Context context,ArrayList<NotesInfo> dataList){
		this.context = context;
		this.dataList = dataList;
		Resources res = context.getResources();
		liang_Texts = new String[]{res.getString(R.string.liang_shao),res.getString(R.string.liang_duo)};
		liang_Tags = new String[]{res.getString(R.string.tag_liang_shao),res.getString(R.string.tag_liang_duo)};
		qiwei_Texts = new String[]{res.getString(R.string.qiwei_no),res.getString(R.string.qiwei_have)}; 
		qiwei_Tags =  new String[]{res.getString(R.string.tag_qiwei_no),res.getString(R.string.tag_qiwei_have)}; 
		xinzi_Texts = new String[]{res.getString(R.string.xinzi_xue),res.getString(R.string.xinzi_long)}; 
		xinzi_Tags =  new String[]{res.getString(R.string.tag_xinzi_xue),res.getString(R.string.tag_xinzi_long)}; 
		time_Texts = new String[]{res.getString(R.string.time_ba),res.getString(R.string.time_overba)}; 
		time_Tags =  new String[]{res.getString(R.string.tag_time_ba),res.getString(R.string.tag_time_overba)}; 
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
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.notes_simi_jilu_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			mViewHolder.tv_liang = (TextView) convertView.findViewById(R.id.tv_liang);
			mViewHolder.tv_qiwei = (TextView) convertView.findViewById(R.id.tv_qiwei);
			mViewHolder.tv_xinzi = (TextView) convertView.findViewById(R.id.tv_xinzi);
			mViewHolder.tv_qixu_time = (TextView) convertView.findViewById(R.id.tv_qixu_time);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		NotesInfo mNotesInfo = dataList.get(position);
		long longTime = mNotesInfo.getLongTime();
		// A timestamp of zero or below is treated as missing and shown as an all-zero date in the
		// same year-month-day pattern.
		if(longTime>0){
			Date date = new Date(longTime);
			// A new formatter is built for each bound row and uses the default locale.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			mViewHolder.tv_time.setText(sdf.format(date));
		}else{
			mViewHolder.tv_time.setText("0000年00月00日");
		}
		
		// Each parsed field is paired with its own category arrays. Passing another category's
		// arrays would show that category's wording or fall back to its first text.
		SiMi mSimi = ParseJsonUtil.parseSiMi(mNotesInfo.getSimi());
		String liang = getViewText(mSimi.getLiang(),liang_Tags,liang_Texts);
		String qiwei = getViewText(mSimi.getQiwei(),qiwei_Tags,qiwei_Texts);
		String xinzi = getViewText(mSimi.getXingzi(),xinzi_Tags,xinzi_Texts);
		String qixu_time = getViewText(mSimi.getQixu_time(),time_Tags,time_Texts);
		mViewHolder.tv_liang.setText(liang);
		mViewHolder.tv_qiwei.setText(qiwei);
		mViewHolder.tv_xinzi.setText(xinzi);
		mViewHolder.tv_qixu_time.setText(qixu_time);
		
		return convertView;
	}
	
	
	/**
	 * Maps a stored tag to its display text. A value that Utils.isNull accepts gives texts[0].
	 * Otherwise the text of the first equal tag is returned, and if no tag matches, the last pass
	 * falls back to texts[0]. Example: with tags {A, B}, value B returns texts[1] and value C
	 * returns texts[0]. An empty tags array returns the value unchanged.
	 */
	private String getViewText(String value,String[] tags,String[] texts){
		if(Utils.isNull(value)){
			value = texts[0];
		}else{
			for(int i=0;i<tags.length;i++){
				if(value.equals(tags[i])){
					value = texts[i];
					break;
				}
				// This line is reached only after tags[i] failed to match, so on the final index
				// it means that no tag matched at all.
				if(i==(tags.length-1)){
					value = texts[0];
				}
			}
		}
		return value;
	}
	
	class ViewHolder{
		/**时间*/
		TextView tv_time;
		/**量*/
		TextView tv_liang;
		/**气味*/
		TextView tv_qiwei;
		/**性状*/
		TextView tv_xinzi;
		/**气息时间*/
		TextView tv_qixu_time;
	}

}
