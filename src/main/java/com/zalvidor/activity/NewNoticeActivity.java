/*
 * Shows the notification settings screen, with two switch rows built from one shared item layout.
 * The online-notice checkbox starts from the value stored through MomApplication. When toggled, it
 * stores the new value and then starts or cancels LocalPush's scheduled broadcast to match.
 */
package com.zalvidor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.timepush.LocalPush;

public class NewNoticeActivity extends BaseActivity {
	private RelativeLayout top;
	private ImageView back;
	private TextView title;
	private RelativeLayout onlinenotice;
	private RelativeLayout harassswitch;
	private TextView onlinenoticetitle;
	private CheckBox onlinenotice_cb;
	private TextView harassswitchtitle;
	private CheckBox harassswitch_cb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newnotice_activity);
		findview();
	}

	private void findview() {
		top = (RelativeLayout) findViewById(R.id.newtop);
		back = (ImageView) top.findViewById(R.id.iv_back);
		title = (TextView) top.findViewById(R.id.tv_title);
		title.setText(getString(R.string.new_string));
		onlinenotice = (RelativeLayout) findViewById(R.id.onlinenotice);
		harassswitch = (RelativeLayout) findViewById(R.id.harassswitch);
		// Both rows include the same item layout, so the title, checkbox and icon are looked up
		// inside each row rather than from the activity.
		onlinenoticetitle = (TextView) onlinenotice
				.findViewById(R.id.switch_name);
		onlinenotice_cb = (CheckBox) onlinenotice
				.findViewById(R.id.switch_checkbox);
		onlinenoticetitle.setText(getString(R.string.noticeswitch_string));
		ImageView onlinenicon = (ImageView) onlinenotice
				.findViewById(R.id.iv_item_icon);
		onlinenicon.setImageResource(R.drawable.onlinenicon);
		ImageView noline_icon = (ImageView) onlinenotice
				.findViewById(R.id.iv_item_icon);
		noline_icon.setImageResource(R.drawable.onlinenicon);
		harassswitchtitle = (TextView) harassswitch
				.findViewById(R.id.switch_name);
		harassswitch_cb = (CheckBox) harassswitch
				.findViewById(R.id.switch_checkbox);
		harassswitchtitle.setText(getString(R.string.harassswitch_string));
		ImageView harass_icon_iv = (ImageView) harassswitch
				.findViewById(R.id.iv_item_icon);
		harass_icon_iv.setImageResource(R.drawable.harassswitchicon);
		harass_icon_iv = (ImageView) harassswitch
				.findViewById(R.id.iv_item_icon);
		harass_icon_iv.setImageResource(R.drawable.not_disturb_mode);
		back.setOnClickListener(viewClickListener);
		// The stored state is applied before the listener is attached, so restoring it does not
		// fire onCheckedChanged and reschedule or cancel the push.
		onlinenotice_cb.setChecked(MomApplication.getInstance()
				.GetOpenLocalPush());
		onlinenotice_cb.setOnCheckedChangeListener(checkedChangeListener);
	}

	private View.OnClickListener viewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.iv_back:
				finishActivity();
				break;

			}
		}
	};

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The preference is saved first, then the schedule is brought in line with it; both
			// calls take the application instance rather than this activity.
			MomApplication.getInstance().SetOpenLocalPush(isChecked);

			if (isChecked) {
				// 开启定时推送
				LocalPush.sendUpdateBroadcast(MomApplication.getInstance());
			} else {
				// 取消定时推送
				LocalPush.cancelUpdateBroadcast(MomApplication.getInstance());
			}

		}
	};
}
