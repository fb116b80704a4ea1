/*
 * Builds the service tab and loads its two server-backed parts each time the view is created: up
 * to four announcements for an auto-rotating pager with dot indicators, and a shop list. The
 * category grid is filled locally from the API client's static category map. Search runs from the
 * button or the keyboard's search action and opens a search screen with the trimmed keyword.
 * Rotation is driven by a handler message posted three seconds after ads arrive or a page is
 * selected. Each handled message advances the pager, whose page change posts the next message, and
 * onDestroyView removes any pending ones.
 */
package com.zalvidor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zalvidor.ActivityJumpManager;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.adapter.ServiceShopClassifyAdapter;
import com.zalvidor.adapter.Service_OhterAdapte;
import com.zalvidor.adapter.ToDayHeadPager;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.Announcement;
import com.zalvidor.model.ShopClassifyModel;
import com.zalvidor.model.Shop_Model;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.MyGridView;
import com.zalvidor.widget.MyListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Service tab: search, sign-in, shop category grid, an auto-rotating ad pager and a shop list.
 * Responses from HuaweiAPIClient are routed in onComplete by request index: ShopList_num is the
 * shop list, GetNews_num is the ads.
 */
@SuppressLint("ValidFragment")
public class ServiceFragment extends Fragment implements HttpEventListener {
	private ViewPager adViewPager;
	/**
	 * This same list instance is given to the pager adapter, so responses change it in place and
	 * then notify the adapter.
	 */
	private List<Announcement> ad_list = new ArrayList<Announcement>();
	private ToDayHeadPager pageradapter;// Pager Adapter
	private LinearLayout aDView;// Head View
	private LinearLayout.LayoutParams lParams = null;
	private LinearLayout pointlayout;// Point Layout
	private ImageView[] imageViews;
	private ImageView search;
	private EditText searched;
	private TextView tv_city;
	/**
	 * Message code for the ad pager's auto-advance.
	 */
	private static final int handlerwhat = 1;// Head View Message
	/**
	 * Delay in milliseconds before advancing to the next ad.
	 */
	private static final int handlerDelayed = 3000;// Head View Delayed
	private Context context;
	/**
	 * Index of the shown ad page, set by onPageSelected and advanced by the handler.
	 */
	private int thispagernum = 0;
	private MyListView mMyListView;
	private ScrollView myscrollview;
	private LinearLayout loadingLayout;
	private int category = 0;// 分类ID
	private int Comment = 0;// 评价
	private String CommentTitle = "";// 标题
	private PopupWindow popupWindow;

	private LinearLayout qiandao_view;// 签到layout
	private MyGridView gv_shopclassify;
	private ServiceShopClassifyAdapter shopClassidyAdapter;
	private List<ShopClassifyModel> shopClassifyList; // 服务商家类型
	private Service_OhterAdapte ohteradapter;
	/**
	 * Shared with the list adapter; responses replace its contents but never the reference.
	 */
	private List<Shop_Model> list = new ArrayList<Shop_Model>();
	
	/**
	 * No-argument form for system re-creation; context is then taken from the activity in
	 * onCreateView.
	 */
	public ServiceFragment() {
		
	}

	@SuppressLint("ValidFragment")
	public ServiceFragment(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A constructor-supplied context is kept; only a missing one comes from the activity.
		if (context == null)
			context = getActivity();
		View view = inflater.inflate(R.layout.fragment_service2, null);
		findview(view);
		return view;
	}

	private void findview(View serverview) {
		search = (ImageView) serverview.findViewById(R.id.searchimg);
		searched = (EditText) serverview.findViewById(R.id.search_ed);

		search.setOnClickListener(viewOnClickListener);
		searched.setOnEditorActionListener(edActionListener);

		myscrollview = (ScrollView) serverview.findViewById(R.id.myscrollview);

		gv_shopclassify = (MyGridView) serverview
				.findViewById(R.id.gv_shopclassify);
		// Must run before the adapter is built, because the adapter receives shopClassifyList.
		initShopClassifyData();
		shopClassidyAdapter = new ServiceShopClassifyAdapter(context,
				shopClassifyList);
		gv_shopclassify.setAdapter(shopClassidyAdapter);
		gv_shopclassify.setOnItemClickListener(shopItemClickListener);

		qiandao_view = (LinearLayout) serverview.findViewById(R.id.qiandao_view);
		qiandao_view.setOnClickListener(viewOnClickListener);
		tv_city = (TextView) serverview.findViewById(R.id.tv_city);
		// The saved city is shown only when Utils.isNull reports it present; otherwise the
		// layout's own text stays.
		String cityName = MomApplication.getInstance().getUserInfo().getNowSearchCity();
		if(!Utils.isNull(cityName)){
			tv_city.setText(cityName);
		}
	
		// The pager adapter and dot layout must exist before the ad response arrives, since
		// onComplete updates both.
		initAdView(serverview);

		loadingLayout = (LinearLayout) serverview.findViewById(R.id.loadinglayout);

		mMyListView = (MyListView) serverview.findViewById(R.id.ohter_listview);
		ohteradapter = new Service_OhterAdapte(getActivity(), list,mMyListView);
		mMyListView.setAdapter(ohteradapter);
		mMyListView.setOnItemClickListener(itemClickListener);
		// Both requests are sent on every view creation, and their results arrive through
		// onComplete or onError.
		GetAD();
		GetOther();
		// Starts the scroll view at the top.
		myscrollview.smoothScrollTo(0, 0);
	}

	private void initAdView(View mView) {
		aDView = (LinearLayout) mView.findViewById(R.id.aDView);
		adViewPager = (ViewPager) aDView.findViewById(R.id.head_pager);
		pointlayout = (LinearLayout) aDView.findViewById(R.id.pointlayout);

		adViewPager.setPageTransformer(true, null);
		// The params type matches the pager's parent in the layout, a RelativeLayout; the pager
		// fills the width and wraps its height.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adViewPager.setLayoutParams(mParams);
		pageradapter = new ToDayHeadPager(getActivity(), ad_list);
		adViewPager.setAdapter(pageradapter);
		adViewPager.setOnPageChangeListener(pagechangeListener);
	}

	private void initShopClassifyData() {
		shopClassifyList = new ArrayList<ShopClassifyModel>();
		Map<Integer, String> shopCategoryMap = HuaweiAPIClient.shopCategoryMap;
		int[] imgRs = new int[] { R.drawable.server_picture_item1,
				R.drawable.server_picture_item2, R.drawable.server_picture_item3,
				R.drawable.server_picture_item4, R.drawable.server_picture_item5,
				R.drawable.server_picture_item6, R.drawable.server_picture_item7,
				R.drawable.server_picture_item8, R.drawable.server_picture_item9,
				R.drawable.server_picture_item10 };
		// Grid order follows the map's iteration order, and the i-th entry takes the i-th image.
		// The map may therefore hold at most ten entries, or imgRs[i] throws.
		Iterator<Map.Entry<Integer, String>> iter = shopCategoryMap.entrySet()
				.iterator();
		int i = 0;
		while (iter.hasNext()) {
			Map.Entry<Integer, String> entry = iter.next();
			ShopClassifyModel info = new ShopClassifyModel();
			info.setId(entry.getKey());
			info.setImgR(imgRs[i]);
			info.setTitle(entry.getValue());
			shopClassifyList.add(info);
			i++;
		}
	}

	/**
	 * Loading HttpEvent , Return Event Index is GetNews_num
	 */
	private void GetAD() {
		// Requests news of type 1 starting at 0 with limit 4, the first page of at most four ads.
		RequestParams rps = new RequestParams();
		rps.put("type", "1");
		rps.put("start", 0);
		rps.put("limit", 4);
		HuaweiAPIClient.postRequest(HuaweiAPIClient.Geturl("getnews"), rps, this, HuaweiAPIClient.GetNews_num);
	}

	/**
	 * Loading HttpEvent , Return Event Index is ShopList_num
	 */
	private void GetOther() {
		// Loads shops for category 5 only.
		RequestParams rps = new RequestParams();
		rps.put("shop_category", 5);
		HuaweiAPIClient.postRequest(HuaweiAPIClient.Geturl("shoplist"), rps,this, HuaweiAPIClient.ShopList_num);
	}

	/**
	 * 搜索
	 */
	private void toSearch() {
		String keyword = searched.getText().toString().trim();
		// The keyword is trimmed first, so input of only spaces counts as empty and shows a toast
		// instead of searching.
		if (keyword.equals("")) {
			Utils.showToast(getActivity(), getString(R.string.nosearch_tv_string));
		} else {
			// The keyboard is hidden before leaving for the search screen.
			Utils.hiddenSoftInput(getActivity(), searched);
			ActivityJumpManager.toServiceSearchActivity(getActivity(), keyword);
		}
	}

	/**
	 * 
	 * OnClick 搜索、签到、弹窗确认与取消
	 * 
	 */
	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.searchimg:// 搜索
				toSearch();
				break;
			case R.id.qiandao_view:// 签到
				ActivityJumpManager.toQiandaoActivity(getActivity());
				break;
			case R.id.btn0:// 确认
				if (popupWindow != null) {
					popupWindow.dismiss();
					ActivityJumpManager.toShopOverlay(
							getActivity(), category, CommentTitle);
				}
				break;
			case R.id.btn1:// 取消
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes list directly; each shop response replaces its contents.
			String urlString = list.get(position).Getweblink();
			ActivityJumpManager.toMyWebActivity(getActivity(), urlString);
		}

	};

	/**
	 * 服务商家分类
	 */
	private AdapterView.OnItemClickListener shopItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row id, not the position, indexes shopClassifyList, so the grid adapter's item
			// ids must equal positions in that list.
			ShopClassifyModel info = shopClassifyList.get((int) id);
			ActivityJumpManager.toShopsActivity(getActivity(), info.getId(),
					info.getTitle());
		}
	};

	private TextView.OnEditorActionListener edActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean res = false;
			// Only the search action is consumed by returning true; any other action returns false
			// and gets default handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				toSearch();
				res = true;
			}		
			return res;
		}
	};

	private ViewPager.OnPageChangeListener pagechangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			thispagernum = position;
			Utils.noneselsect(position, imageViews);
			// Each selection, by swipe or by the handler, cancels the pending advance and starts a
			// fresh three-second wait. A manual swipe therefore delays the next auto-advance.
			handler.removeMessages(handlerwhat);
			handler.sendEmptyMessageDelayed(handlerwhat, handlerDelayed);// 3秒钟后告诉viewpager切换
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case handlerwhat:
				handler.removeMessages(handlerwhat);// 删除信息
				// Wraps to the first page after the last: with four ads on page 3, 3 + 1 >= 4
				// gives page 0, while page 1 becomes 2.
				if (thispagernum + 1 >= ad_list.size()) {// 实现循环
					thispagernum = 0;
				} else {
					thispagernum++;
				}
				// When the page changes, the pager calls onPageSelected, which posts the next
				// advance and keeps the rotation going.
				adViewPager.setCurrentItem(thispagernum);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * HttpEvent OnComplete , OnError, OnCancel
	 */
	@Override
	public void onComplete(String reponse, int reqindex) {

		if (reqindex == HuaweiAPIClient.ShopList_num) {
			// The spinner is hidden even when parsing yields null, in which case the previous
			// shops stay.
			loadingLayout.setVisibility(View.GONE);
			List<Shop_Model> dataList = ParseJsonUtil.parseOtherShop(reponse);
			if (dataList != null) {
				list.clear();
				list.addAll(dataList);
				ohteradapter.notifyDataSetChanged();
			}
		} else if (reqindex == HuaweiAPIClient.GetNews_num) {
			if (ad_list == null) {
				ad_list = new ArrayList<Announcement>();
			}
			List<Announcement> data = ParseJsonUtil.parseAnnouncement(reponse);
			if (data != null) {
				// Results replace the earlier ones, and the dots are rebuilt from the full size.
				ad_list.clear();
				ad_list.addAll(data);
				pageradapter.notifyDataSetChanged();
				imageViews = Utils.newPoint(pointlayout, ad_list.size(),
						getActivity(), lParams);
				// The first dot is marked selected to match the pager's starting page.
				Utils.noneselsect(0, imageViews);
				
				// Any pending advance is replaced, so repeated ad responses never queue two
				// timers.
				handler.removeMessages(handlerwhat);
				handler.sendEmptyMessageDelayed(handlerwhat, handlerDelayed);// 3秒钟后告诉viewpager切换
			}
		}
	}

	@Override
	public void onDestroyView() {
		// The rotation starts again when the view is made again and its ads arrive.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void onError(Exception e, int reqindex) {
		// A failure of either request hides the spinner and shows a toast; nothing is retried.
		loadingLayout.setVisibility(View.GONE);
		Utils.showToast(getActivity(), "访问异常");
	}

	@Override
	public void onCancel() {

	}

}
