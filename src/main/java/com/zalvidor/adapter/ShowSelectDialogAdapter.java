/*
 * Supplies rows for a list in a selection dialog, one row per ToDay_Model. getView inflates the
 * item layout only when no recycled row is offered, caches the icon and two text views in a
 * ViewHolder stored as the view's tag, and then fills them from the model at that position.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.model.ToDay_Model;

import java.util.List;

public class ShowSelectDialogAdapter extends BaseAdapter {

	private Context mContext;
	private List<ToDay_Model> data;
	
	public ShowSelectDialogAdapter(Context context,List<ToDay_Model> list) {
		mContext = context;
		data = list;
	}

	@Override
	public int getCount() {
		// The row count follows the list passed to the constructor, so changes to that list appear
		// once the list is asked to redraw.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the model, so a caller that needs the
		// ToDay_Model must index the list with it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.show_select_dialog_item, null);
			mViewHolder = new ViewHolder();
			
			mViewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
			mViewHolder.textView = (TextView) convertView.findViewById(R.id.contenttext);
			
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		ToDay_Model model = data.get(position);
		// Flags 8, 11 and 20 each pick a label string and an icon. Any other flag leaves the label
		// and icon a recycled row already had, or the layout defaults on a fresh row.
		if(model.Getflag()==8){
			mViewHolder.time.setText(mContext.getString(R.string.today_item8_string));
			mViewHolder.icon.setImageResource(R.drawable.eat);
		}else if(model.Getflag()==11){
			mViewHolder.time.setText(mContext.getString(R.string.today_item11_string));
			mViewHolder.icon.setImageResource(R.drawable.emergency);
		}else if(model.Getflag()==20){
			mViewHolder.time.setText(mContext.getString(R.string.today_item20_string));
			mViewHolder.icon.setImageResource(R.drawable.use);
		}
		
		// Four ideographic spaces (U+3000) indent the trimmed content like the first line of a
		// paragraph.
		mViewHolder.textView.setText("\u3000\u3000\u3000\u3000"+model.Getcontent().trim());
		
		return convertView;
	}
	
	class ViewHolder{
		/**图标*/
		ImageView icon;
		/**时间*/
		TextView time;
		/**内容*/
		TextView textView;
	}

}
