/*
 * A vertical picker that draws string items from a StrericWheelAdapter and lets the user drag or
 * fling them, with the current item in a ruled band at the centre. Touch moves and each frame of a
 * running Scroller feed pixel deltas into doScroll, which turns the accumulated offset into
 * changes of currentItem and keeps only the remainder in scrollingOffset. When a fling ends,
 * justify starts a second, timed scroll toward the nearest item; when that one ends, computeScroll
 * calls finishScrolling instead. Listeners hear onScrollingStarted once per gesture, and
 * onScrollingFinished only after a start was reported.
 */
package com.zalvidor.widget.pickview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直拖动或甩动选择一项，停下时对齐到中间一项
 */
public class WheelView extends View {
	/** Items drawn at once; the middle one is the current item. */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Multiplied by scaledDensity in init; ITEM_PADDING_DP is multiplied by density;
	 * JUSTIFY_DURATION is the milliseconds given to Scroller.startScroll.
	 */
	private static final int TEXT_SIZE_SP = 18;
	private static final int ITEM_PADDING_DP = 14;
	private static final int JUSTIFY_DURATION = 400;
	private static final int SELECTED_COLOR = 0xFF333333;
	private static final int NORMAL_COLOR = 0xFF999999;
	private static final int LINE_COLOR = 0xFFCCCCCC;

	private StrericWheelAdapter adapter;
	/**
	 * Index into the adapter; doScroll and setCurrentItem keep it within 0..count-1, and
	 * setAdapter pulls it back when a list shrinks.
	 */
	private int currentItem = 0;
	private boolean isCyclic = false;
	/** How far the current item is drawn below the centre, in pixels. */
	private int scrollingOffset = 0;
	/**
	 * Set by startScrolling and cleared by finishScrolling, so each gesture reports exactly one
	 * start and one matching finish.
	 */
	private boolean isScrollingPerformed = false;
	/**
	 * Marks the running scroll as the settle from justify, so computeScroll ends with
	 * finishScrolling rather than justifying again.
	 */
	private boolean isJustifying = false;
	/**
	 * The Scroller's Y at the previous frame; it is reset to 0 before each fling or startScroll,
	 * because both begin at 0.
	 */
	private int lastScrollY;
	/**
	 * Advanced only by the whole-pixel delta, so fractions carry over: at 100 with the finger at
	 * 102.7, delta is 2 and this becomes 102.
	 */
	private float lastTouchY;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * In pixels per second, the unit that computeCurrentVelocity(1000) yields on release.
	 */
	private int minFlingVelocity;
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private Paint itemPaint;
	private Paint linePaint;
	private int itemHeight;
	private int itemPadding;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		float density = getResources().getDisplayMetrics().density;
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(TEXT_SIZE_SP * scaledDensity);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(density);
		itemPadding = (int) (ITEM_PADDING_DP * density);
		Paint.FontMetricsInt fm = itemPaint.getFontMetricsInt();
		// The text height plus padding, at least 1, because doScroll, justify and onDraw all
		// divide by it.
		itemHeight = Math.max(fm.descent - fm.ascent + itemPadding, 1);
	}

	/**
	 * A shorter list (30 days after 31) keeps the wheel on its last item.
	 */
	public void setAdapter(StrericWheelAdapter adapter) {
		this.adapter = adapter;
		// Example: item 30 of 31 with a new count of 30 becomes 29; an empty list gives 0.
		int count = adapter.getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		// The measured width depends on the widest item, so a new list needs a new layout.
		requestLayout();
		invalidate();
	}

	/**
	 * An index outside the list wraps round on a cyclic wheel and is ignored on any other.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps both ways: with count 12, -1 becomes 11 and 25 becomes 1.
			index = (index % count + count) % count;
		}
		// A fling or settle in progress is dropped and the offset is zeroed, so the new item sits
		// exactly in the band.
		scroller.forceFinished(true);
		scrollingOffset = 0;
		currentItem = index;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/**
	 * The interpolator of the settling scroll after a drag or fling.
	 */
	public void setInterpolator(Interpolator interpolator) {
		// The interpolator is fixed when a Scroller is built, so it is replaced; the old one is
		// stopped first so it does not keep animating.
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public String getCurrentItemValue() {
		return adapter.getItem(currentItem);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is the widest item's text plus itemPadding on each side plus view padding; height
		// is five item heights plus padding. resolveSize lets the parent's spec limit both.
		int maxWidth = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				maxWidth = Math.max(maxWidth, (int) itemPaint.measureText(adapter.getItem(i)));
			}
		}
		int width = maxWidth + 2 * itemPadding + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		// the band of the current item
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		// The band is drawn before the empty check, so an empty wheel still shows it.
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// half is 3, so seven rows from -3 to 3 are drawn, one more at each edge than are visible,
		// so rows entering during a scroll appear partly.
		int half = VISIBLE_ITEMS / 2 + 1;
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			// Centre of row i, shifted by the current scroll remainder.
			int y = centerY + i * itemHeight + scrollingOffset;
			// Distance from the centre in item heights. Example: height 50, offset 20; row 0 is
			// 0.4 and gets the selected colour, row 1 is 1.4.
			float distance = Math.abs(y - centerY) / (float) itemHeight;
			// setColor also sets alpha from the colour, so the fade on the next line must come
			// after it. The fade is 255 at the centre, 185 one item away, and never below 45,
			// since distance is capped at 3.
			itemPaint.setColor(distance < 0.5f ? SELECTED_COLOR : NORMAL_COLOR);
			// items fade towards the edges
			itemPaint.setAlpha(255 - (int) (Math.min(distance, 3f) * 70));
			// Subtracting half of ascent plus descent centres the glyphs on y rather than sitting
			// them on a baseline there.
			canvas.drawText(adapter.getItem(index), getWidth() / 2, y - (fm.ascent + fm.descent) / 2, itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed even with nothing to show.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any fling or settle where it is; clearing isJustifying makes the
			// next finished scroll justify again.
			scroller.forceFinished(true);
			isJustifying = false;
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over vertical drags meant for the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				lastTouchY += delta;
				startScrolling();
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Per-second units match minFlingVelocity; the tracker is recycled and dropped so the
			// next gesture obtains a fresh one.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityY = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// A fast release flings with unbounded Y from 0; lastScrollY is reset to match. A
			// positive velocity moves items down, toward earlier ones.
			if (Math.abs(velocityY) > minFlingVelocity) {
				startScrolling();
				lastScrollY = 0;
				scroller.fling(0, 0, 0, velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				invalidate();
			} else {
				// A slow release settles directly.
				justify();
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (!scroller.computeScrollOffset()) {
			return;
		}
		int currY = scroller.getCurrY();
		// Turns the Scroller's absolute position into the per-frame delta that doScroll expects.
		int delta = currY - lastScrollY;
		lastScrollY = currY;
		if (delta != 0) {
			doScroll(delta);
		}
		// While animating, redraws to get the next frame. A finished fling then settles; a
		// finished settle reports the end.
		if (!scroller.isFinished()) {
			invalidate();
		} else if (isJustifying) {
			finishScrolling();
		} else {
			justify();
		}
	}

	/**
	 * Moves the items by delta pixels (down when positive); every whole item height passed
	 * changes the current item. A wheel that is not cyclic stops at its ends.
	 */
	private void doScroll(int delta) {
		int count = adapter.getItemsCount();
		scrollingOffset += delta;
		// Integer division truncates toward zero, leaving the remainder in (-itemHeight,
		// itemHeight). Example with height 50: offset 0 plus 120 gives 2 steps back and 20 left;
		// offset 0 minus 70 gives 1 step forward and -20 left.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = (pos % count + count) % count;
		} else if (pos < 0 || pos >= count) {
			pos = pos < 0 ? 0 : count - 1;
			steps = currentItem - pos;
			scrollingOffset = steps * itemHeight;
			scroller.forceFinished(true);
		}
		scrollingOffset -= steps * itemHeight;
		currentItem = pos;
		invalidate();
	}

	/**
	 * Settles on the item nearest the centre.
	 */
	private void justify() {
		// Nothing to settle, so the gesture is finished at once.
		if (scrollingOffset == 0) {
			finishScrolling();
			return;
		}
		int delta = -scrollingOffset;
		// By default the wheel returns to the current item. Past half an item, it goes on to the
		// neighbour unless a finite list ends there. Example with height 50: offset 30 gives delta
		// 20, and doScroll then steps back one; offset 20 gives delta -20.
		if (Math.abs(scrollingOffset) > itemHeight / 2) {
			boolean toPrevious = scrollingOffset > 0;
			boolean atEnd = toPrevious ? currentItem == 0 : currentItem == adapter.getItemsCount() - 1;
			if (isCyclic || !atEnd) {
				delta = toPrevious ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset;
			}
		}
		// Both fields must be set before the scroll that computeScroll will pick up.
		isJustifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
		invalidate();
	}

	/**
	 * Called on every move and on a fling, but notifies only once per gesture.
	 */
	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * Always ends a settle, but notifies only if a start was reported, so a tap with no movement
	 * tells listeners nothing.
	 */
	private void finishScrolling() {
		isJustifying = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
