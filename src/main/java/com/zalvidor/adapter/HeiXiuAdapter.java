/*
 * Shows NotesInfo records as rows holding a date and one of two status strings. Both strings are
 * read from resources once in the constructor. getView then formats the record's millisecond time
 * as a year-month-day date and picks the string from the record's heixiu field.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.model.NotesInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * <黑休状态记录>
 *
 */
public class HeiXiuAdapter extends BaseAdapter {
	private Context context;

	private ArrayList<NotesInfo> dataList;
	/**
	 * Shown when heixiu equals "1"; no is shown for every other value.
	 */
	private String have ;
	private String no ;

	public HeiXiuAdapter(Context context, ArrayList<NotesInfo> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
		have=context.getResources().getString(R.string.have_tao);
		no=context.getResources().getString(R.string.no_tao);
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
		// The holder kept in the row tag spares findViewById calls when ListView hands back a
		// recycled row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.notes_heixiu_jilu_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			mViewHolder.tv_anquang=(TextView) convertView.findViewById(R.id.tv_anquang);

			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		NotesInfo info =dataList.get(position);
		long timeMillis=info.getLongTime();
			// A positive timestamp is formatted in the device's default time zone; zero or a
			// negative value shows a fixed all-zero date instead. A new SimpleDateFormat is built
			// per bind.
			if (timeMillis>0) {
				Date date=new Date(timeMillis);
				DateFormat formatter =new SimpleDateFormat("yyyy年MM月dd日");
				mViewHolder.tv_time.setText(formatter.format(date));
			}else{
				mViewHolder.tv_time.setText("0000年00月00日");
			}
		// The comparison is against the literal "1", so an empty string or any other value gives
		// the no text.
		if (info.getHeixiu().equals("1")) {
			mViewHolder.tv_anquang.setText(have);

		}else{
			mViewHolder.tv_anquang.setText(no);

		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_time;
		TextView tv_anquang;

	}
	
}
