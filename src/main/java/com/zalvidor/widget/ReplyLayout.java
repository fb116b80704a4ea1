/*
 * Builds a reply bar for answering a topic or one of its comments: a text input, a paged emoticon
 * grid and an optional single image, plus the send action. The emoticon and image buttons share
 * one panel under the input, and touching the input closes that panel and raises the keyboard.
 * ToReply sends the reply, but only when isJoIn is "yes"; otherwise it offers to join the group
 * first. A text reply is posted at once, while an image is compressed and uploaded first, and the
 * post follows from the upload response. Every request answers to one listener that tells them
 * apart by request index. The host must supply the topic id, join flag, group id and the chosen
 * image path.
 */
package com.zalvidor.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.activity.DiscussionContentActivity;
import com.zalvidor.activity.JoinGroupActivity;
import com.zalvidor.activity.QuestionTopicContent;
import com.zalvidor.adapter.LableViewPagerAdapter;
import com.zalvidor.adapter.PagerBQAdapter;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.fragment.MomCircleFragment;
import com.zalvidor.model.BQ;
import com.zalvidor.utils.DialogUtil;
import com.zalvidor.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*****************************
 * 详细描述 :用于回复帖子正文 或 回复评论楼的自定义View
 ***************************/
public class ReplyLayout extends LinearLayout {
	private Context mContext;

	private ImageView reply_bq;
	private ImageView reply_addimg;
	private ImageView reply_img;
	private EditText replymsg;
	private TextView toreply;

	private RelativeLayout replylayout;
	private RelativeLayout bq_layout;
	private RelativeLayout replyimg_layout;

	/**
	 * Directory for both the camera capture path and the compressed upload copy; UploadImg creates
	 * it if it is missing.
	 */
	private String img_savepath = Environment.getExternalStorageDirectory()
			+ "/Postpartum/postcache/";

	/**
	 * Only the exact value "QuestionTopicContent" makes a successful post refresh a
	 * QuestionTopicContent host; any other value, including the default empty string, casts the
	 * context to DiscussionContentActivity.
	 */
	private String formWho = "";
	private List<View> pagerViewlist = new ArrayList<View>();
	private LableViewPagerAdapter mLableViewPagerAdapter;
	private ViewPager mViewPager;
	private LinearLayout pointlayout;
	private LinearLayout.LayoutParams lParams = null;

	private List<BQ> jsonbq_data;
	private ImageView[] imageViews;
	/**
	 * With 7 columns and 4 rows, one page holds 28 emoticons.
	 */
	private static final int rowsize = 7; // 每行7个
	private static final int totalrow = 4; // 每页4行
	private static int TotalPager = 0;
	/**
	 * Index of the page on screen, set by pagechangeListener and read by itemClickListener to find
	 * the tapped emoticon.
	 */
	private int thispager_num = 0;
	/**
	 * Emoticons split into pages; entry i feeds the grid at pagerViewlist index i and the adapter
	 * at pagerBQAdapter_list index i.
	 */
	private List<List<BQ>> allPagerdata = new ArrayList<List<BQ>>();
	private List<PagerBQAdapter> pagerBQAdapter_list = new ArrayList<PagerBQAdapter>();
	private String ThisTopic_id = "";
	private String Reply_id = "";
	private String Reply_name = "";
	private String replyMsg = "";
	/**
	 * -1 means no comment is targeted; the host reads it through Getreply_position.
	 */
	private int reply_position = -1;
	/**
	 * Sent as the "type" parameter; type_img also allows the "images" parameter.
	 */
	private int type_text = 1;
	private int type_img = 2;

	/**
	 * A non-empty path makes ToReply upload the image before posting.
	 */
	private String imgPathString = "";
	private String CameraPath = "";
	/**
	 * Compared trimmed and case-insensitively with "yes"; any other value makes ToReply show the
	 * join dialog instead of sending.
	 */
	private String isJoIn = "yes";

	private String GroupId;// 圈子id

	/**
	 * Sets neither mContext nor any view, so only the two-argument constructor, which XML
	 * inflation uses, prepares a working widget.
	 */
	public ReplyLayout(Context context) {
		super(context);
	}

	public ReplyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(
				R.layout.discussioncontent_reply, this, true);

		reply_bq = (ImageView) findViewById(R.id.reply_bq);
		reply_addimg = (ImageView) findViewById(R.id.reply_findimg);
		reply_img = (ImageView) findViewById(R.id.reply_img);
		replymsg = (EditText) findViewById(R.id.replymsg);
		toreply = (TextView) findViewById(R.id.toreply);
		replylayout = (RelativeLayout) findViewById(R.id.replylayout_more);
		bq_layout = (RelativeLayout) findViewById(R.id.bq_layout);
		replyimg_layout = (RelativeLayout) findViewById(R.id.replyimg_layout);

		reply_bq.setOnClickListener(viewOnClickListener);
		reply_addimg.setOnClickListener(viewOnClickListener);
		toreply.setOnClickListener(viewOnClickListener);
		reply_img.setOnClickListener(viewOnClickListener);

		replymsg.setOnTouchListener(edTouchListener);
		replymsg.addTextChangedListener(edTextWatcher);
		// 加载表情
		pointlayout = (LinearLayout) findViewById(R.id.pointlayout);
		mViewPager = (ViewPager) findViewById(R.id.content_pager);
		// The adapter holds pagerViewlist while it is still empty; initlableAdapters fills that
		// list and then notifies the adapter.
		mLableViewPagerAdapter = new LableViewPagerAdapter(mContext,
				pagerViewlist);
		mViewPager.setAdapter(mLableViewPagerAdapter);
		mViewPager.setOnPageChangeListener(pagechangeListener);
		initBQ();
	}


	public void setFormWho(String who) {
		this.formWho = who;
	}

	/**
	 * Both the emoticon and image sub-layouts live in replylayout. Pressing a button whose
	 * sub-layout is already showing closes the panel; otherwise the panel switches to that
	 * sub-layout.
	 */
	private OnClickListener viewOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reply_bq:// 表情
				if (replylayout.getVisibility() != View.VISIBLE) {
					replylayout.setVisibility(View.VISIBLE);
					Utils.hiddenSoftInput(mContext, v);
					bq_layout.setVisibility(View.VISIBLE);
					replyimg_layout.setVisibility(View.GONE);
				} else {
					if (replylayout.getVisibility() == View.VISIBLE) {
						if (bq_layout.getVisibility() == View.VISIBLE
								&& replyimg_layout.getVisibility() != View.VISIBLE) {
							replylayout.setVisibility(View.GONE);
						} else {
							bq_layout.setVisibility(View.VISIBLE);
							replyimg_layout.setVisibility(View.GONE);
						}
					}
				}
				break;
			case R.id.reply_findimg:// 图片
				// Images cannot be attached while a comment is targeted; the click returns before
				// the panel is touched.
				if (!Reply_id.equals("") || !Reply_name.equals("")) {
					return;
				}
				if (replylayout.getVisibility() != View.VISIBLE) {
					replylayout.setVisibility(View.VISIBLE);
					Utils.hiddenSoftInput(mContext, v);
					bq_layout.setVisibility(View.GONE);
					replyimg_layout.setVisibility(View.VISIBLE);
					// The picker dialog opens, with a new timestamped camera path, only when this
					// button opens a closed panel, not when it switches an open one.
					SetCameraPath(img_savepath + System.currentTimeMillis()
							+ ".jpg");
					Utils.showDialogUserImgAlter(mContext, GetCameraPath());
				} else {
					if (replylayout.getVisibility() == View.VISIBLE) {
						if (bq_layout.getVisibility() != View.VISIBLE
								&& replyimg_layout.getVisibility() == View.VISIBLE) {
							replylayout.setVisibility(View.GONE);
						} else {
							bq_layout.setVisibility(View.GONE);
							replyimg_layout.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			case R.id.toreply:// 回复
				ToReply();
				break;

			case R.id.reply_img:// 相机 或 相册 ，选择回复图片
				// Tapping the preview always reopens the picker with a fresh camera path.
				SetCameraPath(img_savepath + System.currentTimeMillis()
						+ ".jpg");
				Utils.showDialogUserImgAlter(mContext, GetCameraPath());
				break;
			default:
				break;
			}
		}
	};

	private TextWatcher edTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// ListviewIsScroll calls setText(""), which fires this watcher again. It does not loop
			// because Reply_name is already empty by then.
			if (replymsg.getText().toString().trim().equals("")) {
				// 当内容为空时，listview去掉选中状态
				ListviewIsScroll();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private OnTouchListener edTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false lets the EditText still handle the touch, for example to place the
			// cursor.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (replylayout.getVisibility() == View.VISIBLE) {
					replylayout.setVisibility(View.GONE);
				}
				Utils.showInput(mContext, v);
			}
			return false;
		}
	};

	/*************************************** 回复贴子 *********************************************/
	private void ToReply() {
		// The panel and keyboard close before any branch, including the join dialog.
		replylayout.setVisibility(View.GONE);
		Utils.hiddenSoftInput(mContext, toreply);
		if (!isJoIn.trim().equalsIgnoreCase("yes")) {
			showJoinGroupDialog(); // 显示加入圈子
		} else {
			// With an image, the post is not sent here. It is sent from the UserImageAdd_num branch of
			// onComplete once the upload returns.
			if (!GetimgPathString().equals("")) {// 选择了回复图片，需要先上传图片，再提交回贴
				UploadImg();
			} else {
				PostMsg(GetTopicid(), GetPostmsg(), type_text, "");
			}
		}
	}

	private String GetPostmsg() {
		String msg = "";
		if (Reply_id.equals("") && Reply_name.equals("")) {
			msg = replymsg.getText().toString();
		} else {
			String msg_string = replymsg.getText().toString();
			msg = msg_string.replace("@" + Reply_name + ":", "");
		}
		return msg;
	}

	/**
	 * Compresses the chosen image into a new timestamped file and posts it as "userfile" with the
	 * uid and type "thumbs". The loading indicator covers only the compression step.
	 */
	private void UploadImg() {
		Utils.Show(mContext, "Loading");
		String imgpath = GetimgPathString();
		File imgDirPath = new File(img_savepath);
		if (!imgDirPath.exists()) {
			imgDirPath.mkdirs();
		}
		String compressimgpath = img_savepath + System.currentTimeMillis()
				+ ".jpg";
		File compress_imgFile = Utils.compressBmpToFile(new File(
				compressimgpath), imgpath);
		Utils.dismiss();
		// When compression yields no file, only a toast is shown and no request is made.
		if (compress_imgFile != null && compress_imgFile.exists()) {
			RequestParams rps = new RequestParams();
			try {
				rps.put("uid", MomApplication.getInstance().getUserInfo()
						.getUid());
				rps.put("userfile", compress_imgFile);
				rps.put("type", "thumbs");
				String path = HuaweiAPIClient.Geturl("userImageAdd");
				// Request index UserImageAdd_num routes the upload response to the matching branch of
				// onComplete.
				HuaweiAPIClient.postRequestWithProgress(mContext, path, rps,
						httpEventListener, HuaweiAPIClient.UserImageAdd_num);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			Utils.showToast(mContext, "图片上传失败");
		}
	}

	private void PostMsg(String topid, String msg, int type, String jsonString) {
		Utils.hiddenSoftInput(mContext, toreply);
		// The text is not trimmed, so only a fully empty message stops here. This check also runs
		// after an image upload, so an image with no text is not posted.
		if (msg.equals("") || msg.length() <= 0) {
			Utils.showToast(mContext,
					mContext.getString(R.string.topiccontent_empty_string));
			return;
		}
		RequestParams rps = new RequestParams();
		rps.put("topicid", topid);
		rps.put("uid", MomApplication.getInstance().getUserInfo().getUid());
		rps.put("message", msg);
		rps.put("type", type);
		// parentid is added only for a comment reply.
		if (!Reply_id.equals("")) {
			rps.put("parentid", Reply_id);
		}
		if (type == type_img && !jsonString.equals("")) {
			rps.put("images", jsonString);
		}

		String path = HuaweiAPIClient.Geturl("topic_postmsg");
		HuaweiAPIClient
				.postRequestWithProgress(mContext, path, rps, httpEventListener, HuaweiAPIClient.Topic_PostMsg_num);
	}

	/*************************************** 处理表情 *********************************************/
	private void initBQ() {
		// Without emoticon data no pages are built and imageViews stays null. An empty list still
		// gives one empty page, since 0 is at most 28.
		jsonbq_data = MomApplication.getInstance().Getjsonbq_data();
		if (jsonbq_data == null)
			return;
		if (jsonbq_data.size() <= totalrow * rowsize) {
			TotalPager = 1;
		} else {
			// For example, 60 emoticons give ceil(60 / 28.0) = 3 pages.
			TotalPager = (int) Math
					.ceil(jsonbq_data.size() / (double) (totalrow * rowsize));
		}
		for (int i = 0; i < TotalPager; i++) {
			allPagerdata.add(GetPagerData(i));
		}
		initlableAdapters();
	}

	/**
	 * For page 2 of 60 items, start is 56 and end is 84, clamped to 60, so the page holds 4 items.
	 * The sublist is copied so the page does not depend on the source list.
	 */
	private List<BQ> GetPagerData(int pageIndex) {
		List<BQ> pager_data = null;
		int startIndex = pageIndex * (totalrow * rowsize);
		int endIndex = startIndex + (totalrow * rowsize);
		endIndex = endIndex > jsonbq_data.size() ? jsonbq_data.size()
				: endIndex;
		pager_data = new ArrayList<BQ>();
		pager_data.addAll(jsonbq_data.subList(startIndex, endIndex));
		return pager_data;
	}

	/**
	 * Builds one seven-column GridView per page with its own adapter, then one indicator dot per
	 * page, with the first dot selected.
	 */
	private void initlableAdapters() {
		for (int i = 0; i < allPagerdata.size(); i++) {
			GridView gridView = new GridView(mContext);
			gridView.setNumColumns(rowsize);
			gridView.setBackgroundColor(Color.TRANSPARENT);
			gridView.setHorizontalSpacing(Utils.dip2px(mContext, 10));
			gridView.setVerticalSpacing(Utils.dip2px(mContext, 15));
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(Color.TRANSPARENT);
			gridView.setPadding(5, 0, 5, 0);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			gridView.setGravity(Gravity.CENTER);

			PagerBQAdapter adapter = new PagerBQAdapter(mContext,
					allPagerdata.get(i));
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(itemClickListener);
			pagerBQAdapter_list.add(adapter);
			pagerViewlist.add(gridView);
		}
		imageViews = Utils.newPoint(pointlayout, pagerViewlist.size(),
				mContext, lParams);
		Utils.noneselsect(0, imageViews);
		mLableViewPagerAdapter.notifyDataSetChanged();
	}

	public void SetReply_id(String id) {
		Reply_id = id;
	}

	public void SetReply_name(String name) {
		if (name.equals("")) {
			Reply_name = "";
			replymsg.setText("");
		} else {
			Reply_name = name;
			replymsg.setText("@" + name + ":");
			if (replylayout.getVisibility() == View.VISIBLE) {
				replylayout.setVisibility(View.GONE);
			}
		}
	}

	public void SetTopicid(String topicId) {
		ThisTopic_id = topicId;
	}

	public String GetTopicid() {
		return ThisTopic_id;
	}

	public void Setreply_position(int position) {
		reply_position = position;
	}

	public int Getreply_position() {
		return reply_position;
	}

	/**
	 * Clears the comment target only when one is set. It is called when the input empties and
	 * after a successful post.
	 */
	public void ListviewIsScroll() {
		if (!Reply_id.equals("") || !Reply_name.equals("")) {
			// 用于判断是否选择了回复内容,
			SetReply_id("");
			SetReply_name("");
			Setreply_position(-1);
		}
	}

	public void SetimgPathString(String path) {
		Log.e("", "设置--SetimgPathString--" + path);
		imgPathString = path;
	}

	public String GetimgPathString() {
		return imgPathString;
	}

	/**
	 * Changes only the preview; the upload path still comes from SetimgPathString.
	 */
	public void SetImgBitmap(Bitmap bitmap) {
		reply_img.setImageBitmap(bitmap);
	}

	public void SetCameraPath(String path) {
		Log.e("", "设置--SetCameraPath--" + path);
		CameraPath = path;
	}

	public String GetCameraPath() {
		return CameraPath;
	}

	/**
	 * Resets only the preview image; imgPathString keeps its value.
	 */
	public void Delimg() {
		reply_img.setImageResource(R.drawable.inputimg_add);
	}

	public void hideAddImgView(){
		reply_addimg.setVisibility(View.GONE);
	}
	/********************************* 加载表情 **********************************************/
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position counts within the current page, so the emoticon comes from the page at
			// thispager_num.
			String msgcode_text = allPagerdata.get(thispager_num)
					.get(position).Getcode();
			String msgrid_text = allPagerdata.get(thispager_num).get(position)
					.Getrid();
			SpannableString ss = Utils.addFace(mContext, msgrid_text,
					msgcode_text);
			// The emoticon span is appended at the end of the text, not at the cursor.
			replymsg.append(ss);
		}
	};

	private ViewPager.OnPageChangeListener pagechangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Moves the indicator dot and records the page for later emoticon taps.
			Utils.noneselsect(position, imageViews);
			thispager_num = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};


	private HttpEventListener httpEventListener = new HttpEventListener() {

		@Override
		public void onError(Exception e, int reqIndex) {
			// One toast serves failures of the post, the upload and the join alike.
			Utils.showToast(mContext, "访问失败");
		}

		@Override
		public void onComplete(String reponse, int reqIndex) {
			// reqIndex tells the shared listener which request answered: the post, the image upload
			// or the group join.
			if (HuaweiAPIClient.Topic_PostMsg_num == reqIndex) {
				try {
					JSONObject reponse_jo = new JSONObject(reponse);
					if (reponse_jo.optString("result").trim()
							.equalsIgnoreCase("success")) {
						if (formWho.equals("QuestionTopicContent")) {
							((QuestionTopicContent) mContext).RelpyRefresh();
						} else {
							((DiscussionContentActivity) mContext)
									.RelpyRefresh();
						}
						Utils.showToast(
								mContext,
								mContext.getString(R.string.topic_replysuccess_string));
						// After success the input is cleared, which fires edTextWatcher. The image
						// path and preview are reset, and the comment target is dropped.
						replymsg.setText("");
						SetimgPathString("");
						reply_img.setImageResource(R.drawable.inputimg_add);
						ListviewIsScroll();
					} else {
						// On failure the server's "reason" field is shown.
						Utils.showToast(mContext,
								reponse_jo.optString("reason"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.showToast(mContext,
							mContext.getString(R.string.topic_replyerror_string));
				}

			}
			if (reqIndex == HuaweiAPIClient.UserImageAdd_num) {
				// An upload counts as successful when the body contains "upload". The raw body
				// becomes the only element of the images array, giving {"images":["<body>"]}. The
				// post then uses the text and comment target current at that moment.
				if (reponse.contains("upload") && !reponse.equals("")) {
					try {
						JSONObject object = new JSONObject();
						// 发送消息请求
						JSONArray imgJSONArray = new JSONArray();
						imgJSONArray.put(reponse);
						object.put("images", imgJSONArray);

						PostMsg(GetTopicid(), GetPostmsg(), type_img,
								object.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Utils.showToast(mContext, "图片上传失败");
				}
			}
			if (reqIndex == HuaweiAPIClient.GroupMemberAdd_num) {
				// A join succeeds when the body is "SUCCESS", ignoring case and surrounding
				// whitespace. It sets static flags on JoinGroupActivity and MomCircleFragment but
				// does not resend the reply, so the user must press send again.
				if (reponse.trim().equalsIgnoreCase("SUCCESS")) {
					Utils.showToast(mContext,
							mContext.getString(R.string.join_success_string));
					isJoIn = "yes";
					JoinGroupActivity.isJoin = true;
					MomCircleFragment.Changedata = true;
				} else {
					Utils.showToast(mContext,
							mContext.getString(R.string.join_error_string));
					JoinGroupActivity.isJoin = false;
				}
			}
		}

		@Override
		public void onCancel() {
		}
	};

	public void SetisJoIn(String isJoin) {
		isJoIn = isJoin;
	}

	public String GetisJoIn() {
		return isJoIn;
	}

	public void SetGroupId(String groupid) {
		GroupId = groupid;
	}

	public String GetGroupId() {
		return GroupId;
	}

	/**
	 * Its response goes to the GroupMemberAdd_num branch of httpEventListener.
	 */
	private void AddGroup(String groupId) {
		RequestParams params = new RequestParams();
		params.put("groupid", groupId);
		params.put("uid", MomApplication.getInstance().getUserInfo().getUid());

		String path = HuaweiAPIClient.Geturl("groupmemberadd");
		HuaweiAPIClient.postRequestWithProgress(mContext, path, params,
				httpEventListener, HuaweiAPIClient.GroupMemberAdd_num);
	}

	private Dialog popDialog;

	/**
	 * Each call builds a new dialog and keeps it in popDialog so the confirm handler can close it.
	 * Confirming closes the dialog and joins only when GroupId is set.
	 */
	private void showJoinGroupDialog() {
		View view = LayoutInflater.from(mContext)
				.inflate(R.layout.dialog_tv, null);

		TextView tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
		tv_tishi.setText("加入話題所在的圈子后才能回复哦");

		popDialog = DialogUtil.createJoinGroupDialog(view, mContext, true,
				getResources().getString(R.string.tishi), false,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popDialog.dismiss();
						if (!Utils.isNull(GroupId)) {
							AddGroup(GroupId);
						}
					}
				});
		popDialog.show();
	}

}
