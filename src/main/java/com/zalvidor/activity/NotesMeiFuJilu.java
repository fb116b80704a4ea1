/*
 * Lists the notes passed in through the intent's "notesList" extra that carry a meifu value, in
 * NotesInfo's natural order, on the shared notes_jilu layout. onCreate binds the views in
 * initView, filters in getDataList, and then either attaches a MeifuAdapter or hides the list and
 * shows the empty-state text. The top bar's back icon finishes the screen, and its extra icon
 * opens NotesXiangqing with the meifu tag.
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
import com.zalvidor.adapter.MeifuAdapter;
import com.zalvidor.model.NotesInfo;
import com.zalvidor.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class NotesMeiFuJilu extends BaseActivity {

	private ImageView iv_back, miaoshu;
	private ListView lv_jilu;
	private ArrayList<NotesInfo> dataList;
	private TextView tv_nodata;
	private Context context;
	private MeifuAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes_jilu);
		context = this;
		// initView has to run before the branch below, because tv_nodata and lv_jilu are only
		// assigned there.
		initView();
		dataList = getDataList();
		// Null means the extra was missing or empty. Size 0 means notes arrived but none had a
		// meifu value, e.g. 3 notes with none set. Both cases get the empty state.
		if (dataList == null || dataList.size() == 0) {
			tv_nodata.setVisibility(View.VISIBLE);
			lv_jilu.setVisibility(View.GONE);
		} else {
			adapter = new MeifuAdapter(context, dataList);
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
				// Passing xq_tag_meifu (2) makes NotesXiangqing show the meifu title and image.
				ActivityJumpManager.toNotesXiangqing(context, NotesXiangqing.xq_tag_meifu);
				break;
			default:
				break;
			}
		}
	};

	private ArrayList<NotesInfo> getDataList() {
		ArrayList<NotesInfo> notesList = getIntent().getParcelableArrayListExtra("notesList");
		if (notesList != null && notesList.size() != 0) {
			// Besides returning the list, this also overwrites the dataList field.
			dataList = new ArrayList<NotesInfo>();
			for (int i = 0; i < notesList.size(); i++) {
				NotesInfo notesInfo = notesList.get(i);
				// A note is kept only when Utils.isNull rejects its meifu value; e.g. notes A
				// (set), B (unset), C (set) yield [A, C].
				if (!Utils.isNull(notesInfo.getMeifu())) {
					dataList.add(notesInfo);
				}
			}
			// Sorts in place by NotesInfo's compareTo, so the row order depends entirely on that
			// method.
			Collections.sort(dataList);
			return dataList;
		}
		return null;
	}
}
