/*
 * A loading and status panel. The attribute constructor inflates a layout holding a progress bar
 * and a tip text, and each show method makes the whole panel visible before setting the spinner
 * and the text. The loading states keep the spinner shown, while the fail, no-network and empty
 * states hide it. hide removes the whole panel from layout.
 */
package com.zalvidor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.R;

public class TipView extends RelativeLayout {
	private ProgressBar pb_loading;
	private TextView tv_tip;
	private Context context;

	/**
	 * This constructor inflates nothing and binds no children. The show methods and setTipTextSize
	 * all read pb_loading or tv_tip, so they need the attribute constructor.
	 */
	public TipView(Context context) {
		super(context);
		this.context = context;
	}

	public TipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.loading_layout, this,
				true);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
	}

	/**
	 * 隐藏提示
	 */
	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * 显示加载动画
	 */
	public void showLoading() {
		setVisibility(View.VISIBLE);
		pb_loading.setVisibility(View.VISIBLE);
		tv_tip.setText(context.getString(R.string.loading));
	}
	/**
	 * 显示加载动画
	 */
	public void showLoading(String tips) {
		setVisibility(View.VISIBLE);
		pb_loading.setVisibility(View.VISIBLE);
		tv_tip.setText(tips);
	}

	/**
	 * True only for VISIBLE: both GONE after hide and INVISIBLE count as not visible.
	 */
	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * 显示加载失败提示
	 */
	public void showLoadFail() {
		setVisibility(View.VISIBLE);
		pb_loading.setVisibility(View.GONE);
		tv_tip.setText(context.getString(R.string.get_data_fail));
	}

	/**
	 * 显示网络不可用提示
	 */
	public void showNetworkNo() {
		setVisibility(View.VISIBLE);
		pb_loading.setVisibility(View.GONE);
		tv_tip.setText(context.getString(R.string.not_network));
	}

	/**
	 * 显示没有数据的提示
	 */
	public void showEmpty(String emptyText) {
		setVisibility(View.VISIBLE);
		pb_loading.setVisibility(View.GONE);
		tv_tip.setText(emptyText);
	}

	/**
	 * 设置字体大小
	 * 
	 * @param size
	 */
	public void setTipTextSize(int type, float size) {
		tv_tip.setTextSize(type, size);
	}

}
