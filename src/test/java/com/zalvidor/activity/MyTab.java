package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalvidor.Backend;
import com.zalvidor.R;

/** The way to a screen of the My tab: from the app's start after a login, the tab, then its row. */
final class MyTab {

	/** The intent that the row starts, checked to open the given screen. */
	static Intent row(int row, Class<?> screen) {
		MainActivity main = Backend.signedIn();
		main.findViewById(R.id.mylayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(main).getNextStartedActivity() != null)
			; // what the main screen started by itself
		main.findViewById(row).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}
}
