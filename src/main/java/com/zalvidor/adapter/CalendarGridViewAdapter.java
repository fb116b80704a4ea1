/*
 * Builds a month calendar grid of 42 day cells, starting on the first week-start day on or before
 * the 1st of the month held in the given Calendar. Each cell is linked to the NotesInfo entry
 * whose yyyy-MM-dd date matches, storing that entry's index and image list. getView colours each
 * cell as today, outside the month or selected, reading and writing static selection fields on
 * NotesFragment. The first time today is bound in its own month, getView also fills those fields
 * and sends WHAT_UPDATE_SOMEDAY_INFO to the handler.
 */
package com.zalvidor.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.fragment.NotesFragment;
import com.zalvidor.model.CellInfo;
import com.zalvidor.model.NotesInfo;
import com.zalvidor.utils.CalendarUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarGridViewAdapter extends BaseAdapter {
	/**
	 * The 42 cells built by getDates, in grid order from top left.
	 */
	public ArrayList<CellInfo> dateList;
	private Calendar calStartDate = Calendar.getInstance();
	public Calendar calToday = Calendar.getInstance();
	/**
	 * Month index of the page, from Calendar.MONTH. Cells from other months are greyed out and
	 * their note icons are not shown.
	 */
	public int iMonthViewCurrentMonth = 0; // 当前显示的月份
	private Activity activity;
	private Resources resources;
	private ArrayList<NotesInfo> notesInfoList;
	/**
	 * Compared with NotesFragment.selected_calendar_index to decide whether the selected cell lies
	 * on this page.
	 */
	private int pageNumber = 100;
	private Handler notes_handler;
	/**
	 * Static, so it is shared by every adapter instance. The first bind of today on its own
	 * month's page sets it to false, so only that one bind sets up the initial selection.
	 */
	public static boolean first_creat = true;

	public CalendarGridViewAdapter(Activity activity) {
		this.activity = activity;
		resources = activity.getResources();
	}

	public CalendarGridViewAdapter(Activity activity, int pageNumber,
			ArrayList<NotesInfo> notesInfoList, Calendar cal,
			Handler notes_handler) {
		this.notesInfoList = notesInfoList;
		this.notes_handler = notes_handler;
		this.pageNumber = pageNumber;
		// The caller's Calendar is kept by reference and then moved by getDates. After
		// construction it points 42 days past the grid's first cell.
		calStartDate = cal;
		this.activity = activity;
		resources = activity.getResources();
		dateList = getDates();
	}

	private ArrayList<CellInfo> getDates() {
		UpdateStartDateForMonth();
		ArrayList<CellInfo> cellList = new ArrayList<CellInfo>();
		// 42 cells is six weeks of seven days. Even the widest month fits: an offset of 6 plus 31
		// days gives 37 cells.
		for (int i = 1; i <= 42; i++) {
			CellInfo info = new CellInfo();
			Date date = calStartDate.getTime();
			info.setDate(date);
			// 判断这个日期是否为 有记录的日期，1，是，将记录的下标存入 CellInfo 中；2，不是，关联记录为 -1；
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String thisDateStr = format.format(date);
			int rowIndex = haveThisRow(thisDateStr);
			if (rowIndex != -1) {
				info.setNotesIndex(rowIndex);
				info.setImgResArr(notesInfoList.get(rowIndex));
			} else {
				info.setNotesIndex(-1);
			}

			cellList.add(info);
			// Advances the shared Calendar by one day, so cell i holds the grid start date plus i
			// days.
			calStartDate.add(Calendar.DATE, 1);
		}
		return cellList;
	}

	private void UpdateStartDateForMonth() {
		// Day 1 is set before the month is read, so the month stored is the page month and not the
		// previous month the grid may start in.
		calStartDate.set(Calendar.DATE, 1); // 设置成月第一天
		// 月视图，设置为日历页面第一天
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);

		// 星期一是 2，星期天是 1
		int iDay = 0;
		// Worked example for a Monday start: if the 1st is a Wednesday, DAY_OF_WEEK is 4 and iDay
		// is 4 - 2 = 2, so the grid begins two days earlier on Monday. If the 1st is a Sunday, 1 -
		// 2 = -1 becomes 6. If FirstDayOnWeek is neither Monday nor Sunday, iDay stays 0 and the
		// grid starts on the 1st.
		int iStartDay = CalendarUtils.FirstDayOnWeek;
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0)
				iDay = 6;
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0)
				iDay = 6;
		}
		// Subtracting days of the week moves the date back by that many days, crossing into the
		// previous month when needed.
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	public int getCount() {
		return dateList.size();
	}

	public CellInfo getItem(int position) {
		return dateList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.calendar_cell_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.ll_select_item_bg = (LinearLayout) convertView
					.findViewById(R.id.ll_select_item_bg);
			mViewHolder.rl_main_bg = (LinearLayout) convertView
					.findViewById(R.id.rl_main_bg);
			mViewHolder.tv_day = (TextView) convertView
					.findViewById(R.id.tv_day);

			mViewHolder.ivArr = new ImageView[6];
			mViewHolder.ivArr[0] = (ImageView) convertView
					.findViewById(R.id.iv_img1);
			mViewHolder.ivArr[1] = (ImageView) convertView
					.findViewById(R.id.iv_img2);
			mViewHolder.ivArr[2] = (ImageView) convertView
					.findViewById(R.id.iv_img3);
			mViewHolder.ivArr[3] = (ImageView) convertView
					.findViewById(R.id.iv_img4);
			mViewHolder.ivArr[4] = (ImageView) convertView
					.findViewById(R.id.iv_img5);
			mViewHolder.ivArr[5] = (ImageView) convertView
					.findViewById(R.id.iv_img6);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		CellInfo info = getItem(position);
		Date myDate = info.getDate();// 设置日期

		Calendar calCalendar = Calendar.getInstance();
		calCalendar.setTime(myDate);
		int iMonth = calCalendar.get(Calendar.MONTH);// 判断是否是同一个月

		// 日期的字体颜色、背景颜色，有记录的日期，被点击的背景
		int tvDayColor = resources.getColor(R.color.black);
		int bgMainColor = resources.getColor(R.color.white);
		int bgSelectColor = resources.getColor(R.color.white);

		// Compares year, month and day only, so the time of day in calToday does not matter.
		boolean isToday = equalsDate(calToday.getTime(), myDate);
		if (isToday) {
			// Today can also appear as a leading or trailing cell on a neighbouring month's page.
			// The month check keeps the first-time setup on today's own page.
			if (first_creat && calToday.get(Calendar.MONTH) == iMonthViewCurrentMonth) {
				// 第一次创建时，用今天的日期初始化选中的信息
				first_creat = false;
				// The selected date is the current moment, time of day included, and not the
				// cell's date.
				NotesFragment.selectedDate = new Date();
				NotesFragment.dateList_selectedIndox = position;
				NotesFragment.notesList_selectedIndox = info.getNotesIndex();
				NotesFragment.today_dateList_index = position;
				NotesFragment.today_notesList_index = info.getNotesIndex();
				Message mess = new Message();
				mess.what = NotesFragment.WHAT_UPDATE_SOMEDAY_INFO;
				notes_handler.sendMessage(mess);
			}
			// Today's colours can still be replaced below by the out-of-month colours. The
			// selection colours never apply to today.
			tvDayColor = resources.getColor(R.color.calendar_today_num_2);
			bgMainColor = resources.getColor(R.color.calendar_today_bg);
			bgSelectColor = resources.getColor(R.color.calendar_today_bg);
		}
		// Out-of-month colours override today's colours, and note icons are drawn only for cells
		// in the month. A recycled cell may still show another date's icons, so all are hidden
		// first.
		for (ImageView iv : mViewHolder.ivArr) {
			iv.setVisibility(View.GONE);
		}
		if (iMonth != iMonthViewCurrentMonth) {// 不是同一个月的
			tvDayColor = resources.getColor(R.color.calendar_not_month);
			bgMainColor = resources.getColor(R.color.calendar_not_month);
			bgSelectColor = resources.getColor(R.color.calendar_not_month);
		} else {// 同一个月的
			if (info.getNotesIndex() != -1) {// 有记录的
				ArrayList<Integer> imgResArr = info.getImgResArr();
				if (imgResArr != null) {
					for (int i = 0; i < mViewHolder.ivArr.length; i++) {
						ImageView iv = mViewHolder.ivArr[i];
						if (i < imgResArr.size()) {
							iv.setImageResource(imgResArr.get(i));
							iv.setVisibility(View.VISIBLE);
						} else {
							// INVISIBLE, unlike GONE, keeps the slot's space, so icons stay in
							// fixed positions. Images beyond the six slots are never shown.
							iv.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}
		// 不是今天，是当前页，并且是选中的日期
		if (pageNumber == NotesFragment.selected_calendar_index && !isToday
				&& NotesFragment.dateList_selectedIndox == position) {
			// Remembers this view as the pager's selected cell. The selection colour replaces the
			// text and inner background colours, while the main background keeps its earlier
			// colour.
			CalendarPagerAdapter.currentSelectedView = convertView;
			int select_Color = resources
					.getColor(R.color.calendar_selected_cell);
			tvDayColor = select_Color;
			bgSelectColor = select_Color;
		}
		// Day of the month in the default time zone.
		int day = myDate.getDate();
		mViewHolder.tv_day.setText(String.valueOf(day));
		mViewHolder.tv_day.setTextColor(tvDayColor);
		mViewHolder.rl_main_bg.setBackgroundColor(bgMainColor);
		mViewHolder.ll_select_item_bg.setBackgroundColor(bgSelectColor);
		return convertView;
	}

	private Boolean equalsDate(Date date1, Date date2) {
		// Uses the Date getters for year, month and day, which work in the default time zone.
		if (date1.getYear() == date2.getYear()
				&& date1.getMonth() == date2.getMonth()
				&& date1.getDate() == date2.getDate()) {
			return true;
		}
		return false;
	}

	/**
	 * 查询传进来的日期是否记录了，有的话返回行索引，否则返回 -1
	 * 
	 * @param thisDateStr
	 *            查询的日期
	 * @return 返回行索引，没有的话返回 -1；
	 */
	private int haveThisRow(String thisDateStr) {
		// Scans the list from the start, so if several entries share a date, the lowest index
		// wins.
		for (int i = 0; i < notesInfoList.size(); i++) {
			if (thisDateStr.equals(notesInfoList.get(i).getDate())) {
				return i;
			}
		}
		return -1;
	}

	static class ViewHolder {
		LinearLayout ll_select_item_bg;
		LinearLayout rl_main_bg;
		TextView tv_day;
		ImageView[] ivArr;
	}
}
