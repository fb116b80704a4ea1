package com.zalvidor;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;

/**
 * A finished pull on a PullToRefresh view: what the library calls when the user lets go of a
 * pull, offered only in the directions the view's mode allows (as the library does).
 */
public final class Pull {

	/** Pulls up for the next page; false when the view offers no pull-up now. */
	public static boolean up(PullToRefreshBase<?> view) {
		if (!view.getMode().showFooterLoadingLayout())
			return false;
		listener(view).onPullUpToRefresh(view);
		return true;
	}

	/** Pulls down to reload; false when the view offers no pull-down now. */
	public static boolean down(PullToRefreshBase<?> view) {
		if (!view.getMode().showHeaderLoadingLayout())
			return false;
		listener(view).onPullDownToRefresh(view);
		return true;
	}

	@SuppressWarnings({ "rawtypes" })
	private static PullToRefreshBase.OnRefreshListener2 listener(PullToRefreshBase<?> view) {
		try {
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			f.setAccessible(true);
			return (PullToRefreshBase.OnRefreshListener2) f.get(view);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
