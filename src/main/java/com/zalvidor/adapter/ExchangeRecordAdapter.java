/*
 * Lists exchange records (item name, time and code) in reused ViewHolder rows. Each row's copy
 * icon puts that record's code on the clipboard and shows a short toast.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidor.R;
import com.zalvidor.model.ExchangerRecord_Model;

import java.util.List;

public class ExchangeRecordAdapter extends BaseAdapter {
	private List<ExchangerRecord_Model> data;
	private Context mContext;

	public ExchangeRecordAdapter(Context c, List<ExchangerRecord_Model> list) {
		mContext = c;
		data = list;
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position rather than the record.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.exchange_record_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.exchange_value =(TextView) convertView.findViewById(R.id.exchange_value);
			mViewHolder.time =(TextView) convertView.findViewById(R.id.time);
			mViewHolder.copy =(ImageView) convertView.findViewById(R.id.itemcopy);
			mViewHolder.tv_code =(TextView) convertView.findViewById(R.id.tv_code);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		// Final so that the click listener captures this row's record. The listener is replaced on
		// each bind, so a recycled row copies the code it currently shows.
		final ExchangerRecord_Model model = data.get(position);
		
		
		mViewHolder.exchange_value.setText(model.getItem_name());
		mViewHolder.time.setText(model.getTime());
		mViewHolder.tv_code.setText(model.getCode());
		
		mViewHolder.copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the text-only android.text.ClipboardManager; setText replaces whatever was
				// on the clipboard.
				ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(model.getCode());
				Toast.makeText(mContext, R.string.copy_code, Toast.LENGTH_SHORT).show();
			}
		});
		
		return convertView;
	}
	  class ViewHolder{
		  TextView exchange_value;
		  TextView time;
		  ImageView copy;
		  TextView tv_code;
		 
	   }
	

}
