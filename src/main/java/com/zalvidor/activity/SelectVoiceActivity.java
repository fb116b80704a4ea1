/*
 * Lets the user pick the alert sound from the fixed lists in AppConst, previewing each choice and
 * storing it under the preference key voice_address. onCreate reads the saved address and falls
 * back to the first entry of voiceStrs when none is stored. It then builds one row map per sound
 * with name, address and a checked flag. A tap plays the sound, moves the check mark and updates
 * voiceAddress, which is written to preferences only when the back button is pressed.
 */
package com.zalvidor.activity;

import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.AppConst;
import com.zalvidor.R;
import com.zalvidor.adapter.SelectVoiceAdapter;
import com.zalvidor.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 提醒声音设置
 */
public class SelectVoiceActivity extends BaseActivity {
	private RelativeLayout top;
	private TextView title;
	private ImageView back;
	private ListView lv_voice;
	private ArrayList<Map<String, String>> dataList;
	private SelectVoiceAdapter adapter;
	/**
	 * Row whose map carries checked=true, kept so a tap can clear the old mark without scanning
	 * the list; stays 0 when the saved address matches no entry.
	 */
	private int currentSelectedIndex = 0;
	private String voiceAddress = "";
	private String VoiceNameStrs[] = AppConst.voiceNameStrs;
	private String VoiceStrs[] = AppConst.voiceStrs;
	/**
	 * The one preview player: Play stops and releases the previous player before creating the
	 * next, and onDestroy releases whichever is left.
	 */
	private MediaPlayer mediaPlayer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectvoice_activity);
		findview();
		voiceAddress = getSaveVoice();
		// An absent or empty saved value selects the first sound; this must run before setData,
		// which calls equals on voiceAddress and would fail on null.
		if (voiceAddress == null || voiceAddress.equals("")) {
			voiceAddress = VoiceStrs[0];
		}
		setData();
		adapter = new SelectVoiceAdapter(this, dataList);
		lv_voice.setAdapter(adapter);
		lv_voice.setOnItemClickListener(itemClick);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	private void findview() {
		top = (RelativeLayout) findViewById(R.id.selectvoice_top);
		title = (TextView) top.findViewById(R.id.tv_title);
		back = (ImageView) top.findViewById(R.id.iv_back);
		back.setOnClickListener(viewOnClickListener);
		title.setText(getString(R.string.selectvoice_string));
		lv_voice = (ListView) findViewById(R.id.lv_voice);
	}

	private String getSaveVoice() {
		SharedPreferencesUtil spu = new SharedPreferencesUtil(this);
		return spu.get("voice_address");
	}

	private void save() {
		SharedPreferencesUtil spu = new SharedPreferencesUtil(this);
		spu.add("voice_address", voiceAddress);
	}

	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				// Saving happens only on this path, so leaving the screen any other way keeps the
				// previously stored sound.
				save();
				finishActivity();
				break;

			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Play(position);
			// Clears the old mark before setting the new one; tapping the already checked row
			// writes both values to the same map, and it ends up checked.
			Map<String, String> map = dataList
					.get(currentSelectedIndex);
			map.put("checked", "false");
			dataList.set(currentSelectedIndex, map);
			map = dataList.get(position);
			map.put("checked", "true");
			dataList.set(position, map);
			currentSelectedIndex = position;
			// The chosen address is read back from the row map, which setData filled from
			// voiceStrs at the same index.
			voiceAddress = dataList.get(currentSelectedIndex).get("address");
			adapter.notifyDataSetChanged();
		}
	};

	private void setData() {
		dataList = new ArrayList<Map<String, String>>();
		// VoiceNameStrs is indexed with the same i, so it needs at least VoiceStrs.length entries
		// that line up by position.
		for (int i = 0; i < VoiceStrs.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", VoiceNameStrs[i]);
			map.put("address", VoiceStrs[i]);
			if (voiceAddress.equals(VoiceStrs[i])) {
				currentSelectedIndex = i;
				map.put("checked", "true");
			} else {
				map.put("checked", "false");
			}
			dataList.add(map);
		}
	}

	private void Play(int position) {
		// Stops and releases the previous preview so two sounds never play at once.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
			if (position <= AppConst.voiceid.length && position>=0) {
				try {
					mediaPlayer = MediaPlayer.create(this,
							AppConst.voiceid[position]);
					mediaPlayer.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
	}

	private Uri mUri = null;

	/**
	 * 播放音效
	 */
	private void startAlarm() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer = null;
		}
		if (mUri == null) {
			mUri = getSystemDefultRingtoneUri();
		}

		try {
			if (mUri != null) {
				MediaPlayer alarmPlayer = MediaPlayer.create(this, mUri);

				alarmPlayer.start();
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	private Uri getSystemDefultRingtoneUri() {
		return RingtoneManager.getActualDefaultRingtoneUri(this,
				RingtoneManager.TYPE_NOTIFICATION);

	}
}
