/*
 * Shows the signed-in user's collected discussion topics in a pull-to-refresh list, loads them
 * from the server a page at a time, opens a topic when its row is tapped, and deletes one from a
 * row's right-side button. findview builds the header, list and adapter and attaches the
 * listeners. Getdata posts a page request that starts at thissize and asks for limit rows. The one
 * httpEventListener handles both request kinds by request code: it appends each parsed page to
 * collectionList, or removes the row saved in DelThis once a delete succeeds. Pull-down clears the
 * list and reloads from offset zero, while pull-up asks for the rows after those already loaded.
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
import com.zalvidor.adapter.Collection_DiscussionAdapter;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.Collection_Model;
import com.zalvidor.model.Discussion_Model;
import com.zalvidor.model.SimpleReturn;
import com.zalvidor.mylistener.ListOnRightOpenCliclItemListener;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class Collection_DiscussionActivity extends BaseActivity {
	private RelativeLayout top;
	
	private ImageView back,more;
	private TextView title;
	
	// 下拉刷新的ListView
	private PullToRefreshListView mPullToRefreshListView;
	private SwipeListView mSwipeListView;
	// ListView
	private ListView mListView;
	
	private Collection_DiscussionAdapter collectionAdapter;
	 
	/**
	 * Rows shown by the adapter: page replies add to it, pull-down empties it, and a successful
	 * delete removes one entry.
	 */
	private List<Collection_Model> collectionList = new ArrayList<Collection_Model>();
	
	/**
	 * thissize is the "start" offset of the next page request, limit is the page size, and DelThis
	 * is the collectionList row of the pending delete (null until a delete is requested).
	 */
	private int thissize = 0 ;
	private int limit = 15;
	private Collection_Model DelThis = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_discussion);
		// findview must run before Getdata, because the reply handler uses mPullToRefreshListView
		// and collectionAdapter, which findview creates.
		findview();
		Getdata();
	}

	private void findview() {

		top = (RelativeLayout) findViewById(R.id.collection_discussion_top);
		back = (ImageView) top.findViewById(R.id.iv_back);
		title = (TextView) top.findViewById(R.id.tv_title);
		title.setText(getString(R.string.mycollection_layout_string));
		more = (ImageView)top.findViewById(R.id.moreiv);
		more.setImageResource(R.drawable.editicon);
		more.setOnClickListener(viewOnClickListener);
		back.setOnClickListener(viewOnClickListener);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.collection_lv);
		// BOTH allows pull-down reload and pull-up paging at the start; onComplete later narrows
		// this to pull-from-start only.
		mPullToRefreshListView.setMode(Mode.BOTH);

		SetPullToRefreshText(mPullToRefreshListView);
		SetUpDataTime(mPullToRefreshListView,true);
		// 设置列表为空时的提示
		mPullToRefreshListView.setEmptyView(Utils.GetEmptyViewToXml(
				Collection_DiscussionActivity.this, "暂无收藏"));

		// The inner ListView takes the adapter, the divider style and the item click listener.
		mListView = mPullToRefreshListView.getRefreshableView();
		
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.sc_line)));
		mListView.setDividerHeight(1);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		 
		// The adapter is given the same collectionList, so changing that list and calling
		// notifyDataSetChanged updates the rows.
		collectionAdapter = new Collection_DiscussionAdapter(this,
				collectionList,mPullToRefreshListView.getRightViewWidth(),mListView);
		// Taps on a row's right-side button reach listOnRightOpenCliclItemListener, which starts
		// the delete.
		collectionAdapter.SetOnRightOpenCliclItemListener(listOnRightOpenCliclItemListener);

		mListView.setAdapter(collectionAdapter);

		mPullToRefreshListView.setOnRefreshListener(OnRefresh);
		mListView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * getLoadingLayoutProxy(true, false) sets the labels of the header layout for pull-down, and
	 * (false, true) sets those of the footer layout for pull-up.
	 */
	private void SetPullToRefreshText(
			PullToRefreshListView mPullToRefreshListView) {
		// 设置下拉刷新文本
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel(getString(R.string.onpullhead_state1_string));
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel(getString(R.string.onpullhead_state3_string));
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel(getString(R.string.onpullhead_state2_string));

		// 设置上拉刷新文本
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel(getString(R.string.onpullend_state1_string));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getString(R.string.onpullend_state3_string));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getString(R.string.onpullend_state2_string));

		// Lets the list scroll while a refresh is in progress, so the user is not locked out
		// during a request.
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
	}

	/**
	 * Writes "更新时间" plus the current time as the last-updated label through the proxy for both
	 * layouts. Either value of flag gives the same text.
	 */
	private void SetUpDataTime(PullToRefreshListView mPullToRefreshListView,
			boolean flag) {
		if (mPullToRefreshListView != null) {
			if (flag)
				mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间"+StringUtils.GetNowTime_sf());
			else
				mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间"+StringUtils.GetNowTime_sf());
		}
	}

	/**
	 * Copies the collected row's content into the title, and its topic id, group name (as where)
	 * and group id into a Discussion_Model, then opens that discussion.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row id, not the position, indexes collectionList. This holds only while the adapter's
			// item ids equal their indexes in that list.
			Collection_Model collection_Model = collectionList.get((int)id);
			if (collection_Model != null) {
				Discussion_Model dModel = new Discussion_Model();
				dModel.Settitle(collection_Model.Getcontent());
				dModel.Settopicid(collection_Model.Gettopicid());
				dModel.Setwhere(collection_Model.Getgroupname());
				dModel.Setgroupid(collection_Model.Getgroupid());
				ActivityJumpManager.toDiscussionContentActivity(Collection_DiscussionActivity.this, 
						dModel, collection_Model.Getgroupname());
			}
		}
	};
	
	
	private OnRefreshListener2<ListView> OnRefresh = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			SetUpDataTime(mPullToRefreshListView,true);
			// Starting again at offset zero and clearing the list first keeps the reloaded first
			// page from being appended after old rows.
			thissize = 0;
			collectionList.clear();
			collectionAdapter.notifyDataSetChanged();
			Getdata();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			SetUpDataTime(mPullToRefreshListView,true);
			// The next page starts right after the rows already loaded; after two full pages of 15
			// the size is 30, so the request sends start=30.
			thissize = collectionList.size();
			Getdata();
		}
	};

	private void test() {
		if (collectionList == null) {
			collectionList = new ArrayList<Collection_Model>();
		}
		for (int i = 0; i < 10; i++) {
			Collection_Model cModel = new Collection_Model("", "阿一",
					"小孩会跑步了分地方地方放地方地方地方撒地方第三方发送方爱对方的方法问问该用户静一静方地方撒地方第三方发送方爱对方",
					"6分钟前");
			Collection_Model cModel2 = new Collection_Model("", "吖啊",
					"小孩会跑步了分地方地方放地方地方地方撒地方", "2分钟前");
			collectionList.add(cModel);
			collectionList.add(cModel2);
		}
	}

	/**
	 * Posts the user's uid with start and limit; the reply arrives in
	 * httpEventListener.onComplete.
	 */
	private void Getdata() {
		RequestParams rps = new RequestParams();
		rps.put("uid", MomApplication.getInstance().getUserInfo().getUid());
		rps.put("start", thissize);
		rps.put("limit", limit);
		String url = HuaweiAPIClient.Geturl("mytopic");
		// Request code MyTopic_num routes the reply to the page-loading branch in onComplete;
		// MyTopicDel_num is used for deletes.
		HuaweiAPIClient.postRequest(url, rps, httpEventListener, HuaweiAPIClient.MyTopic_num);
	}
	
	/**
	 * Sends the user's uid and the row's topicid with is_delete=1, passing this activity as the
	 * context of the request.
	 */
	private void Deldata(Collection_Model collection_Model) {
		RequestParams rps = new RequestParams();
		rps.put("uid", MomApplication.getInstance().getUserInfo().getUid());
		rps.put("topicid", collection_Model.Gettopicid());
		rps.put("is_delete", 1);
		String url = HuaweiAPIClient.Geturl("mytopic_del");
		HuaweiAPIClient.postRequestWithProgress(this,url, rps, httpEventListener, HuaweiAPIClient.MyTopicDel_num);
	}
	
	private ListOnRightOpenCliclItemListener listOnRightOpenCliclItemListener = new ListOnRightOpenCliclItemListener() {

		@Override
		public void onRightItemClick(View v, int position) {
			// Closes the open right-side panel before sending the delete request.
			mPullToRefreshListView.TohiddenRight();
			// The row is saved before the request because the response carries no record of
			// which row it was for.
			DelThis = collectionList.get(position);
			Deldata(DelThis);

		}
	};
	
	
	private OnClickListener viewOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finishActivity();
				break;

			default:
				break;
			}
		}
	};


	/**
	 * Shared by the page and delete requests; reqindex tells the two replies apart.
	 */
	private HttpEventListener httpEventListener=new HttpEventListener() {

		@Override
		public void onError(Exception e, int reqindex) {
			// Stops the refresh indicator for either request kind; the list and the mode stay as
			// they were.
			mPullToRefreshListView.onRefreshComplete();
		}

		@Override
		public void onComplete(String reponse, int reqindex) {
			
			/**
			 * 
			 * 取得收藏
			 */
			if (reqindex == HuaweiAPIClient.MyTopic_num) {

				List<Collection_Model> data=ParseJsonUtil.parseMytopic(reponse);
				
				// Ending the refresh before the data check means the indicator also stops for an
				// empty or unparsable page.
				mPullToRefreshListView.onRefreshComplete();
				if (data!=null&&!data.isEmpty()) {
					collectionList.addAll(data);
					collectionAdapter.notifyDataSetChanged();
					// A short page means the server has no more rows: with limit 15, a page of 9
					// gives 15 > 9, so only pull-down stays enabled, while a page of 15 keeps
					// BOTH.
					if (limit>data.size()) {
						mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
					}else{
						mPullToRefreshListView.setMode(Mode.BOTH);
					}
				}else{
					// A null or empty page leaves the list as it was and also turns off pull-up
					// paging; only a pull-down reload can turn BOTH back on.
					mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
				}
			}
			
			/**
			 * 
			 * 删除收藏
			 */
			if (reqindex == HuaweiAPIClient.MyTopicDel_num) {
				SimpleReturn mSimpleReturn=ParseJsonUtil.parseSimpleReturn(reponse);
				if (mSimpleReturn.isSuccess()) {
					// This removes the row saved when the delete was tapped; a row that a reload
					// already replaced is not in the list, and nothing is removed.
					collectionList.remove(DelThis);
					collectionAdapter.notifyDataSetChanged();
					Utils.showToast(Collection_DiscussionActivity.this, getString(R.string.del_ok_string));
				}else{
					// On failure the list is unchanged and the server's reason is shown.
					Utils.showToast(Collection_DiscussionActivity.this,mSimpleReturn.getFallReason());
				}
			}
		}

		// No work is done on cancel, so the refresh indicator is not stopped here.
		@Override
		public void onCancel() {

		}
	};
}
