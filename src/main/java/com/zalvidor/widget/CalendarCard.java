package com.zalvidor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zalvidor.R;
import com.zalvidor.model.CustomDate;
import com.zalvidor.utils.CalendarUtils;

import java.util.Calendar;

/**
 * One month drawn as a row of weekday names over 6 rows of 7 day cells, starting on
 * CalendarUtils.FirstDayOnWeek; days of the months around it fill the first and last rows. The
 * shown month and the selected day are shared by all cards, so the pager's recycled cards move
 * one month at a time with leftSlide and rightSlide. A tap on a cell reports its date.
 */
public class CalendarCard extends View {
	private static final int TOTAL_COL = 7;
	private static final int TOTAL_ROW = 6;
	/** Weekday names indexed by Calendar.DAY_OF_WEEK - 1. */
	private static final int[] WEEK_RES = { R.string.Sun_ch, R.string.Mon_ch,
			R.string.Tue_ch, R.string.Wed_ch, R.string.Thu_ch, R.string.Fri_ch,
			R.string.Sat_ch };

	/** The month shown (day 1), shared by the cards. */
	private static CustomDate mShowDate;
	/** The picked day, or null. */
	private static CustomDate mSelectDay;

	private OnCellClickListener mCellClickListener;
	private Paint mTextPaint;
	private Paint mCirclePaint;
	private int mTouchSlop;
	private float mDownX, mDownY;

	public interface OnCellClickListener {
		/** A day cell was tapped. */
		void clickDate(CustomDate date);

		/** The shown month changed (and once at creation). */
		void changeDate(CustomDate date);
	}

	public CalendarCard(Context context, OnCellClickListener listener) {
		super(context);
		mCellClickListener = listener;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// A new calendar opens on the current month with nothing picked.
		Calendar today = Calendar.getInstance();
		mShowDate = new CustomDate(today.get(Calendar.YEAR),
				today.get(Calendar.MONTH) + 1, 1);
		mSelectDay = null;
		mCellClickListener.changeDate(mShowDate);
	}

	public static CustomDate GetShowDate() {
		return mShowDate;
	}

	public static void SetSelectDay(CustomDate date) {
		mSelectDay = date;
	}

	/** Shows the month before. */
	public void leftSlide() {
		slide(-1);
	}

	/** Shows the month after. */
	public void rightSlide() {
		slide(1);
	}

	private void slide(int months) {
		int m = mShowDate.year * 12 + mShowDate.month - 1 + months;
		mShowDate = new CustomDate(m / 12, m % 12 + 1, 1);
		invalidate();
		mCellClickListener.changeDate(mShowDate);
	}

	/** The date of cell index (0 to 41, row by row) of the shown month. */
	private CustomDate cellDate(int index) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(mShowDate.year, mShowDate.month - 1, 1);
		int offset = (c.get(Calendar.DAY_OF_WEEK) - CalendarUtils.FirstDayOnWeek + 7) % 7;
		c.add(Calendar.DATE, index - offset);
		return new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DATE));
	}

	private static boolean sameDay(CustomDate a, CustomDate b) {
		return a != null && b != null && a.year == b.year && a.month == b.month
				&& a.day == b.day;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellW = getWidth() / (float) TOTAL_COL;
		float cellH = getHeight() / (float) (TOTAL_ROW + 1);
		float radius = Math.min(cellW, cellH) * 0.42f;
		float textDy = -(mTextPaint.descent() + mTextPaint.ascent()) / 2;
		Calendar now = Calendar.getInstance();
		CustomDate today = new CustomDate(now.get(Calendar.YEAR),
				now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));

		mTextPaint.setColor(Color.GRAY);
		for (int col = 0; col < TOTAL_COL; col++) {
			int dayOfWeek = (CalendarUtils.FirstDayOnWeek - 1 + col) % 7;
			canvas.drawText(getResources().getString(WEEK_RES[dayOfWeek]),
					cellW * (col + 0.5f), cellH * 0.5f + textDy, mTextPaint);
		}
		for (int i = 0; i < TOTAL_ROW * TOTAL_COL; i++) {
			CustomDate date = cellDate(i);
			float cx = cellW * (i % TOTAL_COL + 0.5f);
			float cy = cellH * (i / TOTAL_COL + 1.5f);
			int textColor = date.month == mShowDate.month ? Color.DKGRAY
					: Color.LTGRAY;
			if (sameDay(date, mSelectDay)) {
				mCirclePaint.setStyle(Paint.Style.FILL);
				mCirclePaint.setColor(0xFFFF7A9C);
				canvas.drawCircle(cx, cy, radius, mCirclePaint);
				textColor = Color.WHITE;
			} else if (sameDay(date, today)) {
				mCirclePaint.setStyle(Paint.Style.STROKE);
				mCirclePaint.setStrokeWidth(2);
				mCirclePaint.setColor(0xFFFF7A9C);
				canvas.drawCircle(cx, cy, radius, mCirclePaint);
			}
			mTextPaint.setColor(textColor);
			canvas.drawText(String.valueOf(date.day), cx, cy + textDy,
					mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Only a tap (no drag) picks the cell under the finger; the weekday row picks none.
			if (Math.abs(event.getX() - mDownX) < mTouchSlop
					&& Math.abs(event.getY() - mDownY) < mTouchSlop) {
				int col = (int) (mDownX / (getWidth() / (float) TOTAL_COL));
				int row = (int) (mDownY / (getHeight() / (float) (TOTAL_ROW + 1))) - 1;
				if (row >= 0 && row < TOTAL_ROW && col >= 0 && col < TOTAL_COL) {
					mCellClickListener.clickDate(cellDate(row * TOTAL_COL + col));
					invalidate();
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}
