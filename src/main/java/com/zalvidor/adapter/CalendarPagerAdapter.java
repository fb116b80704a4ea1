/*
 * Supplies a ViewPager with 200 month pages, each a GridView driven by its own
 * CalendarGridViewAdapter built from CalendarUtils.getSelectCalendar(position) and the shared
 * notes list. While a page is attached, its grid adapter sits in adapterList under the page
 * position, so getDateList and gv_notifyDataSetChanged can reach the page that NotesFragment marks
 * as selected. Tapping a day of the grid's own month resets the previous highlight and highlights
 * the new cell unless it is today. It then writes the choice into NotesFragment's static fields
 * and sends WHAT_UPDATE_SOMEDAY_INFO to the handler.
 */
package com.zalvidor.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.fragment.NotesFragment;
import com.zalvidor.model.CellInfo;
import com.zalvidor.model.NotesInfo;
import com.zalvidor.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarPagerAdapter extends PagerAdapter {

	public final static String   	ARG_PAGE = "page";
	private Calendar mCalendar;
	private Activity mActivity;
	private int	mPageNumber;

	private Handler notes_handler;
	/**
	 * Indexed by page position. The length matches getCount, so every position the pager passes
	 * fits. A slot is null until its page is instantiated and again after the page is destroyed.
	 */
	private CalendarGridViewAdapter[] adapterList = new CalendarGridViewAdapter[200];

	private ArrayList<NotesInfo> notesInfoList;
	/**
	 * True when the last tapped cell was today. The next tap then leaves that cell's colours alone
	 * instead of resetting it to black on white.
	 */
	private boolean currentSelectedIsToday = false;

	/**
	 * Static, so it is shared by every instance and outlives page swaps. It holds the last tapped
	 * cell so that the next tap can restore its colours.
	 */
	public static View currentSelectedView = null;

	
	public CalendarPagerAdapter(Activity activity ,Handler notes_handler ,ArrayList<NotesInfo>  notesInfoList){
		super();

		this.mActivity = activity;

		this.notesInfoList =  notesInfoList;
		this.notes_handler =  notes_handler;
	}
	
	
	@Override
	public int getCount() 
	{
		// Fixed page count; it must stay in step with the adapterList length.
		return 200;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		Log.d("CalendarPagerAdapter","CalendarPagerAdapter\u2014\u2014destroyItem");
		// Clearing the slot makes gv_notifyDataSetChanged skip pages that are no longer attached.
		adapterList[position] = null;

	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {

		// Overwritten on each call, so mPageNumber and mCalendar describe the most recently
		// instantiated page. Because the pager also builds neighbouring pages, that need not be
		// the page on screen.
		mPageNumber = position;

		mCalendar = CalendarUtils.getSelectCalendar(mPageNumber);

		final CalendarGridViewAdapter calendarGridViewAdapter = new CalendarGridViewAdapter(mActivity,position,notesInfoList ,mCalendar,notes_handler);

		adapterList[position] = calendarGridViewAdapter;
		final View vRoot = LayoutInflater.from(mActivity).inflate(
				R.layout.calendar_view, null);

		GridView calendarView = (GridView)vRoot.findViewById(R.id.calendarView);

		calendarView.setAdapter(calendarGridViewAdapter);

		calendarView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// This position is the grid cell index and shadows the page position of the outer
			// method.
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				CellInfo cellInfo = calendarGridViewAdapter.getItem(position);
				Date  date =  cellInfo.getDate();
				Calendar icalCalendar = Calendar.getInstance();
				icalCalendar.setTime(date);
				int iMonth = icalCalendar.get(Calendar.MONTH);
				
				// Cells that belong to neighbouring months are ignored; only days in the adapter's
				// current month react to a tap.
				if(iMonth == calendarGridViewAdapter.iMonthViewCurrentMonth){


					if(!currentSelectedIsToday){

						if(null != currentSelectedView){

							int tvDayColor = mActivity.getResources().getColor(R.color.black);
							int bgSelectColor = mActivity.getResources().getColor(R.color.white);

							TextView tv_day =  (TextView)currentSelectedView.findViewById(R.id.tv_day);
							LinearLayout ll_select_item_bg =  (LinearLayout)currentSelectedView.findViewById(R.id.ll_select_item_bg);
							tv_day.setTextColor(tvDayColor);
							ll_select_item_bg.setBackgroundColor(bgSelectColor);
						}
					}

					currentSelectedView = view;

					// Compares by year, month and day only, so a difference in time of day does
					// not matter.
					boolean isToday = equalsDate(calendarGridViewAdapter.calToday.getTime(), date);

					if(!isToday){

						currentSelectedIsToday = false;
						TextView tv_day =  (TextView)view.findViewById(R.id.tv_day);
						LinearLayout ll_select_item_bg =  (LinearLayout)view.findViewById(R.id.ll_select_item_bg);
						int select_Color = mActivity.getResources().getColor(R.color.calendar_selected_cell);
						tv_day.setTextColor(select_Color);
						ll_select_item_bg.setBackgroundColor(select_Color);

					}else{

						currentSelectedIsToday = true;
					}

					// NotesFragment reads these statics when it handles the message sent below, so
					// they are set first. selected_calendar_index is the index that getDateList
					// and gv_notifyDataSetChanged use into adapterList.
					NotesFragment.selectedDate = date;
					NotesFragment.dateList_selectedIndox = position;
					NotesFragment.notesList_selectedIndox = cellInfo.getNotesIndex();
					NotesFragment.selected_calendar_index = NotesFragment.calendar_current_index;

					Message mess = new Message();
					mess.what = NotesFragment.WHAT_UPDATE_SOMEDAY_INFO;
					notes_handler.sendMessage(mess);

				}
			}
		});
		
		container.addView(vRoot, 0);
		return vRoot;
	}

   /**
    * 获 取 单 天 列 表 用 来 显 示 当 天 笔 记 列 表
    */
	public ArrayList<CellInfo> getDateList(){
		// Requires the selected page to still be instantiated, because the slot is read without a
		// null check.
		return  adapterList[NotesFragment.selected_calendar_index].dateList;
	}
	
	/**刷新特定日期的笔记数据***/
	public void gv_notifyDataSetChanged(){
        CalendarGridViewAdapter  cgv = adapterList[NotesFragment.selected_calendar_index];
        if(cgv!=null)
        cgv.notifyDataSetChanged();
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}


	@Override
	public void startUpdate(View container) {
		
	}
	
	/**
	 * 刷新当前显示日历 noti默认值
	 */
	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as changed makes notifyDataSetChanged destroy and re-create all
		// attached pages, which rebuilds their grid adapters and clears their slots in between.
		return POSITION_NONE;
	}

	/**
	 * 判断两个日期相等
	 */
	private Boolean equalsDate(Date date1, Date date2) {
		// Uses Date's local-time accessors, where getDate is the day of the month. For example,
		// 09:00 and 21:00 on the same day compare equal.
		return date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth()
				&& date1.getDate() == date2.getDate();
	}

	
}
