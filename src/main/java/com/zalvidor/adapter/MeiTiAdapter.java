/*
 * Shows NotesInfo records as rows with a date and four measurement values read from the record's
 * meiti JSON through ParseJsonUtil.parseMeiTi. The values go to the screen as parsed, without the
 * tag-to-text tables of the sibling adapters, so the constructor only keeps the context and the
 * list. getView recycles rows through a ViewHolder tag and refills every field on each bind.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.model.MeiTi;
import com.zalvidor.model.NotesInfo;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * <美体记录>
 *
 */
public class MeiTiAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Held as passed in; getCount and getView read it directly, so each position must be below its
	 * size.
	 */
	private ArrayList<NotesInfo> dataList;

	public MeiTiAdapter(Context context, ArrayList<NotesInfo> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;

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
		// Inflation and the five findViewById lookups happen once per new row; recycled rows reuse
		// the holder from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.notes_meiti_jilu_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			mViewHolder.tv_xionwei=(TextView) convertView.findViewById(R.id.tv_xionwei);
			mViewHolder.tv_yaowei=(TextView) convertView.findViewById(R.id.tv_yaowei);
			mViewHolder.tv_tunwei=(TextView) convertView.findViewById(R.id.tv_tunwei);
			mViewHolder.tv_tizhong=(TextView) convertView.findViewById(R.id.tv_tizhong);
			
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		NotesInfo info =dataList.get(position);

		long timeMillis=info.getLongTime();
			// Positive times become a year-month-day date in the default time zone; zero or
			// negative gives an all-zero date.
			if (timeMillis>0) {
				Date date=new Date(timeMillis);
				DateFormat formatter =new SimpleDateFormat("yyyy年MM月dd日");
				mViewHolder.tv_time.setText(formatter.format(date));
			}else{
				mViewHolder.tv_time.setText("0000年00月00日");
			}
		// Parsed on each bind. The fields below are read from this result, so it must be a
		// non-null MeiTi.
		MeiTi meitiInfo =ParseJsonUtil.parseMeiTi(info.getMeiti());
		if (info!=null) {
			// Each measurement is written only when Utils.isNull reports it present, and a recycled
			// row is cleared first. It is shown verbatim, with no unit or tag lookup.
			mViewHolder.tv_xionwei.setText("");
			mViewHolder.tv_yaowei.setText("");
			mViewHolder.tv_tunwei.setText("");
			mViewHolder.tv_tizhong.setText("");
			if (!Utils.isNull(meitiInfo.getXiongWei())) {
				mViewHolder.tv_xionwei.setText(meitiInfo.getXiongWei());
			}
			if (!Utils.isNull(meitiInfo.getYaoWei())) {
				mViewHolder.tv_yaowei.setText(meitiInfo.getYaoWei());
			}
			if (!Utils.isNull(meitiInfo.getTunWei())) {
				mViewHolder.tv_tunwei.setText(meitiInfo.getTunWei());
			}
			if (!Utils.isNull(meitiInfo.getTizhong())) {
				mViewHolder.tv_tizhong.setText(meitiInfo.getTizhong());
			}
		}


		return convertView;
	}

	/**
	 * Holds the date view and four measurement views of one row.
	 */
	class ViewHolder {
		TextView tv_time;
		TextView tv_xionwei;
		TextView tv_yaowei;
		TextView tv_tunwei;
		TextView tv_tizhong;
	}
	
}
