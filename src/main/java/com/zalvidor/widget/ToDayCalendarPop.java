/*
 * A popup holding a month calendar in a ViewPager, shown below a reference view and centred on it
 * horizontally. Three CalendarCard views serve all pages. On each page change measureDirection
 * compares the new position with mCurrentIndex, and updateCalendarView tells the card at position
 * mod 3 to slide right or left. As the cards' listener, the popup retitles itself on changeDate.
 * On clickDate it pages to the tapped month, marks the day, and opens a single SelectTimeDialog
 * that later taps reuse.
 */
package com.zalvidor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.adapter.CalendarViewAdapter;
import com.zalvidor.model.CustomDate;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;

import java.text.ParseException;

public class ToDayCalendarPop extends PopupWindow implements
		CalendarCard.OnCellClickListener {
	private Context mContext;
	private View contentView;
	private int xPos;
	private CalendarViewAdapter adapter;
	private ViewPager mPager;
	private CalendarCard[] mShowViews;
	private ImageView prevMonth, nextMonth;
	private TextView title_time;

	/**
	 * Must equal the page given to setCurrentItem in setViewPager, so the first page change is
	 * measured against the starting page. 498 mod 3 is 0, so updateCalendarView maps that page to
	 * card index 0.
	 */
	private int mCurrentIndex = 498;

	private View referenceView; // 参考View，用于计算位置

	enum SildeDirection {
		RIGHT, LEFT, NO_SILDE;
	}

	private SildeDirection mDirection = SildeDirection.NO_SILDE;
	private SelectTimeDialog dialog;

	public ToDayCalendarPop(Context context, View reference) {
		mContext = context;
		referenceView = reference;
		contentView = LayoutInflater.from(mContext).inflate(R.layout.today_pop,
				null);
		SetOffsetX();
		// On older platform versions a PopupWindow needs a background before outside touches
		// dismiss it; a transparent one changes nothing on screen.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true); // 设置PopupWindow可获得焦点
		setTouchable(true); // 设置PopupWindow可触摸
		setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
		setContentView(contentView);
		setWidth(Utils.dip2px(mContext, 320));
		setHeight(Utils.dip2px(mContext, 250));
		init(contentView);
	}

	/**
	 * 设置使之居中的移动数
	 */
	private void SetOffsetX() {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();

		int xoffInPixels = screenWidth / 2 - referenceView.getWidth() / 2;
		int pxdip = Utils.px2dip(mContext, xoffInPixels);
		// Shifts the popup left by half its 320dp width and right by half the reference width,
		// centring it on the reference. With 320dp at 640px and a 200px reference, xPos is -320 +
		// 100 = -220, which puts the popup's centre 100px in from the reference's left edge. The
		// reference width is read once here, so the reference must already be laid out.
		xPos = -Utils.dip2px(mContext, 320) / 2 + referenceView.getWidth() / 2;
	}

	private void init(View view) {
		title_time = (TextView) view.findViewById(R.id.title_time);
		prevMonth = (ImageView) view.findViewById(R.id.tol);
		nextMonth = (ImageView) view.findViewById(R.id.tor);

		prevMonth.setOnClickListener(viewOnClickListener);
		nextMonth.setOnClickListener(viewOnClickListener);
		mPager = (ViewPager) view.findViewById(R.id.calendar_pager);
		CalendarCard[] views = new CalendarCard[3];
		for (int i = 0; i < 3; i++) {
			views[i] = new CalendarCard(mContext, this);
		}
		adapter = new CalendarViewAdapter(views);
		setViewPager();
	}

	public void show() {
		if (referenceView != null) {
			// The popup is anchored at the reference and moved sideways by xPos only, with no
			// vertical offset.
			showAsDropDown(referenceView, xPos, 0);
		}
	}

	private void setViewPager() {
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(498);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				measureDirection(position);
				updateCalendarView(position);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void measureDirection(int position) {

		// An equal position leaves mDirection unchanged. After each update that value is NO_SILDE,
		// so no card slides.
		if (position > mCurrentIndex) {
			mDirection = SildeDirection.RIGHT;

		} else if (position < mCurrentIndex) {
			mDirection = SildeDirection.LEFT;
		}
		mCurrentIndex = position;
	}

	private void updateCalendarView(int position) {
		mShowViews = adapter.getAllItems();
		if (mDirection == SildeDirection.RIGHT) {
			// Moving from page 498 to 499 sets RIGHT and slides card 499 mod 3 = 1. The direction
			// is reset afterwards, so selecting the same page again slides nothing.
			mShowViews[position % mShowViews.length].rightSlide();
		} else if (mDirection == SildeDirection.LEFT) {
			mShowViews[position % mShowViews.length].leftSlide();
		}
		mDirection = SildeDirection.NO_SILDE;
	}

	@Override
	public void clickDate(CustomDate date) {
		Log.e("", "----- 选中-----" + date.toString());
		try {
			String birthTime = MomApplication.getInstance().getUserInfo()
					.getBb_birthtime();
			int day = StringUtils
					.daysBetween(birthTime, date.toString()) + 1;
			Log.e("", "i---" + day);
			// Days outside 1 to 365 are ignored. The month, with its year, is compared with the
			// shown month, paging once to reach it. The selection is set before paging so the card
			// for the new page shows it.
			if (day > 0 && day <= 365) {
				// Months are compared as year * 12 + month. January 2015 gives 24181 and December
				// 2014 gives 24180, so tapping a January day while December is shown pages
				// forward.
				if (date.year * 12 + date.month > CalendarCard.GetShowDate().year * 12 + CalendarCard.GetShowDate().month) {
					CalendarCard.SetSelectDay(date);
					mPager.setCurrentItem(mCurrentIndex + 1);
				} else if (date.year * 12 + date.month < CalendarCard.GetShowDate().year * 12 + CalendarCard.GetShowDate().month) {
					CalendarCard.SetSelectDay(date);
					mPager.setCurrentItem(mCurrentIndex - 1);
				}
				CalendarCard.SetSelectDay(date);
				adapter.notifyDataSetChanged();
				// The dialog is built once with the first tapped date. Later taps reuse it through
				// SetCustomDate, which refreshes its labels and tips.
				if (dialog == null) {
					dialog = new SelectTimeDialog(mContext,
							R.style.custom_dialog, date);
					dialog.show();
				} else {
					dialog.SetCustomDate(date);
					dialog.show();

				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void changeDate(CustomDate date) {
		title_time.setText(new StringBuilder().append(date.getMonth())
				.append("月     ").append(date.getYear()));
	}

	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tol:
				// Going back stops at page 1 because the target page must stay above 0. Going
				// forward has no check here.
				if (mCurrentIndex - 1 > 0) {
					mPager.setCurrentItem(mCurrentIndex - 1);
				}
				break;
			case R.id.tor:
				mPager.setCurrentItem(mCurrentIndex + 1);
				break;
			default:
				break;

			}
		}
	};

}
