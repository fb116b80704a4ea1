/*
 * Shows a paged list of items from the "getnews" endpoint with type 2, in a pull-to-refresh list
 * that only loads more when pulled up at its end. findview sets up the top bar, the list and its
 * adapter over the shared list field, then requests the first page. Each pull-up recomputes start
 * from the item count and requests limit more. Replies to httpEventListener are parsed, appended
 * and shown. An empty page switches pulling off for good, while an error only ends the loading
 * indicator.
 */
package com.zalvidor.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.zalvidor.R;
import com.zalvidor.adapter.OtherPublishAdapter;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.OtherPublish;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OtherPublishActivity extends BaseActivity {
	private ImageView back;
	private RelativeLayout topLayout;
	private TextView title;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private OtherPublishAdapter adapter;

	/**
	 * Holds every item loaded so far. Responses append to it, and the adapter built from it in
	 * findview is then notified.
	 */
	private List<OtherPublish> list = new ArrayList<OtherPublish>();

	/**
	 * limit is the page size. start is the offset of the next request, reset from list.size()
	 * before each pull-up; e.g. after two full pages it sends start=40, limit=20.
	 */
	private int limit = 20;
	private int start = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otherpublishlist_activity);
		findview();
	}

	private void findview() {
		topLayout = (RelativeLayout) findViewById(R.id.top);
		back = (ImageView) topLayout.findViewById(R.id.iv_back);
		title = (TextView) topLayout.findViewById(R.id.tv_title);
		title.setText(getString(R.string.other_task_string));
		back.setOnClickListener(viewOnClickListener);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv);
		// Only pulling up at the list end triggers loading; onPullDownToRefresh is left empty.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		SetPullToRefreshText(mPullToRefreshListView);
		SetUpDataTime(mPullToRefreshListView, true);
		mPullToRefreshListView.setOnRefreshListener(OnRefresh);

		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
		// A transparent 10-pixel divider spaces the rows apart without drawing a line.
		mListView.setDividerHeight(10);
		mListView.setVerticalScrollBarEnabled(false);
		adapter = new OtherPublishAdapter(OtherPublishActivity.this, list);
		mListView.setAdapter(adapter);
		// The first page is requested here with start still 0.
		Getdata();
	}

	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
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
	 * getLoadingLayoutProxy(true, false) targets the header labels and (false, true) the footer
	 * labels. Both are set, though in PULL_FROM_END mode only the footer is pulled.
	 */
	private void SetPullToRefreshText(PullToRefreshListView mPullToRefreshListView) {

		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.onpullhead_state1_string));// 正常下的拉动
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.onpullhead_state3_string));// 刷新的时候
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.onpullhead_state2_string));// 释放的时候

		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.onpullend_state1_string)); // 正常下的拉动
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.onpullend_state3_string));// 刷新的时候
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.onpullend_state2_string)); // 释放的时候

		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
	}

	/**
	 * Sets the last-updated label to a fixed prefix plus StringUtils.GetNowTime_sf(). Both flag
	 * values give the same label, and a null view is ignored.
	 */
	private void SetUpDataTime(PullToRefreshListView mPullToRefreshListView, boolean flag) {
		if (mPullToRefreshListView != null) {

			if (flag) {
				mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间" + StringUtils.GetNowTime_sf());
			} else {
				mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间" + StringUtils.GetNowTime_sf());
			}
		}
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> OnRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			SetUpDataTime(mPullToRefreshListView, true);
			// Taking the offset from the list size instead of adding limit means a short page of 7
			// after 20 gives start=27 rather than 40, and a failed request leaves the offset
			// unchanged.
			start = list.size();
			Getdata();
		}
	};

	/**
	 * The page is not returned here; it reaches httpEventListener's onComplete or onError.
	 */
	private void Getdata() {
		RequestParams rps = new RequestParams();
		rps.put("type", 2);
		rps.put("start", start);
		rps.put("limit", limit);
		String url = HuaweiAPIClient.Geturl("getnews");
		// Request index GetNews_num tags this call. onComplete ignores responses with any other index.
		HuaweiAPIClient.postRequest(url, rps, httpEventListener, HuaweiAPIClient.GetNews_num);
	}

	private HttpEventListener httpEventListener = new HttpEventListener() {
		@Override
		public void onComplete(String reponse, int reqindex) {
			if (reqindex == HuaweiAPIClient.GetNews_num) {
				// A null or empty parse result adds nothing and is treated below as the end of the
				// data.
				List<OtherPublish> listtem = ParseJsonUtil.parseOtherPublishs(reponse);
				if (listtem != null && !listtem.isEmpty()) {
					list.addAll(listtem);
					adapter.notifyDataSetChanged();
				}

				// Runs for every matching response, so the loading footer is hidden whether or not
				// items arrived.
				mPullToRefreshListView.onRefreshComplete();
				// no more pages: stop pull-up loading
				if (listtem == null || listtem.isEmpty()) {
					// Nothing in this class sets the mode back, so after an empty page, even an
					// empty first page, this screen loads no further pages.
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}

		}

		@Override
		public void onError(Exception ex, int reqindex) {
			// Only the indicator is reset. The mode and list stay as they were, so pulling up
			// again retries from the same list.size() offset.
			mPullToRefreshListView.onRefreshComplete();
		}

		@Override
		public void onCancel() {
		}
	};
}
