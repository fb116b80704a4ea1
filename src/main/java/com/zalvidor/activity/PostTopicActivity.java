/*
 * Lets the user compose a topic for a group (title, message, one selected label and an optional
 * gallery or camera image) and publish it through a chain of requests. Submitting sends topicadd.
 * Its reply supplies the topic id, kept in topicIdString. When an image path is set, a compressed
 * copy is uploaded and the upload reply is sent with the message to topic_postmsg. Otherwise the
 * message goes out straight away as text. Every reply arrives at the one httpEventListener, which
 * tells them apart by request index. Backing out with text offers to save a draft, keyed by group
 * id and user id. SelectDraft restores that draft on the next visit, and a successful post deletes
 * it.
 */
package com.zalvidor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.db.UesrSQL;
import com.zalvidor.model.DraftTopic;
import com.zalvidor.model.Groups;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.TopicInputLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostTopicActivity extends BaseActivity
{
	private RelativeLayout topLayout;
	private ImageView back;
	private TextView title, more;
	private ImageView post_img, post_bq, post_lable;
	private EditText ed_title, ed_msg;
	public static final int PICTURE = 1;
	public static final int Camera = 2;
	private String postimgpathString = "";
	/**
	 * Directory for the compressed copies that UploadImg writes; it is created there when missing.
	 */
	private String img_savepath = Environment.getExternalStorageDirectory()
			+ "/Postpartum/postcache/";
	/**
	 * Bitmap shown in the input layout, taken from a draft or a gallery or camera result;
	 * onDestroy recycles it.
	 */
	public Bitmap imgBitmap;
	private Groups mGroups;
	private UesrSQL mUesrSQL;
	private TopicInputLayout mTopicInputLayout;
	/**
	 * topicIdString is set from the topicadd reply and read later, when the image upload reply
	 * arrives, so the message goes to the same topic.
	 */
	private String topicIdString = "", postMsg;
	private PopupWindow popupWindow;
	/**
	 * Value sent as "type" to topic_postmsg; PostMsg adds the "images" parameter only when the
	 * type equals type_img.
	 */
	private int type_text = 1;// 1为文本，2为图文，根据当前类型修改接口入参
	private int type_img = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uesrposttopic_activity);
		// GetIntent must run before findview, because initLableData reads the labels of mGroups.
		// SelectDraft must run after findview, because it fills the views that findview looks up.
		GetIntent();
		findview();
		SelectDraft();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (imgBitmap != null)
		{
			imgBitmap.recycle();
			imgBitmap = null;
			System.gc();
		}
	}

	/**
	 * The header's "more" text view serves as the submit button. initLableData is called last
	 * because it fills mTopicInputLayout, which is looked up just before.
	 */
	private void findview()
	{
		topLayout = (RelativeLayout) findViewById(R.id.top);
		back = (ImageView) topLayout.findViewById(R.id.iv_back);
		title = (TextView) topLayout.findViewById(R.id.tv_title);
		more = (TextView) topLayout.findViewById(R.id.moretv);
		more.setVisibility(View.VISIBLE);
		more.setText("提交");
		title.setText(getString(R.string.publish_topic_string));
		ed_title = (EditText) findViewById(R.id.ed_title);
		ed_msg = (EditText) findViewById(R.id.ed_msg);
		mTopicInputLayout = (TopicInputLayout) findViewById(R.id.topicinput);
		mTopicInputLayout.SetTitle_ed(ed_title);
		mTopicInputLayout.SetMsg_ed(ed_msg);
		back.setOnClickListener(viewOnClickListener);
		more.setOnClickListener(viewOnClickListener);
		initLableData();
	}

	private void GetIntent()
	{
		mGroups = (Groups) getIntent().getSerializableExtra("group");
	}

	/**
	 * A group with no labels gets twenty generated labels, 标签0 through 标签19; otherwise the group's
	 * own labels are used.
	 */
	private void initLableData()
	{
		 if (mGroups.Getlable()==null)
        {
        	List<String> list=new ArrayList<String>();
        	for (int i = 0; i < 20; i++)
  			{
				list.add("标签"+i);
  			}
        	mTopicInputLayout.initLableData(list);
        	return ;
        }
		mTopicInputLayout.initLableData(mGroups.Getlable());
	}

	/**
	 * Handles both the header buttons and the buttons in the save popup. "save" writes the draft
	 * and then closes. "nosave" closes without writing, so any draft saved earlier stays in place.
	 * "dismiss" only hides the popup.
	 */
	private View.OnClickListener viewOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.iv_back:
				toback();
				break;
			case R.id.moretv:
				GetPosttopicData();
				break;
			case R.id.save:
				SaveDraft();
				finishActivity();
				break;
			case R.id.nosave:
				finishActivity();
				break;
			case R.id.dismiss:
				if (popupWindow != null)
					popupWindow.dismiss();
				break;
			}

		}

	};

	/**
	 * Hides the keyboard first. The save popup is offered when either the title or the message is
	 * non-blank after trimming; for example, a title of "  " with an empty message closes the
	 * screen at once.
	 */
	private void toback()
	{
		Utils.hiddenSoftInput(this, back);
		if (!ed_title.getText().toString().trim().equals(""))
		{
			SavePop();
		} else if (!ed_msg.getText().toString().trim().equals(""))
		{
			SavePop();
		} else
		{
			finishActivity();
		}

	}

	// 保存草稿箱----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

	private void SelectDraft()
	{
		if (mUesrSQL == null)
		{
			mUesrSQL = UesrSQL.getInstance(getApplicationContext());
		}
		DraftTopic model = mUesrSQL.ishaveDraftTopic(mGroups.Getgroupid(),
				MomApplication.getInstance().getUserInfo().getUid());
		if (model != null)
		{
			ed_title.setText(model.Gettitle());
			ed_msg.setText(Utils.getExpressionString(this, model.Getmsg()));
			mTopicInputLayout.SetSelect_table(model.Getlable());
			if (!model.Getimgpath().equals(""))
			{
				imgBitmap = Utils.GetFileBitMap(model.Getimgpath());
				mTopicInputLayout.SetimgPathString(model.Getimgpath());
				mTopicInputLayout.SetImgbitmap(imgBitmap);
			} else
			{
				mTopicInputLayout.SetimgPathString("");
			}

		}
	}

	/**
	 * Removes the draft for this group and user; it is called only after the message post reports
	 * success.
	 */
	private void DelDraft()
	{
		if (mUesrSQL == null)
		{
			mUesrSQL = UesrSQL.getInstance(getApplicationContext());
		}
		mUesrSQL.DelDraftTopic(mGroups.Getgroupid(), MomApplication
				.getInstance().getUserInfo().getUid());
	}

	/**
	 * Builds a draft from the current inputs, with an empty time. Title and message are stored
	 * untrimmed, while submitting trims them.
	 */
	private void SaveDraft()
	{
		DraftTopic model = new DraftTopic();
		model.Setgroupid(mGroups.Getgroupid());
		model.Setgroupname(mGroups.Getname());
		model.Setimgpath(mTopicInputLayout.GetimgPathString());
		model.Setlable(mTopicInputLayout.GetSelect_table());
		model.Settime("");
		model.Setmsg(ed_msg.getText().toString());
		model.Settitle(ed_title.getText().toString());
		model.Setuid(MomApplication.getInstance().getUserInfo().getUid());

		UesrSQL mUesrSQL = UesrSQL.getInstance(getApplicationContext());
		mUesrSQL.Adddraft_topic(model);

	}

	// 主题发表----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private HttpEventListener httpEventListener = new HttpEventListener()
	{

		// Any failed request in the chain (topic, image or message) shows the same topic error
		// toast.
		@Override
		public void onError(Exception e, int reqindex)
		{
			Utils.showToast(PostTopicActivity.this,
					getString(R.string.topic_posterror_string));
		}

		@Override
		public void onComplete(String reponse, int reqindex)
		{
			// 发表主题
			if (HuaweiAPIClient.TopicAdd_num == reqindex)
			{
				// A blank id, or the literal text "null", counts as a failed topic creation.
				String topicid = ParseJsonUtil.parseTopicaddnew(reponse).trim();
				if (!topicid.equals("") && !topicid.equals("null"))
				{
					topicIdString = topicid;
					if (!mTopicInputLayout.GetimgPathString().equals(""))// 如果有图片，发表主题图片
					{
						UploadImg();
					} else
					// 没有图片，发表主题消息
					{
						// Text posts pass an empty image JSON, because PostMsg attaches images
						// only for type_img.
						PostMsg(topicid, postMsg, type_text, "");
					}
				} else
				{
					Utils.showToast(PostTopicActivity.this,
							getString(R.string.topic_posterror_string));
				}
			}
			// Topic_PostMsg_num posts the message. Only a "result" of "success" (any case) deletes the
			// draft and closes the screen. A reply that is not JSON is only logged, and no toast
			// is shown.
			if (HuaweiAPIClient.Topic_PostMsg_num == reqindex)
			{

				try
				{
					JSONObject contentObject = new JSONObject(reponse);
					String resultString=contentObject.optString("result")
							.trim();
					if (resultString.equalsIgnoreCase("success"))
					{
						Utils.showToast(PostTopicActivity.this,
								getString(R.string.topic_postsuccess_string));
						DelDraft();
						finishActivity();
					} else

					{
						Utils.showToast(PostTopicActivity.this,
								getString(R.string.topic_posterror_string));

					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
			if (reqindex == HuaweiAPIClient.UserImageAdd_num)
			{
				// The upload reply is accepted only when it contains "upload". The whole raw reply
				// becomes the single array element: a reply of "upload/a.jpg" is sent as
				// {"images":["upload/a.jpg"]}.
				if (reponse.contains("upload") && !reponse.equals(""))
				{
					try
					{
						JSONObject jsonObject = new JSONObject();
						JSONArray jsonArray = new JSONArray();
						jsonArray.put(reponse);
						jsonObject.put("images", jsonArray);
						PostMsg(topicIdString, postMsg, type_img,
								jsonObject.toString());
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				} else
				{
					Utils.showToast(PostTopicActivity.this, "图片上传失败");
				}
			}
		}

		@Override
		public void onCancel()
		{
		}
	};

	/**
	 * Creates only the topic record. "type" is 0 when no image path is set and 2 when one is. The
	 * reply comes back under TopicAdd_num, and the message is posted from there.
	 */
	private void Posttopic(String lable, String title, String gid)
	{
		RequestParams rps = new RequestParams();
		rps.put("groupid", gid);
		rps.put("uid", MomApplication.getInstance().getUserInfo().getUid());
		rps.put("label", lable);
		rps.put("topic_title", title);
		if (Utils.isNull(mTopicInputLayout.GetimgPathString()))
		{
			rps.put("type", 0);
		} else
		{
			rps.put("type", 2);
		}
		String url = HuaweiAPIClient.Geturl("topicadd");
		HuaweiAPIClient.postRequestWithProgress(this, url, rps, httpEventListener, HuaweiAPIClient.TopicAdd_num);
	}

	// 发表主题消息
	private void PostMsg(String topid, String msg, int type, String imgjson)
	{
		RequestParams rps = new RequestParams();
		rps.put("topicid", topid);
		rps.put("uid", MomApplication.getInstance().getUserInfo().getUid());
		rps.put("message", msg);
		rps.put("type", type);
		if (type == type_img)
		{
			rps.put("images", imgjson);
		}
		String url = HuaweiAPIClient.Geturl("topic_postmsg");
		HuaweiAPIClient.postRequestWithProgress(this, url, rps, httpEventListener, HuaweiAPIClient.Topic_PostMsg_num);

	}

	// 图片上传
	private void UploadImg()
	{
		String imgpath = mTopicInputLayout.GetimgPathString();
		if (!new File(img_savepath).exists())
		{
			new File(img_savepath).mkdirs();
		}
		String compress = img_savepath + System.currentTimeMillis() + ".jpg";
		File imgFile = Utils
				.compressBmpToFile(new File(compress), imgpath);
		if (imgFile.exists())
		{
			RequestParams rps = new RequestParams();
			try
			{
				rps.put("uid",
						MomApplication.getInstance().getUserInfo().getUid());
				rps.put("userfile", imgFile);
				rps.put("type", "thumbs");
				String url = HuaweiAPIClient.Geturl("userImageAdd");
				HuaweiAPIClient.postRequestWithProgress(this, url, rps,
						httpEventListener, HuaweiAPIClient.UserImageAdd_num);
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		} else
		{
			Utils.showToast(this, "图片上传失败");
		}
	}

	/**
	 * Fields are checked in order: title, then message, then label. The first empty one shows a
	 * toast and stops the post. postMsg is kept in a field because the topic and image replies reach
	 * PostMsg later.
	 */
	private void GetPosttopicData()
	{
		String title = ed_title.getText().toString().trim();
		 postMsg = ed_msg.getText().toString().trim();
		String lableString = mTopicInputLayout.GetSelect_table();
		if (title.equals(""))
		{
			Utils.showToast(this, getString(R.string.title_empty_string));
		} else if (postMsg.equals(""))
		{
			Utils.showToast(this, getString(R.string.topiccontent_empty_string));
		} else if (lableString.equals(""))
		{
			Utils.showToast(this, getString(R.string.lable_empty_string));
		} else

		if (mGroups != null)
		{
			Posttopic(lableString, title, mGroups.Getgroupid());
		}
	}

	/**
	 * The popup is inflated once and reused on later back presses. A background is set along with
	 * focusable and outside-touchable, so that touches outside can dismiss it.
	 */
	private void SavePop()
	{
		if (this.popupWindow == null)
		{
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.topic_savepop, null);
			Button save = (Button) layout.findViewById(R.id.save);
			Button nosave = (Button) layout.findViewById(R.id.nosave);
			Button dismiss = (Button) layout.findViewById(R.id.dismiss);
			save.setOnClickListener(viewOnClickListener);
			nosave.setOnClickListener(viewOnClickListener);
			dismiss.setOnClickListener(viewOnClickListener);
			// 创建一个PopuWidow对象
			popupWindow = new PopupWindow(this);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(layout);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.popuStyle);
		}
		// Shown full width at the bottom of the window that holds the input layout.
		popupWindow.showAtLocation(mTopicInputLayout, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * A gallery pick needs RESULT_OK and a non-null Intent, and then sets both the bitmap and the
	 * path. For the camera, the layout already holds the expected photo path. If decoding fails or
	 * the capture is cancelled, that path is cleared so it is not reused.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICTURE && resultCode == RESULT_OK && null != data)
		{
			Uri selectedImage = data.getData();
			// A provider that answers with no cursor, no row or no path column gives an empty path.
			String picturePath = Utils.GetPicturePath(this, selectedImage);
			imgBitmap = Utils.GetFileBitMap(picturePath);
			mTopicInputLayout.SetImgbitmap(imgBitmap);
			mTopicInputLayout.SetimgPathString(picturePath);
		}
		if (requestCode == Camera)
		{
			if (resultCode == RESULT_OK)
			{
				imgBitmap = Utils.GetFileBitMap(mTopicInputLayout
						.GetCameraPath());
				if (imgBitmap != null)
				{
					mTopicInputLayout.SetImgbitmap(imgBitmap);
					mTopicInputLayout.SetimgPathString(mTopicInputLayout
							.GetCameraPath());
				} else
				{
					mTopicInputLayout.SetCameraPath("");
				}

			} else
			{
				mTopicInputLayout.SetCameraPath("");
			}
		}

	}
}
