/*
 * Lists the notes records passed in through the intent that have a heixiu value, sorted in
 * NotesInfo's natural order, through a HeiXiuAdapter. When no record qualifies, the list is hidden
 * and a no-data text is shown instead. The top bar's extra icon opens NotesXiangqing with the
 * heixiu tag.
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
import com.zalvidor.adapter.HeiXiuAdapter;
import com.zalvidor.model.NotesInfo;
import com.zalvidor.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 便便纪录
 */
public class NotesHeiXiuJilu extends BaseActivity {
	private Context context;
	private ListView lv_jilu; // 记录
	private ImageView iv_back;// 返回
	private ImageView miaoshu;// 描述
	private TextView tv_nodata;
	private ArrayList<NotesInfo> dataList;
	private HeiXiuAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes_jilu);
		context = NotesHeiXiuJilu.this;

		initView();
		dataList = getDataList();
		// Covers both a missing extra (null) and an extra whose records all lacked a heixiu value
		// (an empty list).
		if (dataList != null && dataList.size() != 0) {
			adapter = new HeiXiuAdapter(context, dataList);
			lv_jilu.setAdapter(adapter);
		} else {
			tv_nodata.setVisibility(View.VISIBLE);
			lv_jilu.setVisibility(View.GONE);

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

	/**
	 * 获取数据
	 */
	private ArrayList<NotesInfo> getDataList() {
		// Reads Parcelable NotesInfo objects from the "notesList" extra. The method also assigns
		// the dataList field itself, before onCreate stores its return value there.
		ArrayList<NotesInfo> notesList = getIntent()
				.getParcelableArrayListExtra("notesList");
		if (notesList != null && notesList.size() != 0) {
			dataList = new ArrayList<NotesInfo>();
			for (int i = 0; i < notesList.size(); i++) {
				NotesInfo notesInfo = notesList.get(i);
				// Records whose heixiu value Utils.isNull reports as empty are dropped, so the
				// list holds only heixiu entries.
				if (!Utils.isNull(notesInfo.getHeixiu())) {
					dataList.add(notesInfo);
				}
			}
			// Sorting uses NotesInfo's own compareTo, so the display order is whatever that
			// comparison defines.
			Collections.sort(dataList);
			return dataList;
		} else {
			return null;
		}

	}

	private View.OnClickListener viewClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finishActivity();
				break;
			case R.id.moreiv:
				// Passes the heixiu tag constant defined by NotesXiangqing when opening that
				// screen.
				ActivityJumpManager.toNotesXiangqing(context, NotesXiangqing.xq_tag_heixiu);
				break;
			}
		}
	};
}
