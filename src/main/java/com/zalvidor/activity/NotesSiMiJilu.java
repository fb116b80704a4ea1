/*
 * Lists the notes passed in through the intent's "notesList" extra that carry a simi value, in
 * NotesInfo's natural order, on the shared notes_jilu layout. onCreate binds the views in
 * initView, filters in getDataList, and then either attaches a SimiAdapter or hides the list and
 * shows the empty-state text. The top bar's back icon finishes the screen, and its extra icon
 * opens NotesXiangqing with the simi tag.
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
import com.zalvidor.adapter.SimiAdapter;
import com.zalvidor.model.NotesInfo;
import com.zalvidor.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

/** 私密 记录界面 */
public class NotesSiMiJilu extends BaseActivity {

	private ImageView iv_back, miaoshu;
	private ListView lv_jilu;
	private SimiAdapter adapter;
	private ArrayList<NotesInfo> dataList;
	private TextView tv_nodata;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes_jilu);
		context = this;
		// initView has to come first, since tv_nodata and lv_jilu are assigned there and used just
		// below.
		initView();

		dataList = getDataList();
		// Null means no usable extra. Size 0 means notes arrived but none had a simi value, e.g. 5
		// notes all unset. Both show the empty state.
		if (dataList == null || dataList.size() == 0) {
			tv_nodata.setVisibility(View.VISIBLE);
			lv_jilu.setVisibility(View.GONE);
		} else {
			adapter = new SimiAdapter(context, dataList);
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
				// xq_tag_simi (0) selects the simi title and image in NotesXiangqing.
				ActivityJumpManager.toNotesXiangqing(context, NotesXiangqing.xq_tag_simi);
				break;
			default:
				break;
			}
		}
	};

	private ArrayList<NotesInfo> getDataList() {
		ArrayList<NotesInfo> notesList = getIntent().getParcelableArrayListExtra("notesList");
		if (notesList != null && notesList.size() != 0) {
			// Overwrites the dataList field too, not only the return value.
			dataList = new ArrayList<NotesInfo>();
			for (int i = 0; i < notesList.size(); i++) {
				NotesInfo notesInfo = notesList.get(i);
				// Keeps a note only when Utils.isNull rejects its simi value; e.g. notes A (set),
				// B (set), C (unset) give [A, B].
				if (!Utils.isNull(notesInfo.getSimi())) {
					dataList.add(notesInfo);
				}
			}
			// In-place sort by NotesInfo's compareTo sets the order the adapter shows.
			Collections.sort(dataList);
			return dataList;
		}
		return null;
	}
}
