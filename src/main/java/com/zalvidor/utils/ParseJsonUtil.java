/*
 * Static helpers that turn server response strings into model objects with org.json. They fall
 * into three groups: status parsers that return a SimpleReturn and may fill a UserInfo the caller
 * passes in; single-record parsers that return one model or null; and list parsers that build a
 * List from one named array. The class holds no fields, so each call stands alone. The failure
 * results differ from method to method (null, an empty record, or a SimpleReturn left at its
 * defaults), and so does the success test: "return" or "result", matched exactly or ignoring case.
 */
package com.zalvidor.utils;

import com.zalvidor.model.Announcement;
import com.zalvidor.model.BackList_Model;
import com.zalvidor.model.Collection_Model;
import com.zalvidor.model.DiscussionContent_Model;
import com.zalvidor.model.Discussion_Model;
import com.zalvidor.model.Exchange_Model;
import com.zalvidor.model.ExchangerRecord_Model;
import com.zalvidor.model.Groups;
import com.zalvidor.model.MeiFu;
import com.zalvidor.model.MeiRu;
import com.zalvidor.model.MeiTi;
import com.zalvidor.model.OtherPublish;
import com.zalvidor.model.Reply;
import com.zalvidor.model.ServerComment_Model;
import com.zalvidor.model.Shop_Model;
import com.zalvidor.model.SiMi;
import com.zalvidor.model.SimpleReturn;
import com.zalvidor.model.UserFundInfo;
import com.zalvidor.model.UserInfo;
import com.zalvidor.model.ldKnowledgeModle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一些网络解析的工具
 *
 */

public class ParseJsonUtil {
	/**
	 * 解析只有是否成功和原因的简单数据
	 */
	public static SimpleReturn parseSimpleReturn(String reponse) {
		SimpleReturn simpleR = new SimpleReturn();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(reponse);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The JSON path compares "return" with "SUCCESS" exactly, so a value of "success" counts
		// as a failure. A missing key reads as "", which is also a failure, and the reason then
		// comes from "reason" or is "".
		if (jsonObject != null) {
			if (jsonObject.optString("return").equals("SUCCESS")) {
				simpleR.setSuccess(true);
			} else {
				simpleR.setSuccess(false);
				simpleR.setFallReason(jsonObject.optString("reason"));
			}
		} else {
			// A body that is not JSON falls back to plain text, trimmed and matched ignoring case.
			// So "success " or "Success" succeed, and any other text fails with an empty reason.
			if (reponse.trim().equalsIgnoreCase("SUCCESS")) {
				simpleR.setSuccess(true);
			} else {
				simpleR.setSuccess(false);
				simpleR.setFallReason("");
			}
		}

		return simpleR;
	}

	/**
	 * 登陆后的用户信息解析
	 */
	public static SimpleReturn parseLoginUserData(String reponse, UserInfo info) {
		// Writes into the caller's UserInfo instead of returning one. Fields change only when the
		// body parses and "return" is exactly "SUCCESS". On a parse error or a failure reply, info
		// keeps its previous values.
		SimpleReturn simpleR = new SimpleReturn();
		try {
			JSONObject jsonObject = new JSONObject(reponse);
			if (jsonObject.optString("return").equals("SUCCESS")) {
				simpleR.setSuccess(true);
				info.setUid(jsonObject.optString("uid"));
				info.setNickName(jsonObject.optString("nickname"));
				info.setAvatar(jsonObject.optString("avatar"));
				info.setSex(jsonObject.optString("sex"));
				info.setBrithday(jsonObject.optString("brithday"));
				info.setCountry(jsonObject.optString("country"));
				info.setCity(jsonObject.optString("city"));
				info.setEmail(jsonObject.optString("email"));
				info.setBb_birthtime(jsonObject.optString("bb_birthday"));
				info.setPeriod_status(jsonObject.optInt("period_status"));
				info.setPeriod_status_dec(jsonObject
						.optString("period_status_dec"));
				info.setParturition(jsonObject.optString("parturition"));
				// Only the value 2 marks the daily check-in as done. A missing key reads as 0
				// through optInt, and 0 or any other number sets it to false.
				if (jsonObject.optInt("daily_login") != 2) {
					info.setQiandao(false);
				} else
					info.setQiandao(true);

				// The server sends the word "none" when there is no phone number. It is stored as
				// "" so the number reads as absent.
				String mobile = jsonObject.optString("mobile");
				if (mobile.equals("none")) {
					mobile = "";
				}
				info.setPhone_num(mobile);
				// The address is a nested JSON object. Reading it with optString gives its JSON
				// text, which is parsed again here, so both an embedded object and a string that
				// holds one are accepted.
				String addressAll = jsonObject.optString("address");
				if (!Utils.isNull(addressAll)) {
					JSONObject jsonObject_address = null;
					try {
						// A bad address body is caught here and only logged. The consignee fields
						// then stay unchanged while the rest of the login data is still applied
						// and the result stays successful.
						jsonObject_address = new JSONObject(addressAll);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (jsonObject_address != null) {
						info.setConsignee_address(jsonObject_address
								.optString("address"));
						info.setConsignee_name(jsonObject_address
								.optString("consignee"));
						info.setConsignee_phone(jsonObject_address
								.optString("contact"));
						info.setConsignee_zip_code(jsonObject_address
								.optString("code"));
					}
				}
				info.Setsignature(jsonObject.optString("signature"));
			} else {
				simpleR.setSuccess(false);
				simpleR.setFallReason(jsonObject.optString("reason"));
			}
		} catch (JSONException e) {
			// The outer catch is reached only when the body is not JSON at all. The opt* reads
			// inside the block do not throw.
			simpleR.setSuccess(false);
			e.printStackTrace();
		}
		return simpleR;
	}

	/**
	 * 解析user/data
	 */
	public static SimpleReturn parseUserData(String reponse, UserInfo info) {
		SimpleReturn simpleR = new SimpleReturn();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(reponse);
		} catch (JSONException e) {
			e.printStackTrace();
			// Returns early without calling setSuccess, so the result keeps whatever success value
			// a new SimpleReturn starts with. info is left untouched.
			return simpleR;
		}

		if (jsonObject.optString("return").equals("SUCCESS")) {

			simpleR.setSuccess(true);
			// The four linked-account fields use "none" for no account. Each one is mapped to ""
			// before it is stored.
			String qqNameStr = jsonObject.optString("qq_nickname");
			String wbNameStr = jsonObject.optString("sina_nickname");
			String qqId = jsonObject.optString("qq_accountid");
			String wbId = jsonObject.optString("sina_accountid");
			if (qqNameStr.equals("none")) {
				qqNameStr = "";
			}
			if (wbNameStr.equals("none")) {
				wbNameStr = "";
			}
			if (qqId.equals("none")) {
				qqId = "";
			}
			if (wbId.equals("none")) {
				wbId = "";
			}
			info.setQq_nickName(qqNameStr);
			info.setWb_nickName(wbNameStr);
			info.setQq_openid(qqId);
			info.setWb_uid(wbId);
			info.setHeight(jsonObject.optString("height"));
			info.setMaritalStatus(jsonObject.optString("marriage"));
			info.setBb_birthtime(jsonObject.optString("bb_birthday"));
			info.setParturition(jsonObject.optString("parturition"));
		} else {
			simpleR.setSuccess(false);
			simpleR.setFallReason(jsonObject.optString("reason"));
		}
		return simpleR;
	}

	/**
	 * 获取用户信息
	 */
	public static UserFundInfo parseUserFundInfo(String reponse) {
		// Returns null when the body does not parse or "return" is not exactly "SUCCESS".
		// Otherwise the three fund fields are copied as text.
		UserFundInfo info = null;// 判断用户信息是否存在
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(reponse);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (null != jsonObject && jsonObject.optString("return").equals("SUCCESS")) {
			info = new UserFundInfo();
			info.setComplete_data(jsonObject.optString("complete_data"));
			info.setDaily_login(jsonObject.optString("daily_login"));
			info.setFund_value(jsonObject.optString("fund_value"));
		}
		return info;
	}

	/**
	 * 积分商城列表
	 */
	public static List<Exchange_Model> parseFractionStoreList(String jsonstr) {
		// The result is null for bad JSON, for a missing "items" array or for an empty one, so
		// callers must check for null rather than for an empty list.
		List<Exchange_Model> list = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonstr);
			JSONArray array = jsonObject.optJSONArray("items");
			if (array != null && array.length() > 0) {
				list = new ArrayList<Exchange_Model>();
				for (int i = 0; i < array.length(); i++) {
					// getJSONObject throws if any element is not an object. The catch then drops
					// the entries already built and returns null.
					JSONObject pJsonObject = array.getJSONObject(i);
					Exchange_Model info = new Exchange_Model();
					info.setItem_id(pJsonObject.optString("item_id"));
					info.setCode(pJsonObject.optString("code"));
					info.setItem_cost(pJsonObject.optString("item_cost"));
					info.setItem_name(pJsonObject.optString("item_name"));
					info.setType(pJsonObject.optString("type"));
					list.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 积分商城兑换记录
	 */
	public static List<ExchangerRecord_Model> parseExchangerRecordList(
			String jsonstr) {
		List<ExchangerRecord_Model> list = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonstr);
			JSONArray array = jsonObject.optJSONArray("orders");
			if (array != null && array.length() > 0) {
				list = new ArrayList<ExchangerRecord_Model>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject pJsonObject = array.getJSONObject(i);
					ExchangerRecord_Model info = new ExchangerRecord_Model();
					info.setItem_cost(pJsonObject.optString("item_cost"));
					info.setCode(pJsonObject.optString("code"));
					info.setItem_name(pJsonObject.optString("item_name"));
					info.setItemid(pJsonObject.optString("itemid"));
					info.setOrderid(pJsonObject.optString("orderid"));
					// Keeps only the date part of the timestamp and changes its separators.
					// "yyyy-MM-dd HH:mm:ss" becomes "yyyy.MM.dd": the split on a space removes the
					// time, and each dash becomes a dot.
					String timeStr = pJsonObject.optString("time").trim();
					if (!Utils.isNull(timeStr)) {
						timeStr = timeStr.split(" ")[0];
						timeStr = timeStr.replace("-", ".");
						info.setTime(timeStr);
					} else {
						info.setTime("");
					}

					list.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 黑名单列表
	 */
	public static ArrayList<BackList_Model> parseBackList(String jsonstr) {
		// Reads the "badlist" array. It returns null on bad JSON or a missing or empty array, and
		// one BackList_Model per element otherwise.
		ArrayList<BackList_Model> list = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonstr);
			JSONArray array = jsonObject.optJSONArray("badlist");
			if (array != null && array.length() > 0) {
				list = new ArrayList<BackList_Model>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject pJsonObject = array.getJSONObject(i);
					BackList_Model info = new BackList_Model();
					info.setUid(pJsonObject.optString("uid"));
					info.setAvatar(pJsonObject.optString("avatar"));
					info.setNickname(pJsonObject.optString("nickname"));
					info.setSignature(pJsonObject.optString("signature"));
					list.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 解析美乳
	 */
	public static MeiRu parseMeiRu(String jsonstr) {
		// A null or "" input returns null. Any other input always returns a MeiRu, whose fields
		// are "" when the text is not JSON or a key is missing.
		MeiRu info = null;
		// 判断信息是否存在
		if (null != jsonstr && !(jsonstr.equals(""))) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(jsonstr);
			} catch (JSONException e) {
				e.printStackTrace();
				// Not JSON: read as an empty record, which every caller takes as one with no values.
				jsonObject = new JSONObject();
			}
			info = new MeiRu();
			info.setRuzi(jsonObject.optString("ruzi"));
			info.setXingzhuang(jsonObject.optString("xingzhuang"));
			info.setYanse(jsonObject.optString("yanse"));
		}
		return info;
	}

	/**
	 * 解析美肤
	 */
	public static MeiFu parseMeiFu(String jsonstr) {
		// Follows the same rules as parseMeiRu, but the key names come from constants on MeiFu, so
		// renaming a key there changes what is read here.
		MeiFu info = null;
		// 判断信息是否存在
		if (null != jsonstr && !(jsonstr.equals(""))) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(jsonstr);
			} catch (JSONException e) {
				e.printStackTrace();
				// Not JSON: read as an empty record, which every caller takes as one with no values.
				jsonObject = new JSONObject();
			}
			info = new MeiFu();
			info.setBh_xz(jsonObject.optString(MeiFu.key_bh_xz));
			info.setCugang(jsonObject.optString(MeiFu.key_cugang));
			info.setRj_xz(jsonObject.optString(MeiFu.key_rj_xz));
			info.setYanse(jsonObject.optString(MeiFu.key_yanse));
		}
		return info;
	}

	/**
	 * 解析私密
	 */
	public static SiMi parseSiMi(String jsonstr) {
		// A null or "" input gives null. Any other text gives a SiMi whose four fields are read by
		// optString.
		SiMi info = null;
		// 判断信息是否存在
		if (null != jsonstr && !(jsonstr.equals(""))) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(jsonstr);
			} catch (JSONException e) {
				e.printStackTrace();
				// Not JSON: read as an empty record, which every caller takes as one with no values.
				jsonObject = new JSONObject();
			}
			info = new SiMi();
			info.setLiang(jsonObject.optString("liang"));
			info.setQiwei(jsonObject.optString("qiwei"));
			info.setXingzi(jsonObject.optString("xingzi"));
			info.setQixu_time(jsonObject.optString("qixu_time"));
		}
		return info;
	}

	/**
	 * 解析美体
	 */
	public static MeiTi parseMeiTi(String jsonstr) {
		// A null or "" input gives null. Otherwise the result is a MeiTi with the three girth
		// values and the weight kept as text.
		MeiTi info = null;
		// 判断信息是否存在
		if (null != jsonstr && !(jsonstr.equals(""))) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(jsonstr);
			} catch (JSONException e) {
				e.printStackTrace();
				// Not JSON: read as an empty record, which every caller takes as one with no values.
				jsonObject = new JSONObject();
			}
			info = new MeiTi();
			info.setXiongWei(jsonObject.optString("xiongWei"));
			info.setYaoWei(jsonObject.optString("yaoWei"));
			info.setTunWei(jsonObject.optString("tunWei"));
			info.setTizhong(jsonObject.optString("tizhong"));
		}
		return info;
	}

	/**
	 * 解析商铺列表
	 */
	public static List<Shop_Model> parseshopList(String jsonstr) {
		// Only shops that have both coordinates make it into the list. With three shops where one
		// has an empty "shop_latitude", the list holds two. The list is null when the array is
		// missing or empty, but it can be empty if every shop is filtered out.
		List<Shop_Model> list = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonstr);
			JSONArray array = jsonObject.optJSONArray("shop");
			if (array != null && array.length() > 0) {
				list = new ArrayList<Shop_Model>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject pJsonObject = array.getJSONObject(i);
					String longitude = pJsonObject.optString("shop_longitude")
							.trim();
					String latitude = pJsonObject.optString("shop_latitude")
							.trim();
					// Both coordinate texts are trimmed and then rejected if they are empty or
					// equal "null" in any case, before they are ever read as numbers.
					if (!longitude.equals("") && !longitude.equalsIgnoreCase("null")
							&& !latitude.equals("")
							&& !latitude.equalsIgnoreCase("null")) {
						Shop_Model shop = new Shop_Model();
						shop.Setshopid(pJsonObject.optString("shopid"));
						shop.Setuid(pJsonObject.optString("uid"));
						shop.Setshop_name(pJsonObject.optString("shop_name"));
						shop.Setshop_address(pJsonObject.optString("shop_address"));
						shop.Setshop_tel(pJsonObject.optString("shop_tel"));
						shop.Setshop_image(pJsonObject.optString("shop_image"));
						// Passing the text check does not make the value numeric. optDouble gives
						// NaN for text that cannot be parsed as a number.
						shop.Setshop_longitude(pJsonObject
								.optDouble("shop_longitude"));
						shop.Setshop_latitude(pJsonObject
								.optDouble("shop_latitude"));
						shop.Settype(pJsonObject.optString("type"));
						shop.Setshop_category(pJsonObject.optInt("shop_category"));
						shop.setOrderNum(pJsonObject.optInt("num_appointment"));
						shop.setStarLevel(pJsonObject.optInt("heat_value"));
						String img = shop.Getshop_image();
						List<String> imgsList = new ArrayList<String>();
						imgsList.add(img);
						imgsList.add(img);
						imgsList.add(img);
						imgsList.add(img);

						list.add(shop);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 解析商铺信息
	 */
	public static Shop_Model parseshopInfo(String jsonstr) {
		// The body is read as a single top-level object with no "return" check, so any valid JSON
		// object gives a model. Missing text fields become "", missing counts 0 and missing
		// coordinates NaN.
		Shop_Model model = null;

		try {
			// The model is created before parsing, so the catch must set it back to null, or a bad
			// body would return an empty model.
			model = new Shop_Model();
			JSONObject pJsonObject = new JSONObject(jsonstr);
			model.Setshopid(pJsonObject.optString("shopid"));
			model.Setuid(pJsonObject.optString("uid"));
			model.Setshop_name(pJsonObject.optString("shop_name"));
			model.Setshop_address(pJsonObject.optString("shop_address"));
			model.Setshop_tel(pJsonObject.optString("shop_tel"));
			model.Setshop_image(pJsonObject.optString("shop_image"));
			model.Setshop_longitude(pJsonObject.optDouble("shop_longitude"));
			model.Setshop_latitude(pJsonObject.optDouble("shop_latitude"));
			model.Settype(pJsonObject.optString("type"));
			model.Setshop_category(pJsonObject.optInt("shop_category"));
			model.setCommentNum(pJsonObject.optInt("num_comment"));
			model.setCreatTime(pJsonObject.optString("createtime"));
			model.setDetails(pJsonObject.optString("detailinfo"));
			model.setIntroduce(pJsonObject.optString("description"));
			model.setOrderNum(pJsonObject.optInt("num_appointment"));
			model.setStarLevel(pJsonObject.optInt("heat_value"));

		} catch (JSONException e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}

	/**
	 * 解析我的小组列表
	 */
	public static List<Groups> parseMyGroups(String str) {
		// Returns null on bad JSON, on a missing "groups" key (getJSONArray throws), on an empty
		// array, or when any notice fails to parse.
		List<Groups> list = null;
		try {
			list = new ArrayList<Groups>();
			JSONObject jsonObject = new JSONObject(str);
			int total = jsonObject.optInt("total");
			JSONArray array = jsonObject.getJSONArray("groups");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject iJsonObject = array.getJSONObject(i);
					Groups group = new Groups();
					// The top-level "total" is copied into every group so that each item carries
					// the full count.
					group.Setalltotal(total);
					group.Setgroupid(iJsonObject.optString("groupid"));
					group.Setname(iJsonObject.optString("name"));
					group.Setdescription(iJsonObject.optString("description"));
					group.Setlogo(iJsonObject.optString("logo"));
					group.Setpost_num(iJsonObject.optString("num"));
					group.Setcreat_time(iJsonObject.optString("creat_time"));
					// Any notice text that contains "label" is parsed as a JSON object holding a
					// "label" array. If that text is not valid JSON, the JSONException ends the
					// whole list as null. Without "label", the group's label list is null rather
					// than empty.
					String noticeString = iJsonObject.optString("notice").trim();
					if (noticeString.indexOf("label") >= 0) {
						JSONObject noticeObject = new JSONObject(noticeString);
						JSONArray jarray = noticeObject.optJSONArray("label");
						List<String> labledata = new ArrayList<String>();
						for (int j = 0; j < jarray.length(); j++) {
							labledata.add(jarray.optString(j));
						}
						group.Setlable(labledata);
					} else
						group.Setlable(null);
					list.add(group);
				}
			} else
				list = null;
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 平台公告
	 */
	public static List<Announcement> parseAnnouncement(String str) {
		// A missing "publish" array gives null, but an empty one gives an empty list, unlike
		// parseMyGroups.
		List<Announcement> list = null;
		try {
			list = new ArrayList<Announcement>();
			JSONObject jsonObject = new JSONObject(str);
			JSONArray jsonArray = jsonObject.getJSONArray("publish");
			for (int i = 0; i < jsonArray.length(); i++) {
				Announcement announcement = new Announcement();
				JSONObject jsonObjectitem = jsonArray.getJSONObject(i);
				announcement.Setpublishid(jsonObjectitem.optString("publishid"));
				announcement.Setweblink(jsonObjectitem.optString("weblink"));
				// When "images" contains "uploads" it is treated as JSON with an "uploads" array
				// of paths. If that array is missing or empty, no image is set at all.
				String imgString = jsonObjectitem.optString("images");
				// 判断是否包含多个图片
				if (imgString.contains("uploads")) {
					JSONObject pJsonObject = new JSONObject(jsonObjectitem
							.optString("images"));
					JSONArray jarray = pJsonObject.optJSONArray("uploads");
					if (jarray != null && jarray.length() > 0) {
						String[] img = new String[jarray.length()];
						for (int j = 0; j < jarray.length(); j++) {
							img[j] = jarray.getString(j);
						}
						announcement.Setimage(img);
					}
				} else {
					// Plain image text becomes a one-element array, so "a.jpg" gives {"a.jpg"},
					// and a missing key gives {""}.
					String img[] = { imgString };
					announcement.Setimage(img);
				}

				list.add(announcement);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 服务器端解析评论
	 */
	public static List<ServerComment_Model> parseServercomment(String str) {
		List<ServerComment_Model> list = null;
		try {
			list = new ArrayList<ServerComment_Model>();
			JSONObject jsonObject = new JSONObject(str);
			// "comments" is read as text and parsed again, so either a real array or a string
			// holding one is accepted. A missing key gives "", which new JSONArray rejects, so the
			// result is null.
			JSONArray jsonArray = new JSONArray(jsonObject.optString("comments"));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectitem = jsonArray.getJSONObject(i);
				ServerComment_Model model = new ServerComment_Model();
				model.Setavatar(jsonObjectitem.optString("avatar"));
				model.Setuid(jsonObjectitem.optString("uid"));
				model.Setnickname(jsonObjectitem.optString("nickname"));
				model.Settimestamp(jsonObjectitem.optString("timestamp"));
				model.Setmessage(jsonObjectitem.optString("message"));
				model.Setcommentid(jsonObjectitem.optString("commentid"));
				list.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 解析我的收藏
	 */
	public static List<Collection_Model> parseMytopic(String str) {
		List<Collection_Model> list = null;
		try {
			list = new ArrayList<Collection_Model>();
			JSONObject jsonObject = new JSONObject(str);
			JSONArray jsonArray = jsonObject.getJSONArray("topics");
			// An empty "topics" array gives an empty list. A parse error or no array gives null.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsObject = jsonArray.getJSONObject(i);
				Collection_Model model = new Collection_Model();
				// Server keys are renamed here: "avatar" becomes head, "timestamp" lasttime,
				// "topic_title" content and "nickname" name.
				model.Setgroupid(jsObject.optString("groupid"));
				model.Settopicid(jsObject.optString("topicid"));
				model.Sethead(jsObject.optString("avatar"));
				model.Setlasttime(jsObject.optString("timestamp"));
				model.Setcontent(jsObject.optString("topic_title"));
				model.Setname(jsObject.optString("nickname"));
				model.Setgroupname(jsObject.optString("group_name"));
				model.Setuid(jsObject.optString("uid"));
				list.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 解析我的小组话题
	 */
	public static List<Discussion_Model> parseMyGroupTopic(String str) {
		List<Discussion_Model> list = null;
		try {
			list = new ArrayList<Discussion_Model>();
			JSONObject jsonObject = new JSONObject(str);
			// Read with getJSONArray, so a reply without the array gives null. An empty array
			// yields an empty, non-null list.
			JSONArray jsonArray = jsonObject.getJSONArray("message");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectitem = jsonArray.getJSONObject(i);
				Discussion_Model model = new Discussion_Model();
				model.Settopicid(jsonObjectitem.optString("topicid"));
				model.Setavatar(jsonObjectitem.optString("avatar"));
				model.Setnickname(jsonObjectitem.optString("nickname"));
				model.Settime(jsonObjectitem.optString("timestamp"));
				model.Settitle(jsonObjectitem.optString("topic_title"));
				model.Setwhere(jsonObjectitem.optString("group_name"));
				model.Setgroupid(jsonObjectitem.optString("groupid"));
				model.Setlabel(jsonObjectitem.optString("label"));
				model.Settotal(jsonObjectitem.optInt("replynum"));
				model.Setimgtype(jsonObjectitem.optInt("type"));
				model.Setuid(jsonObjectitem.optString("uid"));
				// haveNews is true only when both times parse and the last message is strictly
				// later than the last visit. Say the message is at 12:00:01 and the visit at
				// 12:00:00 on the same day: haveNews is true. With equal times, or either time
				// missing, it stays false.
				String last_msg_time = jsonObjectitem.optString("last_msg_time");
				String last_visit_time = jsonObjectitem
						.optString("last_visit_time");
				Date last_msg_date = null;
				Date last_visit_date = null;
				boolean haveNews = false;
				// Empty text and the all-zero timestamp are both treated as no time and are never
				// passed to DateUtil, so the date stays null.
				if (last_msg_time != null && !last_msg_time.equals("") && !last_msg_time
						.equals("0000-00-00 00:00:00")) {
					last_msg_date = DateUtil.GetDateByString(last_msg_time,
							"yyyy-MM-dd HH:mm:ss");
				}
				if (last_visit_time != null && !last_visit_time.equals("") && !last_visit_time
						.equals("0000-00-00 00:00:00")) {
					last_visit_date = DateUtil.GetDateByString(last_visit_time,
							"yyyy-MM-dd HH:mm:ss");
				}
				if (last_msg_date != null && last_visit_date != null) {
					if (last_msg_date.after(last_visit_date)) {
						haveNews = true;
					}
				}
				model.setHaveNews(haveNews);
				list.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 解析小组信息
	 */
	public static Groups parseGroupInfo(String str) {
		Groups model = null;
		try {
			JSONObject jsonObject = new JSONObject(str);
			String result = jsonObject.optString("return");
			// Unlike parseSimpleReturn, "return" is matched ignoring case here. Any other value
			// leaves the result null without raising an error.
			if (result.equalsIgnoreCase("success")) {
				model = new Groups();
				model.Settopic_stat(jsonObject.optString("topic_stat"));
				model.Setmember_num(jsonObject.optString("member_num"));
				model.Setnickname(jsonObject.optString("nickname"));
				model.Setavatar(jsonObject.optString("avatar"));
				model.Setis_join(jsonObject.optString("is_join"));
				model.Setcategories(jsonObject.optInt("categories"));
				model.Setdescription(jsonObject.optString("description"));
				model.Setlogo(jsonObject.optString("logo"));
				model.Setname(jsonObject.optString("name"));
				model.Setcreat_time(jsonObject.optString("creat_time"));
				model.Setgroupid(jsonObject.optString("groupid"));
				model.Setcreatorid(jsonObject.optString("creatorid"));
				// The notice text is handled as in parseMyGroups. If it contains "label" but is
				// not valid JSON, the catch turns the whole result into null.
				String noticeString = jsonObject.optString("notice").trim();
				if (noticeString.indexOf("label") >= 0) {
					JSONObject noticeObject = new JSONObject(noticeString);
					JSONArray jarray = noticeObject.optJSONArray("label");
					List<String> labledata = new ArrayList<String>();
					for (int j = 0; j < jarray.length(); j++) {
						labledata.add(jarray.optString(j));
					}
					model.Setlable(labledata);
				} else
					model.Setlable(null);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			model = null;
		}

		return model;
	}

	/**
	 * 解析搜索话题结果
	 */
	public static List<Discussion_Model> parseSearchTopic(String str) {
		List<Discussion_Model> list = null;
		try {
			list = new ArrayList<Discussion_Model>();
			JSONObject jsonObject = new JSONObject(str);
			// The topics are read from the "groups" key. A missing key throws and gives null, and
			// an empty array gives an empty list.
			JSONArray jsonArray = jsonObject.getJSONArray("groups");
			for (int i = 0; i < jsonArray.length(); i++) {
				// Fills fewer fields than parseMyGroupTopic: no avatar, nickname, uid or type, and
				// haveNews keeps the model's default.
				JSONObject itemjsonObject = jsonArray.optJSONObject(i);
				Discussion_Model model = new Discussion_Model();
				model.Setgroupid(itemjsonObject.optString("groupid"));
				model.Settopicid(itemjsonObject.optString("topicid"));
				model.Settime(itemjsonObject.optString("timestamp"));
				model.Settitle(itemjsonObject.optString("topic_title"));
				model.Settotal(itemjsonObject.optInt("replynum"));
				model.Setlabel(itemjsonObject.optString("label"));
				model.Setwhere(itemjsonObject.optString("group_name"));
				list.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 返回其他优惠文章
	 */
	public static List<OtherPublish> parseOtherPublishs(String str) {
		List<OtherPublish> list = null;
		try {
			list = new ArrayList<OtherPublish>();
			JSONObject jsonObject = new JSONObject(str);
			// Each "publish" item becomes an OtherPublish. A missing array gives null, and an
			// empty one gives an empty list.
			JSONArray jsonArray = jsonObject.getJSONArray("publish");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectitem = jsonArray.optJSONObject(i);
				OtherPublish model = new OtherPublish();
				model.Settitle(jsonObjectitem.optString("title"));
				// The price is read with optInt, so a missing or non-numeric price becomes 0.
				model.Setprice(jsonObjectitem.optInt("price"));
				model.Setpublishid(jsonObjectitem.optString("publishid"));
				list.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 知识文章
	 */
	public static List<ldKnowledgeModle> parseKonwledgeList(String str) {
		List<ldKnowledgeModle> list = null;
		try {
			list = new ArrayList<ldKnowledgeModle>();
			JSONObject jsonObject = new JSONObject(str);
			// Reads the same "publish" array key as parseOtherPublishs but keeps title,
			// description and "publishid" as the id.
			JSONArray jsonArray = jsonObject.getJSONArray("publish");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectitem = jsonArray.optJSONObject(i);
				ldKnowledgeModle model = new ldKnowledgeModle();
				model.setTitle(jsonObjectitem.optString("title"));
				model.setId(jsonObjectitem.optString("publishid"));
				model.setDescription(jsonObjectitem.optString("description"));
				list.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * Returns the new topic's "topicid". The result is "" when the body is not JSON or has no such
	 * key, and it is never null.
	 */
	public static String parseTopicaddnew(String str) {
		String id = "";
		try {
			JSONObject jsonObject = new JSONObject(str);
			id = jsonObject.optString("topicid");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 解析话题内容
	 */
	public static List<DiscussionContent_Model> parseTopiContent(String str) {
		List<DiscussionContent_Model> list = null;
		try {
			JSONObject jsonObject = new JSONObject(str);
			// Unlike the other methods, this one checks the "result" key, trimmed and matched
			// ignoring case. Any other value returns null rather than an empty list.
			String result = jsonObject.optString("result").trim();
			if (result.equalsIgnoreCase("success")) {
				list = new ArrayList<DiscussionContent_Model>();
				JSONArray msgArray = jsonObject.optJSONArray("message");
				for (int i = 0; i < msgArray.length(); i++) {
					DiscussionContent_Model model = new DiscussionContent_Model();
					JSONObject jObject = msgArray.optJSONObject(i);
					model.Sethead(jObject.optString("avatar"));
					model.Setcontent(jObject.optString("message"));
					model.Setname(jObject.optString("nickname"));
					model.Setuid(jObject.optString("uid"));
					model.Settime(jObject.optString("timestamp"));
					model.Setmsgid(jObject.optString("msgid"));
					String imgString = jObject.optString("images");
					// When the image text contains "images", it is parsed as an object holding an
					// "images" array, and each entry is copied into a String array of the same
					// length. Otherwise the image is null.
					if (imgString.contains("images")) {
						JSONObject imgJsonObject = new JSONObject(imgString);
						JSONArray imgArray = imgJsonObject.optJSONArray("images");
						String[] imgarray = new String[imgArray.length()];
						for (int j = 0; j < imgArray.length(); j++) {
							imgarray[j] = imgArray.optString(j);
						}
						model.SetImg(imgarray);
					} else
						model.SetImg(null);
					String replyString = jObject.optString("reply");

					try {
						// Replies are parsed in their own try. A missing or bad "reply" (a missing
						// key reads as "", which new JSONArray rejects) gives a null reply list
						// for this message only, and the other messages still parse.
						JSONArray repjsonArray = new JSONArray(replyString);
						List<Reply> replies = new ArrayList<Reply>();
						for (int j = 0; j < repjsonArray.length(); j++) {
							Reply replymodel = new Reply();

							JSONObject replyjObject = repjsonArray
									.optJSONObject(j);

							replymodel.Setavatar(replyjObject
									.optString("avatar"));
							replymodel.Setmessage(replyjObject
									.optString("message"));
							replymodel.Setnickname(replyjObject
									.optString("nickname"));
							replymodel.Setparentid(replyjObject
									.optString("parentid"));
							replymodel.Setthreadid(replyjObject
									.optString("threadid"));
							replymodel.Settimestamp(replyjObject
									.optString("timestamp"));
							replymodel.Setuid(replyjObject.optString("uid"));
							replies.add(replymodel);
						}

						model.SetReply(replies);
					} catch (JSONException e) {
						// Sets null rather than an empty list, so code that reads the replies must
						// handle null as well as empty.
						model.SetReply(null);
					}

					list.add(model);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}

		return list;
	}

	/**
	 * 解析他人的信息
	 */
	public static UserInfo parseUserInfo(String str) {
		UserInfo info = null;
		try {
			JSONObject jsonObject = new JSONObject(str);
			// "return" is trimmed and matched ignoring case. Any other value leaves info null.
			String result = jsonObject.optString("return").trim();
			if (result.equalsIgnoreCase("SUCCESS")) {
				info = new UserInfo();
				info.setAvatar(jsonObject.optString("avatar"));
				info.setNickName(jsonObject.optString("nickname"));
				info.Setsignature(jsonObject.optString("signature"));
				info.setUid(jsonObject.optString("uid"));
				info.setMaritalStatus(jsonObject.optString("marriage"));
			}
		} catch (Exception e) {
			// The catch takes any Exception, not just JSONException, so every failure here comes
			// back as null without being logged.
			info = null;
		}
		return info;
	}

	/**
	 * 解析其他商家
	 */
	public static List<Shop_Model> parseOtherShop(String str) {
		List<Shop_Model> list = null;
		try {
			JSONObject jsonObject = new JSONObject(str);
			// Returns null on any exception and on a missing or empty "shop" array.
			JSONArray array = jsonObject.optJSONArray("shop");
			if (array != null && array.length() > 0) {
				list = new ArrayList<Shop_Model>();
				for (int i = 0; i < array.length(); i++) {
					Shop_Model model = new Shop_Model();
					JSONObject itemJsonObject = array.optJSONObject(i);
					// Only the image, the name and "weblink" are set. Every other Shop_Model field
					// keeps its default value.
					model.Setshop_image(itemJsonObject.optString("shop_image"));
					model.Setshop_name(itemJsonObject.optString("shop_name"));
					model.Setweblink(itemJsonObject.optString("weblink"));
					list.add(model);
				}
			}
		} catch (Exception e) {
			// Failures are not logged here, unlike most methods in this class, so a bad response
			// looks the same as an empty one.
			list = null;
		}
		return list;
	}
}
