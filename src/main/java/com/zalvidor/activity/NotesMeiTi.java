/*
 * Edits four body measurements, xiongWei, yaoWei, tunWei and tizhong, prefilled from the JSON in
 * the intent's "meitiStr" extra. The screen reports back through setResult with
 * NotesFragment.CODE_TO_MEITI. Cancel sends isClean "true". Confirm sends isClean "false" plus the
 * fields re-encoded by getMeiTiJson. The detail button forwards the intent's "notesList" extra to
 * the measurement history screen, and the back icon finishes without setting any result.
 */
package com.zalvidor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalvidor.ActivityJumpManager;
import com.zalvidor.R;
import com.zalvidor.fragment.NotesFragment;
import com.zalvidor.model.MeiTi;
import com.zalvidor.model.NotesInfo;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.Utils;

import java.util.ArrayList;

public class NotesMeiTi extends BaseActivity {
	private Context context;
	private ImageView iv_back;
	private Button btn_xianqing;// 详情
	private Button button_cancel;
	private Button button_sure;
	private EditText et_xiongwei;
	private EditText et_yaowei;
	private EditText et_tunwei;
	private EditText et_tizhong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes_meiti);
		context = this;
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_xianqing = (Button) findViewById(R.id.btn_xianqing);
		button_cancel = (Button) findViewById(R.id.button_cancel);
		button_sure = (Button) findViewById(R.id.button_sure);
		et_xiongwei = (EditText) findViewById(R.id.et_xiongwei);
		et_yaowei = (EditText) findViewById(R.id.et_yaowei);
		et_tunwei = (EditText) findViewById(R.id.et_tunwei);
		et_tizhong = (EditText) findViewById(R.id.et_tizhong);

		iv_back.setOnClickListener(viewClick);
		btn_xianqing.setOnClickListener(viewClick);
		button_cancel.setOnClickListener(viewClick);
		button_sure.setOnClickListener(viewClick);

		String meitiStr = getIntent().getStringExtra("meitiStr");
		// meitiStr may be absent. The result of parseMeiTi is null-checked, and a null leaves
		// every field as the layout defines it.
		MeiTi meiTi = ParseJsonUtil.parseMeiTi(meitiStr);
		if (meiTi != null) {
			// Each field is filled on its own, only when Utils.isNull rejects its value, so one
			// missing measurement does not block the others.
			if (!Utils.isNull(meiTi.getXiongWei())) {
				et_xiongwei.setText(meiTi.getXiongWei());
			}
			if (!Utils.isNull(meiTi.getYaoWei())) {
				et_yaowei.setText(meiTi.getYaoWei());
			}
			if (!Utils.isNull(meiTi.getTunWei())) {
				et_tunwei.setText(meiTi.getTunWei());
			}
			if (!Utils.isNull(meiTi.getTizhong())) {
				et_tizhong.setText(meiTi.getTizhong());
			}
		} else {
			meiTi = new MeiTi();
		}
	}

	private View.OnClickListener viewClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finishActivity();
				break;
			case R.id.btn_xianqing:
				// The list is re-read from the intent on every click and passed on even when null.
				// The log only records its size.
				ArrayList<NotesInfo> notes = getIntent().getParcelableArrayListExtra("notesList");
				if (notes == null) {
					Utils.printLog_d("meiti", "MEI---1——null");
				} else {
					Utils.printLog_d("meiti", "MEI---1——size:" + notes.size());
				}
				ActivityJumpManager.toNotesMeiTiJilu(context, notes);
				break;
			case R.id.button_cancel:
				Intent cancelIntent = new Intent();
				cancelIntent.putExtra("isClean", "true");
				// Cancel and confirm share one result code. The caller tells them apart by the
				// string extra isClean, "true" or "false", not a boolean.
				setResult(NotesFragment.CODE_TO_MEITI, cancelIntent);
				finishActivity();
				break;
			case R.id.button_sure:
				Intent intent = new Intent();
				intent.putExtra("isClean", "false");
				// The caller receives the current field contents as JSON under the same "meitiStr"
				// key this screen reads on start.
				intent.putExtra("meitiStr", getMeiTiJson());
				setResult(NotesFragment.CODE_TO_MEITI, intent);
				finishActivity();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Trims each field and pairs names[i] with values[i] for Utils.toJson, so both arrays must
	 * keep the same length and order. For example, a chest entry of " 90 " goes under xiongWei as
	 * "90", and an untouched field is passed as an empty string.
	 */
	private String getMeiTiJson() {
		String xiongWei = et_xiongwei.getText().toString().trim();
		String yaoWei = et_yaowei.getText().toString().trim();
		String tunWei = et_tunwei.getText().toString().trim();
		String tizhong = et_tizhong.getText().toString().trim();
		String[] names = { "xiongWei", "yaoWei", "tunWei", "tizhong" };
		String[] values = { xiongWei, yaoWei, tunWei, tizhong };
		return Utils.toJson(names, values);
	}

}
