/*
 * Shows the groups the user has joined in a pull-to-refresh scroll view, under a rotating ad
 * banner, with entry points to add groups, search, consult experts online and open a question
 * circle. findview wires every view and sends two posts, one for a page of groups and one for up
 * to four ads. Both replies come back to one HttpEventListener, which tells them apart by
 * reqindex. A pull-down posts a delayed message to the handler, which resets the offset, clears
 * list and reloads it; a pull-up requests the next page from list's current size and appends it.
 * The same handler flips the banner every three seconds, and each page change reschedules the
 * flip.
 */
package com.zalvidor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.zalvidor.ActivityJumpManager;
import com.zalvidor.AppConst;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.adapter.MyGroupListAdapter;
import com.zalvidor.adapter.ToDayHeadPager;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.Announcement;
import com.zalvidor.model.Groups;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子主界面
 * 
 */
@SuppressLint("ValidFragment")
public class MomCircleFragment extends Fragment {
	private PullToRefreshScrollView mPullToRefreshScrollView;
	/**
	 * In the shown code only onResume reads this flag, and it clears the flag after reading it;
	 * nothing in this class sets it to true.
	 */
	public static boolean Changedata = false;
	private MyListView circle_lv;
	private TextView add, jointotal;
	private ImageView search;
	private EditText searched;
	/**
	 * This list object is handed to MyGroupListAdapter and is then only cleared or appended to in
	 * place; onComplete replaces it only when it is null. Item clicks index into it.
	 */
	private List<Groups> list = new ArrayList<Groups>();
	private MyGroupListAdapter adapter;
	private RelativeLayout tip_view;
	/**
	 * limit is the page size and start is the offset sent with each group request; after two full
	 * pages list holds 30 and a pull-up sends start=30.
	 */
	private int limit = 15;
	private int start = 0;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A context given to the constructor is kept; otherwise the hosting activity is used.
		if (context == null)
			context = getActivity();
		View view = inflater.inflate(R.layout.fragment_momcircle, null);
		findview(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The banner's rotation and a pending reload stop with the view; a new view starts them
		// again.
		handler.removeCallbacksAndMessages(null);
	}

	public MomCircleFragment() {
		super();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The static flag is consumed once here, so a single change outside this screen causes a
		// single refresh. The mode is narrowed to pull-from-start before the refreshing state is
		// shown. setRefreshing only shows that state, so the pull-down reload is run after it.
		if (Changedata) {
			Changedata = false;
			mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mPullToRefreshScrollView.setRefreshing();
			OnRefresh.onPullDownToRefresh(mPullToRefreshScrollView);
		}
	}

	/**
	 * findview and the click handlers read context; when the system re-creates the fragment with
	 * the no-argument constructor, onCreateView takes it from the activity.
	 */
	@SuppressLint("ValidFragment")
	public MomCircleFragment(Context context) {
		super();
		this.context = context;
	}

	private RelativeLayout onlinelayout;// 专家在线咨询入口
	private List<Announcement> ad_list = new ArrayList<Announcement>();// 轮播的ad
	private ToDayHeadPager pageradapter;
	private ImageView[] imageViews;
	private ViewPager adViewPager;
	private LinearLayout pointlayout;
	private LinearLayout.LayoutParams lParams = null;
	private LinearLayout aDView;

	private void findview(View mView) {
		add = (TextView) mView.findViewById(R.id.add);
		search = (ImageView) mView.findViewById(R.id.searchimg);
		searched = (EditText) mView.findViewById(R.id.search_ed);
		jointotal = (TextView) mView.findViewById(R.id.jointotal);
		onlinelayout = (RelativeLayout) mView.findViewById(R.id.onlinelayout);
		item4 = (LinearLayout) mView.findViewById(R.id.category_item4);
		// item4 is a reused category row: it gets its own icon, name and introduction, its
		// layout_info part is hidden, and viewOnClickListener handles its clicks under
		// category_item4.
		ImageView item4_icon = ((ImageView) item4.findViewById(R.id.img));
		TextView item4_name = ((TextView) item4.findViewById(R.id.name));
		TextView item4_introduction = ((TextView) item4
				.findViewById(R.id.item_introduction));
		item4_icon.setImageResource(R.drawable.group_category_icon4);
		item4_name.setText(getString(R.string.group_category_item4_string));
		item4_introduction.setText(getString(R.string.introduction4_tv));
		item4.findViewById(R.id.layout_info)
				.setVisibility(View.GONE);
		item4.setOnClickListener(viewOnClickListener);
		tip_view = (RelativeLayout) mView.findViewById(R.id.tip_view);
		// 15dp is converted to pixels and used as equal top and bottom padding for the
		// empty-result tip.
		int paddingTB = Utils.dip2px(context, 15);
		tip_view.setPadding(0, paddingTB, 0, paddingTB);
		TextView empty_msg_tv = (TextView) tip_view
				.findViewById(R.id.empty_msg_tv);
		empty_msg_tv.setText("暂时没有其他新的圈子");
		empty_msg_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		ImageView icon = (ImageView) tip_view.findViewById(R.id.icon);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) icon
				.getLayoutParams();
		lp.setMargins(0, 0, 0, 0);
		icon.setLayoutParams(lp);
		mPullToRefreshScrollView = (PullToRefreshScrollView) mView
				.findViewById(R.id.myscrollview);
		// BOTH is set first so that the header and footer labels can be configured. It is then
		// narrowed to PULL_FROM_START for the first load, and onComplete widens it again only when
		// a full page arrives.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		SetPullToRefreshText(mPullToRefreshScrollView);
		SetUpDataTime(mPullToRefreshScrollView, true);// 设置时间
		circle_lv = (MyListView) mView.findViewById(R.id.circle_lv);
		circle_lv.setEmptyView(Utils
				.GetEmptyViewToXml(getActivity(), "赶快去加入圈子吧.."));
		circle_lv.setCacheColorHint(Color.TRANSPARENT);
		circle_lv.setDivider(new ColorDrawable(getResources().getColor(
				R.color.transparent)));
		circle_lv.setDividerHeight(1);
		circle_lv.setSelector(new ColorDrawable(getResources().getColor(
				R.color.transparent)));
		// The adapter shares list, so later changes need only notifyDataSetChanged, not a new
		// adapter.
		adapter = new MyGroupListAdapter(getActivity(), list, circle_lv);
		initAdView(mView);
		circle_lv.setAdapter(adapter);
		circle_lv.setOnItemClickListener(itemonClickListener);
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshScrollView.setRefreshing();
		GetMyGroupsdata();// 获取我的圈子
		mPullToRefreshScrollView.setOnRefreshListener(OnRefresh);
		add.setOnClickListener(viewOnClickListener);
		search.setOnClickListener(viewOnClickListener);
		onlinelayout.setOnClickListener(viewOnClickListener);
		searched.setOnEditorActionListener(edActionListener);
		
		// The ad request is sent after the first group request; the two replies may arrive in
		// either order.
		GetAD();
	}

	private ViewPager.OnPageChangeListener pagechangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {
			// A swipe by hand records the page, moves the highlighted dot and restarts the
			// three-second wait, so an automatic flip never follows a manual one too soon.
			thispagernum = position;
			Utils.noneselsect(position, imageViews);
			handler.removeMessages(handlerwhat);
			handler.sendEmptyMessageDelayed(handlerwhat, handlerDelayed);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
	};

	private int thispagernum = 0;
	private static final int handlerwhat = 1;
	private static final int handlerDelayed = 3000;
	private static final int toChangedata = 2;
	// 广告轮播的定时翻页与下拉刷新时重新加载圈子
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case handlerwhat:
				// Wraps the index around: with 4 ads, page 3 gives 3+1>=4, so the next page is 0.
				// setCurrentItem leads back to onPageSelected, which queues the next flip.
				handler.removeMessages(handlerwhat);
				if ((thispagernum + 1) >= ad_list.size()) {
					thispagernum = 0;
				} else {
					thispagernum++;
				}
				adViewPager.setCurrentItem(thispagernum);
				break;
			case toChangedata:
				// Offset and list are reset, and the adapter is told, before the request goes out,
				// so the reply is appended to an empty list instead of duplicating rows.
				start = 0;
				list.clear();
				adapter.notifyDataSetChanged();
				GetMyGroupsdata();
				break;
			default:
				break;
			}
		}
	};

	private void initAdView(View mView) {
		// 初始化广告部分
		aDView = (LinearLayout) mView.findViewById(R.id.aDView);
		adViewPager = (ViewPager) aDView.findViewById(R.id.head_pager);
		pointlayout = (LinearLayout) aDView.findViewById(R.id.pointlayout);
		adViewPager.setPageTransformer(true, null);

		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		adViewPager.setLayoutParams(mParams);

		pageradapter = new ToDayHeadPager(getActivity(), ad_list);
		adViewPager.setAdapter(pageradapter);
		
		adViewPager.setOnPageChangeListener(pagechangeListener);
	}

	private void GetAD() {
		RequestParams rps = new RequestParams();
		rps.put("type", "1");
		// Asks for ads of type "1", at most 4 and starting at the first one.
		rps.put("start", 0);
		rps.put("limit", 4);
		String url = HuaweiAPIClient.Geturl("getnews");
		// The last argument is echoed back as reqindex: GetNews_num marks the ad request and
		// MyGroupList_num the group list in onComplete.
		HuaweiAPIClient.postRequest(url, rps, httpEventListener, HuaweiAPIClient.GetNews_num);
	}

	private void SetPullToRefreshText(
			PullToRefreshScrollView refreshView) {
		refreshView
				.getLoadingLayoutProxy(true, false)
				.setPullLabel(getString(R.string.onpullhead_state1_string));// 下拉的时候的字符串
		refreshView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel(getString(R.string.onpullhead_state3_string));
		refreshView
				.getLoadingLayoutProxy(true, false)
				.setReleaseLabel(getString(R.string.onpullhead_state2_string));
		refreshView
				.getLoadingLayoutProxy(false, true)
				.setPullLabel(getString(R.string.onpullend_state1_string));
		refreshView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						getString(R.string.onpullend_state3_string));
		refreshView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getString(R.string.onpullend_state2_string));
		refreshView.setScrollingWhileRefreshingEnabled(true);
	}

	/**
	 * 获取我加入的圈子
	 */
	private void GetMyGroupsdata() {
		RequestParams rps = new RequestParams();
		// Each request names the current user from the application's user info and sends the
		// paging state held in start and limit.
		rps.put("uid", MomApplication.getInstance().getUserInfo().getUid());
		rps.put("start", start);
		rps.put("limit", limit);
		String url = HuaweiAPIClient.Geturl("mygrouplist");
		HuaweiAPIClient.postRequest(url, rps, httpEventListener, HuaweiAPIClient.MyGroupList_num);
	}

	private void SetUpDataTime(PullToRefreshScrollView refreshView,
			boolean flag) {
		// Stamps the last-updated label with the current time from StringUtils.GetNowTime_sf; both
		// branches set the same text, and a null view is ignored.
		if (refreshView != null) {
			if (flag) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"更新时间" + StringUtils.GetNowTime_sf());
			} else {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"更新时间" + StringUtils.GetNowTime_sf());
			}
		}
	}

	private HttpEventListener httpEventListener = new HttpEventListener() {
		@Override
		public void onError(Exception e, int reqindex) {
			// Only the refresh indicator is stopped; list, start and the pull mode stay as they
			// were, so the user can pull again.
			mPullToRefreshScrollView.onRefreshComplete();
		}

		@Override
		public void onComplete(String reponse, int reqindex) {
			// The two reqindex checks are independent; a reply matches at most one of them.
			if (reqindex == HuaweiAPIClient.MyGroupList_num) { // 获取我加入的圈子
				if (list == null) {
					list = new ArrayList<Groups>();
				}
				Log.e("", "reponse--" + reponse);
				// The indicator is stopped before parsing, so it also stops when the reply yields
				// no groups.
				mPullToRefreshScrollView.onRefreshComplete();
				List<Groups> datalist = ParseJsonUtil.parseMyGroups(reponse);
				// An empty page means there is nothing more to load, so pulling up is turned off.
				// The total count is then taken from the first group already held, or is 0 when
				// there is none; for example, a pull-up at start=30 that returns nothing keeps the
				// total from list.get(0).
				if (datalist == null || datalist.isEmpty()) {
					if (datalist == null || datalist.isEmpty()) {
						mPullToRefreshScrollView
								.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					if (list == null || list.isEmpty()) {
						jointotal.setText("0");
					} else {
						jointotal.setText(list.get(0).Getalltotal() + "");
					}
				} else {
					list.addAll(datalist);
					// The overall total is read from the first item of the new page.
					jointotal.setText(datalist.get(0).Getalltotal() + "");
					// A short page ends paging: 9 rows against limit 15 leaves only pull-down,
					// while exactly 15 re-enables pull-up.
					if (limit > datalist.size()) {
						mPullToRefreshScrollView
								.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mPullToRefreshScrollView
								.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}
				adapter.notifyDataSetChanged();

				// The tip is shown only when no group is held after this reply.
				if (list == null || list.isEmpty()) {
					tip_view.setVisibility(View.VISIBLE);
				} else {
					tip_view.setVisibility(View.GONE);
				}

			}
			if (reqindex == HuaweiAPIClient.GetNews_num) { // 获取广告
				if (ad_list == null) {
					ad_list = new ArrayList<Announcement>();
				}
				List<Announcement> datalist = ParseJsonUtil
						.parseAnnouncement(reponse);
				// Ads are appended to ad_list. The indicator dots are rebuilt for its full size
				// with dot 0 selected, and the flip timer is restarted after any pending flip is
				// removed.
				if (datalist != null) {
					ad_list.addAll(datalist);
					pageradapter.notifyDataSetChanged();
					imageViews = Utils.newPoint(pointlayout, ad_list.size(),
							getActivity(), lParams);
					Utils.noneselsect(0, imageViews);
					
					handler.removeMessages(handlerwhat);
					handler.sendEmptyMessageDelayed(handlerwhat, handlerDelayed);

				}
			}
		}

		@Override
		public void onCancel() {

		}
	};

	private LinearLayout item4;
	private AdapterView.OnItemClickListener itemonClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row id, not position, is used as the index into list.
			ActivityJumpManager.toGroupContentActivity(getActivity(),
					list.get((int) id), true);
		}
	};

	private PullToRefreshBase.OnRefreshListener2 OnRefresh = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			SetUpDataTime(mPullToRefreshScrollView, true);
			// The reload runs after a 1000 ms delay through the handler's toChangedata case;
			// onDestroyView drops it if the view goes first.
			handler.sendEmptyMessageDelayed(toChangedata, 1000);
		};

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			SetUpDataTime(mPullToRefreshScrollView, true);
			// The next page starts where the held rows end, so 15 rows already shown give
			// start=15.
			start = list.size();
			GetMyGroupsdata();
		}
	};

	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add:// 添加
				ActivityJumpManager.toGroupCategoryActivity(getActivity());
				break;
			case R.id.searchimg:// 搜索
				toSearch();
				break;
			case R.id.onlinelayout:// 在线咨询专家自助区
				ActivityJumpManager.toWebCommonActivity(context,
						AppConst.ZhixunUrl, "专家在线咨询");
				break;
			// Opens the question list for the circle whose id HuaweiAPIClient.questionCircleId
			// supplies.
			case 	R.id.category_item4:
				ActivityJumpManager.toQuestionListActivity(context,
						HuaweiAPIClient.questionCircleId);
				break;
			default:
				break;
			}
		}

	};

	private TextView.OnEditorActionListener edActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean flag = false;
			// Only the search action is consumed; returning false for other actions leaves them to
			// the default handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				toSearch();
				flag = true;
			}
			return flag;
		}
	};

	private void toSearch() {
		// Spaces are trimmed, so a keyword of only spaces counts as empty and only a toast is
		// shown; otherwise the keyboard is hidden before the search screen opens with the keyword.
		String keyword = searched.getText().toString().trim();
		if (keyword.equals("")) {
			Utils.showToast(getActivity(),
					getString(R.string.nosearch_tv_string));
		} else {
			Utils.hiddenSoftInput(getActivity(), searched);
			ActivityJumpManager.toTopicSearchActivity(getActivity(), "", keyword);
		}
	}

}
