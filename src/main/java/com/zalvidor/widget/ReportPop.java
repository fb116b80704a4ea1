/*
 * Shows a full-width popup of report reasons loaded from a string array. Tapping one of the first
 * four items sends that item's text, the report type and the list position to the caller's
 * Handler, while the fifth only closes the popup. Sending a report does not close the popup.
 */
package com.zalvidor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvidor.R;

/*****************************
 * 详细描述 :举报信息窗口
 ***************************/
public class ReportPop extends PopupWindow{
	private Context mContext;
	private Handler mHandler;
	/**
	 * These type values travel in each message as both what and arg1.
	 */
	public static final int topic_type=1;
	public static final int topic_comment_type=2;
	public static final int shop_comment_type=3;
	private int Reporttype=topic_type;
	/**
	 * Stays -1 until SetReportPosition is called.
	 */
	private int ReportPosition=-1;
	private TextView item1;
	private TextView item2;
	private TextView item3;
	private TextView item4;
	private TextView item5;
	public ReportPop(Context context,Handler handler,int reporttype) {
		this.mContext = context;
		this.mHandler = handler;
		this.Reporttype=reporttype;
		View view = LayoutInflater.from(mContext).inflate(R.layout.report_pop, null);
		// A background is set so that taps outside can close the popup.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.popuStyle);
		init(view);
	}
	
	public void SetReporttype(int reporttype){
		this.Reporttype=reporttype;
	}
	public void SetReportPosition(int position){
		this.ReportPosition=position;
	}
	private void init(View view) {
		item1=(TextView)view.findViewById(R.id.reportitem1);
		item2=(TextView)view.findViewById(R.id.reportitem2);
		item3=(TextView)view.findViewById(R.id.reportitem3);
		item4=(TextView)view.findViewById(R.id.reportitem4);
		item5=(TextView)view.findViewById(R.id.reportitem5);
		
		// The array needs at least five entries, since itemN shows reasons[N-1].
		String[] reasons=mContext.getResources().getStringArray(R.array.reports_item);
		if(reasons!=null){
			item1.setText(reasons[0]);
			item2.setText(reasons[1]);
			item3.setText(reasons[2]);
			item4.setText(reasons[3]);
			item5.setText(reasons[4]);
		}
		
		item1.setOnClickListener(viewOnClickListener);
		item2.setOnClickListener(viewOnClickListener);
		item3.setOnClickListener(viewOnClickListener);
		item4.setOnClickListener(viewOnClickListener);
		item5.setOnClickListener(viewOnClickListener);
	}
	private View.OnClickListener viewOnClickListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.reportitem1:
				// Without a handler a tap does nothing and the popup stays open.
				if(mHandler!=null){
					SendMsg(item1.getText().toString(),Reporttype,ReportPosition);
				}
				break;
			case R.id.reportitem2:
				if(mHandler!=null){
					SendMsg(item2.getText().toString(),Reporttype,ReportPosition);
				}
				break;
			case R.id.reportitem3:
				if(mHandler!=null){
					SendMsg(item3.getText().toString(),Reporttype,ReportPosition);
				}
				break;
			case R.id.reportitem4:
				if(mHandler!=null){
					SendMsg(item4.getText().toString(),Reporttype,ReportPosition);
				}
				break;
			case R.id.reportitem5:
				dismiss();
				break;
			}
		}
	};
	/**
	 * what always comes from the Reporttype field, obj holds the reason text, arg1 the type
	 * argument and arg2 the position. Callers pass Reporttype, so what and arg1 match.
	 */
	private void SendMsg(String msgtext,int type, int position) {
		Message msg=new Message();
		msg.what=Reporttype;
		msg.obj=msgtext;
		msg.arg1=type;
		msg.arg2=position;
		mHandler.sendMessage(msg);
	}
}
