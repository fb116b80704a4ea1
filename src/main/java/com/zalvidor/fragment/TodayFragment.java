/*
 * Builds the postpartum daily screen: a list of timed tips read from a local SQLite table, headed
 * by an auto-advancing pager of announcements fetched over HTTP, plus two switchable tabs and a
 * grid of knowledge topics. findview wires the views, then GetDifferDay counts the days since the
 * baby's birth time and GetListdata loads that day's row and the one before it. Pulling up from
 * the end of the list posts a message to handler, which loads the two days before the last one
 * shown. One Handler carries both the banner auto-advance and the pull start/end messages, and
 * these share list, loadmore and thispagernum. Tapping the day counter opens a date picker whose
 * choice is saved locally and sent to the server; a successful reply updates the birth time and
 * reloads the list through RefreshDate.
 */
package com.zalvidor.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.zalvidor.ActivityJumpManager;
import com.zalvidor.Listener.TodayItemCallback;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.activity.MainActivity;
import com.zalvidor.adapter.KnowledgeAdapter;
import com.zalvidor.adapter.ToDayHeadPager;
import com.zalvidor.adapter.ToDayListAdapter;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.db.CityDBHelper;
import com.zalvidor.db.UesrSQL;
import com.zalvidor.model.Announcement;
import com.zalvidor.model.KnowledgeTitleModle;
import com.zalvidor.model.SimpleReturn;
import com.zalvidor.model.ToDay_Model;
import com.zalvidor.utils.DialogUtil;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.ToDayCalendarPop;
import com.zalvidor.widget.pickview.OnWheelScrollListener;
import com.zalvidor.widget.pickview.StrericWheelAdapter;
import com.zalvidor.widget.pickview.WheelView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * ValidFragment lint is suppressed because of the constructor that takes a Context, which that
 * check flags on fragments.
 */
@SuppressLint("ValidFragment")
public class TodayFragment extends Fragment {
	/**
	 * Used for toasts, the knowledge grid and saving the birthday; it is set by the second
	 * constructor or, failing that, in onCreateView.
	 */
	private Context context;

	public TodayFragment() {

	}

	/**
	 * The system re-creates fragments through the no-argument constructor. Only this constructor
	 * sets context; otherwise onCreateView takes it from the activity.
	 */
	public TodayFragment(Context context) {
		this.context = context;
	}

	/**
	 * Shows list itself, so GetListdata only appends to list and calls notifyDataSetChanged; list
	 * must stay the same object the adapter was given.
	 */
	private ToDayListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This must run before findview, since setKnowLedgeContent and the birthday dialog's
		// toasts read context.
		if (context == null) context = getActivity();
		View view = inflater.inflate(R.layout.fragment_today, null);
		findview(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		// The banner's auto-advance reposts itself; a new view starts it again with its news. The
		// refresh-end message stays, as it clears loadmore.
		handler.removeMessages(handlerwhat);
		super.onDestroyView();
	}

	/**
	 * Message codes for handler: the end of a list load, the start of a pull-up load, and
	 * handlerwhat for the banner advance, repeated every handlerDelayed milliseconds.
	 */
	private static final int OnPullToRefreshEnd = 2;
	private static final int OnPullToRefreshstart = 3;
	private static final int handlerwhat = 1;
	private static final int handlerDelayed = 3000;
	/**
	 * Selections on the day column; only BeforeandNoew is passed to GetListdata here, matching the
	 * given day and all earlier ones.
	 */
	private static String BeforeandNoew = "day <=?";
	private static String Before = "day <?";
	private static String Now = "day =?";
	/**
	 * Hours at which today's items flagged 8, 11 and 20 become visible; at hour 12, for example,
	 * only the 8 and 11 items of today show.
	 */
	public static int AP8 = 8;
	public static int AP11 = 11;
	public static int MP20 = 20;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private View todayheadlayout;
	/**
	 * Rows shown in the list, newest day first with three items per day; the last element's day
	 * decides how far back the next load reaches.
	 */
	private List<ToDay_Model> list = new ArrayList<ToDay_Model>();
	/**
	 * Days since birth, with the birth day counted as 1; it is capped at 365 only after the title
	 * texts have been set.
	 */
	private int DifferDay;
	private LinearLayout title_view;
	private RelativeLayout right_content; // 最右边
	private RelativeLayout left_content;
	private ToDayCalendarPop mToDayCalendarPop;
	private boolean GetNew = true;
	/**
	 * Passed as includeT when older days are loaded, so all three items of those days are added
	 * without the hour check.
	 */
	private boolean GetMore = false;
	private ViewPager vp;
	private ToDayHeadPager pageradapter;
	private ImageView[] imageViews;
	private LinearLayout pointlayout;
	private LinearLayout.LayoutParams lParams = null;
	private TextView tv_title;
	private TextView count_day;
	private List<Announcement> Announcement_list = new ArrayList<Announcement>();
	/**
	 * Index of the banner page now shown; the auto-advance steps on from it.
	 */
	private int thispagernum = 0;
	private String UpdataBBtime = "";
	private boolean loadmore = false;
	private TextView view_left_title;
	private TextView view_right_title;
	private final int tag_right_show = 1;
	private final int tag_left_show = 2;
	/**
	 * Starts as the left tab; the click handler compares against it so that tapping the tab
	 * already selected does nothing.
	 */
	private int whithContentShow = tag_left_show;
	
	private GridView gv_knowledge;
	private List<KnowledgeTitleModle> knowledgeList;

	/**
	 * Order matters here: SetPullToRefreshListView creates adapter and adds the header before
	 * GetDifferDay fills list and notifies it. count_day, tv_title and view_left_title must also
	 * be found before GetDifferDay writes the day count into them.
	 */
	private void findview(View view) {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		title_view = (LinearLayout) view.findViewById(R.id.title_view);
		// The header is inflated on its own and added to the list as a header view, so the banner
		// scrolls away with the tips.
		todayheadlayout = getActivity().getLayoutInflater().inflate(
				R.layout.todayheadlayout, null);
		count_day = (TextView) view.findViewById(R.id.count_day);
		vp = (ViewPager) todayheadlayout.findViewById(R.id.head_pager);
		vp.setPageTransformer(true, null);
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		vp.setLayoutParams(mParams);
		pageradapter = new ToDayHeadPager(getActivity(), Announcement_list);
		vp.setAdapter(pageradapter);
		pointlayout = (LinearLayout) todayheadlayout
				.findViewById(R.id.pointlayout);
		// Each page change moves the indicator and restarts the auto-advance timer.
		vp.setOnPageChangeListener(pagechangeListener);
		SetPullToRefreshListView(view, todayheadlayout);

		view_left_title = (TextView) view.findViewById(R.id.view_left_title);
		view_right_title = (TextView) view.findViewById(R.id.view_right_title);
		right_content = (RelativeLayout) view.findViewById(R.id.right_content);
		left_content = (RelativeLayout) view.findViewById(R.id.left_content);

		gv_knowledge = (GridView)view.findViewById(R.id.gv_knowledge);
		setKnowLedgeContent();
		
		count_day.setOnClickListener(viewOnClickListener);

		GetDifferDay();

		GetNews();

		title_view.setOnClickListener(viewOnClickListener);
		view_left_title.setOnClickListener(viewOnClickListener);
		view_right_title.setOnClickListener(viewOnClickListener);
	}

	private void SetPullToRefreshListView(View mView, View headView) {
		mPullToRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.todaylv);
		// Only pull-up from the end is enabled; it loads earlier days rather than refreshing newer
		// ones.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel(getString(R.string.onpullend_state1_string));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getString(R.string.onpullend_state3_string));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getString(R.string.onpullend_state2_string));
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDivider(new ColorDrawable(Color.TRANSPARENT)); // 设置分割线透明
		mListView.setCacheColorHint(Color.TRANSPARENT); // 去掉listVIew拖动背景的阴影
		mListView.setSelector(R.color.transparent);
		adapter = new ToDayListAdapter(getActivity(), list, onListitem,
				mListView);
		// The header has to be added before setAdapter, as older Android versions reject
		// addHeaderView once an adapter is set.
		mListView.addHeaderView(headView);
		mListView.setAdapter(adapter);
		SetUpDataTime(mPullToRefreshListView, true);

		mPullToRefreshListView.setOnRefreshListener(onRefreshListener);
	}

	private void SetUpDataTime(PullToRefreshListView mPullToRefreshListView,
			boolean flag) {
		// Sets the last-updated label to 更新时间 followed by the current time from StringUtils; both
		// values of flag give the same text.
		if (mPullToRefreshListView != null) {
			if (flag) {
				mPullToRefreshListView
						.getLoadingLayoutProxy()
						.setLastUpdatedLabel(
								"更新时间" + StringUtils.GetNowTime_sf());
			} else {
				mPullToRefreshListView
						.getLoadingLayoutProxy()
						.setLastUpdatedLabel(
								"更新时间" + StringUtils.GetNowTime_sf());
			}
		}
	}

	/**
	 * 获取公告数据
	 */
	private void GetNews() {
		RequestParams rps = new RequestParams();
		rps.put("type", "1");
		// This asks for at most 4 announcements, starting at the first. Request index GetNews_num is the
		// value the listener's onComplete checks for.
		rps.put("start", 0);
		rps.put("limit", 4);
		String url = HuaweiAPIClient.Geturl("getnews");
		HuaweiAPIClient.postRequest(url, rps, httpEventListener, HuaweiAPIClient.GetNews_num);
	}

	private void GetDifferDay() {
		String birthtimetime = MomApplication.getInstance().getUserInfo()
				.getBb_birthtime();
		// A birth time that StringUtils cannot parse is only logged, leaving the texts and list
		// unchanged.
		try {
			// For example, a birth time equal to today gives 0 + 1 = 1, shown as 产后第1日.
			DifferDay = StringUtils.daysBetween(birthtimetime,
					StringUtils.GetToday()) + 1;
			count_day.setText("产后第" + DifferDay + "日");
			tv_title.setText(getActivity().getString(R.string.menu_today_title)
					+ DifferDay + "天");
			view_left_title.setText("产后" + DifferDay + "天");
			boolean includeT = true;
			// Tips exist for at most 365 days. Past that, the query starts at day 365. includeT is
			// false because that row is no longer "today", so all three of its items show
			// regardless of the hour.
			if (DifferDay > 365) {
				DifferDay = 365;
				includeT = false;
			}
			// For day 10 at hour 9 this loads row 10 with only its 8 item, then row 9 with all
			// three items.
			GetListdata(DifferDay, BeforeandNoew, includeT);
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取数据库数据
	 * 
	 * @param day
	 */
	private void GetListdata(int day, String sql_where, boolean includeT) {
		if (list == null) {
			list = new ArrayList<ToDay_Model>();
		}
		SQLiteDatabase db = CityDBHelper.openPushDatabase(getActivity(),
				CityDBHelper.PUSH_DB_PATH);
		// If the database cannot be opened, the end message is still posted, so the pull indicator
		// stops and loadmore is cleared.
		if (db == null) {
			handler.sendEmptyMessageDelayed(OnPullToRefreshEnd, 1000);
		} else {
			ToDay_Model model8;
			ToDay_Model model11;
			ToDay_Model model20;
			String[] args = { String.valueOf(day) };
			// Ordering by day descending with limit 2 returns the requested day and the nearest
			// earlier one: day 7 with day <=? yields rows 7 and 6, so one load adds at most six
			// items.
			Cursor c = db.query("mytable", null, sql_where, args, null, null,
					"day desc", "2");
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					model8 = new ToDay_Model();
					model8.Setcontent(c.getString(c.getColumnIndex("z8")));
					model8.Setday(c.getString(c.getColumnIndex("day")));
					model8.Setflag(8);
					model11 = new ToDay_Model();
					model11.Setcontent(c.getString(c.getColumnIndex("z11")));
					model11.Setday(c.getString(c.getColumnIndex("day")));
					model11.Setflag(11);
					model20 = new ToDay_Model();
					model20.Setcontent(c.getString(c.getColumnIndex("w20")));
					model20.Setday(c.getString(c.getColumnIndex("day")));
					model20.Setflag(20);
					if (includeT) {
						// 当天只显示已到时间的内容
						if (c.getPosition() == 0) {
							int newhour = Gethour();
							if (newhour >= AP8) {
								list.add(model8);
							}
							if (newhour >= AP11) {
								list.add(model11);
							}
							if (newhour >= MP20) {
								list.add(model20);
							}
						} else {
							list.add(model8);
							list.add(model11);
							list.add(model20);
						}
					} else {
						list.add(model8);
						list.add(model11);
						list.add(model20);
					}
				}
				c.close();
				if (db.isOpen()) {
					db.close();
				}
				// The adapter holds list itself, so notifying it is enough to show the new items.
				adapter.notifyDataSetChanged();

				// The end message follows a second later whether or not any rows were found.
				handler.sendEmptyMessageDelayed(OnPullToRefreshEnd, 1000);
			} else {
				c.close();
				db.close();
				handler.sendEmptyMessageDelayed(OnPullToRefreshEnd, 1000);
			}

		}
	}

	private int Gethour() {
		return StringUtils.Gethour();
	}

	/** 监听 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With mode PULL_FROM_END a pull-down needs only to be closed.
			mPullToRefreshListView.onRefreshComplete();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The load itself runs in handler 500 ms later, through OnPullToRefreshstart.
			handler.sendEmptyMessageDelayed(OnPullToRefreshstart, 500);
		}

	};

	private TodayItemCallback onListitem = new TodayItemCallback() {

		@Override
		public void onShare(int position) {
			// position is used directly as an index into list; the shared text is the item's
			// content followed by the app's share ending, with that string's HTML rendered.
			ToDay_Model model = list.get(position);
			Utils.shareMsg(getActivity(), getString(R.string.app_name),
					getString(R.string.app_name), model.Getcontent()
							+ Html.fromHtml(getString(R.string.share_ending_string)),
					null);

		}

		@Override
		public void onLink(String url) {
			Utils.printLog_d("", "onLink:" + url);
			ActivityJumpManager.toWebCommonActivity(getActivity(), url, "");
		}

	};

	/**
	 * When scrolling stops on the last row, this loads the two days before the last shown one,
	 * like a pull-up load but without the loadmore guard.
	 */
	private AbsListView.OnScrollListener LVOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {

			}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {

			}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					// An empty list gives day 0, so nothing loads.
					int day = list.isEmpty() ? 0 : Integer.valueOf(list.get(list.size() - 1)
							.Getday());
					if (day > 1) {
						GetListdata(day - 1, BeforeandNoew, GetMore);
					}
				}
			}
				break;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	private HttpEventListener httpEventListener = new HttpEventListener() {

		@Override
		public void onError(Exception e, int reqindex) {

		}

		@Override
		public void onComplete(String reponse, int reqindex) {
			// Only the announcement request is handled; errors and cancels leave the banner as it
			// is.
			if (reqindex == HuaweiAPIClient.GetNews_num) {
				if (Announcement_list == null) {
					Announcement_list = new ArrayList<Announcement>();
				}
				List<Announcement> data = ParseJsonUtil
						.parseAnnouncement(reponse);
				// A null parse result leaves the pages, the indicator and the timer untouched.
				if (data != null) {
					Announcement_list.addAll(data);
					pageradapter.notifyDataSetChanged();
					// imageViews is rebuilt for the new announcement count and then passed, with
					// the selected position, to Utils.noneselsect here and in onPageSelected.
					imageViews = Utils.newPoint(pointlayout,
							Announcement_list.size(), getActivity(), lParams);
					Utils.noneselsect(0, imageViews);

					// Clearing first keeps at most one advance pending; the cycle then starts
					// handlerDelayed ms later.
					handler.removeMessages(handlerwhat);
					handler.sendEmptyMessageDelayed(handlerwhat, handlerDelayed);
				}
			}

		}

		@Override
		public void onCancel() {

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
			// Keeping thispagernum in step with swipes makes the next advance go on from the page
			// the user chose, and restarting the timer gives a swiped page the full 3000 ms.
			thispagernum = position;
			Utils.noneselsect(position, imageViews);
			handler.removeMessages(handlerwhat);
			handler.sendEmptyMessageDelayed(handlerwhat, handlerDelayed);
		}
	};
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case handlerwhat:
				handler.removeMessages(handlerwhat);
				// Wraps to the first page: with 4 announcements the pages go 0, 1, 2, 3, 0, and
				// with none it stays at 0.
				if (thispagernum + 1 >= Announcement_list.size()) {
					thispagernum = 0;
				} else {
					thispagernum++;
				}
				// No message is reposted here; the next advance is scheduled by onPageSelected
				// when this call changes the page.
				vp.setCurrentItem(thispagernum);
				break;
			case OnPullToRefreshstart:
				// The last element holds the oldest day loaded: with 6 the next load asks for day
				// 5 and earlier, giving rows 5 and 4.
				int day = list.isEmpty() ? 0 : Integer.valueOf(list.get(list.size() - 1).Getday());
				// loadmore stops a second pull from starting a load while one is pending. Day 1 is
				// the earliest content, so pulling is switched off once it is reached (or while the
				// list is empty).
				if (day > 1 && !loadmore) {
					loadmore = true;
					GetListdata(day - 1, BeforeandNoew, GetMore);
				} else {
					mPullToRefreshListView.onRefreshComplete();
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				break;
			case OnPullToRefreshEnd:
				mPullToRefreshListView.onRefreshComplete();
				loadmore = false;
				// An empty list (the birth day before 8:00) has no earlier day to load either.
				day = list.isEmpty() ? 0 : Integer.valueOf(list.get(list.size() - 1).Getday());
				if (day <= 1) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				break;

			}
		};
	};

	/**
	 * 更新界面数据
	 */
	public void RefreshDate() {
		// Pull-up is switched back on because reaching day 1 may have disabled it, and the list is
		// then rebuilt from the birth time, which may be new.
		mPullToRefreshListView.onRefreshComplete();
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Clearing before GetDifferDay keeps the old days from staying below the new ones.
		list.clear();
		GetDifferDay();
	}

	/**
	 * Kept in a field so the confirm listener can dismiss it once a valid date is chosen.
	 */
	private Dialog popDialog;

	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_view:
				// The calendar popup is built on the first tap and reused after that.
				if (mToDayCalendarPop == null) {
					mToDayCalendarPop = new ToDayCalendarPop(getActivity(),
							title_view);
				}
				mToDayCalendarPop.show();

				break;
			case R.id.view_left_title:
				// Each tab shows its own content, hides the other and swaps the highlighted
				// background and text color; tapping the active tab changes nothing.
				if (whithContentShow != tag_left_show) {
					whithContentShow = tag_left_show;
					left_content.setVisibility(View.VISIBLE);
					right_content.setVisibility(View.GONE);
					view_left_title
							.setBackgroundResource(R.drawable.today_left_titlebar_yes);
					view_right_title
							.setBackgroundResource(R.drawable.today_right_titlebar_no);
					view_left_title.setTextColor(getResources().getColor(
							R.color.today_titlebar_txt));
					view_right_title.setTextColor(getResources().getColor(
							R.color.white));
				}
				break;
			case R.id.view_right_title:
				if (whithContentShow != tag_right_show) {
					whithContentShow = tag_right_show;
					right_content.setVisibility(View.VISIBLE);
					left_content.setVisibility(View.GONE);
					view_left_title
							.setBackgroundResource(R.drawable.today_left_titlebar_no);
					view_right_title
							.setBackgroundResource(R.drawable.today_right_titlebar_yes);
					view_left_title.setTextColor(getResources().getColor(
							R.color.white));
					view_right_title.setTextColor(getResources().getColor(
							R.color.today_titlebar_txt));
				}
				break;
			case R.id.count_day:// 设置宝宝生日
				showBbBirthDialog();
				break;
			}
		}
	};

	private void showBbBirthDialog() {
		// The moment the dialog opens; the chosen date has to fall before it.
		Date date = new Date();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		final View view = inflater.inflate(R.layout.dialog_select_time, null);
		// getYear counts from 1900, so adding 1900 gives the calendar year.
		int year = date.getYear() + 1900;

		final WheelView wheel_year = (WheelView) view
				.findViewById(R.id.wheel_year);
		// Ten years ending with this one: for year Y, getNumStrArray(10, Y - 9) gives Y-9 up to Y,
		// and index 9 selects Y.
		String[] years = getNumStrArray(10, year - 9);
		wheel_year.setAdapter(new StrericWheelAdapter(years));
		wheel_year.setCurrentItem(9);
		wheel_year.setCyclic(true);
		wheel_year.setInterpolator(new AnticipateOvershootInterpolator());

		final WheelView wheel_day = (WheelView) view
				.findViewById(R.id.wheel_day);
		// The day wheel starts with 31 entries and is cut to the month's length only when the
		// month wheel stops scrolling.
		String[] days = getNumStrArray(31, 1);
		wheel_day.setAdapter(new StrericWheelAdapter(days));
		wheel_day.setCurrentItem(0);
		wheel_day.setCyclic(true);
		wheel_day.setInterpolator(new AnticipateOvershootInterpolator());

		final WheelView wheel_month = (WheelView) view
				.findViewById(R.id.wheel_month);
		String[] months = getNumStrArray(12, 1);
		wheel_month.setAdapter(new StrericWheelAdapter(months));
		wheel_month.setCurrentItem(0);
		wheel_month.setCyclic(true);
		wheel_month.setInterpolator(new AnticipateOvershootInterpolator());

		wheel_month.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Month values are not zero-padded; the yyyyMM parse takes the first four digits
				// as the year and the rest as the month.
				String ym = wheel_year.getCurrentItemValue()
						+ wheel_month.getCurrentItemValue();
				SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");
				Calendar cal = Calendar.getInstance();
				try {
					cal.setTime(monthFormat.parse(ym));
				} catch (ParseException e) {
					// If parsing fails, cal keeps the current date, so the day wheel gets the
					// current month's length.
					e.printStackTrace();
				}
				// February of a leap year, for example, gives 29, so the wheel then shows 1 to 29.
				int dayNum = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

				String[] contents = getNumStrArray(dayNum, 1);
				wheel_day.setAdapter(new StrericWheelAdapter(contents));

			}
		});

		popDialog = DialogUtil.createWeekDialog(view, getActivity(), true,
				getResources().getString(R.string.select_time), false,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Joins the wheel values with dashes and no zero padding; this same string
						// is what gets saved locally and sent to the server.
						String time = wheel_year.getCurrentItemValue() + "-"
								+ wheel_month.getCurrentItemValue() + "-"
								+ wheel_day.getCurrentItemValue();
						DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						Date dateSelect;
						try {
							dateSelect = format.parse(time);
						} catch (ParseException e) {
							Toast.makeText(context, R.string.tip_time,
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
							return;
						}
						// Only dates before the moment the dialog opened are accepted; anything at
						// or after it keeps the dialog open and shows a tip.
						if (dateSelect.before(date)) {
							checkUserInDb(context, time);
							// Set as soon as the local save and the server request have started,
							// before any reply arrives.
							MainActivity.isUpdateTodayFrament = true;
							popDialog.dismiss();
						} else {
							Toast.makeText(context, R.string.tip_bbBir,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		popDialog.show();
	}

	/** 获取指定长度和起始数字的数组 **/
	private String[] getNumStrArray(int size, int startNum) {
		// Returns size strings counting up from startNum, e.g. (3, 5) gives 5, 6, 7; a size of 0
		// gives an empty array.
		String[] numArray = new String[size];
		for (int i = 0; i < numArray.length; i++) {
			numArray[i] = "" + (startNum + i);
		}
		return numArray;
	}

	public void checkUserInDb(Context context, String dateStr) {
		String uid = MomApplication.getInstance().getUserInfo().getUid();
		// A blank uid, or the text null, skips both the local row and the server request.
		if (!(uid.trim().length() <= 0 || uid.trim().equals("null"))) {
			// If a row for this uid exists, its birth time is updated; otherwise one is inserted.
			// The server update follows in both cases.
			UesrSQL uesr = UesrSQL.getInstance(context);
			boolean haveThisUid = uesr.SelectUesr(MomApplication.getInstance()
					.getUserInfo().getUid());
			if (haveThisUid) {
				uesr.updateUesrbirthtime(uid, dateStr);
			} else {
				uesr.addUesr(uid, dateStr);
			}
			updata(dateStr, uid);
		}
	}

	private void updata(String dateStr, String uid) {
		// This keeps the chosen date until the UserUpdateInfo_num response arrives. On success it becomes
		// the user's birth time.
		UpdataBBtime = dateStr;
		RequestParams rps = new RequestParams();
		rps.put("uid", uid);
		rps.put("bb_birthday", dateStr);
		String url = HuaweiAPIClient.Geturl("userUpdateInfo");
		HuaweiAPIClient
				.postRequestWithProgress(getActivity(), url, rps, myHttpEventListener,
						HuaweiAPIClient.UserUpdateInfo_num);
	}

	private HttpEventListener myHttpEventListener = new HttpEventListener() {
		@Override
		public void onError(Exception e, int reqindex) {
			// Any failure of the request shows a toast and leaves the birth time and the list
			// unchanged.
			Utils.showToast(getActivity(), "更新失败");
		}

		@Override
		public void onComplete(String reponse, int reqindex) {
			// UserUpdateInfo_num matches the request index passed in updata.
			if (reqindex == HuaweiAPIClient.UserUpdateInfo_num) {
				SimpleReturn simpleReturn = ParseJsonUtil
						.parseSimpleReturn(reponse);
				// Only on success does the in-memory birth time change, after which RefreshDate
				// recounts the days and reloads the list.
				if (simpleReturn.isSuccess()) {
					MomApplication.getInstance().getUserInfo()
							.setBb_birthtime(UpdataBBtime);
					RefreshDate();
					Toast.makeText(context, R.string.alter_info_success,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onCancel() {

		}
	};
	
	/**
	 * Builds eight fixed topics from three parallel arrays, which must keep equal length because
	 * the loop indexes all three with the index of ids.
	 */
	private void  setKnowLedgeContent(){
		knowledgeList = new ArrayList<KnowledgeTitleModle>();
		String[] ids = new String[]{"20","21","22","23","24","25",
				"26","27"};
		String[] titles = new String[]{"产后调理","产后美肤","产后塑性","产后两性",
				"产后饮食","母乳喂养","胎教","孕期贴士"};
		int[] imgs = new int[]{R.drawable.know_c1,R.drawable.know_c2,R.drawable.know_c3
				,R.drawable.know_c4,R.drawable.know_c5,R.drawable.know_c6
				,R.drawable.know_c7,R.drawable.know_c8};
		for (int i = 0; i < ids.length; i++) {
			KnowledgeTitleModle info = new KnowledgeTitleModle();
			info.setId(ids[i]);
			info.setTitle(titles[i]);
			info.setImgR(imgs[i]);
			knowledgeList.add(info);
		}
		
		// Reads context, so onCreateView must have set it before findview calls this method.
		KnowledgeAdapter knowledgeAdapter = new KnowledgeAdapter(context,knowledgeList);
		gv_knowledge.setAdapter(knowledgeAdapter);
		gv_knowledge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item id is cast and used as an index into knowledgeList, so
				// KnowledgeAdapter's item ids must match list positions.
				ActivityJumpManager.toLevelDownKnowledge(context,knowledgeList.get((int)id));
			}
		});
	}
}
