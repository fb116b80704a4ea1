/*
 * Shows one question thread: a header with the question's title, asker and relative time sits
 * above a pull-to-refresh list of answers loaded page by page from the server, with a reply bar at
 * the bottom. The topic arrives as a serialized model in the launching intent, and every request
 * reads its ids. Pulls and reply refreshes set the page counter and the refresh direction before
 * calling GetContent, and one shared HTTP listener, keyed by request index, later reads that state
 * to replace or append rows. Favouriting and reporting post through the same listener, and report
 * reasons come back from the popup through a Handler.
 */
package com.zalvidor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.adapter.DiscussionContentAdapter;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.DiscussionContent_Model;
import com.zalvidor.model.Discussion_Model;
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

/**
 * 话题内容
 * 
 */
public class QuestionTopicContent extends BaseActivity {

	/**
	 * The intent must be read before findview, which dereferences discussionmodel, and the views
	 * must exist before GetContent, whose response fills the adapter and ends the list's refresh.
	 * The screen size is read first so it can be handed to the adapter.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_topic_content);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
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
		// The bitmap is the image picked for a reply in onActivityResult; recycling it frees its
		// pixel memory when the screen closes.
		if (imgBitmap != null) {
			imgBitmap.recycle();
			imgBitmap = null;
			System.gc();
		}
	}

	private void GetIntent() {
		GroupName = getIntent().getStringExtra("groupname");
		discussionmodel = (Discussion_Model) getIntent().getSerializableExtra("discussionmodel");
	}

	private void findview() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		
		String nickname=discussionmodel.Getnickname();//话题发起人昵称
		// An empty nickname leaves the title blank instead of showing the suffix on its own.
		if(!Utils.isNull(nickname)){
			title.setText(nickname+"的提问");
		}else{
			title.setText("");
		}
		collection = (ImageView) findViewById(R.id.collection);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.content_lv);
		// BOTH allows pull-down (reload the first page) and pull-up (next page) until a short page
		// switches the list to pull-from-start only.
		mPullToRefreshListView.setMode(Mode.BOTH);
		SetPullToRefreshText(mPullToRefreshListView);
		SetUpDataTime(mPullToRefreshListView, true);
		mPullToRefreshListView.setOnRefreshListener(OnRefresh); // 上拉下拉监听
		// The question block is inflated without a parent and added as a list header, so it
		// scrolls with the answers and takes ListView position 0.
		topTitleView = LayoutInflater.from(QuestionTopicContent.this).inflate(R.layout.question_topic_content_top, null);
		layout = (RelativeLayout) topTitleView.findViewById(R.id.layout);
		content_title = (TextView) topTitleView.findViewById(R.id.content_title);
		name = (TextView) topTitleView.findViewById(R.id.name);
		time = (TextView) topTitleView.findViewById(R.id.time);
		content_title.setText(discussionmodel.Gettitle());
		name.setText(discussionmodel.Getnickname());
		// Shows the topic's time as computed by StringUtils.gettime from the current time and the
		// topic's timestamp.
		time.setText(StringUtils.gettime(StringUtils.GetNowTime(), discussionmodel.Gettime()));
		mListView = mPullToRefreshListView.getRefreshableView();
		// Added before setAdapter, which older Android versions require for header views.
		mListView.addHeaderView(topTitleView);
		// The adapter gets the same list field that onComplete later clears and appends to before
		// calling notifyDataSetChanged.
		adapter = new DiscussionContentAdapter(QuestionTopicContent.this, list, null, mListView, width, height);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(LVOnScrollListener);
		mListView.setOnItemLongClickListener(listViewOnItemLongClickListener);
		back.setOnClickListener(viewClickListener);
		collection.setOnClickListener(viewClickListener);
		mReplyLayout = (ReplyLayout) findViewById(R.id.replylayout);
		// The reply bar is tied to this topic and group. The join flag is fixed to "yes", image
		// attaching is hidden, and the source tag names this screen.
		mReplyLayout.SetTopicid(discussionmodel.Gettopicid());
		mReplyLayout.SetGroupId(discussionmodel.Getgroupid());
		mReplyLayout.SetisJoIn("yes");
		mReplyLayout.hideAddImgView();
		mReplyLayout.setFormWho("QuestionTopicContent");
	}

	/**
	 * 设置下拉刷新显示文字
	 * 
	 * @param mPullToRefreshListView
	 */
	private void SetPullToRefreshText(PullToRefreshListView mPullToRefreshListView) {
		// The (true, false) proxy is the header shown on pull-down and (false, true) the footer
		// shown on pull-up, so each direction gets its own three labels.
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.onpullhead_state1_string));
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.onpullhead_state3_string));
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.onpullhead_state2_string));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.onpullend_state1_string));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.onpullend_state3_string));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.onpullend_state2_string));
		// Lets the user keep scrolling the answers while a load is in progress.
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
	}

	/**
	 * 设置最新更新时间显示
	 * 
	 * @param mPullToRefreshListView
	 */
	private void SetUpDataTime(PullToRefreshListView mPullToRefreshListView, boolean flag) {
		// A null view is ignored. Either value of flag sets the same label: the prefix plus the
		// current time from StringUtils.GetNowTime_sf.
		if (mPullToRefreshListView != null) {
			if (flag) {
				// 设置最后更新时间
				mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间" + StringUtils.GetNowTime_sf());
			} else {
				// 设置最后更新时间
				mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间" + StringUtils.GetNowTime_sf());
			}
		}
	}

	// 上拉下拉监听
	private OnRefreshListener2<ListView> OnRefresh = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down goes back to the first page and marks the result to replace the list. The
			// flag and page are set before the request because onComplete reads them when the
			// response arrives.
			RefreshForUpAndDown = true;
			start = 0;
			GetContent();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			RefreshForUpAndDown = false;
			// start counts pages, not rows. The first pull-up asks for start 1 and the second for
			// start 2, each with limit 10.
			start += 1;
			GetContent();
		}
	};
	/**
	 * Topic_GetMessage_num tags this call so the shared listener can tell the response apart from
	 * the favourite and report replies.
	 */
	private void GetContent(){
		// A null topic gives an error toast and sends nothing. The uid is the current user's,
		// taken from the application instance.
		if (discussionmodel != null) {
			RequestParams rps = new RequestParams();
			rps.put("topicid", discussionmodel.Gettopicid());
			rps.put("uid", MomApplication.getInstance().getUserInfo().getUid());
			rps.put("start", start);
			rps.put("limit", limit);
			String url = HuaweiAPIClient.Geturl("topic_getmessage");
			HuaweiAPIClient.postRequest(url, rps, httpEventListener, HuaweiAPIClient.Topic_GetMessage_num);
		} else {
			Utils.showToast(QuestionTopicContent.this, "获取数据失败");
		}
	}
	/**
	 * Request codes checked in onActivityResult: PICTURE for a gallery pick and Camera for a photo
	 * whose path the reply layout holds.
	 */
	public static final int PICTURE = 1;
	public static final int Camera = 2;
	// view点击事件
	private View.OnClickListener viewClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.collection:// 收藏话题
				Tofavouritetopic();
				break;
			case R.id.back:// 返回
				finishActivity();
				break;
			}
		}
	};
	// 回复回调
	private ReplyCallBack mReplyCallBack = new ReplyCallBack() {
		public void ReplyBack(String replyuid, String replyname, int position) {
			mReplyLayout.SetReply_id(replyuid);
			mReplyLayout.SetReply_name(replyname);
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Messages carry the report type in what and the reason text in obj; for an answer report,
		// arg2 is also read as a row index.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ReportPop.topic_type: // 主题举报
				Log.e("", "主题举报");
				String topicid=discussionmodel.Gettopicid();
				String groupid=discussionmodel.Getgroupid();
				String reason=(String) msg.obj;
				String object_uid= discussionmodel.Getuid();
				// type 1 marks a report against the topic itself, and the reported uid is the
				// topic author's.
				int type=1;
				ToReport_topic(topicid,groupid,reason,object_uid,type);
				break;
			case ReportPop.topic_comment_type: // 评论举报
				Log.e("", "楼层举报");
				String topicid_comment=discussionmodel.Gettopicid();
				String groupid_comment=discussionmodel.Getgroupid();
				String reason_comment=(String) msg.obj;
				int type_comment=2;
				// arg2 is used directly as an index into list, so it must be a row index and not a
				// ListView position, since the header takes position 0.
				String object_uid_comment= list.get(msg.arg2).Getuid();
				String commentid_comment=list.get(msg.arg2).Getmsgid();
				ToReport_topiccomment(topicid_comment,groupid_comment,reason_comment,object_uid_comment,type_comment,commentid_comment);
				break;
			}
		}
	};
	private OnItemLongClickListener listViewOnItemLongClickListener = new OnItemLongClickListener() {

		// A long press on an answer opens the reply-report popup; the question header (id -1) has
		// none. Returning false leaves the event unconsumed.
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (id >= 0)
				showreport(ReportPop.topic_comment_type, (int)id);
			return false;
		}
		
	};
	/**
	 * Answer rows read by the adapter. onComplete clears them for a pull-down or reply-refresh
	 * result and appends each page.
	 */
	private List<DiscussionContent_Model> list = new ArrayList<DiscussionContent_Model>();// 话题内容
	private View topTitleView;// 详情头部
	private int width, height;// 屏幕宽高
	private PullToRefreshListView mPullToRefreshListView; // 话题内容列表
	private RelativeLayout layout;// 头部点击区域
	private DiscussionContentAdapter adapter;
	private TextView content_title;// 内容标题
	private TextView name;
	private TextView time;
	private ListView mListView;
	private ImageView back;
	private TextView title;
	private ImageView collection;// 收藏该话题
	private Discussion_Model discussionmodel;
	private String GroupName;
	/**
	 * start is the page counter sent with each request, and limit is the page size: a page shorter
	 * than limit is taken to be the last one.
	 */
	private int start = 0;
	private int limit = 10;
	private boolean RefreshForUpAndDown = false; // 默认是上拉加载更多，为true时是向下刷新
	public Bitmap imgBitmap;// 回复要使用的图片
	private ReplyLayout mReplyLayout;
	/**
	 * Created on the first long press and reused, so the report response can dismiss it.
	 */
	private ReportPop mReportPop;
	private RelativeLayout top;
	// 列表滑动监听
	private AbsListView.OnScrollListener LVOnScrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE: // 停止
				break;
			case SCROLL_STATE_FLING: // 惯性滑动
				break;
			case SCROLL_STATE_TOUCH_SCROLL: // 拖拽中
				// Only a finger drag notifies the reply bar; flings and idle states are ignored.
				mReplyLayout.ListviewIsScroll();
				break;
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};
	// 网络监听
	private HttpEventListener httpEventListener = new HttpEventListener() {
		// Called for every request sent through this listener, so a failed favourite or report
		// also shows the failure toast and ends the list's refresh.
		public void onError(Exception e, int reqindex) {
			Utils.showToast(QuestionTopicContent.this, "访问失败");
			// A failed page request ends the refresh, and a failed pull-up gives its page back.
			mPullToRefreshListView.onRefreshComplete();
			// Example: a pull-up moved start from 1 to 2; on failure it returns to 1, so the next
			// pull-up asks for the same page again. A pull-down failure leaves start at 0.
			if (reqindex == HuaweiAPIClient.Topic_GetMessage_num && !RefreshForUpAndDown && start > 0)
				start -= 1;
		};

		public void onCancel() {
		};

		public void onComplete(String reponse, int reqindex) {

			if (reqindex == HuaweiAPIClient.Topic_GetMessage_num) {// 获取话题内容
				List<DiscussionContent_Model> data = ParseJsonUtil.parseTopiContent(reponse);
				// A null or empty parse result skips the list update and only ends the refresh, so
				// the rows already shown stay.
				if (data != null && data.size() > 0) {
					// Pull-down and reply refresh replace the rows; pull-up appends to them.
					if (RefreshForUpAndDown) {
						list.clear();
					}
					list.addAll(data);
					adapter.notifyDataSetChanged();
					mPullToRefreshListView.onRefreshComplete();
					// Example: with limit 10, a 7-row page sets PULL_FROM_START and turns off
					// pull-up, while a full 10-row page keeps BOTH so the next page can be pulled.
					if (limit > data.size()) {
						// 加载全部
						mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
					} else {
						// 没加载全部
						mPullToRefreshListView.setMode(Mode.BOTH);
					}
				} else {
					mPullToRefreshListView.onRefreshComplete();
				}
			}

			if (reqindex == HuaweiAPIClient.Favourite_Topic_num) { // 收藏话题
				// 收藏成功或失败
				try {
					JSONObject jsonObject = new JSONObject(reponse);
					// Success means the "return" field equals "success", case-insensitive after
					// trimming. The server's reason is shown either way, and on success the
					// favourite button is hidden.
					if (jsonObject.optString("return").trim().equalsIgnoreCase("success")) {
						Utils.showToast(QuestionTopicContent.this, jsonObject.optString("reason"));
						collection.setVisibility(View.INVISIBLE);
					} else {
						Utils.showToast(QuestionTopicContent.this, jsonObject.optString("reason"));
					}
				} catch (Exception e) {
					// Any parse failure, including a body that is not JSON, ends in a generic
					// failure toast.
					Utils.showToast(QuestionTopicContent.this, "收藏失败");
				}
			}

			if (reqindex == HuaweiAPIClient.Report_num) {

				try {
					JSONObject jsonObject = new JSONObject(reponse);
					if (jsonObject.optString("return").trim().equalsIgnoreCase("success")) {
						Utils.showToast(QuestionTopicContent.this, "举报成功");
						// The popup is dismissed only on success, so a rejected report leaves it
						// open and shows the server's reason.
						if (mReportPop != null) {
							mReportPop.dismiss();
						}
					} else {
						Utils.showToast(QuestionTopicContent.this, jsonObject.optString("reason"));
					}
				} catch (JSONException e) {
					// A malformed report response is only logged: no toast is shown and the popup
					// stays open.
					e.printStackTrace();
				}
			}
		};
	};

	// 收藏该话题
	private void Tofavouritetopic() {
		if (discussionmodel != null) {
			String uid = MomApplication.getInstance().getUserInfo().getUid();
			String topicid = discussionmodel.Gettopicid();
			// Nothing is sent when either the uid or the topic id is empty.
			if (StringUtils.isNull(uid) || StringUtils.isNull(topicid)) {
				return;
			}
			RequestParams rps = new RequestParams();
			rps.put("uid", uid);
			rps.put("topicid", topicid);
			String urlString = HuaweiAPIClient.Geturl("favourite_topic");
			HuaweiAPIClient.postRequestWithProgress(QuestionTopicContent.this, urlString, rps, httpEventListener, HuaweiAPIClient.Favourite_Topic_num);
		}
	}

	private void showreport(int type, int Position) {
		// The popup is built once with the topic type. Each call then overwrites its type and
		// position, so the same instance serves both topic and answer reports.
		if (mReportPop == null) {
			mReportPop = new ReportPop(QuestionTopicContent.this, handler, ReportPop.topic_type);
		}
		mReportPop.SetReporttype(type);
		mReportPop.SetReportPosition(Position);
		// Anchored to the back button's window with bottom gravity, so the popup shows at the
		// bottom of the screen.
		mReportPop.showAtLocation(back, Gravity.BOTTOM, 0, 0);

	}
	/**
	 * The reporter is the current user, and type goes to the server as the number passed in (1
	 * from the handler for a topic report).
	 */
	private void ToReport_topic(String topicid, String groupid, String reason, String object_uid, int type) { // 举报主贴
		RequestParams rps = new RequestParams();
		rps.put("uid", MomApplication.getInstance().getUserInfo().getUid());
		rps.put("topicid", topicid);
		rps.put("groupid", groupid);
		rps.put("reason", reason);
		rps.put("type", type);
		rps.put("object_uid", object_uid);
		String url = HuaweiAPIClient.Geturl("report");
		HuaweiAPIClient.postRequestWithProgress(QuestionTopicContent.this, url, rps, httpEventListener, HuaweiAPIClient.Report_num);
	}

	/**
	 * Differs from ToReport_topic only by the commentid field. Both use the same endpoint and
	 * request index, so onComplete handles their replies the same way.
	 */
	private void ToReport_topiccomment(String topicid, String groupid, String reason, String object_uid, int type, String commentid) { // 举报评论
		RequestParams rps = new RequestParams();
		rps.put("uid", MomApplication.getInstance().getUserInfo().getUid());
		rps.put("topicid", topicid); // 话题Id
		rps.put("groupid", groupid);
		rps.put("reason", reason);
		rps.put("type", type);
		rps.put("object_uid", object_uid); // 被评论人uid
		rps.put("commentid", commentid); // 被评论人评论内容id
		String url = HuaweiAPIClient.Geturl("report");
		HuaweiAPIClient.postRequestWithProgress(QuestionTopicContent.this, url, rps, httpEventListener, HuaweiAPIClient.Report_num);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICTURE) {
			// The gallery URI is resolved to a file path through the MediaStore DATA column.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri selectedImage = data.getData();
					String[] filePathColumns = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
					c.moveToFirst();
					int columnIndex = c.getColumnIndex(filePathColumns[0]);
					String picturePath = c.getString(columnIndex);
					c.close();
					imgBitmap = Utils.GetFileBitMap(picturePath);
					if (imgBitmap != null) {
						mReplyLayout.SetImgBitmap(imgBitmap);
						mReplyLayout.SetimgPathString(picturePath);
					} else {
						Utils.showToast(QuestionTopicContent.this, "图片打开失败");
						mReplyLayout.SetimgPathString("");
						mReplyLayout.Delimg();
					}
				}
			}
		} else if (requestCode == Camera) {
			// The photo is read from the path the reply layout holds. A decode failure or a
			// cancelled capture clears that path.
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
	 * Reloads the first page and replaces the list. Setting PULL_FROM_START first turns off
	 * pull-up until a full-page response sets BOTH again.
	 */
	public void RelpyRefresh() {
		mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullToRefreshListView.setRefreshing();
		RefreshForUpAndDown = true;
		start = 0;
		GetContent();
	}
	/**
	 * A back press on key-down closes the screen through finishActivity and is consumed. Every
	 * other key gets the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=false;
		if (keyCode == (KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			myFinish();
			handled=true;
		}else{
			handled=super.onKeyDown(keyCode, event);
		}
		return handled;
	};
	private void myFinish(){
		finishActivity();
	}
}
