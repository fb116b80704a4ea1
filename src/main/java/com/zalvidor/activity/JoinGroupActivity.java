/*
 * Shows one category's groups in a list that loads more pages on pull-up, and lets the user join
 * or leave each group. onCreate reads the user id, titles the screen from the "keyword" extra and
 * posts the first groupsearch request. Each pull-up posts the next page, and onComplete appends
 * the results. Join and leave taps post requests; on success the tapped row's selected flag flips
 * and MomCircleFragment.Changedata is set. Tapping a row opens the group's content screen, and on
 * return onStart copies the static isJoin onto that remembered row.
 */
package com.zalvidor.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.zalvidor.ActivityJumpManager;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.adapter.GroupJoinAdapter;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.fragment.MomCircleFragment;
import com.zalvidor.model.Groups;
import com.zalvidor.mylistener.ToJoinListener;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class JoinGroupActivity extends BaseActivity {
	private TextView title;
	private RelativeLayout topLayout;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private ImageView back;
	private GroupJoinAdapter adapter;
	/**
	 * Page size sent with every search; a reply shorter than this ends paging.
	 */
	private int limit = 15;
	/**
	 * Offset of the next page: 0 for the first, then the current list size, e.g. 30 after two full
	 * pages of 15.
	 */
	private int start = 0;
	/**
	 * Category code from the intent; it picks the title and is sent as the search keyword.
	 */
	private int keyword;
	private List<Groups> list = new ArrayList<Groups>();
	private String userUid = "";
	/**
	 * Static, so its value outlives this instance and is shared with any other code that reads it.
	 */
	public static boolean isJoin = false; //判断是否加入或退出
	/**
	 * Row last opened from the list; -1 means none, which makes onStart skip the write-back.
	 */
	private int clickItemPosition = -1;
	/**
	 * Row whose join or leave button was last tapped; the reply handler flips the flag of whatever
	 * row this holds when the reply arrives.
	 */
	private int thisposition;

	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// The row id, not the position, is used as the index into list, both here and for
			// clickItemPosition.
			Groups g = list.get((int) id);
			// Seeds isJoin with the current state, so onStart writes back the same value unless it
			// is changed while the content screen is open.
			isJoin = g.GetIsSelect();
			clickItemPosition = (int) id;
			ActivityJumpManager.toGroupContentActivity(JoinGroupActivity.this, g ,isJoin);
		}
	};

	private ToJoinListener joinListener = new ToJoinListener() {

		@Override
		public void onJoinItemClick(int position) {
			Groups groups = list.get(position);
			thisposition = position;
			// Acts as a toggle: a joined group sends a leave request (GroupMemberUpDate_num), any
			// other sends a join request (GroupMemberAdd_num).
			if (groups.GetIsSelect()==true) { // 如果已经加入，再次点击为退出该群吧
				DelMemberGroup(groups.Getgroupid());
			}else{
				JoinGroup(groups.Getgroupid());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joingroup_activity);
		userUid = MomApplication.getInstance().getUserInfo().getUid();
		// Both resets matter because isJoin is static and onStart runs right after onCreate;
		// without them a value left by an earlier instance could be applied.
		clickItemPosition = -1;
		isJoin = false;//重置为false
		findview();
		// GetIntent must run after findview, which sets title, and before Getdata, which sends
		// keyword.
		GetIntent();
		Getdata();

	}

	@Override
	protected void onStart() {
		super.onStart();
		if(clickItemPosition != -1){
			list.get(clickItemPosition).SetIsSelect(isJoin);
			adapter.notifyDataSetChanged();
		}
	}

	private void findview() {
		topLayout = (RelativeLayout) findViewById(R.id.top);
		title = (TextView) topLayout.findViewById(R.id.tv_title);
		back = (ImageView) topLayout.findViewById(R.id.iv_back);
		back.setOnClickListener(viewOnClickListener);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		// Only pull-from-end is enabled, so onPullDownToRefresh, which is empty, is never the path
		// for loading.
		mPullToRefreshListView.setMode(Mode.PULL_FROM_END);
		mPullToRefreshListView.setEmptyView(Utils.GetEmptyView(this,"暂时没有其他新的圈子"));
		this.SetPullToRefreshText(mPullToRefreshListView);
		SetUpDataTime(mPullToRefreshListView,true);
		mPullToRefreshListView.setOnRefreshListener(OnRefreshListener);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
		mListView.setDividerHeight(0);
		mListView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
		adapter = new GroupJoinAdapter(this,list,joinListener);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(itemClickListener);

	}

	/**
	 * The (true, false) proxy labels the header loading view and the (false, true) proxy labels
	 * the footer.
	 */
	private void SetPullToRefreshText(
			PullToRefreshListView mPullToRefreshListView) {
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.onpullhead_state1_string));
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.onpullhead_state3_string));
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.onpullhead_state2_string));

		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.onpullend_state1_string));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.onpullend_state3_string));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.onpullend_state2_string));

		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
	}

	/**
	 * Stamps the current time from StringUtils as the last-updated label; both branches of flag
	 * set the same text.
	 */
	private void SetUpDataTime(PullToRefreshListView mPullToRefreshListView,boolean flag){
		if (mPullToRefreshListView != null) {
			if (flag) {
				mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"更新时间"
								+ StringUtils.GetNowTime_sf());

			}else{
				mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"更新时间"
								+ StringUtils.GetNowTime_sf());

			}
		}
	}

	private void GetIntent() {
		// Defaults to 1 when the extra is absent; values other than 1 to 3 leave the title
		// unchanged.
		keyword = getIntent().getIntExtra("keyword", 1);
		switch (keyword) {
			case 1:
				title.setText(getString(R.string.group_category_item1_string));
				break;
			case 2:
				title.setText(getString(R.string.group_category_item2_string));
				break;
			case 3:
				title.setText(getString(R.string.group_category_item3_string));
				break;
		}
	}

	private void Getdata() {
		// The reply is routed back through httpEventListener under GroupSearch_num.
		RequestParams rps = new RequestParams();
		rps.put("uid", userUid);
		rps.put("searchby", "categories");
		rps.put("keyword", keyword);
		rps.put("limit", limit);
		rps.put("start", start);
		String url = HuaweiAPIClient.Geturl("groupsearch");
		HuaweiAPIClient.postRequest(url, rps, httpEventListener, HuaweiAPIClient.GroupSearch_num);
	}

	private void JoinGroup(String groupId) {
		RequestParams rps = new RequestParams();
		rps.put("uid", userUid);
		rps.put("groupid", groupId);
		String url = HuaweiAPIClient.Geturl("groupmemberadd");
		HuaweiAPIClient.postRequestWithProgress(this, url, rps, httpEventListener, HuaweiAPIClient.GroupMemberAdd_num);
	}
	private void DelMemberGroup(String groupId){
		RequestParams rps = new RequestParams();
		rps.put("uid", userUid);
		rps.put("groupid", groupId);
		// The is_delete flag of 1 turns this membership update into a leave.
		rps.put("is_delete", 1);
		String url = HuaweiAPIClient.Geturl("groupmemberupdate");
		HuaweiAPIClient.postRequestWithProgress(this, url, rps, httpEventListener, HuaweiAPIClient.GroupMemberUpDate_num);
	}

	private OnRefreshListener2<ListView> OnRefreshListener = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Offset equals the number of rows already loaded, e.g. 15 after one full page.
			start = list.size();
			Getdata();
		}
	};

	private HttpEventListener httpEventListener = new HttpEventListener() {

		@Override
		public void onError(Exception e, int reqindex) {
			// Ends the refresh state so another pull can start; no message is shown.
			mPullToRefreshListView.onRefreshComplete();
		}

		@Override
		public void onComplete(String reponse, int reqindex) {
			// Request codes: GroupSearch_num loads a page, GroupMemberAdd_num joins,
			// GroupMemberUpDate_num leaves.
			if (reqindex == HuaweiAPIClient.GroupSearch_num) {
				// The adapter shares list, so appending and notifying is enough to show the new
				// rows.
				List<Groups> data = ParseJsonUtil.parseMyGroups(reponse);
				if (data != null && !data.isEmpty()) {
					list.addAll(data);
					adapter.notifyDataSetChanged();
				}
				// A null or short page disables pull-up for good, e.g. with limit 15 a reply of 9
				// groups ends paging; an exactly full last page leaves one more pull that returns
				// nothing.
				if (data == null || data.size() < limit) {
					mPullToRefreshListView.setMode(Mode.DISABLED);
				}
				mPullToRefreshListView.onRefreshComplete();
			}
			if (reqindex == HuaweiAPIClient.GroupMemberAdd_num) {
				// The reply body is trimmed and compared to "SUCCESS" ignoring case; anything else
				// shows the error toast and leaves the row unchanged.
				if (reponse.trim().equalsIgnoreCase("SUCCESS")) {
					Utils.showToast(JoinGroupActivity.this, getString(R.string.join_success_string));
					list.get(thisposition).SetIsSelect(true);
					adapter.notifyDataSetChanged();
					// Static flag that tells MomCircleFragment membership has changed.
					MomCircleFragment.Changedata=true;
				}else {
					Utils.showToast(JoinGroupActivity.this, getString(R.string.join_error_string));
				}
			}

			if (reqindex == HuaweiAPIClient.GroupMemberUpDate_num) {
				if (reponse.trim().equalsIgnoreCase("SUCCESS")) {
					Utils.showToast(JoinGroupActivity.this, getString(R.string.join_del_string));
					// A leave clears the flag on the same remembered row that a join would set.
					list.get(thisposition).SetIsSelect(false);
					adapter.notifyDataSetChanged();
					MomCircleFragment.Changedata=true;
				}else {
					Utils.showToast(JoinGroupActivity.this, getString(R.string.join_delerror_string));
				}
			}
		}

		@Override
		public void onCancel() {

		}
	};

	private OnClickListener viewOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_back:
					// The back icon is the only view given this listener.
					finishActivity();
					break;
			}
		}
	};
}
