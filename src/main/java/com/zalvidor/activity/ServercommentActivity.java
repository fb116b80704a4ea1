/*
 * Shows a shop's comments in a paged list, lets the user post a comment with inline emoji, and
 * lets them report a comment by long press. Every network call goes through HuaweiAPIClient with
 * the shared httpEventListener, which branches on the request index. Comments load 15 at a time:
 * start holds the offset, each pull-up sets it to the current row count, and results are appended
 * to list, which the adapter reads directly. The emoji panel is a ViewPager of 7-column grids
 * built once in findview from the application's emoji list, with thispager_num tracking the
 * visible page.
 */
package com.zalvidor.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.adapter.LableViewPagerAdapter;
import com.zalvidor.adapter.PagerBQAdapter;
import com.zalvidor.adapter.ServerCommentAdapter;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.BQ;
import com.zalvidor.model.ServerComment_Model;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.ReportPop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServercommentActivity extends BaseActivity {
	private RelativeLayout top;
	private ImageView back;
	private TextView title;
	private PullToRefreshListView mPullToRefreshListView;
	private ServerCommentAdapter adapter;
	private EditText postEditText;
	private TextView postTextView;
	private ReportPop mReportPop;
	private int total = 0;
	/**
	 * Page size sent as limit; a reply with fewer rows than this turns paging off.
	 */
	private int limit = 15;
	private int thissize = 0;
	/**
	 * Offset of the next page: 0 for the first load, then the number of rows already held.
	 */
	private int start = 0;
	private List<ServerComment_Model> list = new ArrayList<ServerComment_Model>();
	private String shopId;
	private ListView mListView;
	private RelativeLayout comment_bqlayout;
	private ViewPager mViewPager;
	private LinearLayout pointlayout;
	private List<View> pagerViewlist = new ArrayList<View>();
	private LableViewPagerAdapter mLableViewPagerAdapter;
	private ImageView[] mImageViews;
	/**
	 * Static, so one value is shared by every instance of this activity; initBQ overwrites it each
	 * time it runs.
	 */
	private static int TotalPager = 0;
	private ImageView reply_bq;
	/**
	 * Each emoji page is 4 rows of 7 columns, so it holds 28 items.
	 */
	private static final int totalrow = 4;
	private static final int rowsize = 7;
	private LinearLayout.LayoutParams lParams = null;
	private List<BQ> jsonbq_data;
	private List<List<BQ>> allPagerdata = new ArrayList<List<BQ>>();
	private List<PagerBQAdapter> pagerBQAdapter_list = new ArrayList<PagerBQAdapter>();
	/**
	 * Index of the visible emoji page, set in onPageSelected and read when an emoji is tapped.
	 */
	private int thispager_num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servercomment);
		GetIntent();
		findview();
		// findview runs first because the reply handler for this load uses mPullToRefreshListView
		// and adapter.
		GetCommenMsg();
	}

	private void GetIntent() {
		titletext = getIntent().getStringExtra("title");
		// shopId is sent as shopid with every load, post and report request.
		shopId = getIntent().getStringExtra("roomid");
	}

	private String titletext;

	private void findview() {
		top = (RelativeLayout) findViewById(R.id.top);
		back = (ImageView) top.findViewById(R.id.iv_back);
		title = (TextView) top.findViewById(R.id.tv_title);
		title.setText("店铺评论");
		back.setOnClickListener(viewOnClickListener);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv);
		// Only pull-from-end is enabled, and onPullDownToRefresh is empty, so there is no
		// pull-down refresh.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		SetPullToRefreshText(mPullToRefreshListView);
		SetUpDataTime(mPullToRefreshListView, true);
		mPullToRefreshListView.setOnRefreshListener(OnRefresh);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.transparent)));
		mListView.setDividerHeight(1);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ServerCommentAdapter(this, list, mListView);
		mListView.setAdapter(adapter);
		mListView.setOnItemLongClickListener(listViewOnItemLongClickListener);
		postEditText = (EditText) findViewById(R.id.poatmsg);
		postTextView = (TextView) findViewById(R.id.post);
		reply_bq = (ImageView) findViewById(R.id.reply_bq);
		postTextView.setOnClickListener(viewOnClickListener);
		reply_bq.setOnClickListener(viewOnClickListener);
		comment_bqlayout = (RelativeLayout) findViewById(R.id.comment_bqlayout);
		mViewPager = (ViewPager) findViewById(R.id.content_pager);
		pointlayout = (LinearLayout) findViewById(R.id.pointlayout);
		mViewPager.setOnPageChangeListener(pagechangeListener);
		mLableViewPagerAdapter = new LableViewPagerAdapter(this, pagerViewlist);
		mViewPager.setAdapter(mLableViewPagerAdapter);
		// Tapping the input hides the emoji panel and shows the keyboard, so the two are not shown
		// together after a tap.
		postEditText.setOnTouchListener(edTouchListener);
		initBQ();
	}

	private View.OnTouchListener edTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (comment_bqlayout.getVisibility() == View.VISIBLE) {
					comment_bqlayout.setVisibility(View.GONE);
				}
				Utils.showInput(ServercommentActivity.this, v);
			}
			// Returning false leaves the touch to the EditText itself, for example to place the
			// cursor.
			return false;
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> OnRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
		}

		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 加载更多
			SetUpDataTime(mPullToRefreshListView, true);
			// Appends the next page: with 15 rows already held, the request asks for start=15 and
			// limit=15.
			start = list.size();
			GetCommenMsg();
		}
	};

	/**
	 * One listener serves every request and tells them apart by index: Show_ServerComment_num loads
	 * comments, Post_ServerComment_num posts one, Report_num reports one.
	 */
	private void GetCommenMsg() {
		RequestParams rps = new RequestParams();
		rps.put("shopid", shopId);
		rps.put("start", start);
		rps.put("limit", limit);
		String url = HuaweiAPIClient.Geturl("show_servercomment");
		HuaweiAPIClient.postRequest(url, rps, httpEventListener, HuaweiAPIClient.Show_ServerComment_num);
	}

	private void PostMsg(String message) {
		RequestParams rps = new RequestParams();
		rps.put("shopid", shopId);
		rps.put("uid", MomApplication.getInstance().getUserInfo().getUid());
		rps.put("message", message);
		String url = HuaweiAPIClient.Geturl("post_servercomment");
		HuaweiAPIClient.postRequest(url, rps, httpEventListener, HuaweiAPIClient.Post_ServerComment_num);
	}

	private HttpEventListener httpEventListener = new HttpEventListener() {

		public void onError(Exception e, int reqindex) {
			// Any failure, whatever the request index, ends the refresh state so the list can be
			// pulled again.
			Toast.makeText(ServercommentActivity.this, "链接失败", 1000).show();
			mPullToRefreshListView.onRefreshComplete();
		}

		public void onComplete(String reponse, int reqindex) {
			if (reqindex == HuaweiAPIClient.Show_ServerComment_num) {
				List<ServerComment_Model> mlist = ParseJsonUtil
						.parseServercomment(reponse);
				// An empty or unparsable page adds nothing, but the refresh is still ended below.
				if (mlist != null && !mlist.isEmpty()) {
					list.addAll(mlist);
					adapter.notifyDataSetChanged();
				}
				mPullToRefreshListView.onRefreshComplete();
				// A full page means more rows may exist, so pull-up stays on: 15 rows returned
				// keeps paging, while 9 rows or none disables it.
				if (mlist != null && !mlist.isEmpty() && mlist.size() >= limit) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				} else {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}
			if (reqindex == HuaweiAPIClient.Post_ServerComment_num) {
				JSONObject jsonObject;
				try {
					// optString here defaults to success, so a reply without a return key counts
					// as an accepted post.
					jsonObject = new JSONObject(reponse);
					// A reply whose "return" is not "success" is a rejected post: its reason is shown
					// and no row is added.
					if (!jsonObject.optString("return", "success").trim().equalsIgnoreCase("success")) {
						Toast.makeText(ServercommentActivity.this, jsonObject.optString("reason"), 1000).show();
						return;
					}
					// The new row is built locally: the time is the device's current time, the
					// text is the message echoed in the reply, and name and avatar come from the
					// logged-in user. It is appended after the loaded pages.
					ServerComment_Model mServerComment_Model = new ServerComment_Model();
					mServerComment_Model.Settimestamp(StringUtils
							.GetNowTime());
					mServerComment_Model.Setmessage(jsonObject
							.optString("message"));
					mServerComment_Model.Setnickname(MomApplication
							.getInstance().getUserInfo().getNickName());
					mServerComment_Model.Setavatar(MomApplication
							.getInstance().getUserInfo().getAvatar());
					list.add(mServerComment_Model);
					adapter.notifyDataSetChanged();
					Utils.showToast(ServercommentActivity.this,
							getString(R.string.comment_success_string));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(reqindex==HuaweiAPIClient.Report_num){
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(reponse);
					// Unlike the post branch, there is no default here: a missing return key gives
					// an empty string and is handled as a failure that shows the reason.
					if (jsonObject.optString("return").trim().equalsIgnoreCase("success")) {
						Toast.makeText(ServercommentActivity.this, "举报成功", 1000).show();
						// The popup closes only on success, so after a failure the user can pick a
						// reason and try again.
						if (mReportPop != null)
							mReportPop.dismiss();
					} else {
						Toast.makeText(ServercommentActivity.this, jsonObject.optString("reason"), 1000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		public void onCancel() {

		}
	};

	/**
	 * The (true, false) proxies set the header labels, and the (false, true) proxies set the
	 * footer labels that pull-up loading shows.
	 */
	private void SetPullToRefreshText(PullToRefreshListView mPullToRefreshListView) {
		// 修改下拉刷新 文本
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel(getString(R.string.onpullhead_state1_string));
		mPullToRefreshListView
				.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel(getString(R.string.onpullhead_state3_string));
		mPullToRefreshListView
				.getLoadingLayoutProxy(true, false)
				.setReleaseLabel(getString(R.string.onpullhead_state2_string));
		// 修改上拉加载 文本
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.onpullend_state1_string));
		mPullToRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getString(R.string.onpullend_state3_string));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.onpullend_state2_string));
		// 设置在刷新的时候可滚动
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
	}

	/**
	 * Both values of flag set the same label, built from the current time given by
	 * StringUtils.GetNowTime_sf; a null list view is ignored.
	 */
	private void SetUpDataTime(PullToRefreshListView mPullToRefreshListView,
			boolean flag) {
		if (mPullToRefreshListView != null) {
			if (flag) {
				mPullToRefreshListView
						.getLoadingLayoutProxy()
						.setLastUpdatedLabel(
								"更新时间" + StringUtils.GetNowTime_sf());
			} else {
				mPullToRefreshListView
						.getLoadingLayoutProxy()
						.setLastUpdatedLabel(
								"更新时间" + StringUtils.GetNowTime_sf());
			}
		}
	}

	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finishActivity();
				break;
			case R.id.reply_bq:
				Utils.hiddenSoftInput(ServercommentActivity.this, postTextView);
				// Toggles the emoji panel after hiding the keyboard so the two do not overlap.
				if (comment_bqlayout.getVisibility() != View.VISIBLE) {
					comment_bqlayout.setVisibility(View.VISIBLE);
				} else {
					comment_bqlayout.setVisibility(View.GONE);
				}
				break;
			case R.id.post:
				comment_bqlayout.setVisibility(View.GONE);
				Utils.hiddenSoftInput(ServercommentActivity.this, postTextView);
				String message = postEditText.getText().toString().trim();
				// The text is trimmed first, so input made only of whitespace counts as empty and
				// is not sent.
				if (message.equals("")) {
					Utils.showToast(ServercommentActivity.this,
							getString(R.string.postmsg_empty_string));
				} else {
					PostMsg(message);
					Utils.hiddenSoftInput(ServercommentActivity.this, v);
				}
				break;
			default:
				break;
			}
		}
	};

	private ImageView[] imageViews;

	/**
	 * Returns a copy of the slice for page i, items 28*i up to 28*(i+1), with the end clamped to
	 * the list size; with 60 items, page 2 holds items 56 to 59.
	 */
	private List<BQ> GetPagerData(int i) {
		int start = rowsize * totalrow * i;
		int end = rowsize * totalrow + start;
		if (end > jsonbq_data.size()) {
			end = jsonbq_data.size();
		}
		List<BQ> pagerData = new ArrayList<BQ>();
		pagerData.addAll(jsonbq_data.subList(start, end));
		return pagerData;
	}

	private void initBQ() {
		jsonbq_data = MomApplication.getInstance().Getjsonbq_data();
		// With no emoji list, no pages, grids or indicator points are created.
		if (jsonbq_data != null) {
			if (jsonbq_data.size() <= (rowsize * totalrow)) {
				TotalPager = 1;
			} else {
				// Integer division happens before 0.1 is added, so the ceil raises the quotient by
				// one: 60 items give 60/28 = 2, then 2.1, then 3 pages.
				TotalPager = (int) Math.ceil((jsonbq_data.size()
						/ (rowsize * totalrow) + 0.1));
			}
			for (int i = 0; i < TotalPager; i++) {
				allPagerdata.add(GetPagerData(i));
			}
			initlableAdapters();
		}
	}

	private void initlableAdapters() {
		// Builds one GridView per page, each with its own PagerBQAdapter, in page order, so pager
		// index i matches allPagerdata index i.
		for (int i = 0; i < allPagerdata.size(); i++) {
			GridView Gview = new GridView(this);
			Gview.setNumColumns(rowsize);
			Gview.setBackgroundColor(Color.TRANSPARENT);
			Gview.setHorizontalSpacing(Utils.dip2px(this, 10f));
			Gview.setVerticalSpacing(Utils.dip2px(this, 15f));
			Gview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			Gview.setCacheColorHint(Color.TRANSPARENT);
			Gview.setPadding(5, 0, 5, 0);
			Gview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			Gview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			Gview.setGravity(Gravity.CENTER);
			PagerBQAdapter adapter = new PagerBQAdapter(this,
					allPagerdata.get(i));
			Gview.setAdapter(adapter);
			Gview.setOnItemClickListener(bQOnItemClickListener);
			pagerBQAdapter_list.add(adapter);
			pagerViewlist.add(Gview);
		}
		if (lParams == null) {
			lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.setMargins(10, 10, 10, 10);
		}
		// Places one indicator point per page in pointlayout, and marks index 0 to match the
		// pager's first page.
		mImageViews = Utils.newPoint(pointlayout, allPagerdata.size(),
				ServercommentActivity.this, lParams);
		Utils.noneselsect(0, mImageViews);
		// The pager adapter was given pagerViewlist in findview, so it is notified once the grids
		// have been added.
		mLableViewPagerAdapter.notifyDataSetChanged();
	}

	private AdapterView.OnItemClickListener bQOnItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position counts within the current grid only. thispager_num, updated in
			// onPageSelected, picks which page's list to index.
			String Selectcode = allPagerdata.get(thispager_num).get(position)
					.Getcode();
			String Selectrid = allPagerdata.get(thispager_num).get(position)
					.Getrid();
			// The face's rid and code go to Utils.addFace, and the returned span is appended to
			// the end of the input text.
			SpannableString spannableString = Utils.addFace(
					ServercommentActivity.this, Selectrid, Selectcode);
			postEditText.append(spannableString);
		}
	};

	private ViewPager.OnPageChangeListener pagechangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {
			// Keeps the indicator points and thispager_num in step with the visible page.
			Utils.noneselsect(position, mImageViews);
			thispager_num = position;
		}
	};
	private AdapterView.OnItemLongClickListener listViewOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			Log.e("", "长按===" + id);
			// The popup is created once and reused; each long press only updates the position to
			// report.
			if (mReportPop == null) {
				mReportPop = new ReportPop(ServercommentActivity.this,
						commentHandler, ReportPop.shop_comment_type);
			}
			// Passes the row id as the report position, and commentHandler later reads msg.arg2 as
			// an index into list.
			mReportPop.SetReportPosition((int) id);
			mReportPop.showAtLocation(back, Gravity.BOTTOM, 0, 0);
			// Returning false does not consume the long click.
			return false;
		}
	};
	
	private Handler commentHandler = new Handler(){

		public void handleMessage(Message msg) {
			// shop_comment_type is the same value passed to ReportPop when it is constructed.
			if(msg.what==ReportPop.shop_comment_type){
				// msg.obj carries the reason text, and the row in list supplies the commented
				// user's uid and the comment id.
				String object_uid=list.get(msg.arg2).Getuid();
				String commentid=list.get(msg.arg2).Getcommentid();
				ToReport((String)msg.obj, shopId, object_uid,commentid);
			}
		}
	};
	
	private void ToReport(String reason,String shopid,String object_uid,String commentid){
		RequestParams rps = new RequestParams();
		rps.put("uid", MomApplication.getInstance().getUserInfo().getUid());
		rps.put("type", 3);
		rps.put("reason",reason);
		rps.put("shopid", shopid);
		rps.put("commentid", commentid);
		rps.put("object_uid", object_uid);
		String url = HuaweiAPIClient.Geturl("report");
		// Runs with a progress indicator and answers through httpEventListener under Report_num,
		// where the popup is dismissed on success.
		HuaweiAPIClient.postRequestWithProgress(this, url, rps, httpEventListener, HuaweiAPIClient.Report_num);
	}
}
