/*
 * Lists the notes passed in through the intent's "notesList" extra that carry a meiti value, in
 * NotesInfo's natural order, on the shared notes_jilu layout. onCreate binds the views in
 * initView, filters in getDataList, and then either attaches a MeiTiAdapter or hides the list and
 * shows the empty-state text. The top bar's back icon finishes the screen, and its extra icon
 * opens NotesXiangqing with the meiti tag.
 */
package com.zalvidor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.ActivityJumpManager;
import com.zalvidor.R;
import com.zalvidor.adapter.MeiTiAdapter;
import com.zalvidor.model.NotesInfo;
import com.zalvidor.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class NotesMeiTiJilu extends BaseActivity {
	private ImageView iv_back, miaoshu;
	private ListView lv_jilu;
	private ArrayList<NotesInfo> dataList;
	private TextView tv_nodata;
	private Context context;
	private MeiTiAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes_jilu);
		context = this;
		// initView must run before the branch below, which relies on tv_nodata and lv_jilu being
		// assigned.
		initView();
		dataList = getDataList();
		// A missing or empty extra gives null. Notes that all lack a meiti value give size 0.
		// Either way the list is hidden and the empty-state text shown.
		if (dataList == null || dataList.size() == 0) {
			tv_nodata.setVisibility(View.VISIBLE);
			lv_jilu.setVisibility(View.GONE);
		} else {
			adapter = new MeiTiAdapter(context, dataList);
			lv_jilu.setAdapter(adapter);
		}

	}

	private void initView() {
		View view_top = findViewById(R.id.view_top);
		iv_back = (ImageView) view_top.findViewById(R.id.iv_back);
		TextView tv_title = (TextView) view_top.findViewById(R.id.tv_title);
		tv_title.setText(R.string.title_xianqing);
		miaoshu = (ImageView) view_top.findViewById(R.id.moreiv);
		miaoshu.setVisibility(View.VISIBLE);
		miaoshu.setImageResource(R.drawable.miaoshu);
		lv_jilu = (ListView) findViewById(R.id.lv_jilu);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		iv_back.setOnClickListener(viewClick);
		miaoshu.setOnClickListener(viewClick);
	}

	private View.OnClickListener viewClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finishActivity();
				break;
			case R.id.moreiv:
				// xq_tag_meiti (4) selects the meiti title and image in NotesXiangqing.
				ActivityJumpManager.toNotesXiangqing(context, NotesXiangqing.xq_tag_meiti);
				break;
			default:
				break;
			}
		}
	};

	private ArrayList<NotesInfo> getDataList() {
		ArrayList<NotesInfo> notesList = getIntent().getParcelableArrayListExtra("notesList");
		if (notesList != null && notesList.size() != 0) {
			// Assigns the dataList field as a side effect, in addition to returning it.
			dataList = new ArrayList<NotesInfo>();
			for (int i = 0; i < notesList.size(); i++) {
				NotesInfo notesInfo = notesList.get(i);
				// A note stays only when Utils.isNull rejects its meiti value; e.g. notes A
				// (unset), B (set) give [B].
				if (!Utils.isNull(notesInfo.getMeiti())) {
					dataList.add(notesInfo);
				}
			}
			// Sorted in place by NotesInfo's compareTo, which alone decides the row order.
			Collections.sort(dataList);
			return dataList;
		}
		return null;
	}
}
