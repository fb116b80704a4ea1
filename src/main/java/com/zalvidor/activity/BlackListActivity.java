/*
 * Shows the current user's blacklist as a paged pull-to-refresh list and lets a row be removed
 * with a right-swipe button. setBackList posts a page request whose start is thissize and whose
 * size is limit, and the shared eventListener appends each reply to backDataList and switches pull
 * modes by whether a full page arrived. Pull-down empties the list and refetches from offset 0,
 * while pull-up fetches from the current list size. A right-button click records the row in
 * delItem and sends a delete request, and a successful reply removes that row locally.
 */
package com.zalvidor.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.adapter.BackListAdaper;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.BackList_Model;
import com.zalvidor.mylistener.ListOnRightOpenCliclItemListener;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 黑名单列表
 */
public class BlackListActivity extends BaseActivity {

    private String TAG = "BlackListActivity";

    private Context context;
    private ImageView iv_back;
    private TextView tv_nolist;
    private ListView lv_backlist;
    private View view_loading;

    private BackListAdaper adapter;
    /**
     * The same list object is handed to the adapter in init, so it is only changed in place,
     * followed by notifyDataSetChanged, and never reassigned.
     */
    private ArrayList<BackList_Model> backDataList = new ArrayList<BackList_Model>();

    /**
     * Row whose delete request is in flight, or null for none. The handler for reply
     * UpdateBadList_num removes this row, which is no longer in the list once a pull-down has
     * reloaded it.
     */
    private BackList_Model delItem = null;//左滑需要删除的元素
    /**
     * Sent by setBackList as the start parameter; for example, after two full pages of 15 rows a
     * pull-up sends start=30.
     */
    private int thissize = 0;//记录每次加载的列表大小
    /**
     * Page size sent with each request and compared with the reply size to decide whether another
     * page may exist.
     */
    private int limit = 15;

    private PullToRefreshListView mPullToRefreshListView;

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            SetUpDataTime(mPullToRefreshListView, true);
            // The list is emptied before the request so the reply is appended to an empty list,
            // and the adapter is notified at once so stale rows are not shown while waiting.
            thissize = 0;
            backDataList.clear();
            adapter.notifyDataSetChanged();
            setBackList();

        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            SetUpDataTime(mPullToRefreshListView, true);
            // The offset is the number of rows already held, so 15 loaded rows give start=15.
            thissize = backDataList.size();
            setBackList();

        }

    };

    private View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.iv_back:
                    finishActivity();
                    break;
                default:
                    break;
            }
        }

    };

    private ListOnRightOpenCliclItemListener openCliclItemListener=new ListOnRightOpenCliclItemListener() {
        @Override
        public void onRightItemClick(View v, int position) {

            // The right view is hidden in both branches; a position outside the list clears
            // delItem and sends nothing.
            if(backDataList!=null&&backDataList.size()>position){
                mPullToRefreshListView.TohiddenRight();
                delItem=backDataList.get(position);
                DelBlackItem(delItem.getUid());
            }else{
                mPullToRefreshListView.TohiddenRight();
                delItem=null;
            }
        }
    };

    private HttpEventListener eventListener = new HttpEventListener() {
        @Override
        public void onError(Exception e, int reqindex) {
            Utils.showToast(BlackListActivity.this, "访问失败");
            // A failed page request ends the pull as a reply does; only a failed delete drops delItem.
            if(reqindex==HuaweiAPIClient.BadList_num){
                mPullToRefreshListView.onRefreshComplete();
            }else{
                delItem=null;
            }
        }

        @Override
        public void onComplete(String reponse, int reqindex) {

            // BadList_num is the page request sent by setBackList.
            if(reqindex==HuaweiAPIClient.BadList_num){
                ArrayList<BackList_Model> data= ParseJsonUtil.parseBackList(reponse);
                mPullToRefreshListView.onRefreshComplete();
                // An empty reply leaves the list untouched and allows only pull-down, so an empty
                // first page keeps the empty view showing.
                if(data==null||data.size()==0){
                    //如果没有了数据
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }else{
                    backDataList.addAll(data);
                    adapter.notifyDataSetChanged();
                    // With limit 15, a reply of 9 rows is taken as the last page and only
                    // pull-down stays enabled; a reply of exactly 15 keeps BOTH so pull-up can ask
                    // for the next page.
                    if(data.size()<limit){
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else{
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }

            // UpdateBadList_num is the delete request sent by DelBlackItem. It succeeds only when
            // the "return" field, trimmed, equals SUCCESS ignoring case.
            if(reqindex==HuaweiAPIClient.UpdateBadList_num){

                try {
                    JSONObject jsonObject=new JSONObject(reponse);
                    String result = (jsonObject.optString("return")).trim();
                    if(result.equalsIgnoreCase("SUCCESS")){
                        // The row is removed locally without refetching, so the next pull-up
                        // offset comes from the shortened list size. A row that a reload already
                        // replaced is not in the list, and nothing is removed.
                        backDataList.remove(delItem);
                        adapter.notifyDataSetChanged();
                        Utils.showToast(BlackListActivity.this,"删除成功");
                    }else{
                        Utils.showToast(BlackListActivity.this,"删除失败");
                        delItem=null;
                    }
                } catch (Exception e) {
                    Utils.showToast(BlackListActivity.this,"删除失败");
                    delItem=null;
                }
            }

        }

        @Override
        public void onCancel() {
            if (view_loading != null) {
                view_loading.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blacklist);

        context = this;
        // init must run before setBackList, because the reply handler uses mPullToRefreshListView
        // and adapter, which init creates.
        init();
      setBackList();
    }

    private void init() {

        View view_top = findViewById(R.id.top);
        iv_back = (ImageView) view_top.findViewById(R.id.iv_back);
        TextView tv_top = (TextView) view_top.findViewById(R.id.tv_title);
        tv_top.setText(R.string.blacklist_string);
        iv_back.setOnClickListener(btnClick);

        mPullToRefreshListView=(PullToRefreshListView)findViewById(R.id.blacklist);

        // Starts with both directions enabled; each page reply narrows or keeps this.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        SetPullToRefreshText(mPullToRefreshListView);
        SetUpDataTime(mPullToRefreshListView, true);
        // Shown by the pull-to-refresh view whenever the adapter has no rows.
        mPullToRefreshListView.setEmptyView(Utils.GetEmptyViewToXml(this, "暂无黑名单记录"));
        mPullToRefreshListView.setOnRefreshListener(onRefreshListener);

        lv_backlist=mPullToRefreshListView.getRefreshableView();
        lv_backlist.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        lv_backlist.setDividerHeight(1);

        // The adapter gets the list's right view width so the swipe-out button it lays out matches
        // the width the list reveals.
        adapter=new BackListAdaper(BlackListActivity.this,backDataList,lv_backlist,mPullToRefreshListView.getRightViewWidth());
        adapter.SetOnRightOpenCliclItemListener(openCliclItemListener);
        lv_backlist.setAdapter(adapter);

    }

    /**
     * The proxy for (true, false) sets the header labels used when pulling down, and the proxy for
     * (false, true) sets the footer labels used when pulling up.
     */
    private void SetPullToRefreshText(PullToRefreshListView mPullToRefreshListView) {

        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.onpullhead_state1_string));//下拉时
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.onpullhead_state3_string));//刷新时
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.onpullhead_state2_string));//释放时

        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.onpullend_state1_string));//上拉时
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.onpullend_state3_string));//刷新时
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.onpullend_state2_string));//释放时

        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);//刷新的时候允许操作
    }

    /**
     * Sets the last-updated label to the current time for either value of flag, and does nothing
     * when the view is null.
     */
    private void SetUpDataTime(PullToRefreshListView mPullToRefreshListView, boolean flag) {
        if (mPullToRefreshListView != null) {
            if (flag) {
                mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间" + StringUtils.GetNowTime_sf());
            } else {
                mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间" + StringUtils.GetNowTime_sf());
            }
        }
    }

    private void setBackList(){
        String urlStr=HuaweiAPIClient.Geturl("badlist");
        RequestParams params=new RequestParams();
        // The blacklist is requested for the logged-in user, whose uid comes from the
        // application's stored user info.
        params.put("subject_uid", MomApplication.getInstance().getUserInfo().getUid());
        params.put("start",thissize);
        params.put("limit",limit);
        HuaweiAPIClient.postRequest(urlStr, params, eventListener, HuaweiAPIClient.BadList_num);
    }

    private void DelBlackItem(String objectUid){
        RequestParams params=new RequestParams();
        params.put("subject_uid", MomApplication.getInstance().getUserInfo().getUid());
        params.put("object_uid",objectUid);
        params.put("status",2);
        String urlStr=HuaweiAPIClient.Geturl("updateBadList");
        // This uses the progress variant, unlike the page request, and is tagged UpdateBadList_num.
        HuaweiAPIClient.postRequestWithProgress(this, urlStr, params, eventListener, HuaweiAPIClient.UpdateBadList_num);
    }
}
