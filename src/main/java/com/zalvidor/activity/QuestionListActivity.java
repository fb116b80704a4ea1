/*
 * Shows a paged, pull-to-refresh list of discussion topics for the group id passed in the
 * launching intent, and lets the user open a topic, ask a question or go back. Every fetch goes
 * through GetAllTopicList, which posts groupid, start and limit to the API client. The shared
 * httpEventListener receives the reply, and onComplete parses it into the list that backs the
 * adapter. The refresh listener sets isRefreshDown and start before each fetch, and these decide
 * whether the reply replaces the list or is appended to it. After each reply the refresh mode is
 * switched, so pulling up for more is offered only after a full page.
 */
package com.zalvidor.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.zalvidor.ActivityJumpManager;
import com.zalvidor.R;
import com.zalvidor.adapter.QuestionGroupAdapter;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.Discussion_Model;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.TipView;

import java.util.ArrayList;
import java.util.List;

public class QuestionListActivity extends BaseActivity
{
	private ImageView back;
	private TextView title, more;
	private PullToRefreshListView mPullToRefreshListView;
	private TipView tipView;
	/**
	 * Shared with the adapter by reference, so it is changed in place and the adapter is then
	 * notified, never reassigned.
	 */
	private List<Discussion_Model> list = new ArrayList<>();
	private QuestionGroupAdapter adapter;
	/**
	 * True for the first load and pull-down, false for pull-up; read in onComplete to choose
	 * between replacing and appending.
	 */
	private boolean isRefreshDown = true;
	/**
	 * limit is the page size sent to the server, and start is the offset of the first row
	 * requested.
	 */
	private int limit = 15, start = 0;
	private String groupid;
	
	public static boolean isDataChange = false; // 修改过主题信息需要置位

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_list);
		
		groupid = getIntent().getStringExtra("groupid");
		
		initView();
		
		// The tip view covers the list until the first reply hides it or shows the empty or
		// failure state.
		tipView.showLoading();
		GetAllTopicList();
		
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		if(isDataChange)
		{
			// Cleared before the reload, so it happens once per change. setRefreshing only shows
			// the spinner; the pull-down reload runs after it.
			isDataChange = false;
			mPullToRefreshListView.setRefreshing();
			OnRefresh.onPullDownToRefresh(mPullToRefreshListView);
		}
	}
	
	private void initView()
	{
		back = (ImageView) findViewById(R.id.iv_back);
		more = (TextView) findViewById(R.id.moretv);
		
		back.setOnClickListener(viewoOnClickListener);
		more.setOnClickListener(viewoOnClickListener);
		
		tipView = (TipView) findViewById(R.id.tipView);
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.content_lv);
		// Starts with pull-down only; pull-up is enabled in onComplete once a page comes back
		// full.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		SetPullToRefreshText(mPullToRefreshListView);
		SetUpDataTime(mPullToRefreshListView, true);
		
		adapter = new QuestionGroupAdapter(this, list);
		mPullToRefreshListView.setAdapter(adapter);
		mPullToRefreshListView.setOnRefreshListener(OnRefresh);
		mPullToRefreshListView.setOnItemClickListener(itemClick);
	}
	
	/**
	 * 点击button不同的事件
	 */
	private View.OnClickListener viewoOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.iv_back: // 返回
					finishActivity();
					break;
				case R.id.moretv: // 提有一个问题
					ActivityJumpManager.toAskQuestion(QuestionListActivity.this, groupid);
					break;
			}
			
		}
	};
	
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener()
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{

			// The clicked row's model is looked up in the shared list by the adapter-supplied id.
			Discussion_Model model = list.get((int)id);			
			Log.e("", "model 组id-----" + model.Getgroupid());
			String groupname = "问题圈";
			ActivityJumpManager.toQuestionTopicContent(QuestionListActivity.this, model, groupname);				
		}
	};
	
	/**
	 * 上拉下拉事件监听器
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> OnRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>()
	{
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			SetUpDataTime(mPullToRefreshListView, true);
			isRefreshDown = true;
			// Offset 0 with isRefreshDown true makes onComplete clear the list and load the first
			// page again.
			start = 0;
			GetAllTopicList();
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			SetUpDataTime(mPullToRefreshListView, true);
			isRefreshDown = false;
			// The next page starts after the rows already held. For example, with 15 rows loaded,
			// start is 15 and the reply is appended.
			start = list.size();
			GetAllTopicList();
		}
	};
	
	/**
	 * 获取全部主题組的列表
	 */
	private void GetAllTopicList()
	{
		
		RequestParams rps = new RequestParams();
		rps.put("groupid", groupid);
		rps.put("start", start);
		rps.put("limit", limit);
		String url = HuaweiAPIClient.Geturl("mygrouptopic_getList");
		// The request index must match the check in onComplete.
		HuaweiAPIClient.postRequest(url, rps, httpEventListener, HuaweiAPIClient.MyGroupTopic_GetList_num);
	}
	
	private HttpEventListener httpEventListener = new HttpEventListener()
	{
		@Override
		public void onError(Exception e, int reqindex)
		{
			// The failure tip shows only when nothing is loaded yet; otherwise the old rows stay
			// visible and only a toast is shown.
			if(list.size() == 0)
			{
				tipView.showLoadFail();
			}
			
			Utils.showToast(QuestionListActivity.this, "访问失败");
			// Ends the spinner so the list can be pulled again after a failure.
			mPullToRefreshListView.onRefreshComplete();
		}
		
		@Override
		public void onComplete(String reponse, int reqindex)
		{
			if (HuaweiAPIClient.MyGroupTopic_GetList_num == reqindex)
			{
				
				List<Discussion_Model> ListTs = ParseJsonUtil.parseMyGroupTopic(reponse);
				
				// On pull-down the old rows are dropped even if the parse returns null or empty,
				// which then shows the empty tip.
				if(isRefreshDown)
					list.clear();
				if (ListTs != null && !ListTs.isEmpty())
					list.addAll(ListTs);
				
				adapter.notifyDataSetChanged();
				
				if(list == null || list.isEmpty())
				{
					tipView.showEmpty("暂无话题贴");
				}
				else
				{
					tipView.hide();
				}
				
				mPullToRefreshListView.onRefreshComplete();
				// A page at least as long as limit may have more behind it, so both directions are
				// enabled. For example, 15 rows with limit 15 gives BOTH, while 9 rows gives
				// pull-down only, which stops further paging.
				if (ListTs != null && limit <= ListTs.size() && !ListTs.isEmpty())
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				else
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
		
		@Override
		public void onCancel()
		{
		}
	};
	
	private void SetPullToRefreshText(PullToRefreshListView mPullToRefreshListView)
	{
		// The proxy for (true, false) sets the header labels shown on pull-down, and the proxy for
		// (false, true) sets the footer labels shown on pull-up.
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.onpullhead_state1_string));// 刚下拉时，显示的提示
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.onpullhead_state3_string));// 刷新时
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.onpullhead_state2_string));// 下来达到一定距离时，显示的提示
		
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.onpullend_state1_string));// 刚上拉时，显示的提示
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.onpullend_state3_string));// 刷新时
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.onpullend_state2_string));// 上拉达到一定距离时，显示的提示
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
	}
	
	/**
	 * 设置上次更新时间
	 */
	private void SetUpDataTime(PullToRefreshListView mPullToRefreshListView, boolean flag)
	{
		// Sets the last-updated label to the current time, and does nothing when no view is
		// passed.
		if (mPullToRefreshListView != null)
		{
			if (flag)
			{
				mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间" + StringUtils.GetNowTime_sf());
			}
			else
			{
				mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间" + StringUtils.GetNowTime_sf());
			}
		}
	}
	
}
