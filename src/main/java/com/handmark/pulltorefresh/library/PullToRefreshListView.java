/*
 * Puts a ListView, or a SwipeListView when ptropendel is true, inside the pull-to-refresh wrapper,
 * and with list extras enabled adds its own loading views as a list header and footer. While
 * refreshing with a non-empty adapter, onRefreshing hides the wrapper's header or footer, shows
 * the matching in-list loading view and shifts the scroll so the content does not jump; onReset
 * swaps them back. The in-list views are also registered with the loading-layout proxy, so calls
 * made through the proxy reach them. Both inner list classes route setEmptyView and overscroll to
 * this wrapper and attach the footer frame from setAdapter.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.zalvidor.widget.SwipeListView;

/**
 * The library's pull-to-refresh ListView with a swipe-to-delete option: with ptropendel set the
 * list is a SwipeListView whose rows slide left by del_right_width.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	// Set in createRefreshableView, which runs inside the super constructor, so no initialisers.
	private boolean mOpenDel;
	private int mRightViewWidth;

	/**
	 * Both are set only in handleStyledAttributes when list extras are enabled and stay null
	 * otherwise, which is why every use below checks mListViewExtrasEnabled first.
	 */
	private LoadingLayout mHeaderLoadingView;
	private LoadingLayout mFooterLoadingView;
	/**
	 * Holds the footer loading view until addFooterFrame hands it to the list; null when extras
	 * are disabled.
	 */
	private FrameLayout mLvFooterLoadingFrame;
	private boolean mListViewExtrasEnabled;
	/**
	 * Keeps the footer frame from being added twice when setAdapter is called more than once.
	 */
	private boolean mAddedLvFooter;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Width of the view a row shows when slid left (del_right_width).
	 */
	public int getRightViewWidth() {
		// In pixels from getDimensionPixelSize; 0 when del_right_width is absent, and read even
		// when ptropendel is false.
		return mRightViewWidth;
	}

	/**
	 * Slides the open row back.
	 */
	public void TohiddenRight() {
		// The cast holds because createRefreshableView builds an InternalSwipeListView exactly
		// when mOpenDel is true; with a plain list the call does nothing.
		if (mOpenDel) {
			((SwipeListView) mRefreshableView).hiddenRight();
		}
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// These attributes are read here because the list class must be chosen before the list
		// exists; recycle releases the TypedArray, so it must not be read afterwards.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mOpenDel = a.getBoolean(R.styleable.PullToRefresh_ptropendel, false);
		mRightViewWidth = a.getDimensionPixelSize(R.styleable.PullToRefresh_del_right_width, 0);
		a.recycle();

		ListView lv;
		if (mOpenDel) {
			SwipeListView slv = new InternalSwipeListView(context, attrs);
			// The width is handed over before the list is returned and before any adapter is set.
			slv.setRightViewWidth(mRightViewWidth);
			lv = slv;
		} else {
			lv = new InternalListView(context, attrs);
		}
		// Set it to this so it can be used in ListActivity/ListFragment
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected void handleStyledAttributes(TypedArray a) {
		super.handleStyledAttributes(a);

		// Defaults to true when the attribute is absent.
		mListViewExtrasEnabled = a.getBoolean(R.styleable.PullToRefresh_ptrListViewExtrasEnabled, true);

		if (mListViewExtrasEnabled) {
			// Loading views inside the list, shown while refreshing so the list can scroll.
			final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

			// The header loading view sits in a FrameLayout added as a non-selectable header at
			// list position 0, the position onRefreshing selects for the start side.
			FrameLayout frame = new FrameLayout(getContext());
			mHeaderLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_START, a);
			mHeaderLoadingView.setVisibility(View.GONE);
			frame.addView(mHeaderLoadingView, lp);
			mRefreshableView.addHeaderView(frame, null, false);

			// The footer frame is only built here; addFooterFrame attaches it later from
			// setAdapter.
			mLvFooterLoadingFrame = new FrameLayout(getContext());
			mFooterLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_END, a);
			mFooterLoadingView.setVisibility(View.GONE);
			mLvFooterLoadingFrame.addView(mFooterLoadingView, lp);

			// An explicit ptrScrollingWhileRefreshingEnabled value is left as given; it becomes
			// true only when missing.
			if (!a.hasValue(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled)) {
				setScrollingWhileRefreshingEnabled(true);
			}
		}
	}

	@Override
	protected LoadingLayoutProxy createLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		LoadingLayoutProxy proxy = super.createLoadingLayoutProxy(includeStart, includeEnd);

		// Without extras the in-list views are null, so only the base proxy is returned. With
		// extras, a view is added only when its side is both requested and shown by the current
		// mode: includeStart true with a mode whose showHeaderLoadingLayout is false leaves the
		// header view out.
		if (mListViewExtrasEnabled) {
			final Mode mode = getMode();
			if (includeStart && mode.showHeaderLoadingLayout()) {
				proxy.addLayout(mHeaderLoadingView);
			}
			if (includeEnd && mode.showFooterLoadingLayout()) {
				proxy.addLayout(mFooterLoadingView);
			}
		}
		return proxy;
	}

	@Override
	protected void onRefreshing(final boolean doScroll) {
		// Without the in-list loading views, or with an empty list, the normal header is used.
		ListAdapter adapter = mRefreshableView.getAdapter();
		if (!mListViewExtrasEnabled || !getShowViewWhileRefreshing() || null == adapter || adapter.isEmpty()) {
			super.onRefreshing(doScroll);
			return;
		}

		// Called with false so the base class does no scrolling; any scrolling happens below once
		// the views are swapped.
		super.onRefreshing(false);

		final LoadingLayout origLoadingView, listViewLoadingView, oppositeListViewLoadingView;
		final int selection, scrollToY;

		// MANUAL_REFRESH_ONLY is handled like a pull from the end; any mode not listed takes the
		// start branch.
		switch (getCurrentMode()) {
			case MANUAL_REFRESH_ONLY:
			case PULL_FROM_END:
				origLoadingView = getFooterLayout();
				listViewLoadingView = mFooterLoadingView;
				oppositeListViewLoadingView = mHeaderLoadingView;
				// getCount includes header and footer views, so this is the last row overall, the
				// footer frame once it has been added.
				selection = mRefreshableView.getCount() - 1;
				// Example: scrolled 120 px past the end with a 100 px footer gives scrollToY 20.
				scrollToY = getScrollY() - getFooterSize();
				break;
			case PULL_FROM_START:
			default:
				origLoadingView = getHeaderLayout();
				listViewLoadingView = mHeaderLoadingView;
				oppositeListViewLoadingView = mFooterLoadingView;
				selection = 0;
				// Example: pulled to scrollY -150 with a 100 px header gives -50, since the 100 px
				// now shown by the in-list header is taken off the pull; smoothScrollTo(0) then
				// eases out the rest.
				scrollToY = getScrollY() + getHeaderSize();
				break;
		}

		// The wrapper's own view is reset and hidden and the opposite in-list view hidden, so only
		// one loading view shows.
		origLoadingView.reset();
		origLoadingView.hideAllViews();
		oppositeListViewLoadingView.setVisibility(View.GONE);

		listViewLoadingView.setVisibility(View.VISIBLE);
		listViewLoadingView.refreshing();

		if (doScroll) {
			// The list's loading view takes the place of the header being let go of.
			disableLoadingLayoutVisibilityChanges();
			// The wrapper jumps to the shifted offset, setSelection brings the loading row to the
			// list's edge, then smoothScrollTo(0) animates the remaining offset away.
			setHeaderScroll(scrollToY);
			mRefreshableView.setSelection(selection);
			smoothScrollTo(0);
		}
	}

	@Override
	protected void onReset() {
		// Without extras no in-list view was shown, so only the base reset runs.
		if (!mListViewExtrasEnabled) {
			super.onReset();
			return;
		}

		final LoadingLayout originalLoadingLayout, listViewLoadingLayout;
		final int scrollToHeight, selection;
		final boolean scrollLvToEdge;

		switch (getCurrentMode()) {
			case MANUAL_REFRESH_ONLY:
			case PULL_FROM_END:
				originalLoadingLayout = getFooterLayout();
				listViewLoadingLayout = mFooterLoadingView;
				selection = mRefreshableView.getCount() - 1;
				scrollToHeight = getFooterSize();
				// True when the last visible row is the last row or one before it. Example: 20
				// rows, selection 19, last visible 18 gives 1 and the list is snapped to its end;
				// last visible 15 gives 4 and the list stays where the user scrolled.
				scrollLvToEdge = Math.abs(mRefreshableView.getLastVisiblePosition() - selection) <= 1;
				break;
			case PULL_FROM_START:
			default:
				originalLoadingLayout = getHeaderLayout();
				listViewLoadingLayout = mHeaderLoadingView;
				// Negative, the inverse of the start-side shift made in onRefreshing.
				scrollToHeight = -getHeaderSize();
				selection = 0;
				scrollLvToEdge = Math.abs(mRefreshableView.getFirstVisiblePosition() - selection) <= 1;
				break;
		}

		// Swap the list's loading view back for the header or footer.
		if (listViewLoadingLayout.getVisibility() == View.VISIBLE) {
			originalLoadingLayout.showInvisibleViews();
			listViewLoadingLayout.setVisibility(View.GONE);

			// Skipped for a manual refresh; otherwise the list snaps to its edge and the wrapper
			// is offset by the header or footer size so the edge content stays in place as the
			// in-list view disappears.
			if (scrollLvToEdge && getState() != State.MANUAL_REFRESHING) {
				mRefreshableView.setSelection(selection);
				setHeaderScroll(scrollToHeight);
			}
		}

		// Runs in every extras case after the swap, including when the in-list view was not
		// visible.
		super.onReset();
	}

	/** Adds the footer loading frame when the first adapter is set. */
	private void addFooterFrame(ListView lv) {
		// The frame is null when extras are disabled, so nothing is added then.
		if (null != mLvFooterLoadingFrame && !mAddedLvFooter) {
			lv.addFooterView(mLvFooterLoadingFrame, null, false);
			mAddedLvFooter = true;
		}
	}

	/**
	 * Plain list used when ptropendel is false.
	 */
	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			// The frame is added before super.setAdapter so it is in the list when the adapter is
			// attached.
			addFooterFrame(this);
			super.setAdapter(adapter);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Redirects to the wrapper, which decides where the empty view goes;
			// setEmptyViewInternal is the way back to the ListView's own method.
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
				int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
					scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
			// The list's own overscroll runs first and its result is returned unchanged; the
			// deltas and scroll positions are also reported to OverscrollHelper with the wrapper.
			OverscrollHelper.overScrollBy(PullToRefreshListView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
			return returnValue;
		}
	}

	/**
	 * Same routing as InternalListView, built on SwipeListView for the swipe-to-delete rows.
	 */
	class InternalSwipeListView extends SwipeListView implements EmptyViewMethodAccessor {

		public InternalSwipeListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			addFooterFrame(this);
			super.setAdapter(adapter);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
				int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
					scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
			OverscrollHelper.overScrollBy(PullToRefreshListView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
			return returnValue;
		}
	}
}
