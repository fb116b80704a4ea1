/*
 * Points store for the signed-in user. It shows their name, avatar and bean balance, the balance
 * coming from the "fundNum" intent extra, and loads the items that can be exchanged. onCreate
 * binds the views, fills the header, then requests the store list. Tapping an item saves its
 * position in stroeListIndex and opens a confirm dialog; confirming calls buyStore. One listener
 * routes replies by reqIndex. A list reply fills the adapter and turns on item clicks. A
 * successful purchase subtracts the item's cost from the shown balance and removes that row
 * locally, without reloading.
 */
package com.zalvidor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.zalvidor.ActivityJumpManager;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.adapter.FractionExchangeAdapter;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.Exchange_Model;
import com.zalvidor.model.SimpleReturn;
import com.zalvidor.model.UserInfo;
import com.zalvidor.utils.DialogUtil;
import com.zalvidor.utils.NetWorkUtils;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.RemoteImageView;

import java.util.List;

/**
 * 积分兑换页面
 */
public class FractionExchangeActivity extends BaseActivity {
	private RelativeLayout top;
	private ImageView back, more;
	private TextView title;
	private ListView lv;
	private TextView tv_noStorelist;
	private Context context;
	private List<Exchange_Model> list;
	private FractionExchangeAdapter adapter;
	private RemoteImageView head;
	private TextView name, total;
	private ProgressDialog progressDialog;
	/**
	 * Kept as a field so the confirm button's listener can dismiss the dialog that holds it.
	 */
	private Dialog popDialog;
	/**
	 * -1 until an item is tapped. The purchase reply reads the item cost at this position and
	 * removes that row.
	 */
	private int stroeListIndex = -1;
	/**
	 * Holds only the starting balance from the intent; after a purchase the live balance is the
	 * text of total.
	 */
	private String fundNum = "";// 智豆
	private View view_loading;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fraction_exchange_activity);
		context = this;
		findview();
		setUserInfo();
		setStoreList();
	}

	private void findview() {
		top = (RelativeLayout) findViewById(R.id.top);
		back = (ImageView) top.findViewById(R.id.iv_back);
		title = (TextView) top.findViewById(R.id.tv_title);
		more = (ImageView) top.findViewById(R.id.moreiv);
		view_loading = findViewById(R.id.view_loading);
		more.setVisibility(View.VISIBLE);
		more.setImageResource(R.drawable.shopping);
		title.setText(getString(R.string.fraction_exchange_string));
		back.setOnClickListener(viewOnClickListener);
		more.setOnClickListener(viewOnClickListener);
		head = (RemoteImageView) findViewById(R.id.head);
		name = (TextView) findViewById(R.id.name);
		total = (TextView) findViewById(R.id.total);
		lv = (ListView) findViewById(R.id.exchangelv);
		tv_noStorelist = (TextView) findViewById(R.id.tv_noStorelist);
	}

	/**
	 * 创建dialog提示问题
	 */
	private void showDialogBuyShop(final String itemId) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_tv, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_tishi);
		tv.setText(R.string.dialog_buystore);
		View.OnClickListener btnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm dialog is closed before buyStore, which may then show a progress
				// dialog or a no-network toast.
				popDialog.dismiss();
				buyStore(itemId);
			}
		};
		popDialog = DialogUtil.createWeekDialog(view, context, true,
				getResources().getString(R.string.tishi), false, btnClick);
		popDialog.show();
	}

	private void setUserInfo() {
		UserInfo userInfo = MomApplication.getInstance().getUserInfo();
		if (!Utils.isNull(userInfo.getNickName())) {
			name.setText(userInfo.getNickName());
		} else {
			// The no-nickname string is shown when the nickname is empty.
			name.setText(R.string.no_nickname);
		}
		fundNum = getIntent().getStringExtra("fundNum");
		total.setText(fundNum);
		String userImgPaht = userInfo.getAvatar();
		// The avatar view is set up only when an avatar URL exists; otherwise it stays as the
		// layout defines it.
		if (!Utils.isNull(userImgPaht)) {
			// 60 dp is converted to pixels by Utils.dip2px, and the same value is used for both
			// width and height, so the avatar is square.
			int wh = Utils.dip2px(context, 60);
			head.setPwidth(wh);
			head.setPheight(wh);
			head.setSketchMode(2);
			head.setCircle(true);
			head.setShowDefault(true);
			head.setDefaultImage(R.drawable.person);
			head.setImageUrl(userImgPaht);
		}
	}

	/**
	 * 请求可兑换商品列表
	 */
	private void setStoreList() {
		String urlStr = HuaweiAPIClient
				.Geturl("fractionStoreList");
		// The store list takes no parameters; FractionStoreList_num is the reqIndex
		// that onComplete matches.
		RequestParams params = new RequestParams();
		HuaweiAPIClient.postRequest(urlStr, params, eventListener,
				HuaweiAPIClient.FractionStoreList_num);
	}

	/**
	 * 购买商品
	 */
	private void buyStore(String itemid) {
		// Offline, only a toast is shown and no request or progress dialog is created.
		if (!NetWorkUtils.isNetworkConnected(context)) {
			Toast.makeText(context, R.string.not_network, Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			// A cancelable spinner; cancelling it runs onCancel in the listener.
			progressDialog = ProgressDialog.show(context, "",
					getResources().getString(R.string.wait), true, true);
		}
		String uid = MomApplication.getInstance().getUserInfo().getUid();
		String urlStr = HuaweiAPIClient.Geturl("buyStore");
		RequestParams params = new RequestParams();
		params.put("itemid", itemid);
		params.put("uid", uid);
		// BuyStore_num routes the reply to the purchase branch of onComplete.
		HuaweiAPIClient.postRequest(urlStr, params, eventListener,
				HuaweiAPIClient.BuyStore_num);
	}

	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finishActivity();
				break;
			case R.id.moreiv:
				ActivityJumpManager.toWebCommonActivity(context,
						"http://mall.example/mobile", "");
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			stroeListIndex = position;
			// Reads from the list parsed from the store reply; item clicks are only attached after
			// that list turned out non-empty.
			Exchange_Model em = list.get(position);
			showDialogBuyShop(em.getItem_id());
		}
	};

	private HttpEventListener eventListener = new HttpEventListener() {

		@Override
		public void onError(Exception e, int reqIndex) {
			view_loading.setVisibility(View.GONE);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Toast.makeText(context, R.string.link_fall, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onComplete(String reponse, int reqIndex) {
			// Dismissed for either reply type, since only the purchase path shows it.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// The loading view is hidden only for the list reply; a purchase reply leaves it as it
			// is.
			if (reqIndex == HuaweiAPIClient.FractionStoreList_num) {
				view_loading.setVisibility(View.GONE);
				list = ParseJsonUtil.parseFractionStoreList(reponse);
				if (list == null || list.size() == 0) {
					lv.setVisibility(View.GONE);
					tv_noStorelist.setVisibility(View.VISIBLE);
				} else {
					lv.setVisibility(View.VISIBLE);
					tv_noStorelist.setVisibility(View.GONE);
					adapter = new FractionExchangeAdapter(
							FractionExchangeActivity.this, list);
					lv.setAdapter(adapter);
					// Item clicks are wired only when the list has items, so an empty store never
					// opens the confirm dialog.
					lv.setOnItemClickListener(itemClick);
				}
			} else if (reqIndex == HuaweiAPIClient.BuyStore_num) {
				SimpleReturn simple = ParseJsonUtil.parseSimpleReturn(reponse);
				if (simple.isSuccess()) {
					Toast.makeText(context,
							getResources().getString(R.string.buy_success),
							Toast.LENGTH_SHORT).show();
					/**
					 * 扣除商品所需智豆 商品删掉1条
					 */
					String cur = total.getText().toString().trim();
					// The cost comes from the item at stroeListIndex, the position tapped before
					// the confirm dialog opened.
					String remove = list.get(stroeListIndex).getItem_cost()
							.trim();
					try {
						int curInt = Integer.parseInt(cur);
						int removeInt = Integer.parseInt(remove);
						int rest = curInt - removeInt;
						total.setText(rest + "");
					} catch (Exception e) {
						total.setText(total.getText().toString());
					}
					// The purchased row is removed from the shared list and the adapter is told,
					// so the list shrinks at once without a new request.
					if (stroeListIndex != -1) {
						list.remove(stroeListIndex);
						adapter.notifyDataSetChanged();
					}
				} else {
					// The server's failure reason is shown when present; otherwise the default
					// buy-failed message is used.
					String fallStr = simple.getFallReason();
					if (Utils.isNull(fallStr)) {
						Toast.makeText(context,
								getResources().getString(R.string.buy_fall),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, fallStr, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}

		}

		@Override
		public void onCancel() {
			// Cancel clears both indicators, since either request may be the one cancelled.
			view_loading.setVisibility(View.GONE);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};
}
