/*
 * Shows one group's details and lets the current user join or leave it. The group comes in through
 * the intent extra "groups", and its id is posted to the server; the response fills the screen and
 * sets the membership state is_join. A single HTTP listener handles the info, join and leave
 * replies and tells them apart by request index. On leaving the screen, is_join becomes the result
 * code, and shared static flags in JoinGroupActivity and MomCircleFragment are updated after each
 * change.
 */
package com.zalvidor.activity;

import android.os.Bundle;
import android.view.KeyEvent;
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
import com.zalvidor.fragment.MomCircleFragment;
import com.zalvidor.model.Groups;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.RemoteImageView;

public class GroupCircumstancesActivity extends BaseActivity {

	private RelativeLayout topLayout;
	private ImageView back, more;
	private TextView title, time, name,  group_description, people_total,
			topics_total,classification_tv;
	private RemoteImageView logo;
	private LinearLayout admin_layout;
	private TextView adminname;
	private RemoteImageView adminlogo;

	/**
	 * If the extra is missing this stays null; Getdata and JoinGroup then do nothing and the
	 * screen keeps its layout defaults.
	 */
	private Groups mGroup;
	
	/**
	 * Used both to pick join or leave in JoinGroup and as the result code in myFinish; it stays 0
	 * until the info response sets it.
	 */
	private int      is_join=0;  //  0  无定义   1 未加入  -1 已加入

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_circumstances);
		// Must run before Getdata, which reads mGroup to build its request.
		GetIntent();
		findview();
		Getdata();

	}

	private void findview() {

		topLayout = (RelativeLayout) findViewById(R.id.top);
		back = (ImageView) topLayout.findViewById(R.id.iv_back);
		title = (TextView) topLayout.findViewById(R.id.tv_title);
		// This button gets its click listener only once the info response arrives, so join or
		// leave cannot be sent before membership is known.
		more = (ImageView) topLayout.findViewById(R.id.moreiv);
		classification_tv=(TextView)findViewById(R.id.classification_tv);
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		group_description = (TextView) findViewById(R.id.group_description);
		people_total = (TextView) findViewById(R.id.people_total);
		topics_total = (TextView) findViewById(R.id.topics_total);
		logo = (RemoteImageView) findViewById(R.id.grouplogo);

		admin_layout = (LinearLayout) findViewById(R.id.admin_layout);
		adminname = (TextView) findViewById(R.id.adminname);
		adminlogo = (RemoteImageView) findViewById(R.id.adminlogo);

		back.setOnClickListener(viewOnClickListener);
	}

	private void GetIntent() {
		mGroup = (Groups) getIntent().getSerializableExtra("groups");
	}

	/**
	 * Called only with the group parsed from the server reply, not with the one from the intent.
	 */
	private void SetView(Groups g) {
		if (g != null) {

			title.setText(getString(R.string.groupinfo_tv_string));
			name.setText(g.Getname());
			group_description.setText("　　"+g.Getdescription());
			if (!Utils.isNull(g.Getcreat_time())) {
				// Only the part before the first space is shown, so a value in "day time" form
				// shows just the day.
				String[] timestr = g.Getcreat_time().split(" ");
				if (timestr != null && timestr.length > 0) {
					time.setText(timestr[0]);
				}
			}
			if (!StringUtils.isNull(g.Getlogo())) {
				// The server gives a relative logo path that is appended to a fixed base address.
				logo.setImageUrl("http://dev.example/mosjoyapi/day365" + g.Getlogo());
			}
		}

	}

	private void Getdata() {
		if (mGroup != null) {
			RequestParams rps = new RequestParams();
			rps.put("groupid", mGroup.Getgroupid());
			// The user id goes with the group id so the reply can report this user's membership,
			// which is read from is_join in onComplete.
			rps.put("uid", MomApplication.getInstance().getUserInfo().getUid());
			String url = HuaweiAPIClient.Geturl("groupinfo");
			// The groupinfo index is handed back to onComplete so this reply can be told apart
			// from join and leave replies.
			HuaweiAPIClient.postRequestWithProgress(this, url, rps, httpEventListener,
					groupinfo);
		}
	}

	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.iv_back:
				myFinish();
				break;
			case R.id.moreiv:
				JoinGroup();
			default:
				break;
			}
		}
	};

	private HttpEventListener httpEventListener = new HttpEventListener() {

		@Override
		public void onError(Exception e, int reqindex) {
		}

		@Override
		public void onComplete(String reponse, int reqindex) {
			// All three replies reach this one listener, and each block acts only on its own
			// request index.
			if (reqindex == groupinfo) {
				Groups g = ParseJsonUtil.parseGroupInfo(reponse);
				if (g != null) {
					people_total.setText("圈子人数\n"+g.Getmember_num());
					topics_total.setText("帖子数\n"+g.Gettopic_stat());
					SetView(g);
					int category=g.Getcategories();
					// Category values 1 to 3 use the same names as the category screen; any other
					// value leaves the label as the layout set it.
					switch (category) {
					case 1:
						classification_tv.setText(getString(R.string.group_category_item1_string));
						classification_tv.setVisibility(View.VISIBLE);
						break;
					case 2:
						classification_tv.setVisibility(View.VISIBLE);
						classification_tv.setText(getString(R.string.group_category_item2_string));
						break;
					case 3:
						classification_tv.setVisibility(View.VISIBLE);
						classification_tv.setText(getString(R.string.group_category_item3_string));
						break;
					default:
						break;
					}
					adminname.setText(g.Getnickname());
					// An empty avatar and the literal text "null" both count as no avatar, so no
					// image is loaded.
					if (!g.Getavatar().equals("") && !g.Getavatar().equalsIgnoreCase("null")) {
						adminlogo.setCircle(true);
						adminlogo
								.setImageUrl("http://dev.example/mosjoyapi/day365"
										+ g.Getavatar());
					}
					// Any is_join value other than "no" is treated as already joined.
					if(g.Getis_join().trim().equalsIgnoreCase("no"))
					{
						more.setImageResource(R.drawable.follow);
						more.setVisibility(View.VISIBLE);
						more.setOnClickListener(viewOnClickListener);
						is_join = 1;
						// A static flag shared with JoinGroupActivity so that screen can see the
						// current membership.
						JoinGroupActivity.isJoin=false;
					}
					else
					{
						more.setImageResource(R.drawable.unfollow);
						more.setVisibility(View.VISIBLE);
						more.setOnClickListener(viewOnClickListener);
						is_join = -1;
						JoinGroupActivity.isJoin=true;
					}
				}
			}
			if (reqindex == groupmemberadd) {
				// Only a trimmed, case-insensitive "SUCCESS" counts as success; any other body
				// shows an error toast and leaves is_join unchanged.
				if (reponse.trim().equalsIgnoreCase("SUCCESS")) {
					Utils.showToast(GroupCircumstancesActivity.this,
							getString(R.string.join_success_string));
					more.setImageResource(R.drawable.unfollow);
					is_join = -1;
					JoinGroupActivity.isJoin=true;
					// The button is hidden after a successful change, so each visit allows one
					// join or one leave.
					more.setVisibility(View.INVISIBLE);
					// Static flag that tells MomCircleFragment its group data has changed.
					MomCircleFragment.Changedata=true;
				} else {
					Utils.showToast(GroupCircumstancesActivity.this,
							getString(R.string.join_error_string));
				}
			}
			if (reqindex == groupmemberdel) {
				if (reponse.trim().equalsIgnoreCase("SUCCESS")) {
					Utils.showToast(GroupCircumstancesActivity.this,
							getString(R.string.exit_success_string));
					more.setImageResource(R.drawable.follow);
					is_join=1;
					JoinGroupActivity.isJoin=false;
					more.setVisibility(View.INVISIBLE);
					MomCircleFragment.Changedata=true;
				} else {
					Utils.showToast(GroupCircumstancesActivity.this,
							getString(R.string.exit_error_string));
				}
			}
		}

		@Override
		public void onCancel() {

		}
	};

	/*
	 * 加入或退出
	 */
	private void JoinGroup() {
		if (mGroup != null) {
			// When is_join is still 0 (info not loaded), neither branch runs and no request is
			// sent.
			if (is_join == 1) {// 没有加入
				// join
				RequestParams rps = new RequestParams();
				rps.put("uid", MomApplication.getInstance().getUserInfo()
						.getUid());
				rps.put("groupid", mGroup.Getgroupid());
				String url = HuaweiAPIClient.Geturl("groupmemberadd");
				HuaweiAPIClient.postRequestWithProgress(this, url, rps, httpEventListener,
						groupmemberadd);
			} else if (is_join == -1) {
				// exit
				RequestParams rps = new RequestParams();
				rps.put("groupid", mGroup.Getgroupid());
				rps.put("uid", MomApplication.getInstance().getUserInfo()
						.getUid());
				// Leaving is sent to the member-update endpoint with is_delete set to 1, and its
				// reply comes back under groupmemberdel.
				rps.put("is_delete", 1);
				String url = HuaweiAPIClient.Geturl("groupmemberupdate");
				HuaweiAPIClient.postRequestWithProgress(this, url, rps, httpEventListener,
						groupmemberdel);
			}
		}
	}

	private final int groupinfo = HuaweiAPIClient.GroupInFo_num;
	private final int groupmemberadd = HuaweiAPIClient.GroupMemberAdd_num;
	private final int groupmemberdel = HuaweiAPIClient.GroupMemberUpDate_num;

	/**
	 * 监听返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down event of the back key is handled, and returning true consumes it so
		// the default finish does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			myFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void myFinish() {
		// The result is 1 for not joined, -1 for joined and 0 if the info never loaded; -1 and 0
		// equal Activity.RESULT_OK and RESULT_CANCELED.
		setResult(is_join);
		finishActivity();
	}
}
