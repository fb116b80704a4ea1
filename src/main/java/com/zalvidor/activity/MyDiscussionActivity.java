/*
 * Shows two paged lists of the user's discussion topics in pull-to-refresh lists, switched by a
 * radio group. The first tab holds topics from the group-topic list request, and a row's revealed
 * right button deletes it. The second tab holds topics from the user-threads request, with the
 * user's own topics dropped. Both lists page by start and limit: pull-down clears and reloads from
 * 0, and pull-up asks for the next offset. Every request shares one HttpEventListener, and
 * onComplete tells them apart by request code. It appends rows, limits the list to pull-down once
 * a page is short, and refreshes the adapter. Tapping a row opens question or discussion detail,
 * chosen by its group id.
 */
package com.zalvidor.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.zalvidor.ActivityJumpManager;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.adapter.MyThemeAdapter;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.Discussion_Model;
import com.zalvidor.model.SimpleReturn;
import com.zalvidor.mylistener.ListOnRightOpenCliclItemListener;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyDiscussionActivity extends BaseActivity {

	private ImageView back;
	private RadioGroup theme;
	private RadioButton mybuildstheme ,myReplytheme;
	private ImageView more ,mydraft;
	/**
	 * The Draft list, adapter and offset back the myReplytheme tab, which is fed by the
	 * user-threads request.
	 */
	private PullToRefreshListView buildsPullToRefreshListView, DraftPullToRefreshListView;
	private ListView buildslListView,draftlListView;

	/**
	 * These lists are the adapters' data. They are changed in place and then the matching adapter
	 * is notified.
	 */
	private List<Discussion_Model> buildslist = new ArrayList<Discussion_Model>();
	private List<Discussion_Model> draftlist = new ArrayList<Discussion_Model>();
	
	private MyThemeAdapter buildsthemeAdapter ,DraftthemeAdapter;

	/**
	 * Page size for both requests; a page with fewer rows than this is taken as the last page.
	 */
	private int limit = 20;
	/**
	 * builds_start is taken from the list size on pull-up. draft_start instead adds up every row
	 * fetched, filtered rows included.
	 */
	private int builds_start =0 ,draft_start = 0;
	
	/**
	 * This is the row waiting for a delete response. It stays null until a delete is started.
	 */
	private Discussion_Model mybuildsDelTopic = null ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydiscussion_activity);
		findview();
	}

	private void findview() {
		back = (ImageView) findViewById(R.id.back);
		theme = (RadioGroup) findViewById(R.id.theme_radiogroup);
		mybuildstheme = (RadioButton) findViewById(R.id.mybuildstheme);
		myReplytheme = (RadioButton) findViewById(R.id.myReplytheme);
		// The first button is checked before the checked-change listener is set at the end of
		// findview, so the listener is not called here. The second list is hidden directly
		// instead.
		mybuildstheme.setChecked(true);
		mydraft = (ImageView) findViewById(R.id.mydraft);
		back.setOnClickListener(viewOnClickListener);
		mydraft.setOnClickListener(viewOnClickListener);
		buildsPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mybuildstheme_list);
		buildsPullToRefreshListView.setEmptyView(Utils.GetEmptyViewToXml(MyDiscussionActivity.this,"暂无发布的话题.."));
		// Both pull directions are enabled until a response shows there is nothing more to load.
		buildsPullToRefreshListView.setMode(Mode.BOTH);
		SetPullToRefreshText(buildsPullToRefreshListView);
		SetUpDataTime(buildsPullToRefreshListView, true);
		buildslListView = buildsPullToRefreshListView.getRefreshableView();
		buildslListView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
		buildslListView.setDividerHeight(2);
		buildslListView.setCacheColorHint(Color.TRANSPARENT);

		// Only the first adapter gets the list's right view width and a right-click listener; the
		// second gets 0 and none, so only first-tab rows have a delete handler here.
		buildsthemeAdapter = new MyThemeAdapter(MyDiscussionActivity.this,buildslist,buildsPullToRefreshListView.getRightViewWidth());
		buildsthemeAdapter.SetOnRightOpenCliclItemListener(buildsthemelRightOpenCliclItemListener);
		buildslListView.setAdapter(buildsthemeAdapter);
		buildslListView.setOnItemClickListener(itemClickListener);
		
		buildsPullToRefreshListView.setOnRefreshListener(LeftOnRefresh);
		
		
		DraftPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.myDraft_list);
		DraftPullToRefreshListView.setEmptyView(Utils.GetEmptyViewToXml(MyDiscussionActivity.this,"暂无参与回复的话题.."));
		DraftPullToRefreshListView.setMode(Mode.BOTH);
		SetPullToRefreshText(DraftPullToRefreshListView);
		SetUpDataTime(DraftPullToRefreshListView, true);
		draftlListView = DraftPullToRefreshListView.getRefreshableView();
		draftlListView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
		draftlListView.setDividerHeight(2);
		draftlListView.setCacheColorHint(Color.TRANSPARENT);
		DraftthemeAdapter = new MyThemeAdapter(MyDiscussionActivity.this,draftlist,0);
		draftlListView.setAdapter(DraftthemeAdapter);
		DraftPullToRefreshListView.setOnRefreshListener(RightOnRefresh);
		DraftPullToRefreshListView.setVisibility(View.GONE);
		
		theme.setOnCheckedChangeListener(themeOnCheckedChangeListener);
		buildslListView.setOnItemClickListener(itemClickListener);
		draftlListView.setOnItemClickListener(rightitemoClickListener);
		
		// Both tabs are loaded at start from offset 0, whichever one is visible.
		GetMyGroupdata(builds_start);
		GetGroupdata(draft_start);
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> LeftOnRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			SetUpDataTime(buildsPullToRefreshListView, true);
			// The list is cleared before the request so the response is not appended to the old
			// rows; notifying at once empties the view while it loads.
			buildslist.clear();
			buildsthemeAdapter.notifyDataSetChanged();
			GetMyGroupdata(0);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			SetUpDataTime(buildsPullToRefreshListView, true);
			// Every fetched row is kept in buildslist, so its size is the next offset: with 20
			// rows held the request asks from start 20.
			builds_start =  buildslist.size();
			GetMyGroupdata(builds_start);
		}
	};
	
	private PullToRefreshBase.OnRefreshListener2<ListView> RightOnRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			SetUpDataTime(DraftPullToRefreshListView, true);
			// Reset because draft_start counts fetched rows and not the rows shown.
			draft_start = 0;
			draftlist.clear();
			DraftthemeAdapter.notifyDataSetChanged();
			GetGroupdata(0);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			SetUpDataTime(DraftPullToRefreshListView, true);
			// draft_start counts the rows fetched, the user's own topics that were left out included.
			GetGroupdata(draft_start);
		}
	};

	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.back:
				finishActivity();
				break;
			default:
				break;
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener themeOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Switching tabs only swaps visibility and text colours; neither list is reloaded.
			switch (checkedId) {
		        case R.id.mybuildstheme:
		        	buildsPullToRefreshListView.setVisibility(View.VISIBLE);	
		        	DraftPullToRefreshListView.setVisibility(View.GONE);
		        	mybuildstheme.setTextColor(getResources().getColor(R.color.postbg));
		        	myReplytheme.setTextColor(getResources().getColor(R.color.white));
		            break;
		        case R.id.myReplytheme:
		        	 buildsPullToRefreshListView.setVisibility(View.GONE);	
		        	 DraftPullToRefreshListView.setVisibility(View.VISIBLE);
		        	 mybuildstheme.setTextColor(getResources().getColor(R.color.white));
		        	 myReplytheme.setTextColor(getResources().getColor(R.color.postbg));
		            break;				
			}
		}
	};
	
	private ListOnRightOpenCliclItemListener buildsthemelRightOpenCliclItemListener = new ListOnRightOpenCliclItemListener() {
		@Override
		public void onRightItemClick(View v, int position) {
			// Closes the revealed right view before the delete request is sent.
			buildsPullToRefreshListView.TohiddenRight();
			// The row is stored because the delete request carries only the topic id. The
			// response handler needs it to know which row to drop.
			mybuildsDelTopic = buildslist.get(position);
			DelMyGroupdata(mybuildsDelTopic);
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row is looked up by id, not position, and an id at or past the list size opens
			// nothing.
			if ((int) id < buildslist.size()) {
				Discussion_Model mDiscussionModel = buildslist.get((int) id);
				// 问答圈的话题进入问答详情页
				if (mDiscussionModel.Getgroupid().equals(HuaweiAPIClient.questionCircleId)) {
					ActivityJumpManager.toQuestionTopicContent(MyDiscussionActivity.this, mDiscussionModel, mDiscussionModel.Getwhere());
				} else {
					ActivityJumpManager.toDiscussionContentActivity(MyDiscussionActivity.this, mDiscussionModel, mDiscussionModel.Getwhere());
				}
				
				// After opening, the unread flag is cleared on the local row. The list is
				// repainted only if the flag was set.
				if (mDiscussionModel.isHaveNews()) {
					mDiscussionModel.setHaveNews(false);
					buildsthemeAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	private AdapterView.OnItemClickListener rightitemoClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Same lookup, routing and unread handling as itemClickListener, on draftlist.
			if((int)id < draftlist.size()){
				Discussion_Model mDiscussionModel = draftlist.get((int)id);
				if(mDiscussionModel.Getgroupid().equals(HuaweiAPIClient.questionCircleId)){
					ActivityJumpManager.toQuestionTopicContent(MyDiscussionActivity.this,mDiscussionModel,mDiscussionModel.Getwhere());
				}else{
					ActivityJumpManager.toDiscussionContentActivity(MyDiscussionActivity.this,mDiscussionModel,mDiscussionModel.Getwhere());
				}
				
				if(mDiscussionModel.isHaveNews()){
					mDiscussionModel.setHaveNews(false);
					DraftthemeAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * The header proxy (true, false) and footer proxy (false, true) get separate pull, refreshing
	 * and release labels, and the list may scroll while refreshing.
	 */
	private void SetPullToRefreshText(PullToRefreshListView mPullToRefreshListView){
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.onpullhead_state1_string));
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.onpullhead_state3_string));
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.onpullhead_state2_string));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.onpullend_state1_string));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.onpullend_state3_string));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.onpullend_state2_string));
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
	}
	
	/**
	 * Both branches set the same label, the fixed prefix followed by the current time, so flag
	 * does not change the result. A null list is skipped.
	 */
	private void SetUpDataTime(PullToRefreshListView mPullToRefreshListView,boolean flag){
		if(mPullToRefreshListView!=null){
			if(flag){
				mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间"+StringUtils.GetNowTime_sf());
			}else{
				mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间"+StringUtils.GetNowTime_sf());
			}
		}
	}
	
	/**
	 * Adds ten sample rows to draftlist, dm2 and dm4 five times each. dm1 and dm3 are built but
	 * not added.
	 */
	private void testdata(){
		Discussion_Model dm1 ;
		Discussion_Model dm2 ;
		Discussion_Model dm3 ;
		Discussion_Model dm4 ;
		for(int i=0 ;i<5 ;i++){
			dm1 = new Discussion_Model("小孩不吃饭,不吃饭而非","来自不吃饭圈","2014-6-3 20:00:00",25);
			dm2 = new Discussion_Model("小孩发脾气,脾气放到","来自发脾气圈发脾气圈","2014-7-12 20:00:00",100);
			dm3 = new Discussion_Model("小孩尿床,尿床地方","来自尿床圈尿床圈","2014-9-17 20:00:00",54);
			dm4 = new Discussion_Model("我要生小孩,生小孩地方","来自生产圈","2014-1-24 20:00:00",81);
			draftlist.add(dm2);
			draftlist.add(dm4);
		}
	}
	
	private void GetMyGroupdata(int start){
		RequestParams rps = new RequestParams();
		// The uid comes from the application's current user info; both list requests send it with
		// the offset and page size.
		rps.put("uid", MomApplication.getInstance().getUserInfo().getUid());
		rps.put("start", start);
		rps.put("limit", limit);
		String url = HuaweiAPIClient.Geturl("mygrouptopic_getList");
		// The request codes MyGroupTopic_GetList_num, Group_Topic_UserThreads_num and
		// MyGroupTopic_GetList_ToDel_num are how onComplete tells the responses apart. The code
		// sent here must match the branch there.
		HuaweiAPIClient.postRequest(url, rps, httpEventListener, HuaweiAPIClient.MyGroupTopic_GetList_num);
	}
	
	private void GetGroupdata(int start){
		RequestParams rps = new RequestParams();
		rps.put("uid", MomApplication.getInstance().getUserInfo().getUid());
		rps.put("start", start);
		rps.put("limit", limit);
		String url = HuaweiAPIClient.Geturl("group_topic_userthreads.php");
		HuaweiAPIClient.postRequest(url, rps, httpEventListener, HuaweiAPIClient.Group_Topic_UserThreads_num);
	}
	
	private void DelMyGroupdata(Discussion_Model mDiscussion_Model){
		RequestParams rps = new RequestParams();
		// Only the topic id and a delete flag of 1 are sent; the user id is not.
		rps.put("topicid", mDiscussion_Model.Gettopicid());
		rps.put("is_delete", 1);
		String url = HuaweiAPIClient.Geturl("mygrouptopic_getList_todel");
		HuaweiAPIClient.postRequest(url, rps, httpEventListener, HuaweiAPIClient.MyGroupTopic_GetList_ToDel_num);
	}
	
	private HttpEventListener httpEventListener = new HttpEventListener() {
		@Override
		public void onError(Exception e, int reqindex) {
			// reqindex is not checked here, so any failed request stops the refresh spinner on
			// both lists and shows a failure toast.
			DraftPullToRefreshListView.onRefreshComplete();
			buildsPullToRefreshListView.onRefreshComplete();
			Utils.showToast(MyDiscussionActivity.this, "访问失败");
		}
		@Override
		public void onComplete(String reponse, int reqindex) {
			// Rows are appended. A page of 12 (below 20) leaves pull-down only, a full page of 20
			// keeps both directions, and an empty or null page also leaves pull-down only.
			if(HuaweiAPIClient.MyGroupTopic_GetList_num == reqindex){
				buildsPullToRefreshListView.onRefreshComplete();
				List<Discussion_Model> templist = ParseJsonUtil.parseMyGroupTopic(reponse);
				if(templist!=null && !templist.isEmpty()){
					buildslist.addAll(templist);
					if(templist.size() < limit){
						buildsPullToRefreshListView.setMode(Mode.PULL_FROM_START);
					}else{
						buildsPullToRefreshListView.setMode(Mode.BOTH);
					}
				}else{
					buildsPullToRefreshListView.setMode(Mode.PULL_FROM_START);
				}
				buildsthemeAdapter.notifyDataSetChanged();
			}
			if(HuaweiAPIClient.MyGroupTopic_GetList_ToDel_num == reqindex){
				// On success a toast is shown and the stored row is removed. Otherwise the reason
				// from the response is shown and the list is left as is.
				SimpleReturn mSimpleReturn = ParseJsonUtil.parseSimpleReturn(reponse);
				if(mSimpleReturn.isSuccess()){
					Utils.showToast(MyDiscussionActivity.this,MyDiscussionActivity.this.getString(R.string.del_ok_string));
					// This removes the row stored when delete was tapped; a row that a reload
					// already replaced is not in the list, and nothing is removed.
					buildslist.remove(mybuildsDelTopic);
					buildsthemeAdapter.notifyDataSetChanged();
				}else{
					Utils.showToast(MyDiscussionActivity.this,mSimpleReturn.getFallReason());
				}
			}
			if(HuaweiAPIClient.Group_Topic_UserThreads_num == reqindex){
				Discussion_Model mDiscussionModel ;
				// Both list responses use the same parser.
				List<Discussion_Model> templist = ParseJsonUtil.parseMyGroupTopic(reponse);
				DraftPullToRefreshListView.onRefreshComplete();
				if(templist!=null && !templist.isEmpty()){
					// The offset grows by the fetched count before filtering. If 20 rows come back
					// and 5 are the user's own, 15 are shown and the next request starts at 20.
					draft_start += templist.size();
					String uid = MomApplication.getInstance().getUserInfo().getUid();
					// 只保留他人发起的话题
					for(int i=0 ;i<templist.size() ;i++){
						mDiscussionModel = templist.get(i);
						// uid.equals is called on the user's id, so a row whose uid is null is
						// kept.
						if(!uid.equals(mDiscussionModel.Getuid())){
							draftlist.add(mDiscussionModel);
						}
					}
					// The last-page test uses the size before filtering, so a full page of the
					// user's own topics still keeps pull-up enabled.
					if(templist.size() < limit){
						DraftPullToRefreshListView.setMode(Mode.PULL_FROM_START);
					}else{
						DraftPullToRefreshListView.setMode(Mode.BOTH);
					}
				}else{
					DraftPullToRefreshListView.setMode(Mode.PULL_FROM_START);
				}
				DraftthemeAdapter.notifyDataSetChanged();
			}
		}
		@Override
		public void onCancel() {
		}
	};
}
