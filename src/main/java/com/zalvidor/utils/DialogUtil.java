/*
 * Builds custom-styled dialogs by inflating a layout, setting its title and inserting the caller's
 * view into view_content at four fifths of the screen width. Each method returns the dialog
 * without showing it, so the caller must call show(). The overloads differ in which layout they
 * use, how the cancel button behaves, the button labels and whether the back key can close the
 * dialog.
 */
package com.zalvidor.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidor.R;

/**
 * DialogUtil:封装对话框类
 * 
 */
public class DialogUtil {

	/**
	 * The cancel button always just dismisses the dialog. When Cancle is false the whole cancel
	 * area is hidden, leaving only the confirm button. The dialog is always cancelable, so the
	 * back key closes it. The confirm listener does not dismiss the dialog by itself.
	 */
	public static Dialog createWeekDialog(View view, Context context, boolean Cancle,String title, boolean goback,
			View.OnClickListener listener) {
		View parent = LayoutInflater.from(context).inflate(R.layout.dialog_nubber_layout, null);
		TextView dialog_ensure_text_title = (TextView) parent.findViewById(R.id.dialog_ensure_text_title);
		dialog_ensure_text_title.setText(title);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		LinearLayout linear = (LinearLayout) parent.findViewById(R.id.view_content);
		// The width is computed in integers with the multiply done first. For example, 1080 pixels
		// gives 4 * 1080 / 5 = 864. The passed view must not already have a parent, or addView
		// throws.
		linear.addView(view, new LinearLayout.LayoutParams(4 * dm.widthPixels / 5, LinearLayout.LayoutParams.MATCH_PARENT));
		Button dialog_ensure_button_sure = (Button) parent.findViewById(R.id.dialog_ensure_button_sure);
		RelativeLayout dialog_ensure_layout_cancel =(RelativeLayout) parent.findViewById(R.id.dialog_ensure_layout_cancel);
		dialog_ensure_button_sure.setOnClickListener(listener);
		if(!Cancle)
			dialog_ensure_layout_cancel.setVisibility(View.GONE);
		// The dialog is declared final and created before the cancel listener so the anonymous
		// listener can capture it and dismiss it.
		final Dialog dialog = new Dialog(context,R.style.custom_dialog);
		Button dialog_ensure_button_cancel = (Button) parent.findViewById(R.id.dialog_ensure_button_cancel);
		dialog_ensure_button_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		// The content gets the same four-fifths width as the inner view, so the view fills the
		// dialog's width.
		dialog.setContentView(parent, new LinearLayout.LayoutParams(4 * dm.widthPixels / 5, LinearLayout.LayoutParams.MATCH_PARENT));
		return dialog;
	};
	
	
	/**
	 * Both button labels come from the caller. The caller's cancel listener replaces the default
	 * dismiss, so that listener must close the dialog itself. Here goback decides whether the back
	 * key can close the dialog.
	 */
	public static Dialog createWeekDialog(View view, Context context, String title, boolean goback,
			View.OnClickListener listener,String sureStr,View.OnClickListener cancle,String cancleStr) {
		View parent = LayoutInflater.from(context).inflate(R.layout.dialog_nubber_layout, null);
		TextView dialog_ensure_text_title = (TextView) parent.findViewById(R.id.dialog_ensure_text_title);
		dialog_ensure_text_title.setText(title);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		LinearLayout linear = (LinearLayout) parent.findViewById(R.id.view_content);
		linear.addView(view, new LinearLayout.LayoutParams(4 * dm.widthPixels / 5, LinearLayout.LayoutParams.MATCH_PARENT));
		Button dialog_ensure_button_sure = (Button) parent.findViewById(R.id.dialog_ensure_button_sure);
		dialog_ensure_button_sure.setText(sureStr);
		dialog_ensure_button_sure.setOnClickListener(listener);
		final Dialog dialog = new Dialog(context,R.style.custom_dialog);
		Button dialog_ensure_button_cancel = (Button) parent.findViewById(R.id.dialog_ensure_button_cancel);
		dialog_ensure_button_cancel.setText(cancleStr);
		dialog_ensure_button_cancel.setOnClickListener(cancle);
		dialog.setCancelable(goback);
		dialog.setContentView(parent, new LinearLayout.LayoutParams(4 * dm.widthPixels / 5, LinearLayout.LayoutParams.MATCH_PARENT));
		return dialog;
	};
	
	public static Dialog createWeekDialog(View view, Context context, String title,String xianStr,
			View.OnClickListener listener,View.OnClickListener cancle,View.OnClickListener xianqing) {
		// Uses a different layout that has a third button, btn_xianqing, with its own label and
		// listener.
		View parent = LayoutInflater.from(context).inflate(R.layout.dialog_notes_layout, null);
		TextView dialog_ensure_text_title = (TextView) parent.findViewById(R.id.dialog_ensure_text_title);
		dialog_ensure_text_title.setText(title);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		LinearLayout linear = (LinearLayout) parent.findViewById(R.id.view_content);
		linear.addView(view, new LinearLayout.LayoutParams(4 * dm.widthPixels / 5, LinearLayout.LayoutParams.MATCH_PARENT));
		Button dialog_ensure_button_sure = (Button) parent.findViewById(R.id.dialog_ensure_button_sure);
		dialog_ensure_button_sure.setOnClickListener(listener);
		Button dialog_ensure_button_cancel = (Button) parent.findViewById(R.id.dialog_ensure_button_cancel);
		dialog_ensure_button_cancel.setOnClickListener(cancle);
		Button btn_xianqing = (Button) parent.findViewById(R.id.btn_xianqing);
		btn_xianqing.setText(xianStr);
		btn_xianqing.setOnClickListener(xianqing);
		final Dialog dialog = new Dialog(context,R.style.custom_dialog);
		// The dialog is not cancelable, so the back key and outside touches do not close it. Only
		// code in the three listeners can dismiss it.
		dialog.setCancelable(false);
		dialog.setContentView(parent, new LinearLayout.LayoutParams(4 * dm.widthPixels / 5, LinearLayout.LayoutParams.MATCH_PARENT));
		return dialog;
	};
	
	public static void ShowToast(final Context c, final String text) {
		// Creates and shows the toast in one step, so the caller gets no Toast reference with
		// which to cancel it early.
		Toast.makeText(c, text, 1000).show();
	}
	
	/**
	 * Built the same way as the first createWeekDialog overload, except the confirm button gets a
	 * fixed label set in code. The cancel button dismisses the dialog, and the dialog is always
	 * cancelable.
	 */
	public static Dialog createJoinGroupDialog(View view, Context context, boolean Cancle,String title, boolean goback,final View.OnClickListener listener) {
		View parent = LayoutInflater.from(context).inflate(R.layout.dialog_nubber_layout, null);
		TextView dialog_ensure_text_title = (TextView) parent.findViewById(R.id.dialog_ensure_text_title);
		dialog_ensure_text_title.setText(title);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		LinearLayout linear = (LinearLayout) parent.findViewById(R.id.view_content);
		linear.addView(view, new LinearLayout.LayoutParams(4 * dm.widthPixels / 5, LinearLayout.LayoutParams.MATCH_PARENT));
		
		Button dialog_ensure_button_sure = (Button) parent.findViewById(R.id.dialog_ensure_button_sure);
		dialog_ensure_button_sure.setText("加入圈子");
		RelativeLayout dialog_ensure_layout_cancel =(RelativeLayout) parent.findViewById(R.id.dialog_ensure_layout_cancel);
		dialog_ensure_button_sure.setOnClickListener(listener);
		if(!Cancle)
			dialog_ensure_layout_cancel.setVisibility(View.GONE);
		final Dialog dialog = new Dialog(context,R.style.custom_dialog);
		Button dialog_ensure_button_cancel = (Button) parent.findViewById(R.id.dialog_ensure_button_cancel);
		dialog_ensure_button_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.setContentView(parent, new LinearLayout.LayoutParams(4 * dm.widthPixels / 5, LinearLayout.LayoutParams.MATCH_PARENT));
		return dialog;
	};
	
}
