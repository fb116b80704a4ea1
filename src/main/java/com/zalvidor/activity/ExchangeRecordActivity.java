/*
 * Shows the signed-in user's exchange history as a list. onCreate binds the header and list views,
 * then posts one request carrying the user's uid. eventListener handles the reply: it hides the
 * loading view, then either fills the ListView through an ExchangeRecordAdapter or shows the
 * no-record text. In the header, the back icon closes the page and the extra icon opens a web page
 * at a fixed address.
 */
package com.zalvidor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.zalvidor.ActivityJumpManager;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.adapter.ExchangeRecordAdapter;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.ExchangerRecord_Model;
import com.zalvidor.utils.ParseJsonUtil;

import java.util.List;

/**
 * 兑换历史页面 兑出历史
 */
public class ExchangeRecordActivity extends BaseActivity {

	private RelativeLayout top;
	private ImageView back, more;
	private TextView title;
	private ListView lV;
	private TextView tv_noRecordlist;
	private Context context;
	private List<ExchangerRecord_Model> list;
	private ExchangeRecordAdapter adapter;
	private View view_loading;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_record_activity);
		// Stored before any request is sent because the listeners use it for toasts, the adapter
		// and the web page jump.
		context = this;
		findview();
		// Must run after findview, because every callback touches view_loading, lV or
		// tv_noRecordlist, and those are only bound there.
		setRecordList();
	}

	private void findview() {
		top = (RelativeLayout) findViewById(R.id.top);
		back = (ImageView) top.findViewById(R.id.iv_back);
		more = (ImageView) top.findViewById(R.id.moreiv);
		title = (TextView) top.findViewById(R.id.tv_title);
		lV = (ListView) findViewById(R.id.recordlv);
		tv_noRecordlist = (TextView) findViewById(R.id.tv_noRecordlist);
		view_loading = findViewById(R.id.view_loading);
		title.setText(getString(R.string.exchange_record_string));
		more.setVisibility(View.VISIBLE);
		more.setImageResource(R.drawable.shopping);
		back.setOnClickListener(viewOnClickListener);
		more.setOnClickListener(viewOnClickListener);
	}

	/**
	 * 请求兑换记录列表
	 */
	private void setRecordList() {
		// The uid is read from the application-wide user info at request time, so the list belongs
		// to whoever is signed in right then.
		String uid = MomApplication.getInstance().getUserInfo().getUid();
		String urlStr = HuaweiAPIClient
				.Geturl("buyStoreRecord");
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// BuyStoreRecord_num comes back as reqIndex, but this listener serves only this one request
		// and ignores it.
		HuaweiAPIClient.postRequest(urlStr, params, eventListener,
				HuaweiAPIClient.BuyStoreRecord_num);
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

	private HttpEventListener eventListener = new HttpEventListener() {
		@Override
		public void onError(Exception e, int reqIndex) {
			view_loading.setVisibility(View.GONE);
			Toast.makeText(context, R.string.link_fall, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onComplete(String reponse, int reqIndex) {
			view_loading.setVisibility(View.GONE);
			list = ParseJsonUtil.parseExchangerRecordList(reponse);
			// A null parse result and an empty list are treated alike: the list is hidden and only
			// the no-record text shows.
			if (list == null || list.size() == 0) {
				lV.setVisibility(View.GONE);
				tv_noRecordlist.setVisibility(View.VISIBLE);
			} else {
				lV.setVisibility(View.VISIBLE);
				tv_noRecordlist.setVisibility(View.GONE);
				// A new adapter is built from the freshly parsed list on each successful reply,
				// rather than updating an old one.
				adapter = new ExchangeRecordAdapter(context, list);
				lV.setAdapter(adapter);
			}
		}

		@Override
		public void onCancel() {
			// On cancel only the loading view goes away, so neither the list nor the no-record
			// text is made visible.
			view_loading.setVisibility(View.GONE);
		}
	};

}
