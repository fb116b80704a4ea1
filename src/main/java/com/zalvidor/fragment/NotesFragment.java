/*
 * Shows a paged month calendar and, below it, a panel of six per-day record rows (mood and five
 * others), plus links to bundled HTML pages and an online consultation page. The selected day is
 * held in public static fields: selectedDate, the page that holds it, and its indexes into
 * noteslist and into the adapter's cell list. The pager adapter receives notes_handler, and a
 * WHAT_UPDATE_SOMEDAY_INFO message redraws the panel from that selection. Tapping a row opens
 * another screen, whose result arrives in onActivityResult, or a dialog. Both paths end in
 * userAddData or userCleanData, which write UesrSQL, update the in-memory NotesInfo and CellInfo,
 * redraw the grid and refresh the row.
 */
package com.zalvidor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.ActivityJumpManager;
import com.zalvidor.AppConst;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.adapter.CalendarPagerAdapter;
import com.zalvidor.db.UesrSQL;
import com.zalvidor.model.CellInfo;
import com.zalvidor.model.MeiFu;
import com.zalvidor.model.MeiRu;
import com.zalvidor.model.NotesInfo;
import com.zalvidor.model.SiMi;
import com.zalvidor.utils.CalendarUtils;
import com.zalvidor.utils.DialogUtil;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The fragment has a constructor that takes a Context, so the lint check for a
 * default-constructor-only fragment is suppressed; the no-argument constructor is still there for
 * re-creation.
 */
@SuppressLint("ValidFragment")
public class NotesFragment extends Fragment {
	/**
	 * Either the Context handed to the constructor or, when that is missing, getActivity(); it is
	 * used for inflating dialogs, screen jumps and the pager adapter.
	 */
	private Context context;
	private ViewPager viewPager;
	private CalendarPagerAdapter calendarPagerAdapter;

	/**
	 * Page the ViewPager currently shows. It starts at 100, the same value as
	 * today_calendar_index, and onPageSelected keeps it current. The previous and next buttons
	 * step from it, so from 100 they go to 99 or 101. Being static, it outlives a single fragment
	 * instance in the process.
	 */
	public static int calendar_current_index = 100;
	/**
	 * Page that contains selectedDate. Paging does not change it, so a row tap can jump back to it
	 * when the user has paged away from the selected month.
	 */
	public static int selected_calendar_index = 100;
	/**
	 * Day the panel describes. The handler compares it with now, and DateToStr turns it into the
	 * yyyy-MM-dd key used for database rows.
	 */
	public static Date selectedDate = new Date();
	/**
	 * Position of the selected day's record in noteslist, or -1 when that day has no record;
	 * userAddData uses this to choose between an update and an insert.
	 */
	public static int notesList_selectedIndox = -1;
	/**
	 * Position of the selected day's cell in the adapter's date list; setViewData, userAddData and
	 * userCleanData index getDateList() with it.
	 */
	public static int dateList_selectedIndox = -1;

	// 首次初始化为 今天的索引 ======>用于重置
	public static int today_notesList_index = -1;
	/**
	 * Go-to-today copies these into the selected indexes. A value of -1 for the notes index means
	 * today has no record yet, until userAddData inserts one.
	 */
	public static int today_dateList_index = -1;

	/**
	 * Message code that notes_handler reacts to; other codes are ignored.
	 */
	public static int WHAT_UPDATE_SOMEDAY_INFO = 1;

	/**
	 * Request codes given to the mood and meiti screens and matched in onActivityResult to tell
	 * the two results apart.
	 */
	public static int CODE_TO_MOOD = 211;
	public static int CODE_TO_MEITI = 212;

	/**
	 * Id of the current user; every UesrSQL read and write here is keyed by it.
	 */
	private String uid;
	private UesrSQL userSql;
	/**
	 * In-memory copy of the user's records, loaded once per fragment. The adapter and the history
	 * screens get this same list, and userAddData and userCleanData keep it in step with the
	 * database.
	 */
	private ArrayList<NotesInfo> noteslist;

	/**
	 * Title showing the displayed month as year, a dash, and a two-digit month.
	 */
	private TextView tvMonth, tv_go_today;
	private ImageView tv_beforeMonth, tv_nextMonth;

	/**
	 * Each content text view shows the selected day number when its row has data and is emptied
	 * otherwise.
	 */
	private TextView tv_mood;
	private TextView tv_heixiu;
	private TextView tv_meiti;
	private TextView tv_meiru;
	private TextView tv_meifu;
	private TextView tv_simi;
	private TextView tv_online;
	private TextView tv_userStye;

	/**
	 * Each content image is the placeholder shown when its row has no data and hidden when it
	 * does.
	 */
	private ImageView iv_mood;
	private ImageView iv_heixiu;
	private ImageView iv_meiti;
	private ImageView iv_meiru;
	private ImageView iv_meifu;
	private ImageView iv_simi;
	private ImageView iv_online;

	private RelativeLayout rl_mood;
	private RelativeLayout rl_heixiu;
	private RelativeLayout rl_meiti;
	private RelativeLayout rl_meiru;
	private RelativeLayout rl_meifu;
	private RelativeLayout rl_simi;
	private RelativeLayout rl_online;

	/**
	 * Opens the expert consultation web page when tapped.
	 */
	private LinearLayout ll_onlinedoctor;

	/**
	 * Tapping each of the three link rows opens the asset page with the same number below.
	 */
	private LinearLayout html1, html2, html3;
	private String html_url_1 = "file:///android_asset/explain/yueziqi.html";
	private String html_url_2 = "file:///android_asset/explain/buruqi.html";
	private String html_url_3 = "file:///android_asset/explain/huifuqi.html";

	/**
	 * Shown instead of ll_infoview when the selected date lies after the current moment.
	 */
	private TextView tv_weilai;
	private LinearLayout ll_infoview;
	private LinearLayout ll_mincijiexi;

	/**
	 * Used when the system re-creates the fragment; context and data are then filled in
	 * onCreateView.
	 */
	public NotesFragment() {
	}

	/**
	 * This constructor sets context, uid, userSql and noteslist, which the rest of the class relies
	 * on; a fragment the system re-creates through the no-argument one gets them in onCreateView.
	 * context is later cast to Activity for the pager adapter.
	 */
	public NotesFragment(Context context) {
		this.context = context;
		uid = MomApplication.getInstance().getUserInfo().getUid();
		userSql = UesrSQL.getInstance(context);
		noteslist = userSql.getNotesInfoArr(uid);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null context means the no-argument constructor was used. The same state is then loaded
		// from the host activity, and this has to happen before init_calendarView, which casts
		// context and hands noteslist to the adapter.
		if (context == null) {
			context = getActivity();
			uid = MomApplication.getInstance().getUserInfo().getUid();
			userSql = UesrSQL.getInstance(context);
			noteslist = userSql.getNotesInfoArr(uid);
		}
		// Inflated without a parent; the returned view becomes the fragment's root.
		View view = inflater.inflate(R.layout.fragment_notes, null);
		// init_InfoView finds the row views that setViewData and cleanViewData write to;
		// setUserStyle then needs tv_userStye from it.
		init_InfoView(view);
		init_calendarView(view);
		setUserStyle();

		return view;
	}

	/**
	 * Each row layout reuses the child ids tv_title, iv_icon, tv_content and iv_content, so those
	 * lookups go through the row and not through the root view. The online row is the exception:
	 * its title and icon views are the ones kept.
	 */
	private void init_InfoView(View view) {
		rl_mood = (RelativeLayout) view.findViewById(R.id.rl_mood);
		rl_heixiu = (RelativeLayout) view.findViewById(R.id.rl_heixiu);
		rl_meiti = (RelativeLayout) view.findViewById(R.id.rl_meiti);
		rl_meiru = (RelativeLayout) view.findViewById(R.id.rl_meiru);
		rl_meifu = (RelativeLayout) view.findViewById(R.id.rl_meifu);
		rl_simi = (RelativeLayout) view.findViewById(R.id.rl_simi);
		rl_online = (RelativeLayout) view.findViewById(R.id.rl_online);

		tv_weilai = (TextView) view.findViewById(R.id.tv_weilai);
		ll_infoview = (LinearLayout) view.findViewById(R.id.ll_infoview);
		ll_mincijiexi = (LinearLayout) view.findViewById(R.id.ll_mincijiexi);
		tv_userStye = (TextView) view.findViewById(R.id.tv_userStye);

		ll_onlinedoctor = (LinearLayout) view.findViewById(R.id.ll_onlinedoctor);

		((TextView) rl_mood.findViewById(R.id.tv_title))
				.setText(R.string.notes_mood);
		((TextView) rl_heixiu.findViewById(R.id.tv_title))
				.setText(R.string.notes_heixiu);
		((TextView) rl_meiti.findViewById(R.id.tv_title))
				.setText(R.string.notes_meiti);
		((TextView) rl_meiru.findViewById(R.id.tv_title))
				.setText(R.string.notes_meiru);
		((TextView) rl_meifu.findViewById(R.id.tv_title))
				.setText(R.string.notes_meifu);
		((TextView) rl_simi.findViewById(R.id.tv_title))
				.setText(R.string.notes_simi);

		((ImageView) rl_mood.findViewById(R.id.iv_icon))
				.setImageResource(R.drawable.notes_xinqing);
		((ImageView) rl_heixiu.findViewById(R.id.iv_icon))
				.setImageResource(R.drawable.notes_heiyou);
		((ImageView) rl_meiti.findViewById(R.id.iv_icon))
				.setImageResource(R.drawable.notes_meiti);
		((ImageView) rl_meiru.findViewById(R.id.iv_icon))
				.setImageResource(R.drawable.notes_meiru);
		((ImageView) rl_meifu.findViewById(R.id.iv_icon))
				.setImageResource(R.drawable.notes_meifu);
		((ImageView) rl_simi.findViewById(R.id.iv_icon))
				.setImageResource(R.drawable.notes_mimi);

		tv_mood = (TextView) rl_mood.findViewById(R.id.tv_content);
		tv_heixiu = (TextView) rl_heixiu.findViewById(R.id.tv_content);
		tv_meiti = (TextView) rl_meiti.findViewById(R.id.tv_content);
		tv_meiru = (TextView) rl_meiru.findViewById(R.id.tv_content);
		tv_meifu = (TextView) rl_meifu.findViewById(R.id.tv_content);
		tv_simi = (TextView) rl_simi.findViewById(R.id.tv_content);
		// For the online row the title view is kept and given fixed text below, not a content
		// view.
		tv_online = (TextView) rl_online.findViewById(R.id.tv_title);

		iv_mood = (ImageView) rl_mood.findViewById(R.id.iv_content);
		iv_heixiu = (ImageView) rl_heixiu.findViewById(R.id.iv_content);
		iv_meiti = (ImageView) rl_meiti.findViewById(R.id.iv_content);
		iv_meiru = (ImageView) rl_meiru.findViewById(R.id.iv_content);
		iv_meifu = (ImageView) rl_meifu.findViewById(R.id.iv_content);
		iv_simi = (ImageView) rl_simi.findViewById(R.id.iv_content);
		iv_online = (ImageView) rl_online.findViewById(R.id.iv_icon);

		// Every tappable view shares the one viewClick listener, which tells them apart by view
		// id.
		rl_mood.setOnClickListener(viewClick);
		rl_heixiu.setOnClickListener(viewClick);
		rl_meiti.setOnClickListener(viewClick);
		rl_meiru.setOnClickListener(viewClick);
		rl_meifu.setOnClickListener(viewClick);
		rl_simi.setOnClickListener(viewClick);
		rl_online.setOnClickListener(viewClick);
		ll_onlinedoctor.setOnClickListener(viewClick);
		html1 = (LinearLayout) view.findViewById(R.id.html1);
		html2 = (LinearLayout) view.findViewById(R.id.html2);
		html3 = (LinearLayout) view.findViewById(R.id.html3);
		html1.setOnClickListener(viewClick);
		html2.setOnClickListener(viewClick);
		html3.setOnClickListener(viewClick);

		// getActivity() is used here, so the fragment must already be attached, which holds during
		// onCreateView.
		tv_online.setText(getActivity().getString(R.string.online_check_string));// 在线咨询
		iv_online.setImageResource(R.drawable.notes_mimi);
	}

	private void init_calendarView(View view) {
		tvMonth = (TextView) view.findViewById(R.id.tv_month);
		// Calendar.MONTH counts from 0, so January gives 0 + 1 = 1, which is padded before
		// joining; the same format is rebuilt in onPageSelected.
		month = String.valueOf(Calendar.getInstance().get(
				Calendar.YEAR))
				+ "-"
				+ CalendarUtils.LeftPad_Tow_Zero(Calendar.getInstance().get(
						Calendar.MONTH) + 1);

		tvMonth.setText(month);
		tv_beforeMonth = (ImageView) view.findViewById(R.id.tv_beforeMonth);
		tv_nextMonth = (ImageView) view.findViewById(R.id.tv_nextMonth);

		tv_beforeMonth.setOnClickListener(viewClick);
		tv_nextMonth.setOnClickListener(viewClick);

		tv_go_today = (TextView) view.findViewById(R.id.tv_go_today);
		tv_go_today.setOnClickListener(viewClick);

		// The cast requires context to be an Activity. The adapter gets the handler so it can ask
		// for panel refreshes, and it gets the same noteslist instance this fragment edits.
		calendarPagerAdapter = new CalendarPagerAdapter((Activity) context,
				notes_handler, noteslist);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		viewPager.setAdapter(calendarPagerAdapter);
		// Restores the page last stored in the static index, which is 100 on first use.
		viewPager.setCurrentItem(calendar_current_index);
		viewPager.setOnPageChangeListener(calenderPageChange);
	}

	/**
	 * Derives DifferDay as daysBetween(birth time, today) + 1, so a birth date of today counts as
	 * day 1. If parsing fails, the stack trace is printed and DifferDay stays 1, which selects the
	 * first message.
	 */
	private void setUserStyle() {
		String birthtimetime = MomApplication.getInstance().getUserInfo()
				.getBb_birthtime();
		int DifferDay = 1;
		try {
			DifferDay = StringUtils.daysBetween(birthtimetime,
					StringUtils.GetToday()) + 1;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Day 47 is still the first stage, day 48 starts the second, and day 365 starts the third;
		// the bounds are exclusive because of the strict comparisons.
		if (DifferDay < 48) {
			tv_userStye.setText("您正处于月子期");
		} else if (DifferDay < 365) {
			tv_userStye.setText("您正处于哺乳期");
		} else {
			tv_userStye.setText("您正处于恢复期");
		}
	}

	private View.OnClickListener viewClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Restores today's selection from the stored today indexes and page 100, shows the
			// panel unconditionally, then fills it from today's record or clears it when there is
			// none.
			case R.id.tv_go_today:
				selectedDate = new Date();
				notesList_selectedIndox = today_notesList_index;
				dateList_selectedIndox = today_dateList_index;
				selected_calendar_index = today_calendar_index;
				viewPager.setCurrentItem(today_calendar_index);

				tv_weilai.setVisibility(View.GONE);
				ll_infoview.setVisibility(View.VISIBLE);
				if (notesList_selectedIndox != -1) {
					NotesInfo info = noteslist.get(notesList_selectedIndox);
					setViewData(-1, info);

				} else {
					cleanViewData();
				}

				break;
			case R.id.tv_beforeMonth:
				// Only moves the pager; onPageSelected then updates calendar_current_index and the
				// month title.
				viewPager.setCurrentItem(calendar_current_index - 1);
				break;
			case R.id.tv_nextMonth:
				viewPager.setCurrentItem(calendar_current_index + 1);
				break;
			case R.id.html1:
				// Opens a bundled HTML explanation page by its asset URL.
				ActivityJumpManager.toTermResolve(context, html_url_1);
				break;
			case R.id.html2:
				ActivityJumpManager.toTermResolve(context, html_url_2);
				break;
			case R.id.html3:
				ActivityJumpManager.toTermResolve(context, html_url_3);
				break;
			case R.id.ll_onlinedoctor:
				ActivityJumpManager.toWebCommonActivity(context,
						AppConst.ZhixunUrl, "专家在线咨询");
				break;
			case R.id.rl_mood:
				// If the user has paged to another month, the pager first returns to the month
				// holding the selected date, and then the editor opens for selectedDate.
				if (selected_calendar_index != calendar_current_index) {
					viewPager.setCurrentItem(selected_calendar_index);
				}
				// An existing record passes its diary image and text to the mood screen; without
				// one, empty strings are passed. The result returns through onActivityResult with
				// CODE_TO_MOOD.
				if (notesList_selectedIndox != -1) {
					NotesInfo info = noteslist.get(notesList_selectedIndox);
					ActivityJumpManager.toMoonActivity(context,
							CODE_TO_MOOD, selectedDate,
							info.getDiary_img(), info.getDiary_text());

				} else {
					ActivityJumpManager.toMoonActivity(context,
							CODE_TO_MOOD, selectedDate, "", "");

				}
				break;
			case R.id.rl_heixiu:
				if (selected_calendar_index != calendar_current_index) {
					viewPager.setCurrentItem(selected_calendar_index);
				}
				// Reset before reading, so a choice made for another day is not carried into this
				// dialog; with no record, showHeiXiuDialog turns the empty value into no_tao.
				heixiu_taotao = "";

				if (notesList_selectedIndox != -1) {
					NotesInfo info = noteslist.get(notesList_selectedIndox);
					heixiu_taotao = info.getHeixiu();

				}
				showHeiXiuDialog();
				break;
			case R.id.rl_meiti:
				if (selected_calendar_index != calendar_current_index) {
					viewPager.setCurrentItem(selected_calendar_index);
				}
				// The meiti screen gets the stored value and the whole record list; its result
				// comes back under CODE_TO_MEITI.
				String meitiStr = "";
				if (notesList_selectedIndox != -1) {
					NotesInfo info = noteslist.get(notesList_selectedIndox);
					meitiStr = info.getMeiti();

				}

				ActivityJumpManager.toNotesMeiTi(context,
						CODE_TO_MEITI, meitiStr, noteslist);
				break;
			case R.id.rl_meiru: {
				if (selected_calendar_index != calendar_current_index) {
					viewPager.setCurrentItem(selected_calendar_index);
				}
				// An empty string is passed when the day has no record; the dialog then starts
				// from a blank MeiRu if parsing yields null.
				String meiru_str = "";
				if (notesList_selectedIndox != -1) {
					NotesInfo info = noteslist.get(notesList_selectedIndox);
					meiru_str = info.getMeiru();
				}

				showMeiRuDialog(meiru_str);

				break;
			}// end rl_meiru

			case R.id.rl_meifu: {
				if (selected_calendar_index != calendar_current_index) {
					viewPager.setCurrentItem(selected_calendar_index);
				}
				String meifu_str = "";
				if (notesList_selectedIndox != -1) {
					NotesInfo info = noteslist.get(notesList_selectedIndox);
					meifu_str = info.getMeifu();

				}
				showMeiFuDialog(meifu_str);
				break;
			}// end rl_meifu

			case R.id.rl_simi: {
				if (selected_calendar_index != calendar_current_index) {
					viewPager.setCurrentItem(selected_calendar_index);
				}
				String simi_str = "";
				if (notesList_selectedIndox != -1) {
					NotesInfo info = noteslist.get(notesList_selectedIndox);
					simi_str = info.getSimi();

				}
				showSiMiDialog(simi_str);
				break;
			}// end rl_simi

			}
		}
	};

	/**
	 * Created when the fragment is constructed, so it is bound to that thread's looper. Only
	 * WHAT_UPDATE_SOMEDAY_INFO is handled, and it reads the static selection fields, so the sender
	 * must set them before sending.
	 */
	private Handler notes_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == NotesFragment.WHAT_UPDATE_SOMEDAY_INFO) {
				Date nowDate = new Date();
				// Any moment after now counts as future, so a later day hides the panel. Today's
				// date set earlier on this thread is not after a fresh now.
				if (selectedDate.after(nowDate)) {
					tv_weilai.setVisibility(View.VISIBLE);
					ll_infoview.setVisibility(View.GONE);

				} else {
					tv_weilai.setVisibility(View.GONE);
					ll_infoview.setVisibility(View.VISIBLE);
					// A selected record fills every row, since -1 matches no tag in setViewData;
					// no record resets every row to its empty look.
					if (notesList_selectedIndox != -1) {
						NotesInfo info = noteslist
								.get(notesList_selectedIndox);
						setViewData(-1, info);

					} else {
						cleanViewData();
					}
				}

			}
		}
	};

	/**
	 * The row flags come from the CellInfo at dateList_selectedIndox, not from the info argument.
	 * A matching itemTag refreshes one row, while -1 or any other value refreshes all six. The
	 * shown text is the day of month plus 日, so the 5th gives 5日.
	 */
	private void setViewData(int itemTag, NotesInfo info) {
		Log.d("", "setViewData--itemTag=" + itemTag);
		// dateList_selectedIndox must be a valid index into the adapter's date list when this
		// runs.
		CellInfo cellInfo = getDateList().get(dateList_selectedIndox);
		String nowday = selectedDate.getDate() + "日";
		switch (itemTag) {

		case TAG_MOOD:
			setViewState(cellInfo.have_xingqing, tv_mood, nowday, iv_mood);
			break;

		case TAG_HEIXIU:
			setViewState(cellInfo.have_heixiu, tv_heixiu, nowday, iv_heixiu);
			break;

		case TAG_MEITI: {
			setViewState(cellInfo.have_meiti, tv_meiti, nowday, iv_meiti);
			break;
		}

		case TAG_MEIRU: {// 美乳
			setViewState(cellInfo.have_meiru, tv_meiru, nowday, iv_meiru);
			break;

		}

		case TAG_MEIFU: {// 美腹
			setViewState(cellInfo.have_meifu, tv_meifu, nowday, iv_meifu);

			break;
		}
		case TAG_SIMI: {
			setViewState(cellInfo.have_simi, tv_simi, nowday, iv_simi);

			break;
		}

		default:
			setViewState(cellInfo.have_xingqing, tv_mood, nowday, iv_mood);
			setViewState(cellInfo.have_heixiu, tv_heixiu, nowday, iv_heixiu);
			setViewState(cellInfo.have_meiti, tv_meiti, nowday, iv_meiti);
			setViewState(cellInfo.have_meiru, tv_meiru, nowday, iv_meiru);
			setViewState(cellInfo.have_meifu, tv_meifu, nowday, iv_meifu);
			setViewState(cellInfo.have_simi, tv_simi, nowday, iv_simi);
			break;
		}

	}// end 设置视图

	/**
	 * Data present shows the day text and hides the placeholder image; no data empties the text
	 * and shows the image.
	 */
	private void setViewState(boolean haveData, TextView tv, String tv_str,
			ImageView iv) {
		Log.d("", "setViewData--haveData=" + haveData);
		if (haveData) {
			tv.setText(tv_str);
			iv.setVisibility(View.GONE);

		} else {
			tv.setText("");
			iv.setVisibility(View.VISIBLE);
		}

	}// END 设置视图

	/**
	 * Puts all six rows into the no-data look; used when the selected day has no record.
	 */
	private void cleanViewData() {
		setViewState(false, tv_mood, "", iv_mood);
		setViewState(false, tv_heixiu, "", iv_heixiu);
		setViewState(false, tv_meiti, "", iv_meiti);
		setViewState(false, tv_meiru, "", iv_meiru);
		setViewState(false, tv_meifu, "", iv_meifu);
		setViewState(false, tv_simi, "", iv_simi);

	}

	/**
	 * Only requestCode and the intent extras are consulted. A null intent leaves everything
	 * unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Utils.printLog_d("NotesMeiTi", "MeiTi:--0requestCode:" + requestCode);
		if (requestCode == CODE_TO_MOOD) {
			// 心情
			if (data != null) {
				String imgStr = data.getStringExtra("imgsStr");
				String notesStr = data.getStringExtra("notesStr");
				// The mood entry is cleared only when both image and text are null or empty; if
				// either has content, both are saved.
				if ((imgStr == null || imgStr.equals(""))
						&& (notesStr == null || notesStr.equals(""))) {
					// userCleanData takes column names here, while userAddData below takes values.
					userCleanData(TAG_MOOD, new String[] { UesrSQL.Diary_img,
							UesrSQL.Diary_text });

				} else {
					ContentValues cv = new ContentValues();
					cv.put(UesrSQL.Diary_img, imgStr);
					cv.put(UesrSQL.Diary_text, notesStr);
					// The value order, image first and text second, matches indexes 0 and 1 that
					// updateNotesInfoData reads for TAG_MOOD.
					userAddData(TAG_MOOD, cv,
							new String[] {
									imgStr,
									notesStr });
				}

			}
		} else if (requestCode == CODE_TO_MEITI) {
			// 美体

			if (data != null) {
				// The meiti screen signals a clear through the extra isClean set to the text true;
				// any other value saves meitiStr.
				if (data.getStringExtra("isClean").equals("true")) {
					userCleanData(TAG_MEITI, new String[] {UesrSQL.Meiti });
				} else {
					String meitiStr = data.getStringExtra("meitiStr");
					ContentValues cv = new ContentValues();
					cv.put(UesrSQL.Meiti, meitiStr);
					userAddData(TAG_MEITI, cv, new String[] { meitiStr });
				}
			}

		}

	}

	/**
	 * Current choice in the heixiu dialog: have_tao is 1 and no_tao is 2. The row click handler,
	 * the option listeners and the confirm listener all share it.
	 */
	private String heixiu_taotao = "";
	private final String have_tao = "1";
	private final String no_tao = "2";
	/**
	 * One field serves all four dialogs; each listener dismisses whichever dialog was created
	 * last.
	 */
	private Dialog popDialog;

	/**
	 * Builds the two-option heixiu dialog. The current choice is highlighted at 21dip in the
	 * selected colour, and tapping an option moves the highlight and resets the other option to
	 * 17dip in the normal colour.
	 */
	private void showHeiXiuDialog() {
		// A null or empty value becomes no_tao, so confirming without tapping an option saves 2.
		if (heixiu_taotao == null || heixiu_taotao.equals("")) {
			heixiu_taotao = no_tao;
		}
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_notes_heixiu, null);
		final String titleStr = getResources().getString(R.string.notes_heixiu);
		String xianqingStr = getResources().getString(R.string.dialog_xianqing);
		final TextView tv_noTaoTao = (TextView) view
				.findViewById(R.id.tv_noTaoTao);
		final TextView tv_haveTaoTao = (TextView) view
				.findViewById(R.id.tv_haveTaoTao);
		final int selectTvColor = getResources().getColor(R.color.topbar_bg);
		final int noSelectTvColor = getResources().getColor(R.color.law_black);

		if (heixiu_taotao.equals(have_tao)) {
			tv_haveTaoTao.setTextColor(selectTvColor);
			tv_haveTaoTao.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
		} else {
			tv_noTaoTao.setTextColor(selectTvColor);
			tv_noTaoTao.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
		}

		tv_noTaoTao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				heixiu_taotao = no_tao;
				tv_noTaoTao.setTextColor(selectTvColor);
				tv_noTaoTao.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
				tv_haveTaoTao.setTextColor(noSelectTvColor);
				tv_haveTaoTao.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

			}
		});
		tv_haveTaoTao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				heixiu_taotao = have_tao;
				tv_haveTaoTao.setTextColor(selectTvColor);
				tv_haveTaoTao.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
				tv_noTaoTao.setTextColor(noSelectTvColor);
				tv_noTaoTao.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

			}
		});

		// Saves whatever heixiu_taotao holds at the moment of the tap, through userAddData for the
		// selected date.
		View.OnClickListener sureClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContentValues cv = new ContentValues();
				cv.put(UesrSQL.Heixiu, heixiu_taotao);
				userAddData(TAG_HEIXIU, cv, new String[] { heixiu_taotao });
				popDialog.dismiss();

			}
		};

		// This listener clears the stored heixiu value for the day instead of only closing the
		// dialog.
		View.OnClickListener cancleClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userCleanData(TAG_HEIXIU, new String[] {UesrSQL.Heixiu });
				popDialog.dismiss();
			}
		};

		// Opens the heixiu history screen with the full record list and closes the dialog.
		View.OnClickListener xianqingClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityJumpManager.toNotesHeiXiuJilu(context, noteslist);
				popDialog.dismiss();
			}
		};

		// The three listeners are passed in the order confirm, clear, history; popDialog must be
		// assigned before any of them can run, because each one dismisses it.
		popDialog = DialogUtil.createWeekDialog(view, context, titleStr,
				xianqingStr, sureClick, cancleClick, xianqingClick);
		popDialog.show();

	}

	/**
	 * 通用化MeiRu Dialog
	 * 
	 * @param meiru_str
	 */
	private void showMeiRuDialog(String meiru_str) {
		// Builds the three-group meiru dialog from the stored JSON string and saves the picks back
		// as JSON.
		final View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_notes_meiru, null);
		final String titleStr = getResources().getString(R.string.notes_meiru);
		String xianqingStr = getResources().getString(R.string.dialog_xianqing);

		RadioGroup rg_ruzi = (RadioGroup) view.findViewById(R.id.rg_ruzi);
		RadioGroup rg_xinzhuang = (RadioGroup) view
				.findViewById(R.id.rg_xinzhuang);
		RadioGroup rg_color = (RadioGroup) view.findViewById(R.id.rg_color);

		// 初始化Dialog个选项CHeck
		MeiRu info = ParseJsonUtil.parseMeiRu(meiru_str);
		// The saved choices are checked before the listeners are attached, so these initial checks
		// do not call checkChange; choice already holds them because it is the parsed object.
		if (info != null) {

			setRadioGroupChecked(rg_ruzi, info.getRuzi());
			setRadioGroupChecked(rg_xinzhuang, info.getXingzhuang());
			setRadioGroupChecked(rg_color, info.getYanse());

		} else {
			info = new MeiRu();

		}

		final MeiRu choice = info;
		// 设置
		RadioGroup.OnCheckedChangeListener checkChange = new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button is looked up in the dialog view, and its String tag becomes
				// the stored value for the group that changed.
				RadioButton checkedButton = (RadioButton) view.findViewById(checkedId);
				String tagStr = (String) checkedButton.getTag();

				switch (group.getId()) {
				case R.id.rg_ruzi:
					choice.setRuzi(tagStr);
					break;
				case R.id.rg_xinzhuang:
					choice.setXingzhuang(tagStr);
					break;
				case R.id.rg_color:
					choice.setYanse(tagStr);
					break;
				default:
					break;
				}

			}
		};
		rg_ruzi.setOnCheckedChangeListener(checkChange);
		rg_xinzhuang.setOnCheckedChangeListener(checkChange);
		rg_color.setOnCheckedChangeListener(checkChange);

		// Dialog点击事件
		View.OnClickListener sureClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Keys and values pair by position. The saved string is what parseMeiRu receives
				// the next time the dialog opens, so these keys and that parser have to agree for
				// the choices to reappear.
				String[] keys = { "ruzi", "xingzhuang", "yanse" };
				String[] values = { choice.getRuzi(), choice.getXingzhuang(),
						choice.getYanse() };

				String json = Utils.toJson(keys, values);
				ContentValues cv = new ContentValues();
				cv.put(UesrSQL.Meiru, json);

				userAddData(TAG_MEIRU, cv, new String[] { json });

				popDialog.dismiss();

			}
		};

		View.OnClickListener cancleClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the meiru column for the day instead of only closing the dialog.
				userCleanData(TAG_MEIRU, new String[] {UesrSQL.Meiru });

				popDialog.dismiss();

			}
		};

		View.OnClickListener xianqingClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityJumpManager.toNotesMeiRuJilu(context, noteslist);
				popDialog.dismiss();

			}
		};

		popDialog = DialogUtil.createWeekDialog(view, context, titleStr,
				xianqingStr, sureClick, cancleClick, xianqingClick);

		popDialog.show();

	}

	/**
	 * 通用化MeiFu Dialog
	 * 
	 * @param meifuStr
	 */
	private void showMeiFuDialog(String meifuStr) {
		// Same pattern as the meiru dialog, with four groups; the third button is labelled with
		// dialog_fenxi.
		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.dialog_notes_meifu, null);
		final String titleStr = getResources().getString(R.string.notes_meifu);
		String xianqingStr = getResources().getString(R.string.dialog_fenxi);
		RadioGroup rg_rjColor = (RadioGroup) view.findViewById(R.id.rg_rjColor);
		RadioGroup rg_meifu_cugang = (RadioGroup) view
				.findViewById(R.id.rg_meifu_cugang);
		RadioGroup rg_meifu_xingzhuang = (RadioGroup) view
				.findViewById(R.id.rg_meifu_xingzhuang);
		RadioGroup rg_meifu_baheng = (RadioGroup) view
				.findViewById(R.id.rg_meifu_baheng);

		// 初始化Dialog个选项CHeck
		MeiFu info = ParseJsonUtil.parseMeiFu(meifuStr);
		// The groups are pre-checked before the listeners are attached; a null parse result starts
		// from an empty MeiFu.
		if (info != null) {
			setRadioGroupChecked(rg_rjColor, info.getYanse());
			setRadioGroupChecked(rg_meifu_cugang, info.getCugang());
			setRadioGroupChecked(rg_meifu_xingzhuang, info.getRj_xz());
			setRadioGroupChecked(rg_meifu_baheng, info.getBh_xz());

		} else {
			info = new MeiFu();

		}
		final MeiFu choice = info;
		// 设置
		RadioGroup.OnCheckedChangeListener checkChange = new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton checkedButton = (RadioButton) view.findViewById(checkedId);
				String tagStr = (String) checkedButton.getTag();
				switch (group.getId()) {
				case R.id.rg_rjColor:
					choice.setYanse(tagStr);
					break;
				case R.id.rg_meifu_cugang:
					choice.setCugang(tagStr);
					break;
				case R.id.rg_meifu_xingzhuang:
					choice.setRj_xz(tagStr);
					break;
				case R.id.rg_meifu_baheng:
					choice.setBh_xz(tagStr);
					break;
				default:
					break;
				}

			}
		};
		rg_rjColor.setOnCheckedChangeListener(checkChange);
		rg_meifu_cugang.setOnCheckedChangeListener(checkChange);
		rg_meifu_xingzhuang.setOnCheckedChangeListener(checkChange);
		rg_meifu_baheng.setOnCheckedChangeListener(checkChange);

		// Dialog点击事件
		View.OnClickListener sureClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Here the keys come from MeiFu's constants, paired by position with the four
				// getters below.
				String keys[] = { MeiFu.key_yanse, MeiFu.key_cugang,
						MeiFu.key_rj_xz, MeiFu.key_bh_xz };

				String[] values = { choice.getYanse(), choice.getCugang(),
						choice.getRj_xz(), choice.getBh_xz() };

				String json = Utils.toJson(keys, values);
				ContentValues cv = new ContentValues();
				cv.put(UesrSQL.Meifu, json);
				userAddData(TAG_MEIFU, cv, new String[] { json });

				popDialog.dismiss();

			}
		};

		View.OnClickListener cancleClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the meifu column for the day instead of only closing the dialog.
				userCleanData(TAG_MEIFU, new String[] {UesrSQL.Meifu });
				popDialog.dismiss();

			}
		};

		View.OnClickListener xianqingClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityJumpManager.toNotesMeiFuJilu(context, noteslist);
				popDialog.dismiss();

			}
		};

		popDialog = DialogUtil.createWeekDialog(view, context, titleStr,
				xianqingStr, sureClick, cancleClick, xianqingClick);

		popDialog.show();

	}

	/**
	 * 通用化SiMi Dialog
	 * 
	 * @param simiStr
	 */
	private void showSiMiDialog(String simiStr) {
		// Same pattern with four groups; the third button opens the simi history screen.
		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.dialog_notes_simi, null);
		final String titleStr = getResources().getString(R.string.notes_simi);
		String xianqingStr = getResources().getString(R.string.dialog_fenxi);
		RadioGroup rg_liang = (RadioGroup) view.findViewById(R.id.rg_liang);
		RadioGroup rg_qiwei = (RadioGroup) view.findViewById(R.id.rg_qiwei);
		RadioGroup rg_xinzi = (RadioGroup) view.findViewById(R.id.rg_xinzi);
		RadioGroup rg_time = (RadioGroup) view.findViewById(R.id.rg_time);

		// 初始化Dialog个选项CHeck
		SiMi info = ParseJsonUtil.parseSiMi(simiStr);
		// The groups are pre-checked before the listeners are attached; a null parse result starts
		// from an empty SiMi.
		if (info != null) {
			setRadioGroupChecked(rg_liang, info.getLiang());
			setRadioGroupChecked(rg_qiwei, info.getQiwei());
			setRadioGroupChecked(rg_xinzi, info.getXingzi());
			setRadioGroupChecked(rg_time, info.getQixu_time());

		} else {
			info = new SiMi();

		}
		final SiMi choice = info;
		// 设置
		RadioGroup.OnCheckedChangeListener checkChange = new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton checkedButton = (RadioButton) view.findViewById(checkedId);
				String tagStr = (String) checkedButton.getTag();
				switch (group.getId()) {
				case R.id.rg_liang:
					choice.setLiang(tagStr);
					break;
				case R.id.rg_qiwei:
					choice.setQiwei(tagStr);
					break;
				case R.id.rg_xinzi:
					choice.setXingzi(tagStr);
					break;
				case R.id.rg_time:
					choice.setQixu_time(tagStr);
					break;
				default:
					break;
				}

			}
		};
		rg_liang.setOnCheckedChangeListener(checkChange);
		rg_qiwei.setOnCheckedChangeListener(checkChange);
		rg_xinzi.setOnCheckedChangeListener(checkChange);
		rg_time.setOnCheckedChangeListener(checkChange);

		// Dialog点击事件
		View.OnClickListener sureClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The literal keys pair by position with the four getters; parseSiMi reads this
				// string back the next time the dialog opens.
				String keys[] = { "liang", "qiwei", "xingzi", "qixu_time" };
				String[] values = { choice.getLiang(), choice.getQiwei(),
						choice.getXingzi(), choice.getQixu_time() };

				String json = Utils.toJson(keys, values);
				ContentValues cv = new ContentValues();
				cv.put(UesrSQL.Simi, json);
				userAddData(TAG_SIMI, cv, new String[] { json });

				popDialog.dismiss();

			}
		};

		View.OnClickListener cancleClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the simi column for the day instead of only closing the dialog.
				userCleanData(TAG_SIMI, new String[] {UesrSQL.Simi });
				popDialog.dismiss();

			}
		};

		View.OnClickListener xianqingClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityJumpManager.toNotesSiMiJilu(context, noteslist);

				popDialog.dismiss();

			}
		};

		popDialog = DialogUtil.createWeekDialog(view, context, titleStr,
				xianqingStr, sureClick, cancleClick, xianqingClick);

		popDialog.show();

	}// end showSiMiDialog

	/**
	 * 添加/修改
	 * 
	 * @param itemTag
	 * @param cv
	 * @param dataContents
	 *            （与itemTag对应的字段）
	 */
	private void userAddData(int itemTag, ContentValues cv,
			String[] dataContents) {
		// The yyyy-MM-dd string of selectedDate identifies the database row for this user. An
		// existing record is updated in place; otherwise a new one is inserted. Either way only
		// the row for itemTag is refreshed at the end.
		String dateStr = DateToStr(selectedDate);
		if (notesList_selectedIndox != -1) {
			// 修改
			userSql.updateNotesInfo(uid, dateStr, cv);
			NotesInfo notesInfo = noteslist.get(notesList_selectedIndox);
			CellInfo cellInfo = getDateList().get(dateList_selectedIndox);
			updateNotesInfoData(itemTag, notesInfo, dataContents);
			updateDateListData(itemTag, notesInfo, cellInfo);
			calendarPagerAdapter.gv_notifyDataSetChanged();

		} else {
			// 添加
			cv.put(UesrSQL.Date, dateStr);
			cv.put(UesrSQL.LongTime, selectedDate.getTime());
			userSql.addNotesInfo(uid, cv);

			NotesInfo notesInfo = new NotesInfo();
			notesInfo.setDate(dateStr);
			notesInfo.setLongTime(selectedDate.getTime());

			updateNotesInfoData(itemTag, notesInfo, dataContents);

			// Appended at the end, so with seven records the new one gets index 7, and that index
			// is stored in the new cell and in notesList_selectedIndox.
			noteslist.add(notesInfo);

			CellInfo inserCell = new CellInfo();
			inserCell.setDate(selectedDate);
			inserCell.setNotesIndex(noteslist.size() - 1);

			inserCell.setImgResArr(notesInfo);
			// The cell at the selected position is replaced by one built from the new record, so
			// setViewData below reads its flags.
			getDateList().set(dateList_selectedIndox, inserCell);
			notesList_selectedIndox = noteslist.size() - 1;
			// 今天的第一条记录：更新今天的索引，"回到今天"后再编辑才是修改
			if (dateStr.equals(DateToStr(new Date()))) today_notesList_index = notesList_selectedIndox;
			calendarPagerAdapter.gv_notifyDataSetChanged();

		}
		// Passing null is fine here, because setViewData reads the cell flags and not its info
		// argument.
		setViewData(itemTag, null);

	}// 添加/修改-----------

	/**
	 * 清空
	 * 
	 * @param itemTag
	 * @param dataTitles
	 *            （与itemTag对应的字段）
	 */
	private void userCleanData(int itemTag, String[] dataTitles) {
		// Works only when the selected day has a record; otherwise nothing is written and only the
		// row is refreshed.
		String dateStr = DateToStr(selectedDate);
		if (notesList_selectedIndox != -1) {
			NotesInfo notesInfo = noteslist.get(notesList_selectedIndox);
			CellInfo cellInfo = getDateList().get(dateList_selectedIndox);
			// Two empty strings cover TAG_MOOD, which reads indexes 0 and 1; the other tags read
			// only index 0.
			updateNotesInfoData(itemTag, notesInfo, new String[] { "", "" });
			updateDateListData(itemTag, notesInfo, cellInfo);
			calendarPagerAdapter.gv_notifyDataSetChanged();

			// 数据库
			ContentValues cv = new ContentValues();
			// Each named column is set to the empty string, not removed, and the row is found by
			// user and date.
			cv.put(UesrSQL.Date, dateStr);
			for (int i = 0; i < dataTitles.length; i++) {
				cv.put(dataTitles[i], "");
			}
			userSql.updateNotesInfo(uid, dateStr, cv);

		}
		setViewData(itemTag, null);
	}// end 清空----------

	/**
	 * Copies dataContents into the setter that matches itemTag. The array must reach index 1 for
	 * TAG_MOOD and index 0 for the others, and an unknown tag changes nothing.
	 */
	private void updateNotesInfoData(int itemTag, NotesInfo info,
			String[] dataContents) {
		switch (itemTag) {
		case TAG_MOOD:
			info.setDiary_img(dataContents[0]);
			info.setDiary_text(dataContents[1]);

			break;

		case TAG_HEIXIU:
			info.setHeixiu(dataContents[0]);
			break;

		case TAG_MEITI:
			info.setMeiti(dataContents[0]);

			break;

		case TAG_MEIRU: {// 美乳
			info.setMeiru(dataContents[0]);
			break;

		}

		case TAG_MEIFU: {// 美腹
			info.setMeifu(dataContents[0]);
			break;
		}
		case TAG_SIMI: {
			info.setSimi(dataContents[0]);
			break;
		}

		}

	}// end updateNotesInfoData

	/**
	 * Sets the cell's flag for itemTag to whether the record still has content; for mood, either
	 * an image or text is enough. updateImgResArr is called afterwards for every tag, including
	 * unknown ones.
	 */
	private void updateDateListData(int itemTag, NotesInfo notesInfo,
			CellInfo cellInfo) {

		switch (itemTag) {
		case TAG_MOOD:
			if (Utils.isNull(notesInfo.getDiary_img()) && Utils.isNull(notesInfo.getDiary_text())) {
				cellInfo.have_xingqing = false;
			} else {
				cellInfo.have_xingqing = true;
			}
			break;

		case TAG_HEIXIU:
			if (Utils.isNull(notesInfo.getHeixiu())) {
				cellInfo.have_heixiu = false;
			} else {
				cellInfo.have_heixiu = true;
			}

			break;

		case TAG_MEITI:
			if (Utils.isNull(notesInfo.getMeiti())) {
				cellInfo.have_meiti = false;
			} else {
				cellInfo.have_meiti = true;
			}

			break;

		case TAG_MEIRU: {// 美乳
			if (Utils.isNull(notesInfo.getMeiru())) {
				cellInfo.have_meiru = false;
			} else {
				cellInfo.have_meiru = true;
			}
			break;

		}

		case TAG_MEIFU: {// 美腹
			if (Utils.isNull(notesInfo.getMeifu())) {
				cellInfo.have_meifu = false;
			} else {
				cellInfo.have_meifu = true;
			}
			break;
		}
		case TAG_SIMI: {
			if (Utils.isNull(notesInfo.getSimi())) {
				cellInfo.have_simi = false;
			} else {
				cellInfo.have_simi = true;
			}
			break;
		}

		}
		cellInfo.updateImgResArr();

	}

	// ==========================功能类==============
	// 设置RadioGrop的选项，根据RadioBtn 的Tag
	private void setRadioGroupChecked(RadioGroup rg, String tag) {
		for (int i = 0; i < rg.getChildCount(); i++) {
			RadioButton rb = (RadioButton) rg.getChildAt(i);
			String tagStr = (String) rb.getTag();
			if (tagStr.equals(tag)) {
				rb.setChecked(true);
				break;
			}
		}

	}// end setRadioGroupChecked

	/**
	 * A new formatter is built on each call, in the default time zone. Its yyyy-MM-dd output is
	 * the database key and is also compared with today's string in userAddData.
	 */
	@SuppressLint("SimpleDateFormat")
	private String DateToStr(Date date) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);

	}

	/**
	 * Last month title built, in the same year-dash-month form as the title view.
	 */
	private String month;// 全局保存mon
	/**
	 * Page that shows the current month, equal to the starting value of calendar_current_index;
	 * go-to-today returns here.
	 */
	private final int today_calendar_index = 100;// 当天index
	/**
	 * Row identifiers shared by setViewData, updateNotesInfoData and updateDateListData; a value
	 * outside 1 to 6, such as -1, means all rows in setViewData.
	 */
	private final int TAG_MOOD = 1;
	private final int TAG_HEIXIU = 2;
	private final int TAG_MEITI = 3;
	private final int TAG_MEIRU = 4;
	private final int TAG_MEIFU = 5;
	private final int TAG_SIMI = 6;

	/**
	 * Cells of the adapter, indexed by dateList_selectedIndox; changes made through this list are
	 * shown after gv_notifyDataSetChanged.
	 */
	private ArrayList<CellInfo> getDateList() {
		return calendarPagerAdapter.getDateList();
	}

	private ViewPager.OnPageChangeListener calenderPageChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Only the displayed page is recorded here; selected_calendar_index keeps pointing at
			// the month of the selected date.
			calendar_current_index = position;

			// The page position is turned into a Calendar by CalendarUtils, and its year and
			// zero-based month, plus one, rebuild the title.
			Calendar calendar = CalendarUtils.getSelectCalendar(position);

			month = String.valueOf(calendar.get(Calendar.YEAR))
					+ "-"
					+ CalendarUtils.LeftPad_Tow_Zero(calendar
							.get(Calendar.MONTH) + 1);

			tvMonth.setText(month);

		}

		// Scroll progress and scroll state need no handling; only the final page matters.
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

}
