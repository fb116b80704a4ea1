/*
 * Shows one discussion topic as a pull-to-refresh list of its messages, with a header row for the
 * topic title, group name and count, and a reply bar below. onCreate reads the topic model and
 * group name from the intent, binds the views and then asks for the first page. Every network call
 * here (paging, favouriting, reporting) reports to one listener, which branches on the request
 * index. The fields start and RefreshForUpAndDown carry the paging state from the refresh listener
 * through GetContent to the response handler. Reports go through one shared popup, which posts the
 * chosen reason back to a Handler, and a picked or captured image is decoded in onActivityResult
 * and handed to the reply bar.
 */
package com.zalvidor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.zalvidor.adapter.DiscussionContentAdapter;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.DiscussionContent_Model;
import com.zalvidor.model.Discussion_Model;
import com.zalvidor.model.Groups;
import com.zalvidor.mylistener.ReplyCallBack;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.ReplyLayout;
import com.zalvidor.widget.ReportPop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscussionContentActivity extends BaseActivity {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private DiscussionContentAdapter adapter;
	/**
	 * The adapter gets this same list instance, so onComplete changes the rows in place with clear
	 * and addAll and then calls notifyDataSetChanged. The report handler also reads rows from it
	 * by index.
	 */
	private List<DiscussionContent_Model> list = new ArrayList<DiscussionContent_Model>();
	private Discussion_Model discussionmodel;
	private ImageView back, collection;// 返回，收藏
	private RadioGroup theme_screening;
	private RadioButton screening_all, screening_creator;
	/**
	 * start is sent as the "start" parameter. limit is sent as the page size and is also used in
	 * onComplete to tell whether the last page was short.
	 */
	private int start = 0, limit = 10;
	/**
	 * True for a pull-down or reply refresh, which replaces the rows. False for a pull-up, which
	 * appends them. onComplete and onError both read it.
	 */
	private boolean RefreshForUpAndDown = false;

	private View topTitleView;
	private TextView title;// 标题
	private RelativeLayout layout;
	private TextView content_title;// 话题名称
	private TextView forwhere;// 去哪儿
	private TextView content_total;// 总数
	private ReplyLayout mReplyLayout;
	private int width, height;
	/**
	 * Holds the last image decoded in onActivityResult until it is replaced or recycled in
	 * onDestroy.
	 */
	public Bitmap imgBitmap;
	private String GroupName;// 小组名字

	/**
	 * Starts as "yes" until a page response overwrites it with join_status. It decides the
	 * forwhere navigation flag and the result code set in myFinish.
	 */
	public String IsJoin = "yes";
	public String replyTotal = "0";// 评论总数
	private TextView topic_report;// 话题举报

	private RelativeLayout top;

	private ReportPop mReportPop;

	/**
	 * Request codes that onActivityResult compares to choose between the gallery branch and the
	 * camera branch.
	 */
	public static final int PICTURE = 1; // 选入图库
	public static final int Camera = 2;// 拍照

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discussioncontent_activity);

		// The screen size is measured before findview because the adapter constructor takes width
		// and height.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;
		// GetIntent has to run before findview, because findview reads discussionmodel straight
		// away for the titles and the reply bar ids.
		GetIntent();
		findview();
		GetContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling frees the native pixels of the last picked or captured image, and nulling the
		// field keeps a recycled bitmap from being used again.
		if (imgBitmap != null) {
			imgBitmap.recycle();
			imgBitmap = null;
			System.gc();
		}
	}

	private void GetIntent() {
		GroupName = getIntent().getStringExtra("groupname");
		discussionmodel = (Discussion_Model) getIntent().getSerializableExtra(
				"discussionmodel");
	}

	private void findview() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(discussionmodel.Gettitle());

		collection = (ImageView) findViewById(R.id.collection);
		theme_screening = (RadioGroup) findViewById(R.id.theme_screening);
		screening_all = (RadioButton) findViewById(R.id.screening_all);
		screening_creator = (RadioButton) findViewById(R.id.screening_creator);
		screening_all.setChecked(true);// 默认选中全部
		theme_screening.setOnCheckedChangeListener(themeOnCheckedChangeListener);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.content_lv);
		// Both pull directions start enabled. onComplete narrows this to pull-down only once a
		// short page arrives.
		mPullToRefreshListView.setMode(Mode.BOTH);
		SetPullToRefreshText(mPullToRefreshListView);// 设置刷新的状态提示文字
		SetUpDataTime(mPullToRefreshListView, true);
		mPullToRefreshListView.setOnRefreshListener(OnRefresh);// 监听上拉，下拉

		// The header is inflated with no parent and added before setAdapter. Older platform
		// versions of ListView accept addHeaderView only before an adapter is set.
		topTitleView = LayoutInflater.from(this).inflate(
				R.layout.discussioncontent_top, null);
		layout = (RelativeLayout) topTitleView.findViewById(R.id.layout);
		content_title = (TextView) topTitleView
				.findViewById(R.id.content_title);
		forwhere = (TextView) topTitleView.findViewById(R.id.forwhere);
		content_total = (TextView) topTitleView
				.findViewById(R.id.content_total);
		topic_report = (TextView) topTitleView.findViewById(R.id.topic_report);

		content_title.setText(discussionmodel.Gettitle());
		forwhere.setText(GroupName);
		// The total from the passed-in model is shown only until the first page response replaces
		// it.
		content_total.setText(discussionmodel.Gettotal() + "");

		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.addHeaderView(topTitleView);
		adapter = new DiscussionContentAdapter(DiscussionContentActivity.this,
				list, mReplyCallBack, mListView, width, height);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(LVOnScrollListener);
		mListView.setOnItemLongClickListener(listViewOnItemLongClickListener);

		back.setOnClickListener(viewClickListener);
		collection.setOnClickListener(viewClickListener);
		forwhere.setOnClickListener(viewClickListener);
		topic_report.setOnClickListener(viewClickListener);

		mReplyLayout = (ReplyLayout) findViewById(R.id.replylayout);
		mReplyLayout.SetTopicid(discussionmodel.Gettopicid());
		mReplyLayout.SetGroupId(discussionmodel.Getgroupid());
	}

	/**
	 * 设置刷新的状态提示文字
	 */
	private void SetPullToRefreshText(
			PullToRefreshListView mPullToRefreshListView) {
		// getLoadingLayoutProxy(true, false) addresses only the pull-down header layout, and
		// (false, true) only the pull-up footer layout, so each direction gets its own three
		// labels.
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel(getString(R.string.onpullhead_state1_string));
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel(
						getString(R.string.onpullhead_state3_string));
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel(getString(R.string.onpullhead_state2_string));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel(getString(R.string.onpullend_state1_string));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getString(R.string.onpullend_state3_string));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getString(R.string.onpullend_state2_string));
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);// 允许在刷新的时候滑动
	}

	/**
	 * 设置上次刷新时间
	 */
	private void SetUpDataTime(PullToRefreshListView mPullToRefreshListView,
			boolean flag) {
		if (mPullToRefreshListView != null) {
			if (flag) {
				// The no-argument proxy addresses both the start and end loading layouts, so the
				// label is set on both.
				mPullToRefreshListView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(
								"更新时间" + StringUtils.GetNowTime_sf());
			} else {
				mPullToRefreshListView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(
								"更新时间" + StringUtils.GetNowTime_sf());
			}
		}
	}

	private OnRefreshListener2<ListView> OnRefresh = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull-down restarts from the first page and sets the flag, so the response clears
			// the old rows before adding new ones.
			RefreshForUpAndDown = true;
			start = 0;
			GetContent();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			RefreshForUpAndDown = false;
			// start moves up by one per pull-up (and back if that request fails) and returns to 0
			// on pull-down or after a reply. It is sent unchanged next to limit.
			start += 1;
			GetContent();
		}

	};

	private void GetContent() {
		if (discussionmodel != null) {
			RequestParams rps = new RequestParams();
			rps.put("topicid", discussionmodel.Gettopicid());
			// The uid comes from the application-wide user info, so that info must be set before
			// this screen opens.
			rps.put("uid", MomApplication.getInstance().getUserInfo().getUid());
			rps.put("start", start);
			rps.put("limit", limit);
			String url = HuaweiAPIClient.Geturl("topic_getmessage");

			// Topic_GetMessage_num is the request index, and onComplete routes the response by it.
			// Favourite_Topic_num is favourite and Report_num is report.
			HuaweiAPIClient.postRequest(url, rps, httpEventListener, HuaweiAPIClient.Topic_GetMessage_num);
		} else {
			Utils.showToast(this, "获取数据失败");
		}
	}

	private View.OnClickListener viewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The back icon calls finishActivity directly without setResult. Only the hardware
			// back key goes through myFinish.
			case R.id.back:
				finishActivity();
				break;
			case R.id.collection:

				Tofavouritetopic();
				break;
			case R.id.forwhere:
				// A Groups object carrying the topic's group id and its "where" name is passed to
				// the group screen. The flag is true only when IsJoin equals "yes", ignoring case.
				// finish() then removes this screen.
				Groups groups = new Groups();
				groups.Setgroupid(discussionmodel.Getgroupid());
				groups.Setname(discussionmodel.Getwhere());
				if (IsJoin.equalsIgnoreCase("yes")) {
					ActivityJumpManager.toGroupContentActivity(
							DiscussionContentActivity.this, groups, true);
				} else {
					ActivityJumpManager.toGroupContentActivity(
							DiscussionContentActivity.this, groups, false);
				}
				finish();
				break;
			case R.id.topic_report:// 话题举报

				// A topic report is not tied to a row, so -2 is passed as the position. The
				// handler's topic branch never reads arg2.
				showreport(ReportPop.topic_type, -2);
				break;
			default:
				break;
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener themeOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Only swaps the text colours, so the checked button shows postbg and the other shows
			// white.
			switch (checkedId) {
			case R.id.screening_all:
				screening_all.setTextColor(getResources().getColor(
						R.color.postbg));
				screening_creator.setTextColor(getResources().getColor(
						R.color.white));
				break;
			case R.id.screening_creator:
				screening_all.setTextColor(getResources().getColor(
						R.color.white));
				screening_creator.setTextColor(getResources().getColor(
						R.color.postbg));
				break;

			}
		}
	};

	private ReplyCallBack mReplyCallBack = new ReplyCallBack() {// 点击回复回调接口

		@Override
		public void ReplyBack(String replyuid, String replyname, int position) {
			// Stores the target uid and name, so the reply bar can address the next reply to that
			// commenter.
			mReplyLayout.SetReply_id(replyuid);
			mReplyLayout.SetReply_name(replyname);
		}
	};

	/**
	 * Receives the result of the report popup. what is the report type, obj is the reason string,
	 * and for a row report arg2 is read as an index into list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ReportPop.topic_type:// 主题举报
				Log.e("", "主题举报");
				String topicid = discussionmodel.Gettopicid();// 话题id
				String groupid = discussionmodel.Getgroupid();// 小组id
				String reason = (String) msg.obj;// 举报原因
				String object_uid = discussionmodel.Getuid();// 被举报人id
				int type = 1;// 举报类型（1：帖子，2：评论）
				ToReport_topic(topicid, groupid, reason, object_uid, type);
				break;
			case ReportPop.topic_comment_type:// 楼层举报
				Log.e("", "楼层举报");
				String topicid_comment = discussionmodel.Gettopicid();// 话题id
				String groupid_comment = discussionmodel.Getgroupid();// 小组id
				String reason_comment = (String) msg.obj;// 举报原因
				int type_comment = 2;// 举报类型（1：帖子，2：评论）
				// arg2 must still be a valid index into list when the message arrives. Otherwise
				// get throws IndexOutOfBoundsException.
				String object_uid_comment = list.get(msg.arg2).Getuid();// 被举报人id
				String commentid_comment = list.get(msg.arg2).Getmsgid();// 评论id
				ToReport_topiccomment(topicid_comment, groupid_comment,
						reason_comment, object_uid_comment, type_comment,
						commentid_comment);
				break;
			default:
				break;
			}
		}
	};

	private OnItemLongClickListener listViewOnItemLongClickListener = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// id is the row id from the adapter, not the row position. The header view added in
			// findview has id -1 and is no message to report.
			if (id >= 0)
				showreport(ReportPop.topic_comment_type, (int) id);
			// Returning false leaves the long press unconsumed, so the list's default long-press
			// handling still runs after the popup opens.
			return false;
		}
	};

	private AbsListView.OnScrollListener LVOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {// 监听listview的状态，当状态为SCROLL_STATE_TOUCH_SCROLL时要做相应的操作
			case OnScrollListener.SCROLL_STATE_FLING:
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:// 当不滚动时
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// Only a finger-driven scroll notifies the reply bar. Flings and idle states do
				// nothing.
				mReplyLayout.ListviewIsScroll();
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	private HttpEventListener httpEventListener = new HttpEventListener() {

		@Override
		public void onError(Exception e, int reqindex) {
			Utils.showToast(DiscussionContentActivity.this, "访问失败");
			// A failed page request ends the refresh, and a failed pull-up gives its page back.
			mPullToRefreshListView.onRefreshComplete();
			// The rollback applies only to a failed pull-up page. For example, start 2 after a
			// second pull-up whose request fails goes back to 1. The start > 0 guard keeps it from
			// going negative, and failed favourite or report requests leave it alone.
			if (reqindex == HuaweiAPIClient.Topic_GetMessage_num && !RefreshForUpAndDown && start > 0)
				start -= 1;
		}

		@Override
		public void onComplete(String reponse, int reqindex) {
			switch (reqindex) {
			case HuaweiAPIClient.Topic_GetMessage_num:// 获取内容
				try {
					JSONObject jsonObject = new JSONObject(reponse);
					// optString returns an empty string for a missing key, so a response without
					// join_status makes IsJoin unequal to "yes". If the JSON does not parse, the
					// swallowed exception leaves the previous IsJoin and replyTotal in place.
					IsJoin = jsonObject.optString("join_status");// 是否已加入
					replyTotal = jsonObject.optString("comment_num");// 评论总数
					mReplyLayout.SetisJoIn(IsJoin);
				} catch (Exception e) {
				}
				// The call is repeated outside the try, so the reply bar gets the current join
				// status even when parsing failed part way.
				mReplyLayout.SetisJoIn(IsJoin);
				content_total.setText(replyTotal);// 评论总数

				// The same response string is parsed a second time for the message rows.
				List<DiscussionContent_Model> data = ParseJsonUtil
						.parseTopiContent(reponse);
				// An empty or unparsable page ends the refresh but leaves the rows and the pull
				// mode as they were. Even a pull-down that returns nothing keeps the old rows.
				if (data != null && data.size() > 0) {
					if (RefreshForUpAndDown) {// 是下拉刷新
						list.clear();
					}
					list.addAll(data);
					adapter.notifyDataSetChanged();
					mPullToRefreshListView.onRefreshComplete();
					// For example, with limit 10, a page of 7 rows switches to pull-down only, so
					// no further pull-up is offered. A full page of 10 keeps both directions
					// enabled.
					if (limit > data.size()) {// 如果加载的数据少于10条，则刷新模式切换成只能下拉
						mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
					} else {
						mPullToRefreshListView.setMode(Mode.BOTH);
					}
					// This replaces the comment_num shown above with the number of rows loaded so
					// far.
					content_total.setText(list.size() + "");
				} else {
					mPullToRefreshListView.onRefreshComplete();
				}
				break;
			// The server's reason text is shown in both cases. Only on success is the favourite
			// icon hidden, so the same topic cannot be favourited again from this screen.
			case HuaweiAPIClient.Favourite_Topic_num:// 收藏话题

				try {
					JSONObject jsonObject = new JSONObject(reponse);
					if (jsonObject.optString("return").trim()
							.equalsIgnoreCase("success")) {// 成功
						Utils.showToast(DiscussionContentActivity.this,
								jsonObject.optString("reason"));
						collection.setVisibility(View.INVISIBLE);// 收藏成功后隐藏收藏按钮

					} else {
						Utils.showToast(DiscussionContentActivity.this,
								jsonObject.optString("reason"));
					}
				} catch (Exception e) {
					Utils.showToast(DiscussionContentActivity.this, "收藏失败");
				}
				break;
			// On failure the popup stays open, so the user can pick another reason. Only
			// JSONException is caught here, unlike the favourite branch, which catches any
			// Exception.
			case HuaweiAPIClient.Report_num:// 举报
				try {
					JSONObject jsonObject = new JSONObject(reponse);
					if (jsonObject.optString("return").trim()
							.equalsIgnoreCase("success")) {// 成功
						Utils.showToast(DiscussionContentActivity.this, "举报成功");
						if (mReportPop != null) {
							mReportPop.dismiss();
						}
					} else {
						Utils.showToast(DiscussionContentActivity.this,
								jsonObject.optString("reason"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * When StringUtils.isNull reports the uid or the topic id, nothing is sent and no message is
	 * shown.
	 */
	private void Tofavouritetopic() {// 收藏话题
		if (discussionmodel != null) {
			String uid = MomApplication.getInstance().getUserInfo().getUid();
			String topocid = discussionmodel.Gettopicid();
			if (StringUtils.isNull(uid) || StringUtils.isNull(topocid))
				return;
			RequestParams rps = new RequestParams();
			rps.put("uid", uid);
			rps.put("topicid", topocid);
			String urlString = HuaweiAPIClient
					.Geturl("favourite_topic");

			HuaweiAPIClient
					.postRequestWithProgress(
							DiscussionContentActivity.this,
							urlString,
							rps,
							httpEventListener,
							HuaweiAPIClient.Favourite_Topic_num);
		}
	}

	/**
	 * The popup is created once with the handler and then reused. Each call resets the type and
	 * position before showing it at the bottom of the window, using the back view as its anchor.
	 */
	private void showreport(int type, int Position) {
		if (mReportPop == null) {
			mReportPop = new ReportPop(DiscussionContentActivity.this, handler,
					ReportPop.topic_type);
		}
		mReportPop.SetReporttype(type);
		mReportPop.SetReportPosition(Position);
		mReportPop.showAtLocation(back, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Sends a report of type 1 against the topic itself, with no comment id.
	 */
	private void ToReport_topic(String topicid, String groupid, String reason,
			String object_uid, int type) {// 主题举报
		RequestParams rps = new RequestParams();
		rps.put("uid", MomApplication.getInstance().getUserInfo().getUid());
		rps.put("topicid", topicid);
		rps.put("groupid", groupid);
		rps.put("reason", reason);
		rps.put("type", type);
		rps.put("object_uid", object_uid);
		String url = HuaweiAPIClient.Geturl("report");
		HuaweiAPIClient
				.postRequestWithProgress(
						DiscussionContentActivity.this,
						url,
						rps,
						httpEventListener,
						HuaweiAPIClient.Report_num);
	}

	/**
	 * Same request as ToReport_topic plus commentid, so the report points at one message row.
	 */
	private void ToReport_topiccomment(String topicid, String groupid,
			String reason, String object_uid, int type, String commentid) {// 楼层举报
		RequestParams rps = new RequestParams();
		rps.put("uid", MomApplication.getInstance().getUserInfo().getUid());
		rps.put("topicid", topicid);
		rps.put("groupid", groupid);
		rps.put("reason", reason);
		rps.put("type", type);
		rps.put("object_uid", object_uid);
		rps.put("commentid", commentid);
		String url = HuaweiAPIClient.Geturl("report");
		HuaweiAPIClient
				.postRequestWithProgress(
						DiscussionContentActivity.this,
						url,
						rps,
						httpEventListener,
						HuaweiAPIClient.Report_num);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery result is used only when the call succeeded and returned data. A cancelled
		// pick is ignored.
		if (requestCode == PICTURE) {
			if (resultCode == RESULT_OK && data != null) {
				Uri selectedImage = data.getData();
				// The picked image is turned into a file path by reading the MediaStore DATA
				// column of the returned Uri.
				// A provider that answers with no cursor, no row or no path column gives an empty
				// path, which fails to open below.
				String picturePath = Utils.GetPicturePath(this, selectedImage);
				imgBitmap = Utils.GetFileBitMap(picturePath);
				if (imgBitmap != null) {
					mReplyLayout.SetImgBitmap(imgBitmap);
					mReplyLayout.SetimgPathString(picturePath);
				} else {
					Utils.showToast(DiscussionContentActivity.this, "图片打开失败");
					mReplyLayout.SetimgPathString("");
					mReplyLayout.Delimg();
				}
			}
		} else if (requestCode == Camera) {// 拍照
			// The capture path is held by the reply bar. It is cleared when the user cancels or
			// the file cannot be decoded, so the next send does not attach a stale path.
			if (resultCode == RESULT_OK) {
				imgBitmap = Utils.GetFileBitMap(mReplyLayout.GetCameraPath());
				if (imgBitmap != null) {
					mReplyLayout.SetImgBitmap(imgBitmap);
					mReplyLayout.SetimgPathString(mReplyLayout.GetCameraPath());
				} else {
					mReplyLayout.SetCameraPath("");
				}
			} else {
				mReplyLayout.SetCameraPath("");
			}
		}
	}

	/**
	 * 回复成功后的刷新
	 */
	public void RelpyRefresh() {
		// Called after a reply is sent. It shows the refreshing indicator, limits pulls to
		// pull-down and reloads from start 0. The rows are replaced, and a full first page turns
		// both directions back on.
		mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullToRefreshListView.setRefreshing();
		RefreshForUpAndDown = true;
		start = 0;
		GetContent();
	}

	/**
	 * 测试数据
	 */
	private void addtestdata() {
		if (list == null)
			list = new ArrayList<DiscussionContent_Model>();
		for (int i = 0; i < 10; i++) {
			DiscussionContent_Model model = new DiscussionContent_Model();
			model.Setname("低筋粉");
			model.Settime("2014-11-10 12:28:20");
			model.Setcontent("几好睇付额外花费回复俄方富惹回复回复日合肥积分兑换黄金富豪i睡得晚横殃飞祸");
			List<String> rlist = new ArrayList<String>();
			for (int j = 0; j < 3; j++) {
				rlist.add("测试用户：呵呵，..");
			}
			model.SetreplyList(rlist);
			list.add(model);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			myFinish();

		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void myFinish() {

		// RESULT_OK is -1, so the caller sees -1 when the user is a member and 1
		// (RESULT_FIRST_USER) otherwise, including when IsJoin was emptied by a response without
		// join_status.
		if (IsJoin.equalsIgnoreCase("yes")) {
			setResult(RESULT_OK);
		} else {
			setResult(1);
		}

		finishActivity();
	}
}
