/*
 * Shows a paged list of shops for one category passed in the launching intent. onCreate wires the
 * views, reads the category id and title, shows the loading tip and posts the first request. Each
 * pull-up posts the next page, with start set to the number of rows already held. Replies arrive
 * in apiCallbackListener, which appends the parsed shops to the list shared with ShopListAdapter
 * and switches the tip view between loading, empty and failed. Row taps open the shop detail, the
 * adapter's call button dials the shop, and the top-right icon opens the map screen for the same
 * category.
 */
package com.zalvidor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.zalvidor.ActivityJumpManager;
import com.zalvidor.R;
import com.zalvidor.adapter.ShopListAdapter;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.Shop_Model;
import com.zalvidor.mylistener.SimpleListener;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.TipView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店列表
 * 
 */
public class ShopsActivity extends BaseActivity {

	private PullToRefreshListView mPullToRefreshListView;
	private TipView tipView;
	private RelativeLayout topLayout;
	private TextView title;
	private ImageView back;
	private ImageView toMap;
	private ShopListAdapter adapter;
	/**
	 * Page size sent as limit. start is the offset of the next page and is reset from list.size()
	 * on each pull-up, so after the first 15 shops the next request asks for start 15.
	 */
	private int limit = 15;
	private int start = 0;
	private List<Shop_Model> list = new ArrayList<Shop_Model>();// 商店信息返回集合
	private int category = 0;// 商店类型
	private String categoryTitle = "";// 商店类型名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shops_list);
		findview();
		// findview must run before these lines because title is set right after. A missing
		// category extra falls back to 0.
		category = getIntent().getIntExtra("category", 0);
		categoryTitle = getIntent().getStringExtra("title");
		title.setText(categoryTitle);
		tipView.showLoading();
		GetShopList();// 请求商店列表数据
	}

	private OnClickListener viewOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finishActivity();
				break;
			case R.id.moreiv:
				// Passes the same category and title, so the map screen works on the same set of
				// shops as this list.
				ActivityJumpManager.toShopOverlay(ShopsActivity.this, category, categoryTitle);
				break;

			}

		}
	};

	private void findview() {

		tipView = (TipView) findViewById(R.id.tipView);
		topLayout = (RelativeLayout) findViewById(R.id.top);
		title = (TextView) topLayout.findViewById(R.id.tv_title);
		back = (ImageView) topLayout.findViewById(R.id.iv_back);
		toMap = (ImageView) topLayout.findViewById(R.id.moreiv);
		toMap.setVisibility(View.VISIBLE);
		toMap.setImageResource(R.drawable.shop_tomap);
		back.setOnClickListener(viewOnClickListener);
		toMap.setOnClickListener(viewOnClickListener);
		// 下拉刷新
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		// Only pulling from the end is enabled, so the list loads further pages but never reloads
		// from the top; that is why onPullDownToRefresh has no body.
		mPullToRefreshListView.setMode(Mode.PULL_FROM_END);
		SetUpDataTime(mPullToRefreshListView, true);
		// The adapter holds the same list instance that the HTTP callback appends to, so
		// notifyDataSetChanged is enough to show new rows.
		adapter = new ShopListAdapter(this, list, callbackListener);
		mPullToRefreshListView.setAdapter(adapter);
		mPullToRefreshListView.setOnItemClickListener(itemClickListener);
		mPullToRefreshListView.setOnRefreshListener(OnRefreshListener);

	}

	@SuppressWarnings("deprecation")
	private void SetUpDataTime(PullToRefreshListView mPullToRefreshListView, boolean flag) {
		if (mPullToRefreshListView != null) {
			if (flag) {
				mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"更新时间" + StringUtils.GetNowTime_sf());
			} else {
				mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"更新时间" + StringUtils.GetNowTime_sf());
			}
		}
	}

	private void GetShopList() {
		RequestParams rps = new RequestParams();
		rps.put("shop_category", category);
		rps.put("start", start);
		rps.put("limit", limit);
		String url = HuaweiAPIClient.Geturl("shoplist");
		HuaweiAPIClient.postRequest(url, rps, apiCallbackListener, HuaweiAPIClient.ShopList_num);
	}

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Indexes list by the row id rather than the position, which relies on ShopListAdapter
			// returning the data index as the item id.
			ActivityJumpManager.toShopDetail(ShopsActivity.this, list.get((int) id));

		}
	};

	private SimpleListener callbackListener = new SimpleListener() {

		@Override
		public void viewClick(int pos) {
			String phone = list.get(pos).Getshop_tel();
			// Rows with a null or empty phone number ignore the call tap.
			if (phone != null && !phone.equals("")) {
				Utils.ToPhone(phone, ShopsActivity.this);
			}

		}
	};

	private OnRefreshListener2<ListView> OnRefreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The offset equals the rows already loaded, e.g. 30 after two full pages, so pages
			// are appended without overlap.
			start = list.size();
			GetShopList();
		}
	};

	private HttpEventListener apiCallbackListener = new HttpEventListener() {
		@Override
		public void onError(Exception e, int reqindex) {
			Toast.makeText(ShopsActivity.this, R.string.link_fall, Toast.LENGTH_SHORT).show();
			// Stops the footer spinner so another pull-up can retry. The failure tip is shown only
			// when no shop has been loaded; otherwise the rows already shown stay visible.
			mPullToRefreshListView.onRefreshComplete();
			if (list.size() == 0) {
				tipView.showLoadFail();
			}
		}

		@Override
		public void onComplete(String reponse, int reqindex) {
			if (reqindex == HuaweiAPIClient.ShopList_num) {
				mPullToRefreshListView.onRefreshComplete();
				List<Shop_Model> listTs = ParseJsonUtil.parseshopList(reponse);
				// An empty or unparsable reply for a later page leaves the existing rows in place.
				// The empty tip appears only when nothing has been loaded at all.
				if (listTs == null || listTs.size() == 0) {
					if (list.size() == 0)
						tipView.showEmpty("暂无店铺信息");
				} else {
					tipView.hide();
					list.addAll(listTs);
					adapter.notifyDataSetChanged();
				}

			}

		}

		@Override
		public void onCancel() {

		}
	};

}
