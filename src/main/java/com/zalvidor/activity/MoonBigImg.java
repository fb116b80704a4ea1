/*
 * Shows a set of images in a swipeable pager with up to three position dots, and routes touch
 * gestures to the image view of the current page so it can be dragged and pinch-zoomed. onCreate
 * reads the start index and one joined path string from the intent, hands the paths and the shared
 * listViews list to the adapter, and registers the listeners. The touch listener moves the mode
 * field between NONE, DRAG and ZOOM. A drag goes to the image only while the image is not at its
 * edge in the drag direction; otherwise the event is left to the pager to turn the page.
 * onPageSelected points the static currentImageView at the new page's view and redraws the dots.
 */
package com.zalvidor.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalvidor.R;
import com.zalvidor.adapter.MoonBigImgAdapter;
import com.zalvidor.widget.HyImageView;

import java.util.ArrayList;
import java.util.List;

public class MoonBigImg extends BaseActivity {

	private ViewPager mPager;
	/**
	 * Given to the adapter and read by page index in onPageSelected, so its entries must line up
	 * with pager positions.
	 */
	private List<View> listViews;
	private String[] imgPathArr;
	private ImageView[] points;
	private int currentItem = 0; // 记录当前选中位置
	private MoonBigImgAdapter adapter;
	/**
	 * Static and public; every touch branch and onPageSelected call it without a null check, so it
	 * must be set before the first touch or page change.
	 */
	public static HyImageView currentImageView;

	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;
	/**
	 * Goes to DRAG on ACTION_DOWN and to ZOOM on a second finger far enough away. It returns to
	 * NONE when a secondary pointer lifts.
	 */
	int mode = NONE;
	float mStartX = 0;// 拖拉照片时按下的起始X坐标
	boolean drag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moon_bigimg);
		currentItem = getIntent().getIntExtra("currentItem", 0);
		// A string with no separator gives a one-element array: one page and no dots.
		imgPathArr = getIntent().getStringExtra("imgPaths").split("&&&&");
		mPager = (ViewPager) findViewById(R.id.viewpager);
		listViews = new ArrayList<View>();
		adapter = new MoonBigImgAdapter(this, imgPathArr, listViews);
		mPager.setAdapter(adapter);

		// The page-change listener is registered only after this call, so pageChange is not called
		// for the start page; the dots below are set directly instead.
		mPager.setCurrentItem(currentItem);
		mPager.setOnPageChangeListener(pageChange);
		mPager.setOnTouchListener(pageOnTouch);
		// Dots appear only when there is more than one image. Otherwise points stays null, and
		// onPageSelected checks for that before touching it. There are three dots, for the first
		// three images.
		if (imgPathArr.length > 1) {
			points = new ImageView[3];
			points[0] = (ImageView) findViewById(R.id.iv_point1);
			points[1] = (ImageView) findViewById(R.id.iv_point2);
			points[2] = (ImageView) findViewById(R.id.iv_point3);
			// The loop is bounded by both lengths. With 5 images only dots 0 to 2 are shown; with
			// 2 images only dots 0 and 1.
			for (int i = 0; i < imgPathArr.length && i < points.length; i++) {
				points[i].setVisibility(View.VISIBLE);
				if (currentItem == i) {
					points[i].setImageResource(R.drawable.ic_dot_focused);
					continue;
				}
				points[i].setImageResource(R.drawable.ic_dot_normal);
			}
		}
	}

	View.OnTouchListener pageOnTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean handled = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.d("", "event:-----0");
				// Raw screen X, so the drag direction is measured on the screen and not relative
				// to the moving view.
				mStartX = event.getRawX();
				currentImageView.init(event);
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger switches to zoom only when currentImageView.getOldDist(event) is above 10.
				// Otherwise the gesture stays a drag.
				if (currentImageView.getOldDist(event) > 10f)
					mode = ZOOM;

				break;
			case MotionEvent.ACTION_POINTER_2_DOWN:
				Log.d("", "event:-----1");
				if (currentImageView.getOldDist(event) > 10f)
					mode = ZOOM;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					// dx is start minus current, so a finger moving left is positive: starting at
					// 300 and now at 200 gives dx 100.
					float dx = calculate(mStartX, event.getRawX());
					// 已到边界时不拦截，交给ViewPager翻页
					if (currentImageView.getNext() && dx > 0)
						break;
					if (currentImageView.getBack() && dx < 0)
						break;
					// Returning true keeps the event from the pager, so it does not scroll. Every
					// other path returns false and the pager handles the event as usual.
					handled = true;
					currentImageView.drag(event);
					currentImageView.setView();

				} else if (mode == ZOOM && event.getPointerCount() == 2) {
					currentImageView.zoom(event);
					currentImageView.setView();
				}
				break;

			case MotionEvent.ACTION_UP:
				// The final mode is passed so the image can finish the gesture that was in
				// progress.
				currentImageView.up(mode);
				currentImageView.setView();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// After one of two fingers lifts, mode is NONE, so moves by the remaining finger
				// are ignored until the next ACTION_DOWN.
				mode = NONE;
				break;
			}
			return handled;
		}
	};

	/**
	 * Returns the signed horizontal distance travelled since ACTION_DOWN, positive for a leftward
	 * move.
	 */
	private float calculate(float startX, float currentX) {
		return startX - currentX;
	}

	ViewPager.OnPageChangeListener pageChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {

			// The page being left is reset before currentImageView is pointed at the new page's view. After the
			// assignment the old view is no longer reachable from here.
			currentImageView.setInit();
			currentImageView = (HyImageView) listViews.get(position);
			currentItem = position;
			if (points == null)
				return;
			// A position of 3 or more matches no dot, so all shown dots are drawn as normal.
			for (int i = 0; i < imgPathArr.length && i < points.length; i++) {
				if (i == position) {
					points[position]
							.setImageResource(R.drawable.ic_dot_focused);
					continue;
				}
				points[i].setImageResource(R.drawable.ic_dot_normal);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

}
