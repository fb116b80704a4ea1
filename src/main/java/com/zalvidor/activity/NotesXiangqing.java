/*
 * Shows a fixed title and illustration for one note category, chosen by the int extra "tag" in the
 * launching intent. The public xq_tag_* constants are the accepted values. The record-list screens
 * pass them to ActivityJumpManager.toNotesXiangqing. The back icon simply finishes the screen.
 */
package com.zalvidor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.R;

public class NotesXiangqing extends BaseActivity {
	private ImageView iv_back, iv_main;
	/**
	 * These must stay distinct compile-time constants, because onCreate uses them as switch case
	 * labels; each one selects one string resource and one drawable.
	 */
	public static final int xq_tag_simi = 0;
	public static final int xq_tag_heixiu = 1;
	public static final int xq_tag_meifu = 2;
	public static final int xq_tag_meiru = 3;
	public static final int xq_tag_meiti = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes_xiangqing);
		View view_top = findViewById(R.id.view_top);
		iv_back = (ImageView) view_top.findViewById(R.id.iv_back);
		TextView tv_title = (TextView) view_top.findViewById(R.id.tv_title);
		iv_main = (ImageView) findViewById(R.id.iv_main);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		Intent intent = getIntent();
		// A missing extra yields -1. That matches no case and leaves the title and image as the
		// layout defines them.
		int tag = intent.getIntExtra("tag", -1);
		switch (tag) {
		case xq_tag_simi:
			tv_title.setText(getResources().getString(R.string.fx_simi));
			iv_main.setImageResource(R.drawable.simi_xq);
			break;
		case xq_tag_heixiu:
			tv_title.setText(getResources().getString(R.string.fx_heixiu));
			iv_main.setImageResource(R.drawable.heixiu_xq);
			break;
		case xq_tag_meifu:
			tv_title.setText(getResources().getString(R.string.fx_meifu));
			iv_main.setImageResource(R.drawable.meifu_xq);
			break;
		case xq_tag_meiru:
			tv_title.setText(getResources().getString(R.string.fx_meiru));
			iv_main.setImageResource(R.drawable.meiru_xq);
			break;
		case xq_tag_meiti:
			tv_title.setText(getResources().getString(R.string.fx_meiti));
			iv_main.setImageResource(R.drawable.meiti_xq);
			break;
		default:
			break;
		}
	}

}
