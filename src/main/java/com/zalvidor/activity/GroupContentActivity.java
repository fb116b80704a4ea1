/*
 * Shows one discussion group: a header with its name, description, logo and label buttons, and
 * below it a page-by-page list of the group's topics that can be filtered by label. Topics fetched
 * for each label build up in lableCache, and list, which the adapter displays, is rebuilt from the
 * current label's cached entries after each non-empty reply. Pull-down reloads from the start and
 * pull-up fetches the next page. Every reply comes back through httpEventListener, which tells
 * topic pages, group details, search results and join results apart by request index. When the
 * passed group lacks a description, logo or label list, group details are fetched once and the
 * header is built again from them.
 */
package com.zalvidor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.zalvidor.ActivityJumpManager;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.adapter.GroupContentAdapter;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.fragment.MomCircleFragment;
import com.zalvidor.model.Discussion_Model;
import com.zalvidor.model.Groups;
import com.zalvidor.utils.DialogUtil;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.MyListView;
import com.zalvidor.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupContentActivity extends BaseActivity {

    private RemoteImageView logo;
    private ImageView back, iv_search;
    private TextView title, groupname, more, tv_label_title, thisintroduction, testtv;
    private RelativeLayout top, rl_search;
    private LinearLayout contenthead, headlayout;
    private RelativeLayout rl_contenthead, rl_labels;
    private LinearLayout searchlayout, labellayout;
    private Groups thisGroups;
    private MyListView mListView;
    private ScrollView mScrollView;
    private PullToRefreshScrollView mPullToRefreshScrollView;
    private RemoteImageView grouplogo;
    private EditText et_search;
    /**
     * Paging window: each topic request asks for limit items beginning at starts. Pull-up sets
     * starts to the number of rows shown, so after one full page of 15 the next request sends
     * start=15.
     */
    private int limit = 15, starts = 0;
    /**
     * Rows the adapter shows, refilled from one label's entry in lableCache whenever a reply or a
     * switch to a cached label changes them.
     */
    private List<Discussion_Model> list = new ArrayList<Discussion_Model>();
    /**
     * Topics fetched so far, keyed by label tag, including the AllData tag. Switching to a label
     * that has an entry shows it without a request. The map is cleared when an intent brings a
     * different group.
     */
    private Map<String, List<Discussion_Model>> lableCache = new HashMap<String, List<Discussion_Model>>();
    private LinearLayout ll_labels_content;
    private GroupContentAdapter adapter;
    /**
     * Only one of the label and search panels is open at a time; these flags record which one, so
     * each toggle knows whether to hide or show.
     */
    private boolean labelsIsVisible = false;
    private boolean searchIsVisible = false;
    /**
     * True while appending (initial load and pull-up). False after a pull-down, which makes the
     * next non-empty topic reply replace the label's cached topics instead of adding to them.
     */
    private boolean UpAndDownRefresh = true;
    /**
     * Tag of the "all" label button; requests made for it leave out the label parameter.
     */
    private String AllData = "all";//全部标签
    private String thisLableString = AllData;
    private boolean MoreLoading = true;//群信息不全时是否请求群组详情
    /**
     * Index 0 holds the "all" button and indexes 1..n hold the group's labels in order, so
     * highlighting can walk every button by tag.
     */
    private Button[] lableButtons;
    /**
     * Whether the user is in the group. onStart reads it to show or hide the post button; it is
     * set from the isJoin extra, a successful join reply, or a result for request code 2.
     */
    private boolean isJoIn = true;
    /**
     * Held in a field so that the dialog's own confirm listener can dismiss it.
     */
    private Dialog popDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_content_activity);
        // findview must run before GetIntent, because GetIntent fills the header views and uses
        // the adapter created there.
        findview();
        GetIntent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On first creation GetIntent has already read the isJoin extra, so the post button
        // matches it here.
        if (isJoIn) {
            more.setVisibility(View.VISIBLE);
        } else {
            more.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that GetIntent reads the new extras rather than those that
        // first started the activity.
        setIntent(intent);
        GetIntent();
    }

    private void findview() {
        top = (RelativeLayout) findViewById(R.id.top);
        title = (TextView) top.findViewById(R.id.tv_title);
        back = (ImageView) top.findViewById(R.id.iv_back);
        more = (TextView) top.findViewById(R.id.moretv);
        back.setOnClickListener(viewoOnClickListener);
        more.setOnClickListener(viewoOnClickListener);
        more.setText("发帖");
        more.setVisibility(View.VISIBLE);

        contenthead = (LinearLayout) findViewById(R.id.contenttop);
        rl_contenthead = (RelativeLayout) contenthead
                .findViewById(R.id.rl_contenthead);
        searchlayout = (LinearLayout) contenthead
                .findViewById(R.id.searchlayout);
        rl_search = (RelativeLayout) contenthead
                .findViewById(R.id.rl_search);
        iv_search = (ImageView) contenthead.findViewById(R.id.iv_search);
        et_search = (EditText) contenthead.findViewById(R.id.et_search);
        labellayout = (LinearLayout) contenthead
                .findViewById(R.id.labellayout);
        tv_label_title = (TextView) contenthead
                .findViewById(R.id.tv_label_title);
        rl_labels = (RelativeLayout) contenthead.findViewById(R.id.rl_labels);
        ll_labels_content = (LinearLayout) contenthead
                .findViewById(R.id.ll_labels_content);

        grouplogo = (RemoteImageView) contenthead
                .findViewById(R.id.grouplogo);
        groupname = (TextView) contenthead.findViewById(R.id.name);
        thisintroduction = (TextView) contenthead
                .findViewById(R.id.thisintroduction);

        rl_contenthead.setOnClickListener(viewoOnClickListener);
        searchlayout.setOnClickListener(viewoOnClickListener);
        iv_search.setOnClickListener(viewoOnClickListener);
        labellayout.setOnClickListener(viewoOnClickListener);

        mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.myscrollview);
        // BOTH enables the pull-down (reload) and pull-up (next page) callbacks in listener.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        SetPullToRefreshText(mPullToRefreshScrollView);
        SetUpDataTime(mPullToRefreshScrollView, true);
        mPullToRefreshScrollView.setOnRefreshListener(listener);
        mScrollView = mPullToRefreshScrollView.getRefreshableView();
        // The adapter wraps this same list instance, so changes to list appear once
        // notifyDataSetChanged is called.
        adapter = new GroupContentAdapter(this, list);
        mListView = (MyListView) findViewById(R.id.lv);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 设置下拉刷新文字
     *
     * @param mPullToRefreshScrollView
     */
    private void SetPullToRefreshText(
            PullToRefreshScrollView mPullToRefreshScrollView) {
        // Proxy (true, false) sets the texts for the header shown when pulling down; the (false,
        // true) proxies below set the footer texts shown when pulling up.
        mPullToRefreshScrollView
                .getLoadingLayoutProxy(true, false)
                .setPullLabel(getString(R.string.onpullhead_state1_string));
        mPullToRefreshScrollView
                .getLoadingLayoutProxy(true, false)
                .setRefreshingLabel(getString(R.string.onpullhead_state3_string));
        mPullToRefreshScrollView
                .getLoadingLayoutProxy(true, false)
                .setReleaseLabel(getString(R.string.onpullhead_state2_string));

        // 拉起刷新
        mPullToRefreshScrollView
                .getLoadingLayoutProxy(false, true)
                .setPullLabel(getString(R.string.onpullend_state1_string));
        mPullToRefreshScrollView
                .getLoadingLayoutProxy(false, true)
                .setRefreshingLabel(getString(R.string.onpullend_state3_string));
        mPullToRefreshScrollView
                .getLoadingLayoutProxy(false, true)
                .setReleaseLabel(getString(R.string.onpullend_state2_string));
        mPullToRefreshScrollView.setScrollingWhileRefreshingEnabled(true);
    }

    /**
     * 设置下拉刷新的时间
     */
    private void SetUpDataTime(PullToRefreshScrollView pulltoRefreshView,
                               boolean State) {
        // State does not change the text: either way the label becomes the prefix followed by the
        // time StringUtils returns.
        if (pulltoRefreshView != null) {
            if (State) {
                pulltoRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "更新时间" + StringUtils.GetNowTime_sf());
            } else {
                pulltoRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "更新时间" + StringUtils.GetNowTime_sf());
            }
        }
    }

    private void GetIntent() {
        // The first intent loads its group. A later intent reloads only when its group id differs,
        // clearing shown topics and the label cache so topics from the previous group are not
        // mixed in. An intent for the same group, or one without a group, keeps the current state.
        if (thisGroups == null) {
            thisGroups = (Groups) getIntent().getSerializableExtra("groups");
            if (thisGroups != null) {
                // Reset so that an incomplete new group can again trigger one details request.
                MoreLoading = true;
                SetGroupInfo();
                GetAllTopicList(thisLableString, 0);
            }
        } else {
            Groups mGroups = (Groups) getIntent().getSerializableExtra("groups");
            if (mGroups != null && thisGroups != null) {
                if (!mGroups.Getgroupid().equals(thisGroups.Getgroupid())) {
                    MoreLoading = true;
                    thisGroups = mGroups;
                    list.clear();
                    lableCache.clear();
                    // Notified right after clearing so the old group's rows disappear before the
                    // new page arrives.
                    adapter.notifyDataSetChanged();
                    SetGroupInfo();
                    GetAllTopicList(thisLableString, 0);
                }
            }
        }
        // Read on every call, even when the group is unchanged; it defaults to joined when the
        // extra is absent.
        isJoIn = getIntent().getBooleanExtra("isJoin", true);
    }

    private void SetGroupInfo() {
        title.setText(thisGroups.Getname());
        groupname.setText(thisGroups.Getname());
        // A missing description, logo or label list triggers one details request while MoreLoading
        // is true and returns at once. The rest of the header is left for the second pass, which
        // runs when the details arrive. Once MoreLoading is false, missing fields are simply
        // skipped.
        if (!Utils.isNull(thisGroups.Getdescription())) {
            thisintroduction.setText(thisGroups.Getdescription());
        } else {
            if (MoreLoading) {
                GetGroupInfo();
                return;
            }
        }
        if (!Utils.isNull(thisGroups.Getlogo())) {
            grouplogo.setCircle(true);
            // The logo value is a path appended to a fixed base address and shown cropped to a
            // circle.
            grouplogo.setImageUrl("http://dev.example/api/day365" + thisGroups.Getlogo());
        } else {
            if (MoreLoading) {
                GetGroupInfo();
                return;
            }
        }
        // Removes buttons from any earlier pass, because this method runs again after the details
        // reply and would otherwise add a second set.
        ll_labels_content.removeAllViews();
        /**
         * 加载全部
         */
        LinearLayout ll_lable_all = (LinearLayout) getLayoutInflater().inflate(
                R.layout.lable_btn_layout, null);
        Button btn_lable_all = (Button) ll_lable_all.findViewById(R.id.btn_lable);
        btn_lable_all.setText("全部");
        btn_lable_all.setTag(AllData);
        // The "all" button starts highlighted and the label buttons start black.
        btn_lable_all.setTextColor(getResources().getColor(R.color.postbg));
        btn_lable_all.setOnClickListener(lableoOnClickListener);
        ll_labels_content.addView(ll_lable_all);

        List<String> lableList = thisGroups.Getlable();
        if (lableList != null) {
            // One slot more than there are labels, for the "all" button: 3 labels give 4 buttons,
            // with "all" at index 0.
            lableButtons = new Button[lableList.size() + 1];
            lableButtons[0] = btn_lable_all;
            if (lableList != null && lableList.size() > 0) {
                for (int i = 0; i < lableList.size(); i++) {
                    LinearLayout ll_lable = (LinearLayout) getLayoutInflater().inflate(
                            R.layout.lable_btn_layout, null);
                    Button btn_lable = (Button) ll_lable.findViewById(R.id.btn_lable);
                    btn_lable.setText(lableList.get(i));
                    btn_lable.setTag(lableList.get(i));
                    btn_lable.setOnClickListener(lableoOnClickListener);
                    btn_lable.setTextColor(getResources().getColor(R.color.black));
                    ll_labels_content.addView(ll_lable);
                    lableButtons[i + 1] = btn_lable;
                }
            }
        } else {
            if (MoreLoading) {
                GetGroupInfo();
                return;
            }
        }
    }

    /**
     * 上拉刷新,下拉刷新回调
     */
    private PullToRefreshBase.OnRefreshListener2<ScrollView> listener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ScrollView> refreshView) {
            // Both directions stamp the update time before requesting.
            SetUpDataTime(mPullToRefreshScrollView, true);
            // Pull-down restarts at 0 and marks the next reply as a replacement of the cached
            // topics.
            UpAndDownRefresh = false;
            starts = 0;
            GetAllTopicList(thisLableString, starts);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            SetUpDataTime(mPullToRefreshScrollView, true);
            UpAndDownRefresh = true;
            // Pull-up starts after the rows already shown; with 30 rows shown it sends start=30,
            // and the reply is appended.
            starts = list.size();
            GetAllTopicList(thisLableString, starts);
        }
    };

    /**
     * Request index GroupInFo_num routes the response to the group-info branch of httpEventListener.
     */
    private void GetGroupInfo() {
        // Sends the group id together with the current user's uid.
        RequestParams rps = new RequestParams();
        rps.put("groupid", thisGroups.Getgroupid());
        rps.put("uid", MomApplication.getInstance().getUserInfo().getUid());
        String url = HuaweiAPIClient.Geturl("groupinfo");
        HuaweiAPIClient.postRequest(url, rps, httpEventListener, HuaweiAPIClient.GroupInFo_num);
    }

    /**
     * 获取帖子列表
     */
    private void GetAllTopicList(String thisLableString, int starnum) {
        // Requests limit topics for the current group starting at starnum; errors are passed
        // straight to httpEventListener whatever the label.
        RequestParams rps = new RequestParams();
        rps.put("groupid", thisGroups.Getgroupid());
        rps.put("start", starnum);
        rps.put("limit", limit);
        // The "all" tag is never sent as a label; without one, the request covers every topic of
        // the group.
        if (!thisLableString.equals(AllData)) {
            rps.put("label", thisLableString);
        }
        String url = HuaweiAPIClient.Geturl("mygrouptopic_getList");
        // Request index MyGroupTopic_GetList_num routes the response to the topic-list branch. A
        // reply for a label that is no longer shown only ends the refresh, so it is not filed
        // under the label shown now.
        final String sentLable = thisLableString;
        HuaweiAPIClient.postRequest(url, rps, new HttpEventListener() {
            @Override
            public void onError(Exception e, int reqindex) {
                httpEventListener.onError(e, reqindex);
            }

            @Override
            public void onComplete(String reponse, int reqindex) {
                // Compares against the field as it stands when the reply arrives, not the
                // parameter used for the request.
                if (sentLable.equals(GroupContentActivity.this.thisLableString)) {
                    httpEventListener.onComplete(reponse, reqindex);
                } else {
                    mPullToRefreshScrollView.onRefreshComplete();
                }
            }

            @Override
            public void onCancel() {
            }
        }, HuaweiAPIClient.MyGroupTopic_GetList_num);
    }

    /**
     * 获取所选标签的帖子列表
     */
    private void GetLableTopicData(String lablestr, boolean exist) {
        // Four cases, by whether lablestr has cached topics and by exist. With exist true, a
        // cached label is shown from the cache with no request and an uncached one is fetched from
        // start 0. With exist false, the label is fetched from its cached count, or from 0 if it
        // has no entry. The only caller in this class passes true.
        List<Discussion_Model> labledata = lableCache.get(lablestr);
        if (labledata == null && exist) {
            if (!lablestr.equals(AllData)) {
                Log.e("", "lablestr --" + 1);
                // setRefreshing shows the refresh indicator while the request runs.
                // thisLableString is set before sending so the reply is accepted under this label.
                mPullToRefreshScrollView.setRefreshing();
                thisLableString = lablestr;
                starts = 0;
                GetAllTopicList(thisLableString, starts);
            } else {
                mPullToRefreshScrollView.setRefreshing();
                thisLableString = lablestr;
                starts = 0;
                GetAllTopicList(thisLableString, starts);
            }
        } else if (labledata != null && exist) {
            // Served from the cache with no request: list receives the cached entries, so the
            // cache keeps its own list object.
            thisLableString = lablestr;
            list.clear();
            list.addAll(labledata);
            adapter.notifyDataSetChanged();
        } else if (labledata != null && !exist) {
            mPullToRefreshScrollView.setRefreshing();
            thisLableString = lablestr;
            // Continues after the cached topics; 15 cached gives start=15.
            starts = labledata.size();
            GetAllTopicList(thisLableString, starts);
        } else if (labledata == null && !exist) {
            mPullToRefreshScrollView.setRefreshing();
            thisLableString = lablestr;
            starts = 0;
            GetAllTopicList(thisLableString, starts);
        }

    }

    private View.OnClickListener lableoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button carries its label text as its tag, or AllData for the "all" button.
            String lableString = (String) v.getTag();
            if (lableButtons != null) {
                for (int i = 0; i < lableButtons.length; i++) {
                    // Highlights the button whose tag matches the tapped one and turns every other
                    // button black.
                    if (lableButtons[i].getTag().toString().equals(lableString)) {
                        lableButtons[i].setTextColor(getResources().getColor(R.color.postbg));
                    } else {
                        lableButtons[i].setTextColor(getResources().getColor(R.color.black));
                    }
                }
            }
            GetLableTopicData(lableString, true);
            // Toggles the label panel, which closes it when it is open.
            showHintLabelsView();
        }
    };

    /**
     * 显示搜索view
     */
    private void showHintSearchView() {
        // Closing search opens nothing. Opening search first closes the label panel so that only
        // one panel shows.
        if (searchIsVisible) {
            searchIsVisible = false;
            rl_search.setVisibility(View.GONE);
        } else {
            if (labelsIsVisible) {
                labelsIsVisible = false;
                rl_labels.setVisibility(View.GONE);
            }
            searchIsVisible = true;
            rl_search.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示标签view
     */
    private void showHintLabelsView() {
        if (labelsIsVisible) {
            labelsIsVisible = false;
            rl_labels.setVisibility(View.GONE);
        } else {
            if (searchIsVisible) {
                searchIsVisible = false;
                rl_search.setVisibility(View.GONE);
            }
            labelsIsVisible = true;
            rl_labels.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts tag in the label title and closes the label panel; viewoOnClickListener calls it for
     * clicks on a view whose id is btn_lable.
     */
    private void showLabelsData(String tag) {
        tv_label_title.setText(tag);
        labelsIsVisible = false;
        rl_labels.setVisibility(View.GONE);
    }

    private void tedt() {
        for (int i = 1; i < 10; i++) {
            Discussion_Model model = new Discussion_Model();
            model.Settitle("test" + i);
            list.add(model);
        }
        adapter.notifyDataSetChanged();
        mPullToRefreshScrollView.onRefreshComplete();
    }

    private View.OnClickListener viewoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves back, post, group header, the search and label toggles, and the
            // search button, told apart by view id.
            switch (v.getId()) {
                case R.id.iv_back:
                    finishActivity();
                    break;
                case R.id.moretv:
                    // Opens the posting screen for the current group.
                    ActivityJumpManager.toPostTopicActivity(GroupContentActivity.this, thisGroups);
                    break;
                case R.id.rl_contenthead:
                    // Opens the group details screen for the current group.
                    ActivityJumpManager.toGroupCircumstancesActivity(GroupContentActivity.this, thisGroups);
                    break;
                case R.id.searchlayout:
                    showHintSearchView();
                    break;
                case R.id.labellayout:
                    showHintLabelsView();
                    break;
                case R.id.iv_search:
                    //开始搜索
                    String keyword = et_search.getText().toString().trim();
                    if (keyword != null && !keyword.equals("")) {
                        // For a non-empty keyword, the keyboard and search panel are hidden and
                        // results open in a separate screen with the group id and keyword; this
                        // screen's list is left as it is.
                        Utils.hiddenSoftInput(GroupContentActivity.this, et_search);
                        searchIsVisible = false;
                        rl_search.setVisibility(View.GONE);
                        //跳转数据展示页面
                        String groupid = thisGroups.Getgroupid();
                        ActivityJumpManager.toTopicSearchActivity(GroupContentActivity.this, groupid, keyword);
                    } else {
                        Utils.showToast(GroupContentActivity.this, getString(R.string.nosearch_tv_string));
                    }
                    break;
                case R.id.btn_lable:
                    String lable = (String) v.getTag();
                    showLabelsData(lable);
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
            // Indexes list by the row id the adapter reports, not by position, so this relies on
            // the adapter returning each row's list index as its id.
            Discussion_Model model = list.get((int) id);
            Log.e("", "model 组id-----" + model.Getgroupid());
            // The group name travels with the chosen topic to the topic screen.
            String groupname = thisGroups.Getname();
            ActivityJumpManager.toDiscussionContentActivity(GroupContentActivity.this, model, groupname);
        }
    };

    /**
     * 接口回调
     */
    private HttpEventListener httpEventListener = new HttpEventListener() {

        @Override
        public void onError(Exception e, int reqindex) {
            // Any failure, for any request, shows a toast and ends the refresh indicator.
            Utils.showToast(GroupContentActivity.this, "访问失败");
            mPullToRefreshScrollView.onRefreshComplete();
        }

        @Override
        public void onComplete(String reponse, int reqindex) {
            /**
             * 获取所有帖子列表
             */
            if (HuaweiAPIClient.MyGroupTopic_GetList_num == reqindex) {
                // A null or empty page leaves list and the cache unchanged, so pulling up past the
                // last topic only ends the refresh.
                List<Discussion_Model> data = ParseJsonUtil.parseMyGroupTopic(reponse);
                if (data != null) {
                    if (!data.isEmpty()) {
                        // Filed under the label current when the reply arrives, which is the
                        // label it was sent for (GetAllTopicList drops the others).
                        List<Discussion_Model> lableTopics = lableCache.get(thisLableString);
                        if (lableTopics == null) {
                            lableTopics = new ArrayList<Discussion_Model>();
                            lableCache.put(thisLableString, lableTopics);
                        }
                        // Example: with 15 cached, a pull-up returning 15 grows the entry to 30
                        // and list shows 30. After a pull-down the entry is emptied first, so a
                        // 15-item reply leaves exactly 15.
                        list.clear();
                        if (!UpAndDownRefresh) {
                            if (lableTopics != null && !lableTopics.isEmpty()) {
                                lableTopics.clear();
                            }
                        }
                        lableTopics.addAll(data);
                        list.addAll(lableTopics);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Ends the refresh for every topic reply, including empty or unparsable ones.
                mPullToRefreshScrollView.onRefreshComplete();
            }
            /**
             * 获取群信息
             */
            if (reqindex == HuaweiAPIClient.GroupInFo_num) {
                Groups httpGroups = ParseJsonUtil.parseGroupInfo(reponse);
                if (httpGroups != null) {
                    // Only a trimmed, case-insensitive "yes" shows the post button; any other
                    // value leaves it as it was.
                    if (httpGroups.Getis_join().trim().equalsIgnoreCase("yes")) {
                        more.setText("发帖");
                        more.setVisibility(View.VISIBLE);
                    }
                    // Set false before SetGroupInfo so that fields still missing from these
                    // details do not start another request, which would repeat without end.
                    MoreLoading = false;
                    thisGroups = httpGroups;
                    SetGroupInfo();
                }
            }
            /**
             * 获取搜索信息
             */
            if (reqindex == HuaweiAPIClient.TopicSearch_num) {
                // Search replies are merged exactly like topic pages, under the current label and
                // following the UpAndDownRefresh mode.
                List<Discussion_Model> data = ParseJsonUtil.parseSearchTopic(reponse);
                if (data != null) {
                    if (!data.isEmpty()) {
                        List<Discussion_Model> lableTopics = lableCache.get(thisLableString);
                        if (lableTopics == null) {
                            lableTopics = new ArrayList<Discussion_Model>();
                            lableCache.put(thisLableString, lableTopics);
                        }
                        list.clear();
                        if (!UpAndDownRefresh) {
                            if (lableTopics != null && !lableTopics.isEmpty()) {
                                lableTopics.clear();
                            }
                        }
                        lableTopics.addAll(data);
                        list.addAll(lableTopics);
                        adapter.notifyDataSetChanged();
                    }
                }
                mPullToRefreshScrollView.onRefreshComplete();
            }
            /**
             * 加入圈子
             */
            if (reqindex == HuaweiAPIClient.GroupMemberAdd_num) {
                String result = reponse.trim();
                // A trimmed, case-insensitive "SUCCESS" counts as joined; anything else shows the
                // failure toast.
                if (result.trim().equalsIgnoreCase("SUCCESS")) {
                    Utils.showToast(GroupContentActivity.this, getString(R.string.join_success_string));
                    isJoIn = true;
                    // Static flags in JoinGroupActivity and MomCircleFragment record the outcome
                    // for those classes.
                    JoinGroupActivity.isJoin = true;
                    MomCircleFragment.Changedata = true;
                } else {
                    Utils.showToast(GroupContentActivity.this, getString(R.string.join_error_string));
                    JoinGroupActivity.isJoin = false;
                }
            }
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * 加入圈子
     */
    private void AddGroup(String groupid) {
        RequestParams rps = new RequestParams();
        rps.put("groupid", groupid);
        rps.put("uid", MomApplication.getInstance().getUserInfo().getUid());
        String url = HuaweiAPIClient.Geturl("groupmemberadd");
        // Sends the group id and user uid; the reply is handled by the join branch of
        // httpEventListener.
        HuaweiAPIClient.postRequestWithProgress(this, url, rps, httpEventListener, HuaweiAPIClient.GroupMemberAdd_num);
    }

    /**
     * 显示加入讨论群弹窗
     */
    private void showJoinGroupDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tv, null);
        ((TextView) view.findViewById(R.id.tv_tishi)).setText("加入圈子后才能发布话题哦");

        // The confirm listener reads popDialog, which this same call assigns, so it only runs once
        // the dialog exists.
        popDialog = DialogUtil.createJoinGroupDialog(view, this, true, getResources().getString(R.string.tishi), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDialog.dismiss();
                // Joins only when the group id is non-empty; the dialog closes either way.
                if (!Utils.isNull(thisGroups.Getgroupid())) {
                    AddGroup(thisGroups.Getgroupid());
                }
            }
        });
        popDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 with result code 1 marks the user as not joined, and any other result for
        // that code marks them joined. Other request codes leave isJoIn unchanged.
        if (requestCode == 2) {
            if (resultCode == 1) {
                isJoIn = false;
            } else {
                isJoIn = true;
            }
        }
    }

}
