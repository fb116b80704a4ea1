/*
 * Static helpers that each build an explicit Intent for one screen, attach that screen's extras
 * under fixed string keys, and start it through one of two private helpers. toActivity starts the
 * screen from any Context and adds the right-to-left slide only when that Context is an Activity;
 * toActivityForResult always casts to Activity and starts for a result, so the caller's
 * onActivityResult receives the reply under the request code. No state is kept between calls. The
 * only helper reading shared state is toAppMainActivity, which picks its target from the user held
 * by MomApplication. Extra keys are case-sensitive, and each extra's type decides which getter the
 * target must use.
 */
package com.zalvidor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalvidor.activity.AboutAppActivity;
import com.zalvidor.activity.AlterAddress;
import com.zalvidor.activity.AlterNickName;
import com.zalvidor.activity.AlterPaw;
import com.zalvidor.activity.AlterQianming;
import com.zalvidor.activity.AppCoinActivity;
import com.zalvidor.activity.ApplyPackageActivity;
import com.zalvidor.activity.AskQuestion;
import com.zalvidor.activity.BindingMessageVerification;
import com.zalvidor.activity.BindingPhone;
import com.zalvidor.activity.BingdingActivity;
import com.zalvidor.activity.BlackListActivity;
import com.zalvidor.activity.CodeVerification;
import com.zalvidor.activity.Collection_DiscussionActivity;
import com.zalvidor.activity.CustomLoginActivity;
import com.zalvidor.activity.DetailsKnowledge;
import com.zalvidor.activity.DiscussionContentActivity;
import com.zalvidor.activity.ExchangeRecordActivity;
import com.zalvidor.activity.ExpectantPackageActivity;
import com.zalvidor.activity.ForgetPawActivity;
import com.zalvidor.activity.FractionExchangeActivity;
import com.zalvidor.activity.GroupCategoryActivity;
import com.zalvidor.activity.GroupCircumstancesActivity;
import com.zalvidor.activity.GroupContentActivity;
import com.zalvidor.activity.HelpActivity;
import com.zalvidor.activity.ImgTouchActivity;
import com.zalvidor.activity.IntroduceActivity;
import com.zalvidor.activity.JoinGroupActivity;
import com.zalvidor.activity.LevelDownKnowledge;
import com.zalvidor.activity.MainActivity;
import com.zalvidor.activity.MessageVerification;
import com.zalvidor.activity.MoonActivity;
import com.zalvidor.activity.MoonBigImg;
import com.zalvidor.activity.MyDiscussionActivity;
import com.zalvidor.activity.MyFractionActivity;
import com.zalvidor.activity.MyInfo;
import com.zalvidor.activity.MyWebActivity;
import com.zalvidor.activity.NewNoticeActivity;
import com.zalvidor.activity.NotesHeiXiuJilu;
import com.zalvidor.activity.NotesMeiFuJilu;
import com.zalvidor.activity.NotesMeiRuJilu;
import com.zalvidor.activity.NotesMeiTi;
import com.zalvidor.activity.NotesMeiTiJilu;
import com.zalvidor.activity.NotesSiMiJilu;
import com.zalvidor.activity.NotesXiangqing;
import com.zalvidor.activity.OtherPublishActivity;
import com.zalvidor.activity.OtherUserInfoActivity;
import com.zalvidor.activity.PerfectInfoActivity;
import com.zalvidor.activity.PerfectUserInfo;
import com.zalvidor.activity.PostTopicActivity;
import com.zalvidor.activity.PostopinionActivity;
import com.zalvidor.activity.Privacy_RosterActivity;
import com.zalvidor.activity.QiandaoActivity;
import com.zalvidor.activity.QuestionListActivity;
import com.zalvidor.activity.QuestionTopicContent;
import com.zalvidor.activity.RegisterActivity;
import com.zalvidor.activity.SelectCityActivity2;
import com.zalvidor.activity.SelectVoiceActivity;
import com.zalvidor.activity.ServercommentActivity;
import com.zalvidor.activity.ServiceSearchActivity;
import com.zalvidor.activity.SetInputPasswordActivity;
import com.zalvidor.activity.SetUp_Activity;
import com.zalvidor.activity.ShopDetail;
import com.zalvidor.activity.ShopOrder;
import com.zalvidor.activity.ShopOverlay;
import com.zalvidor.activity.ShopsActivity;
import com.zalvidor.activity.TermResolve;
import com.zalvidor.activity.TopicSearchActivity;
import com.zalvidor.activity.UnlockAppPawActivity;
import com.zalvidor.activity.WebCommonActivity;
import com.zalvidor.model.Discussion_Model;
import com.zalvidor.model.Groups;
import com.zalvidor.model.KnowledgeTitleModle;
import com.zalvidor.model.NotesInfo;
import com.zalvidor.model.Shop_Model;
import com.zalvidor.model.UserInfo;
import com.zalvidor.utils.Utils;
import com.zalvidor.model.ldKnowledgeModle;

import java.util.ArrayList;
import java.util.Date;

/**
 * 页面跳转，每个方法打开一个页面并放入该页面读取的参数
 */
public class ActivityJumpManager {

	/**
	 * 打开页面，并用与返回相反的动画进入
	 */
	private static void toActivity(Context context, Intent intent) {
		// startActivity runs first and overridePendingTransition right after it, since the
		// transition applies to the start just made; any other Context gets the system default
		// animation.
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	/**
	 * 以requestCode打开页面，结果回到调用的Activity
	 */
	private static void toActivityForResult(Context context, Intent intent, int requestCode) {
		// The context must be an Activity: the cast throws ClassCastException for any other
		// Context before anything starts. The reply comes back to this same Activity under
		// requestCode, so callers need codes that do not clash with their other requests.
		Activity activity = (Activity) context;
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	// ---------------- 启动、登录、注册 ----------------

	public static void toIntroduceActivity(Context context) {
		// No extras, like every helper here whose only parameter is the context.
		toActivity(context, new Intent(context, IntroduceActivity.class));
	}

	/**
	 * A user with neither a nickname nor a baby's birthday (a new account) completes them first
	 * (PerfectUserInfo); a birthday alone is asked for by the Today tab.
	 */
	public static void toAppMainActivity(Context context) {
		// getInstance is non-null only after MomApplication.onCreate. Both values must be reported
		// empty by Utils.isNull to reach PerfectUserInfo; for example a nickname with no birthday,
		// or a birthday with no nickname, goes to MainActivity.
		UserInfo user = MomApplication.getInstance().getUserInfo();
		if (Utils.isNull(user.getNickName()) && Utils.isNull(user.getBb_birthtime())) {
			toActivity(context, new Intent(context, PerfectUserInfo.class));
		} else {
			toActivity(context, new Intent(context, MainActivity.class));
		}
	}

	public static void toCustomLoginActivity(Context context) {
		toActivity(context, new Intent(context, CustomLoginActivity.class));
	}

	public static void toRegisterActivity(Context context) {
		toActivity(context, new Intent(context, RegisterActivity.class));
	}

	public static void toForgetPawActivity(Context context) {
		toActivity(context, new Intent(context, ForgetPawActivity.class));
	}

	public static void toMessageVerification(Context context, String phonePre, String userPhone) {
		// The phone number travels as two strings, the prefix under phonePre and the number under
		// userPhone.
		Intent intent = new Intent(context, MessageVerification.class);
		intent.putExtra("phonePre", phonePre);
		intent.putExtra("userPhone", userPhone);
		toActivity(context, intent);
	}

	public static void toCodeVerification(Context context, String phonePre, String userPhone) {
		// Same phonePre and userPhone keys as toMessageVerification, only the target differs.
		Intent intent = new Intent(context, CodeVerification.class);
		intent.putExtra("phonePre", phonePre);
		intent.putExtra("userPhone", userPhone);
		toActivity(context, intent);
	}

	public static void toBindingMessageVerification(Context context, String phonePre, String userPhone) {
		// Same phonePre and userPhone pair again, for the binding flow's verification screen.
		Intent intent = new Intent(context, BindingMessageVerification.class);
		intent.putExtra("phonePre", phonePre);
		intent.putExtra("userPhone", userPhone);
		toActivity(context, intent);
	}

	public static void toUnlockAppPawActivity(Context context) {
		toActivity(context, new Intent(context, UnlockAppPawActivity.class));
	}

	// ---------------- 个人信息 ----------------

	public static void toMyInfo(Context context) {
		toActivity(context, new Intent(context, MyInfo.class));
	}

	public static void toPerfectInfoActivity(Context context, boolean showPerfectInfo) {
		Intent intent = new Intent(context, PerfectInfoActivity.class);
		// Key ShowPerfectInfo starts with a capital S; it is a boolean extra, so the target reads
		// it with getBooleanExtra.
		intent.putExtra("ShowPerfectInfo", showPerfectInfo);
		toActivity(context, intent);
	}

	public static void toAlterNickName(Context context, int requestCode) {
		// Started for a result; the context must be an Activity and gets the reply under
		// requestCode.
		toActivityForResult(context, new Intent(context, AlterNickName.class), requestCode);
	}

	public static void toAlterQianming(Context context) {
		toActivity(context, new Intent(context, AlterQianming.class));
	}

	public static void toAlterPaw(Context context, String phone) {
		// The phone number is passed as a String under phone.
		Intent intent = new Intent(context, AlterPaw.class);
		intent.putExtra("phone", phone);
		toActivity(context, intent);
	}

	public static void toAlterAddress(Context context) {
		toActivity(context, new Intent(context, AlterAddress.class));
	}

	public static void toSelectCityActivity2(Context context, int requestCode) {
		// Started for a result; the chosen city comes back to the calling Activity under
		// requestCode.
		toActivityForResult(context, new Intent(context, SelectCityActivity2.class), requestCode);
	}

	public static void toBingdingActivity(Context context) {
		toActivity(context, new Intent(context, BingdingActivity.class));
	}

	public static void toBindingPhone(Context context) {
		toActivity(context, new Intent(context, BindingPhone.class));
	}

	public static void toOtherUserInfoActivity(Context context, String uid) {
		Intent intent = new Intent(context, OtherUserInfoActivity.class);
		// The user id is a String extra, so the target must use getStringExtra to read it.
		intent.putExtra("uid", uid);
		toActivity(context, intent);
	}

	public static void toCollection_DiscussionActivity(Context context) {
		toActivity(context, new Intent(context, Collection_DiscussionActivity.class));
	}

	public static void toMyDiscussionActivity(Context context) {
		toActivity(context, new Intent(context, MyDiscussionActivity.class));
	}

	public static void toExpectantPackageActivity(Context context, String fromWho) {
		Intent intent = new Intent(context, ExpectantPackageActivity.class);
		// fromWho is passed through as given; this helper does not check its value.
		intent.putExtra("fromWho", fromWho);
		toActivity(context, intent);
	}

	public static void toApplyPackageActivity(Context context, int requestCode) {
		// Started for a result, with no extras.
		toActivityForResult(context, new Intent(context, ApplyPackageActivity.class), requestCode);
	}

	// ---------------- 积分 ----------------

	public static void toMyFractionActivity(Context context) {
		toActivity(context, new Intent(context, MyFractionActivity.class));
	}

	public static void toFractionExchangeActivity(Context context, String fundNum) {
		Intent intent = new Intent(context, FractionExchangeActivity.class);
		// fundNum is sent as a String, not a number, so the target reads it with getStringExtra.
		intent.putExtra("fundNum", fundNum);
		toActivity(context, intent);
	}

	public static void toExchangeRecordActivity(Context context) {
		toActivity(context, new Intent(context, ExchangeRecordActivity.class));
	}

	public static void toOtherPublishActivity(Context context) {
		toActivity(context, new Intent(context, OtherPublishActivity.class));
	}

	public static void toAppCoinActivity(Context context) {
		toActivity(context, new Intent(context, AppCoinActivity.class));
	}

	public static void toQiandaoActivity(Context context) {
		toActivity(context, new Intent(context, QiandaoActivity.class));
	}

	// ---------------- 设置 ----------------

	public static void toSetUp_Activity(Context context) {
		toActivity(context, new Intent(context, SetUp_Activity.class));
	}

	public static void toNewNoticeActivity(Context context) {
		toActivity(context, new Intent(context, NewNoticeActivity.class));
	}

	public static void toPrivacy_RosterActivity(Context context) {
		toActivity(context, new Intent(context, Privacy_RosterActivity.class));
	}

	public static void toBlackListActivity(Context context) {
		toActivity(context, new Intent(context, BlackListActivity.class));
	}

	public static void toSelectVoiceActivity(Context context) {
		toActivity(context, new Intent(context, SelectVoiceActivity.class));
	}

	public static void toPostopinionActivity(Context context) {
		toActivity(context, new Intent(context, PostopinionActivity.class));
	}

	public static void toHelpActivity(Context context) {
		toActivity(context, new Intent(context, HelpActivity.class));
	}

	public static void toAboutAppActivity(Context context) {
		toActivity(context, new Intent(context, AboutAppActivity.class));
	}

	public static void toSetInputPasswordActivity(Context context, int requestCode) {
		toActivityForResult(context, new Intent(context, SetInputPasswordActivity.class), requestCode);
	}

	// ---------------- 圈子、话题 ----------------

	public static void toGroupCategoryActivity(Context context) {
		toActivity(context, new Intent(context, GroupCategoryActivity.class));
	}

	public static void toJoinGroupActivity(Context context, int keyword) {
		Intent intent = new Intent(context, JoinGroupActivity.class);
		// keyword is an int extra despite its name; getStringExtra on it would return null, so the
		// target must use getIntExtra.
		intent.putExtra("keyword", keyword);
		toActivity(context, intent);
	}

	/**
	 * 圈子页已打开时回到它，由onNewIntent换成新的圈子
	 */
	public static void toGroupContentActivity(Context context, Groups groups, boolean isJoin) {
		Intent intent = new Intent(context, GroupContentActivity.class);
		intent.putExtra("groups", groups);
		intent.putExtra("isJoin", isJoin);
		// setFlags replaces any flags already on the Intent. With CLEAR_TOP and SINGLE_TOP, if the
		// screen is already in the task, the screens above it are finished and the existing
		// instance receives this Intent through onNewIntent instead of a new one being created.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		toActivity(context, intent);
	}

	/**
	 * 圈子详情，返回是否已加入（GroupContentActivity读requestCode 2）
	 */
	public static void toGroupCircumstancesActivity(Context context, Groups groups) {
		Intent intent = new Intent(context, GroupCircumstancesActivity.class);
		intent.putExtra("groups", groups);
		// The request code is fixed at 2 rather than taken from the caller, so a caller that
		// starts other screens for results must not use 2 for them.
		toActivityForResult(context, intent, 2);
	}

	public static void toPostTopicActivity(Context context, Groups groups) {
		Intent intent = new Intent(context, PostTopicActivity.class);
		// The key is group, singular, unlike groups in the two helpers above.
		intent.putExtra("group", groups);
		toActivity(context, intent);
	}

	public static void toTopicSearchActivity(Context context, String groupid, String searchkey) {
		Intent intent = new Intent(context, TopicSearchActivity.class);
		// Both values are Strings; searchkey may carry a term to search for on opening.
		intent.putExtra("groupid", groupid);
		intent.putExtra("searchkey", searchkey);
		toActivity(context, intent);
	}

	/**
	 * 话题内容，返回是否已加入（GroupContentActivity读requestCode 2）
	 */
	public static void toDiscussionContentActivity(Context context, Discussion_Model model, String groupname) {
		Intent intent = new Intent(context, DiscussionContentActivity.class);
		intent.putExtra("discussionmodel", model);
		intent.putExtra("groupname", groupname);
		// Uses the same fixed code 2 as toGroupCircumstancesActivity, so a caller starting both
		// gets the same code from each and must tell replies apart by their data.
		toActivityForResult(context, intent, 2);
	}

	public static void toQuestionListActivity(Context context, String groupid) {
		Intent intent = new Intent(context, QuestionListActivity.class);
		intent.putExtra("groupid", groupid);
		toActivity(context, intent);
	}

	public static void toQuestionTopicContent(Context context, Discussion_Model model, String groupname) {
		// Same discussionmodel and groupname keys as toDiscussionContentActivity, but started
		// without a result.
		Intent intent = new Intent(context, QuestionTopicContent.class);
		intent.putExtra("discussionmodel", model);
		intent.putExtra("groupname", groupname);
		toActivity(context, intent);
	}

	public static void toAskQuestion(Context context, String groupid) {
		Intent intent = new Intent(context, AskQuestion.class);
		intent.putExtra("groupid", groupid);
		toActivity(context, intent);
	}

	public static void toImgTouchActivity(Context context, String url) {
		Intent intent = new Intent(context, ImgTouchActivity.class);
		// The image address is passed under url as a String.
		intent.putExtra("url", url);
		toActivity(context, intent);
	}

	// ---------------- 今天、知识、网页 ----------------

	public static void toLevelDownKnowledge(Context context, KnowledgeTitleModle classifyInfo) {
		Intent intent = new Intent(context, LevelDownKnowledge.class);
		// putExtra with a model object compiles only when the model is Serializable or Parcelable;
		// the target must read it back with the matching getter.
		intent.putExtra("classifyInfo", classifyInfo);
		toActivity(context, intent);
	}

	public static void toDetailsKnowledge(Context context, ldKnowledgeModle info) {
		Intent intent = new Intent(context, DetailsKnowledge.class);
		// The key ldKnowledgeModle has the model class's name and lowercase first letters.
		intent.putExtra("ldKnowledgeModle", info);
		toActivity(context, intent);
	}

	public static void toWebCommonActivity(Context context, String link, String title) {
		Intent intent = new Intent(context, WebCommonActivity.class);
		// Both the link and the page title are Strings.
		intent.putExtra("link", link);
		intent.putExtra("title", title);
		toActivity(context, intent);
	}

	public static void toMyWebActivity(Context context, String link) {
		Intent intent = new Intent(context, MyWebActivity.class);
		// Only the link is passed, no title.
		intent.putExtra("link", link);
		toActivity(context, intent);
	}

	public static void toTermResolve(Context context, String htmlurl) {
		Intent intent = new Intent(context, TermResolve.class);
		// The page address goes under htmlurl, not link.
		intent.putExtra("htmlurl", htmlurl);
		toActivity(context, intent);
	}

	// ---------------- 记录 ----------------

	/**
	 * 心情，日期和已有的图片、文字放在Bundle "InfoData"里
	 */
	public static void toMoonActivity(Context context, int requestCode, Date date, String imgsStr, String notesStr) {
		Intent intent = new Intent(context, MoonActivity.class);
		// The extras are nested, so the target must first call getBundleExtra("InfoData") and then
		// read each value from that Bundle; Date is put with putSerializable and read back with
		// getSerializable.
		Bundle bundle = new Bundle();
		bundle.putSerializable("date", date);
		bundle.putString("imgsStr", imgsStr);
		bundle.putString("notesStr", notesStr);
		intent.putExtra("InfoData", bundle);
		toActivityForResult(context, intent, requestCode);
	}

	public static void toMoonBigImg(Context context, String imgPaths, int currentItem) {
		Intent intent = new Intent(context, MoonBigImg.class);
		// imgPaths is one String, not a list; currentItem is the int index to show first.
		intent.putExtra("imgPaths", imgPaths);
		intent.putExtra("currentItem", currentItem);
		toActivity(context, intent);
	}

	public static void toNotesMeiTi(Context context, int requestCode, String meitiStr, ArrayList<NotesInfo> notesList) {
		Intent intent = new Intent(context, NotesMeiTi.class);
		intent.putExtra("meitiStr", meitiStr);
		// putParcelableArrayListExtra needs an ArrayList of Parcelable, so NotesInfo must
		// implement Parcelable; the list is read back with getParcelableArrayListExtra under
		// notesList.
		intent.putParcelableArrayListExtra("notesList", notesList);
		toActivityForResult(context, intent, requestCode);
	}

	public static void toNotesMeiTiJilu(Context context, ArrayList<NotesInfo> notesList) {
		// The five record helpers from here on put the same notesList key and differ only in the
		// target class.
		Intent intent = new Intent(context, NotesMeiTiJilu.class);
		intent.putParcelableArrayListExtra("notesList", notesList);
		toActivity(context, intent);
	}

	public static void toNotesHeiXiuJilu(Context context, ArrayList<NotesInfo> notesList) {
		Intent intent = new Intent(context, NotesHeiXiuJilu.class);
		intent.putParcelableArrayListExtra("notesList", notesList);
		toActivity(context, intent);
	}

	public static void toNotesMeiRuJilu(Context context, ArrayList<NotesInfo> notesList) {
		Intent intent = new Intent(context, NotesMeiRuJilu.class);
		intent.putParcelableArrayListExtra("notesList", notesList);
		toActivity(context, intent);
	}

	public static void toNotesMeiFuJilu(Context context, ArrayList<NotesInfo> notesList) {
		Intent intent = new Intent(context, NotesMeiFuJilu.class);
		intent.putParcelableArrayListExtra("notesList", notesList);
		toActivity(context, intent);
	}

	public static void toNotesSiMiJilu(Context context, ArrayList<NotesInfo> notesList) {
		Intent intent = new Intent(context, NotesSiMiJilu.class);
		intent.putParcelableArrayListExtra("notesList", notesList);
		toActivity(context, intent);
	}

	public static void toNotesXiangqing(Context context, int tag) {
		Intent intent = new Intent(context, NotesXiangqing.class);
		// tag is an int extra, read with getIntExtra.
		intent.putExtra("tag", tag);
		toActivity(context, intent);
	}

	// ---------------- 服务、商家 ----------------

	public static void toServiceSearchActivity(Context context, String searchkey) {
		Intent intent = new Intent(context, ServiceSearchActivity.class);
		// The search term goes under searchkey, the same key as toTopicSearchActivity.
		intent.putExtra("searchkey", searchkey);
		toActivity(context, intent);
	}

	public static void toShopsActivity(Context context, int category, String title) {
		Intent intent = new Intent(context, ShopsActivity.class);
		// category is an int and title a String; toShopOverlay uses the same two keys.
		intent.putExtra("category", category);
		intent.putExtra("title", title);
		toActivity(context, intent);
	}

	/**
	 * 商家地图
	 */
	public static void toShopOverlay(Context context, int category, String title) {
		Intent intent = new Intent(context, ShopOverlay.class);
		intent.putExtra("category", category);
		intent.putExtra("title", title);
		toActivity(context, intent);
	}

	public static void toShopDetail(Context context, Shop_Model shop) {
		Intent intent = new Intent(context, ShopDetail.class);
		// The key Shop_Model is spelled like the model class, capitals and underscore included.
		intent.putExtra("Shop_Model", shop);
		toActivity(context, intent);
	}

	public static void toShopOrder(Context context, String shopid) {
		Intent intent = new Intent(context, ShopOrder.class);
		// Only the shop id is passed, as a String.
		intent.putExtra("shopid", shopid);
		toActivity(context, intent);
	}

	public static void toServercommentActivity(Context context, String roomid, String title) {
		Intent intent = new Intent(context, ServercommentActivity.class);
		// roomid and title are both Strings.
		intent.putExtra("roomid", roomid);
		intent.putExtra("title", title);
		toActivity(context, intent);
	}
}
