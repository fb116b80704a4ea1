/*
 * Builds backend endpoint URLs from string keys and sends form requests through one shared
 * asynchronous HTTP client, reporting each result to an HttpEventListener. Callers pair a key
 * constant with its matching _num constant. Geturl(key) turns the key into Base_Url plus a script
 * path from the huaweiparams table. The number goes to a request method and comes back in
 * onComplete or onError, so one listener can tell responses apart. The path table and
 * shopCategoryMap are filled by init(), which Geturl runs on first use. The client is created by
 * whichever request method runs first and is then reused by all of them.
 */
package com.zalvidor.business;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvidor.AppException;
import com.zalvidor.utils.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;

/********
 * 华为api接口
 * */
public class HuaweiAPIClient {

	/**
	 * Shared by all three request methods; it is created on the first request and reused
	 * afterwards, so the timeout is set only once.
	 */
	private static AsyncHttpClient client = null;
	/**
	 * Passed to AsyncHttpClient.setTimeout, which takes milliseconds, so 20000 means 20 seconds.
	 */
	private static final int TIMEOUT_CONNECTION = 20000;// 超时时间
	public static HttpEventListener mListener=null;
	/**
	 * Maps each request key to the script path that is appended to Base_Url; it stays null until
	 * init() runs.
	 */
	public static HashMap<String, String> huaweiparams=null;
	/**
	 * Read once at class load from the day365.base_url system property, falling back to the
	 * built-in development address when the property is unset; every URL from Geturl starts with
	 * it.
	 */
	public static final String Base_Url=System.getProperty("day365.base_url", "http://dev2.backend.example/appapi/day365");
	public static final String HOSTPUSH="http://dev.backend.example/hwadmindev";
	public static final String questionCircleId="g4916998692";
	
/**
 * Request keys: each string must match a key put into huaweiparams by init(), since Geturl looks
 * up paths by this exact text; the trailing number is the value of the matching _num constant.
 */
public static final String FeedBack = "feedback";// 1
public static final String ShopList = "shoplist";// 2
public static final String GetNews = "getnews";// 3
public static final String MyGroupList = "mygrouplist";// 4
public static final String ServerComment = "servercomment";// 5
public static final String MyTopic = "mytopic";// 6
public static final String MyTopic_Del = "mytopic_del";// 7

	/**
	 * Request numbers: passed as requestindex and handed back unchanged to onComplete or onError,
	 * so a listener can branch on which call finished.
	 */
	public static final int MyTopic_num = 6;// 6
	public static final int MyTopicDel_num = 7;// 7
	public static final String MyGroupTopic_GetList ="mygrouptopic_getList";// 8
	public static final String MyGroupTopic_GetList_toDel ="mygrouptopic_getList_todel";// 9
	public static final int MyGroupTopic_GetList_num = 8;
	public static final int MyGroupTopic_GetList_ToDel_num = 9;
	public static final String GroupInFo = "groupinfo";// 10
	public static final int GroupInFo_num = 10;
	public static final String GroupSearch = "groupsearch";// 11
	public static final int GroupSearch_num = 11;
	public static final String GroupMemberAdd = "groupmemberadd";// 12
	public static final String GroupMemberUpDate = "groupmemberupdate";// 13
	public static final String TopicSearch = "topicsearch";// 14
	public static final int GroupMemberAdd_num = 12;
	public static final int GroupMemberUpDate_num = 13;
	public static final int TopicSearch_num = 14;
public static final String UserLogin = "userLogin";// 15
public static final String OtherLogin = "otherLogin";// 23
public static final String UserRegister = "userRegister";// 16
public static final String CodeSend = "codeSend";// 17
public static final String CodeVerify = "codeVerify";// 18
public static final String UserGetInfo = "userGetInfo";// 19
public static final String UserImageAdd = "userImageAdd";// 20
public static final String UserUpdateInfo = "userUpdateInfo";// 21
public static final String GetVersion="getVersion"; //22
public static final String FractionStoreList="fractionStoreList"; //25
public static final String BuyStore="buyStore"; //26
public static final String BuyStoreRecord="buyStoreRecord"; //27
public static final String UserFundInfo="userFundInfo"; //28
public static final String ResetPaw="resetPaw"; //29
public static final String Topic_PostMsg="topic_postmsg"; //44
public static final String SearChby="categories";
public static final String UserBindInfo="userBindInfo"; //40
public static final String BadList="badlist"; //41
public static final String UpdateBadList="updateBadList"; //42
public static final String TopicAdd="topicadd"; //43
public static final String Show_ServerComment="show_servercomment"; //45
public static final String Post_ServerComment="post_servercomment"; //46
public static final String Topic_GetMessage="topic_getmessage"; //47获取广播和评论
public static final String Group_Topic_UserThreads="group_topic_userthreads.php"; //48
public static final String Favourite_Topic="favourite_topic"; //49

public static final String Report="report"; //50
public static final String Room_PostMsg="room_postmag"; //30
public static final String QianDao="qianDao";
	
	
	public static final String Topic_Title="topic_title";
	
	//礼包
	public static final String ApplyPackage="applyPackage";
	//搜索店铺
		public static final String SearchShop="searchShop";
	
	//订单
	public static final String ShopOrder="shopOrder";
	
	//搜索店铺
		public static final String KeyworkSearchShop="keyworkSearchShop";
	
	
	/**
	 * A number only needs to differ from the others that share the same listener; the
	 * key-to-number pairing exists only in these constants and is not checked anywhere.
	 */
	public static final int UserLogin_num = 15;// 15
	public static final int CodeSend_num = 17;// 17
	public static final int CodeVerify_num = 18;// 18
	public static final int UserGetInfo_num = 19;// 19
	public static final int UserImageAdd_num = 20;// 20
	public static final int UserUpdateInfo_num = 21;// 21
	public static final int UserRegister_num = 16;// 16
	public static final int OtherLogin_num = 23;// 23
	public static final int FeedBack_num=1;
	public static final int ShopList_num=2;
	public static final int GetNews_num=3;
	public static final int MyGroupList_num=4;
	public static final int ServerComment_num=5;
	public static final int GetVersion_num=22;
	public static final int FractionStoreList_num=25;
	public static final int BuyStore_num=26;
	public static final int BuyStoreRecord_num=27;
	public static final int UserFundInfo_num=28;
	public static final int ResetPaw_num=29;
	public static final int Room_PostMsg_num=30;
	
	public static final int UserBindInfo_num=40;
	public static final int BadList_num=41;
	public static final int UpdateBadList_num=42;
	public static final int TopicAdd_num=43;
	public static final int Topic_PostMsg_num=44;
	public static final int Show_ServerComment_num=45;
	public static final int Post_ServerComment_num=46;
	public static final int Topic_GetMessage_num=47;
	public static final int Group_Topic_UserThreads_num=48;
	public static final int Favourite_Topic_num=49;
	public static final int Report_num=50;
	public static final int qiandao_num=51;
	public static final int SearchShop_num=52;
	public static final int ShopOrder_num=53;
	public static final int ApplyPackage_num=54;
	public static final int ShopInfo_num=55;
	public static final int KeyworkSearchShop_num=56;
	
	
	public static final int categories1=1;
	public static final int categories2=2;
	public static final int categories3=3;
	public static final String ShopInfo="shopInfo";
	
	/**
	 * 店铺分类：编号 -> 名称
	 */
	public static Map<Integer, String> shopCategoryMap;
	/**
	 * Rebuilds both tables from scratch, so calling it again replaces the maps that earlier
	 * callers may hold references to. Each key is a request key string and each value is a path
	 * joined to Base_Url in Geturl; for example, userLogin gives Base_Url + "/user_login.php".
	 */
	public static void init() {
		huaweiparams=new HashMap<String, String>();
		huaweiparams.put("favourite_topic", "/user_favourite_topic_add.php");
		huaweiparams.put("group_topic_userthreads.php", "/group_topic_userthreads.php");
		huaweiparams.put("topic_getmessage", "/group_topic_getmessage.php");
		huaweiparams.put("post_servercomment", "/store_comment_post.php");
		huaweiparams.put("show_servercomment", "/store_comment_getlist.php");
		huaweiparams.put("topic_postmsg", "/group_topic_postmessage.php");
		huaweiparams.put("topicadd", "/group_topic_addnew.php");
		huaweiparams.put("room_postmag", "/group_room_postmessage.php");
		huaweiparams.put("topicsearch", "/group_topic_search.php");
		huaweiparams.put("groupmemberupdate", "/group_member_update.php");
		huaweiparams.put("groupmemberadd", "/group_member_add.php");
		huaweiparams.put("groupsearch", "/group_search.php");
		huaweiparams.put("groupinfo", "/group_getinfo.php");
		huaweiparams.put("mygrouptopic_getList_todel", "/group_topic_updateinfo.php");
		huaweiparams.put("mygrouptopic_getList", "/group_topic_getlist.php");
		huaweiparams.put("mytopic_del", "/user_favourite_topic_update.php");
		huaweiparams.put("mytopic", "/user_favourite_topic_list.php");
		huaweiparams.put("servercomment", "/group_room_getmessage.php");
		huaweiparams.put("mygrouplist", "/group_getlist.php");
		huaweiparams.put("getnews", "/publish_getlist.php");
		huaweiparams.put("shoplist", "/store_shop_getlist.php");
		huaweiparams.put("feedback", "/user_feedback.php");
		huaweiparams.put("userLogin", "/user_login.php");
		
		
		huaweiparams.put("otherLogin", "/user_auto_login.php");
		huaweiparams.put("userRegister", "/user_register.php");
		huaweiparams.put("codeSend", "/code_send.php");
		huaweiparams.put("codeVerify", "/code_verify.php");
		huaweiparams.put("userGetInfo", "/user_getinfo.php");
		huaweiparams.put("userImageAdd", "/user_image_add.php");
		huaweiparams.put("userUpdateInfo", "/user_updateinfo.php");
		huaweiparams.put("getVersion", "/system_getversion.php");
		huaweiparams.put("fractionStoreList", "/store_item_getlist.php");
		huaweiparams.put("buyStore", "/store_item_order.php");
		huaweiparams.put("buyStoreRecord", "/store_item_orderlist.php");
		huaweiparams.put("userFundInfo", "/user_fund_getinfo.php");
		huaweiparams.put("resetPaw", "/user_reset_pwd.php");
		huaweiparams.put("userBindInfo", "/user_update_bindinfo.php");
		huaweiparams.put("badlist", "/user_badlist_getlist.php");
		huaweiparams.put("updateBadList", "/user_badlist_update.php");
		huaweiparams.put("report", "/user_report_update.php");
		huaweiparams.put("qianDao", "/user_fund_update.php");
		
		huaweiparams.put("searchShop", "/store_search_shop.php");
		huaweiparams.put("shopOrder", "/user_apply_add.php");
		
		huaweiparams.put("applyPackage", "/user_apply_add.php");
		
		huaweiparams.put("shopInfo", "/store_shop_getinfo.php");
		huaweiparams.put("keyworkSearchShop", "/store_search_shop.php");
		
		
	// LinkedHashMap keeps insertion order, so iterating the map yields codes 10 through 19 in the
	// order listed below.
	shopCategoryMap= new LinkedHashMap<Integer, String>();
		// number and name are paired by index, and the loop runs over number.length, so name must
		// have at least as many entries; both arrays have 10.
		int[] number ={10, 11, 12, 13, 14, 15, 16, 17, 18, 19};
		String[] name ={"催乳","月嫂","儿童摄影","宝宝游泳","早教","推拿","产后恢复","心理咨询","医院挂号","二手物品"};
		for(int i=0;i<number.length;i++){
			shopCategoryMap.put(number[i], name[i]);
		}
	}
	/**
	 * Stores the listener in mListener; the request methods below take their listener as an
	 * argument instead of reading this field.
	 */
	public static void setHttpEventListener(HttpEventListener listener){
		mListener=listener;
	}
	/**
	 * Post方式的http请求
	 * @throws AppException
	 */
	public static void httpPostRequest(String requesturl, int requestindex,
			RequestParams params, final HttpEventListener listener)
			throws AppException {
		
		try {
			if (client == null) {
				client =new AsyncHttpClient();
				client.setTimeout(TIMEOUT_CONNECTION);
			}
			// The call returns at once and the handler runs later when the response arrives, so
			// the result reaches the caller only through listener.
			client.post(requesturl, params, new AsyncHttpResponseHandler() {

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] binaryData,
										Throwable throwable) {
									// On failure the response body, or an empty string when there
									// is none, becomes the exception message; for example, a 500
									// response with body err gives onError(new Exception("err"),
									// requestindex).
									String strData = "";
									if (binaryData != null) {
										strData = new String(binaryData);
									}
									// A null listener is allowed; in that case the response is
									// dropped.
									if (listener != null) {
										listener.onError(
												new Exception(strData),
												requestindex);
									}
								}

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] binaryData) {
									// Unlike the failure path, a missing body stays null and
									// reaches onComplete as null; new String(bytes) decodes with
									// the platform default charset.
									String strData = null;
									if (binaryData != null) {
										strData = new String(binaryData);
									}
									// 去除\ufeff字符
									if (strData != null
											&& strData.startsWith("\ufeff")) {
										strData = strData.substring(1);
									}
									if (listener != null) {
										listener.onComplete(strData,
												requestindex);
									}
								}
							});

		} catch (Exception e) {
			// Errors raised while starting the request are rethrown: an AppException as it is,
			// anything else wrapped by AppException.network.
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}
	
	/**
	 * Get方式的http请求
	 */
	public static void httpGetRequest(String requesturl, int requestindex,
			RequestParams params, final HttpEventListener listener){
		try {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(TIMEOUT_CONNECTION);
		}
		
		// Handles callbacks the same way as httpPostRequest but sends a GET with params. This
		// method declares no exception; anything thrown while starting the request is caught and
		// discarded, so the listener is not called in that case.
		client.get(requesturl, params, new AsyncHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] binaryData,
									Throwable throwable) {
								String strData = "";
								if (binaryData != null) {
									strData = new String(binaryData);
								}
								if (listener != null) {
									listener.onError(new Exception(strData),
											requestindex);
								}
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] binaryData) {
								String strData = null;
								if (binaryData != null) {
									strData = new String(binaryData);
								}
								// 去除\ufeff字符
								if (strData != null
										&& strData.startsWith("\ufeff")) {
									strData = strData.substring(1);
								}
								if (listener != null) {
									listener.onComplete(strData, requestindex);
								}
							}
						});
		}catch (Exception e) {
		}
	}
	
	/**
	 * Shorthand for httpPostRequest with the arguments in the order url, params, listener, number;
	 * an AppException is printed rather than thrown, so a failure to start shows up only in the
	 * log.
	 */
	public static void postRequest(String url ,RequestParams  params,HttpEventListener listener,int callnum){
		try {
			httpPostRequest(url, callnum, params, listener);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Runs init() on first use, then joins Base_Url with the looked-up path; for example,
	 * Geturl(UserLogin) returns Base_Url + "/user_login.php".
	 */
	public static String Geturl(String key){
		if(huaweiparams==null){
			init();
		}
		return Base_Url+huaweiparams.get(key);
	}
	
	/**
	 * Same as postRequest but also passes a Context on to the progress variant; an AppException is
	 * printed, not thrown.
	 */
	public static void postRequestWithProgress(Context c ,String url ,RequestParams  params,HttpEventListener listener,int callnum){
		try {
			httpPostRequestWithProgress(url, callnum, params, listener, c);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as httpPostRequest, except the handler also calls Utils.Show(c, "Loading") when the
	 * request starts and Utils.dismiss() on success, failure and cancel.
	 */
	public static void httpPostRequestWithProgress(String requesturl, int requestindex,
			RequestParams params, final HttpEventListener listener ,final Context c )
			throws AppException {
		
		try {
			if (client == null) {
				client =new AsyncHttpClient();
				client.setTimeout(TIMEOUT_CONNECTION);
			}
			client.post(requesturl, params, new AsyncHttpResponseHandler() {
								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] binaryData,
										Throwable throwable) {
									// Called first on each end path, so the indicator is closed
									// before the listener runs, even if the listener throws.
									Utils.dismiss();
									String strData = "";
									if (binaryData != null) {
										strData = new String(binaryData);
									}
									if (listener != null) {
										listener.onError(
												new Exception(strData),
												requestindex);
									}
								}

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] binaryData) {
									Utils.dismiss();
									String strData = null;
									if (binaryData != null) {
										strData = new String(binaryData);
									}
									// 去除\ufeff字符
									if (strData != null
											&& strData.startsWith("\ufeff")) {
										strData = strData.substring(1);
									}
									if (listener != null) {
										listener.onComplete(strData,
												requestindex);
									}
								}
								// onStart and onCancel override AsyncHttpResponseHandler hooks;
								// the handler keeps a reference to c until the request ends.
								public void onStart() {
											Utils.Show(c, "Loading");
								};
							public void onCancel() {
								Utils.dismiss();	
							};
							});

		} catch (Exception e) {
			// Uses the same rethrow rule as httpPostRequest: an AppException passes through, and
			// anything else is wrapped by AppException.network.
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}
	
}
