/*
 * Searches topics by title, optionally within one group, and pages the results in a
 * pull-to-refresh list. The first search uses the group id and keyword from the intent; later
 * searches take the keyword from the edit box, through the search icon or the keyboard search key.
 * Getdata posts the request with the current start and limit, and httpEventListener appends the
 * parsed topics, updates the empty tip and picks the refresh mode. Pull-down reloads from offset 0
 * and pull-up requests the next page from list.size(). IsHeadOnRefresh stops a pull-down callback
 * from sending a second request while a new search is loading.
 */
package com.zalvidor.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.zalvidor.ActivityJumpManager;
import com.zalvidor.R;
import com.zalvidor.adapter.SearchTopicAdapter;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.Discussion_Model;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题搜索
 */
public class TopicSearchActivity extends BaseActivity{
	private RelativeLayout topLayout;
	private TextView title;
	private ImageView back;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private SearchTopicAdapter adapter;
	private EditText search_ed;
	private ImageView searchimg;
	private List<Discussion_Model> list  = new ArrayList<Discussion_Model>();
	private int limit=15;
	private int start=0;
	private View tip_view;
	private String groupidString;
	private String searchKeyString;
	/**
	 * True from toSearch until the reply or error arrives. While it is set, onPullDownToRefresh
	 * neither clears the list nor sends its own request.
	 */
	private boolean IsHeadOnRefresh = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topicsearch_activity);
		findview();
		GetIntent();
		Getdata();
		
	}
	
	private void findview(){
		topLayout = (RelativeLayout) findViewById(R.id.top);
		back = (ImageView) topLayout.findViewById(R.id.iv_back);
		title = (TextView) topLayout.findViewById(R.id.tv_title);
		back.setOnClickListener(viewOnClickListener);
		title.setText(getString(R.string.search_string));
		tip_view = findViewById(R.id.tip_view);
		((TextView)tip_view.findViewById(R.id.empty_msg_tv)).setText("暂时没有相关话题");
		searchimg = (ImageView)findViewById(R.id.searchimg);
		search_ed = (EditText)findViewById(R.id.search_ed);
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.pulltorefreshlistview);
		mPullToRefreshListView.setOnRefreshListener(OnRefresh);
		// Both directions are allowed at first. The reply handler narrows this to pull-from-start
		// once a page comes back short or empty.
		mPullToRefreshListView.setMode(Mode.BOTH);
		SetPullToRefreshText(mPullToRefreshListView);
		SetUpDataTime( mPullToRefreshListView, true);
		// The adapter and item listener go on the inner ListView returned by getRefreshableView.
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
		mListView.setDividerHeight(5);
		adapter = new SearchTopicAdapter(this, list);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(itemClickListener);
		searchimg.setOnClickListener(viewOnClickListener);
		search_ed.setOnEditorActionListener(edActionListener);
		
	}

	
	private void SetPullToRefreshText(PullToRefreshListView mPullToRefreshListView) {

		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.onpullhead_state1_string));
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.onpullhead_state3_string));
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.onpullhead_state2_string));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.onpullend_state1_string));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.onpullend_state3_string));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.onpullend_state2_string));
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);

	}
	
	@SuppressWarnings("deprecation")
	private void SetUpDataTime(PullToRefreshListView mPullToRefreshListView,
			boolean flag) {
		if (mPullToRefreshListView != null) {

			if (flag) {
				mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"更新时间" + StringUtils.GetNowTime_sf());
			} else {
				mPullToRefreshListView.getLoadingLayoutProxy()
						.setLastUpdatedLabel("更新时间"+StringUtils.GetNowTime_sf());
			}
		}
	}
	
	private void GetIntent(){
		groupidString = getIntent().getStringExtra("groupid");
		searchKeyString = getIntent().getStringExtra("searchkey");
		
	}
	
	private void Getdata(){
		RequestParams rps = new RequestParams();
		// groupid is sent only when present, so a search opened without it sends no group filter.
		if(!Utils.isNull(groupidString)){
			rps.put("groupid", groupidString);
		}
		
		// Searches only by topic title. The keyword is the last one searched, starting from the
		// intent's searchkey.
		rps.put("searchby", "topic_title");
		rps.put("keyword", searchKeyString);
		rps.put("start", start);
		rps.put("limit", limit);
		String url = HuaweiAPIClient.Geturl("topicsearch");
		HuaweiAPIClient.postRequest(url, rps, httpEventListener, HuaweiAPIClient.TopicSearch_num);
		
	}
	
	//点击监听
	private OnClickListener viewOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finishActivity();
				break;
			case R.id.searchimg:
				toSearch();
				break;
			}
		}
	};
	
	//EditText Action监听
	private OnEditorActionListener edActionListener = new OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Only the keyboard's search action is consumed. Other actions return false and keep
			// their default handling.
			if(actionId == EditorInfo.IME_ACTION_SEARCH) {
				toSearch();
				handled = true;
			}
			return handled;
		}
	};
	
	//点击搜索
	private void toSearch(){
		String keywordString = search_ed.getText().toString().trim();
		// An empty or whitespace-only box shows a hint and keeps the current results.
		if(!keywordString.equals("")){
			Utils.hiddenSoftInput(this,search_ed);
			searchKeyString = keywordString;
			list.clear();
			adapter.notifyDataSetChanged();
			start=0;
			// The flag is set before setRefreshing, which shows the header spinner and can trigger
			// onPullDownToRefresh. That callback then skips its own reload, because Getdata is
			// called just below.
			IsHeadOnRefresh = true;
			// Pull-up stays disabled until the first page of the new search arrives.
			mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullToRefreshListView.setRefreshing();
			Getdata();
		}else{
			Utils.showToast(this, getString(R.string.nosearch_tv_string));
		}
	}
	
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The list's first row comes before the data, so position 1 maps to list index 0.
			int pos = position - 1;
			Discussion_Model model = list.get(pos);
			String groupname = model.Getwhere();
			ActivityJumpManager.toDiscussionContentActivity(TopicSearchActivity.this, model, groupname);
			
		}
	};
	
	
	
	private OnRefreshListener2<ListView> OnRefresh = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			Log.e("", "------------------1------------------------");
			SetUpDataTime(mPullToRefreshListView,true);
			// A manual pull-down restarts from offset 0 with an emptied list.
			if(!IsHeadOnRefresh){
				start = 0;
				list.clear();
				adapter.notifyDataSetChanged();
				Getdata();
			}
			
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			SetUpDataTime(mPullToRefreshListView,true);
			// The next page starts after the rows already held, e.g. at 15 after one full page.
			start = list.size();
			Getdata();
		}
	};
	
	private HttpEventListener httpEventListener = new HttpEventListener() {

		@Override
		public void onError(Exception e, int reqindex) {
			// On failure only the spinner and the flag are reset. The list and the tip view stay
			// as they were.
			if(HuaweiAPIClient.TopicSearch_num == reqindex){
				IsHeadOnRefresh = false;
				mPullToRefreshListView.onRefreshComplete();
			}
			
		}

		@Override
		public void onComplete(String reponse, int reqindex) {
			if(reqindex == HuaweiAPIClient.TopicSearch_num){
				IsHeadOnRefresh = false;
				List<Discussion_Model> data = ParseJsonUtil.parseSearchTopic(reponse);
				mPullToRefreshListView.onRefreshComplete();
				if (data != null && !data.isEmpty()) {
					list.addAll(data);
					adapter.notifyDataSetChanged();
					// A page shorter than limit, e.g. 10 of 15, is treated as the last one, so
					// pull-up is turned off. A full page keeps both directions.
					if(data.size()<limit){
						mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
					}else{
						mPullToRefreshListView.setMode(Mode.BOTH);
					}
				}
				if (data==null || data.isEmpty()) {
					mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
				}
				
				// The tip shows whenever the list is empty after a reply, including when a new
				// search has just cleared it.
				if(list ==null || list.isEmpty()){
					tip_view.setVisibility(View.VISIBLE);
				}else{
					tip_view.setVisibility(View.GONE);
				}
			}
			
		}

		@Override
		public void onCancel() {
		
			
		}
		
	};
	
	
}
