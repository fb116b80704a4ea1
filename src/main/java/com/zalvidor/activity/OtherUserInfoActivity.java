/*
 * Shows another user's profile and lets the logged-in user add that user through the updateBadList
 * request. onCreate binds the views, then reads the "uid" extra and posts a userGetInfo request.
 * The single httpEventListener tells replies apart by request index. A profile reply is parsed
 * into the shared info field and drawn by Setview. AddBlack reads that field, so the add_black
 * button does nothing until a profile has loaded and parsed.
 */
package com.zalvidor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.UserInfo;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.RemoteImageView;

import org.json.JSONObject;

public class OtherUserInfoActivity extends BaseActivity {

	private String uidString;
	private TextView title;
	private ImageView back;
	private TextView add_black;
	private RelativeLayout top;
	private LinearLayout loadinglayout;
	private LinearLayout contentlayout;
	private TextView name;
	private TextView status;
	private TextView signature;
	private RemoteImageView img;
	private UserInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otheruesrinfo);
		findview();
		GetIntent();
	}

	private void findview() {
		top = (RelativeLayout) findViewById(R.id.top);
		back = (ImageView) top.findViewById(R.id.iv_back);
		title = (TextView) top.findViewById(R.id.tv_title);

		loadinglayout = (LinearLayout) findViewById(R.id.loadinglayout);
		contentlayout = (LinearLayout) findViewById(R.id.contentlayout);

		img = (RemoteImageView) findViewById(R.id.pictureimg);
		name = (TextView) findViewById(R.id.name);
		status = (TextView) findViewById(R.id.status);
		signature = (TextView) findViewById(R.id.signature);

		add_black = (TextView) findViewById(R.id.add_black);

		back.setOnClickListener(viewOnClickListener);
		add_black.setOnClickListener(viewOnClickListener);

	}

	private void GetIntent() {
		uidString = getIntent().getStringExtra("uid");
		// With a null or empty uid no request is sent, so the profile views are never filled in.
		if (!Utils.isNull(uidString)) {
			GetInfo(uidString);
		}
	}

	private void GetInfo(String uid) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// checkbyuid is the logged-in user's uid, taken from the application-wide UserInfo, sent
		// alongside the profile being viewed.
		params.put("checkbyuid", MomApplication.getInstance().getUserInfo()
				.getUid());
		String urlString = HuaweiAPIClient.Geturl("userGetInfo");
		HuaweiAPIClient.postRequestWithProgress(this, urlString, params,
				httpEventListener, HuaweiAPIClient.UserGetInfo_num);
	}

	private void AddBlack() {
		// info is null until a userGetInfo reply parses, and also after a reply that fails to
		// parse, so taps before then are ignored.
		if (info != null) {
			RequestParams params = new RequestParams();
			// The logged-in user is the subject and the viewed profile is the object; status 1 is
			// sent as a fixed value.
			params.put("subject_uid", MomApplication.getInstance()
					.getUserInfo().getUid());
			params.put("object_uid", info.getUid());
			params.put("status", 1);
			String urlString = HuaweiAPIClient.Geturl("updateBadList");
			HuaweiAPIClient.postRequestWithProgress(this, urlString, params,
					httpEventListener, HuaweiAPIClient.UpdateBadList_num);
		}
	}

	private void Setview(UserInfo info) {
		name.setText(info.getNickName());
		signature.setText(info.Getsignature());
		title.setText(info.getNickName());
		// An empty marital status hides its row instead of showing a blank line.
		if(!Utils.isNull(info.getMaritalStatus())){
			status.setText(info.getMaritalStatus());
		}else{
			status.setVisibility(View.GONE);
		}
		if (!Utils.isNull(info.getAvatar())) {
			img.setCircle(true);
			// The avatar value is appended to a fixed base address, so the server must return a
			// path relative to it; with no avatar the image view is left as the layout defines it.
			img.setImageUrl("http://dev.example/mosjoyapi/day365" + info.getAvatar());
		}
		// Content is revealed only here, after every field is set, so a failed parse leaves the
		// content layout hidden.
		contentlayout.setVisibility(View.VISIBLE);
		loadinglayout.setVisibility(View.GONE);
		// Both uids are trimmed before comparing, so a profile whose uid differs from the viewer's
		// only by surrounding spaces still counts as the viewer's own and hides the add button.
		if (!info.getUid().trim()
				.equals(MomApplication.getInstance().getUserInfo().getUid().trim())) {
			add_black.setVisibility(View.VISIBLE);
		} else {
			add_black.setVisibility(View.GONE);
		}

	}

	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finishActivity();
				break;
			case R.id.add_black:
				AddBlack();
				break;
			}
		}
	};
	private HttpEventListener httpEventListener = new HttpEventListener() {
		@Override
		public void onError(Exception e, int reqindex) {
			// A transport failure on either request gives the same toast, whatever reqindex it
			// carries.
			Utils.showToast(OtherUserInfoActivity.this, "访问失败");
		}

		@Override
		public void onComplete(String reponse, int reqindex) {
			// Responses are told apart only by request index; the two indexes checked here must
			// match the indexes passed in GetInfo and AddBlack.
			if (reqindex == HuaweiAPIClient.UserGetInfo_num) {
				info = ParseJsonUtil.parseUserInfo(reponse);
				if (info != null) {
					Setview(info);
				} else {
					Utils.showToast(OtherUserInfoActivity.this, "读取数据失败");
				}
				// The loading layout is hidden even when parsing fails, so the screen ends up
				// showing neither loading nor content, only the toast.
				loadinglayout.setVisibility(View.GONE);
			}

			// Each index is checked separately, so any reply whose index is neither of the two is
			// ignored.
			if (reqindex == HuaweiAPIClient.UpdateBadList_num) {
				try {
					JSONObject jobj = new JSONObject(reponse);
					// optString gives an empty string when "return" is absent, so a reply missing
					// that key counts as a failure. Malformed JSON is caught below with the same
					// failure toast.
					if (jobj.optString("return").trim()
							.equalsIgnoreCase("SUCCESS")) {
						Utils.showToast(OtherUserInfoActivity.this, "添加成功");
					} else {
						Utils.showToast(OtherUserInfoActivity.this, "添加失败");
					}

				} catch (Exception e) {
					Utils.showToast(OtherUserInfoActivity.this, "添加失败");
				}

			}

		}

		@Override
		public void onCancel() {

		}
	};

}
