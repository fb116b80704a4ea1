/*
 * Lists the knowledge items of one classification passed in the "classifyInfo" extra and opens an
 * item's detail screen on tap. onCreate reads the classification, builds the views with its title,
 * shows the loading tip and posts a getnews request with the classification id as the type. The
 * reply is parsed and appended to the list the adapter shares. An empty or unparsed reply shows
 * the empty tip instead. A failed request shows a toast, plus the failure tip when nothing has
 * loaded yet.
 */
package com.zalvidor.activity;

import android.content.Context;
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

import com.loopj.android.http.RequestParams;
import com.zalvidor.ActivityJumpManager;
import com.zalvidor.R;
import com.zalvidor.adapter.LdKnowledgeAdapter;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.KnowledgeTitleModle;
import com.zalvidor.model.ldKnowledgeModle;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.widget.TipView;

import java.util.ArrayList;
import java.util.List;

public class LevelDownKnowledge extends BaseActivity {
	private ImageView back;
	private TextView title;
	private ListView lv_knowledge;
	private List<ldKnowledgeModle> ldKnowList = new ArrayList<ldKnowledgeModle>();
	private KnowledgeTitleModle classifyInfo;
	private TipView tipView;
	private LdKnowledgeAdapter adapter;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leveldown_knowledge);
		context = this;
		// initView and getData both dereference classifyInfo, so this extra has to be present.
		classifyInfo = (KnowledgeTitleModle) this.getIntent().getSerializableExtra("classifyInfo");
		initView();
		// tipView is only assigned inside initView, so the loading tip can be shown only after it.
		tipView.showLoading();
		getData();
	}

	private void initView() {
		RelativeLayout top = (RelativeLayout) findViewById(R.id.rostertop);
		back = (ImageView) top.findViewById(R.id.iv_back);
		title = (TextView) top.findViewById(R.id.tv_title);
		title.setText(classifyInfo.getTitle());
		lv_knowledge = (ListView) findViewById(R.id.lv_knowledge);
		// The adapter wraps ldKnowList itself, so appending to it and notifying refreshes the
		// rows.
		adapter = new LdKnowledgeAdapter(context, ldKnowList);
		lv_knowledge.setAdapter(adapter);
		lv_knowledge.setOnItemClickListener(itemClick);
		tipView = (TipView) findViewById(R.id.tipView);
		back.setOnClickListener(viewOnClickListener);

	}

	private void getData() {
		RequestParams rps = new RequestParams();
		rps.put("type", classifyInfo.getId());
		String url = HuaweiAPIClient.Geturl("getnews");
		HuaweiAPIClient.postRequest(url, rps, httpEventListener, HuaweiAPIClient.GetNews_num);
	}

	private OnClickListener viewOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_back:
					finishActivity();
					break;
			}
		}
	};

	private OnItemClickListener itemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row id is used as the index into ldKnowList.
			ActivityJumpManager.toDetailsKnowledge(context,ldKnowList.get((int) id));
		}
	};

	private HttpEventListener httpEventListener = new HttpEventListener() {

		@Override
		public void onError(Exception e, int reqindex) {
			// The failure tip replaces the loading view only when no items are on screen; the
			// toast shows every time.
			if (ldKnowList.size() == 0) {
				tipView.showLoadFail();
			}
			Toast.makeText(context, R.string.link_fall, Toast.LENGTH_SHORT).show();
		}


		@Override
		public void onComplete(String reponse, int reqindex) {
			if (reqindex == HuaweiAPIClient.GetNews_num) {
				List<ldKnowledgeModle> data = ParseJsonUtil.parseKonwledgeList(reponse);
				// Null or empty data from the parser shows the empty tip in place of the loading
				// view.
				if (data != null && !data.isEmpty()) {
					tipView.hide();
					ldKnowList.addAll(data);
					adapter.notifyDataSetChanged();
				} else {
					tipView.showEmpty("暂无数据");
				}
			}
		}

		@Override
		public void onCancel() {

		}
	};

}
