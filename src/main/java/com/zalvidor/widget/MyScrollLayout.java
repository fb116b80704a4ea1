/*
 * Lays its children side by side, each measured to exactly its own size, and shows one at a time
 * through the horizontal scroll offset. onInterceptTouchEvent takes the gesture from a child once
 * it moves mostly sideways past the touch slop. onTouchEvent then drags the offset, held between
 * the first and last screen, and on release snapToScreen picks the target from fling speed or from
 * which screen shows most. snapToScreen starts a Scroller animation that computeScroll advances
 * frame by frame, and records mCurScreen, which onLayout uses to restore the offset after a size
 * change.
 */
package com.zalvidor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页容器：每个子View占满一屏，拖动或甩动翻到相邻一屏
 */
public class MyScrollLayout extends ViewGroup {
	/** Fling speed (pixels per second) that turns the page whatever the drag distance. */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Index of the screen shown or being scrolled to; only snapToScreen changes it.
	 */
	private int mCurScreen = 0;
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * True while a sideways drag owns the gesture; also set at ACTION_DOWN while an animation
	 * still runs, so that touch goes to onTouchEvent and stops it.
	 */
	private boolean mIsBeingDragged = false;
	private int mTouchSlop;
	private OnViewChangeListener mOnViewChangeListener;

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		// Only after a size change with no animation running, so the current screen stays in view;
		// for example screen 2 at width 480 scrolls to 960.
		if (changed && mScroller.isFinished()) {
			scrollTo(mCurScreen * getWidth(), 0);
		}
	}

	/**
	 * Scrolls to screen whichScreen (kept within the children) and reports it.
	 */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			// The duration is twice the distance in pixels: 300 px takes 600 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		}
		mCurScreen = whichScreen;
		invalidate();
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.OnViewChange(mCurScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Redraws until the Scroller reports the animation finished.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// A mostly horizontal move past the slop takes the gesture from the child.
			float dx = Math.abs(ev.getX() - mLastMotionX);
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mLastMotionY)) {
				mIsBeingDragged = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive delta, which scrolls toward later screens.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			// no dragging past the first or the last screen
			int maxScrollX = (getChildCount() - 1) * getWidth();
			int toX = Math.max(0, Math.min(getScrollX() + deltaX, maxScrollX));
			scrollTo(toX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// Rightward fling (positive velocity) goes back a screen; slow release picks the
			// screen showing most, e.g. width 480, scrollX 700: (700 + 240) / 480 = 1.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				// the screen showing most
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			// The tracker is released on each up or cancel; the next touch obtains a new one.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mIsBeingDragged = false;
			break;
		}
		return true;
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	public interface OnViewChangeListener {
		void OnViewChange(int screen);
	}
}
