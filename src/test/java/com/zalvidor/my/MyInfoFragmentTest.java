/*
 * Tests the My tab inside MainActivity. The header must show user 10001's profile, and each row
 * must start its own screen, checked in order through two arrays matched by index. The comment row
 * is a store link that starts an ACTION_VIEW intent with a market URI. The second test recreates
 * MainActivity and checks that the profile row still opens the profile afterwards.
 */
package com.zalvidor.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.activity.Collection_DiscussionActivity;
import com.zalvidor.activity.ExpectantPackageActivity;
import com.zalvidor.activity.MainActivity;
import com.zalvidor.activity.MyDiscussionActivity;
import com.zalvidor.activity.MyFractionActivity;
import com.zalvidor.activity.MyInfo;
import com.zalvidor.activity.SetUp_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The My tab itself (MyInfoFragment): the user's header and the rows that it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoFragmentTest {

	@Test
	public void headerShowsTheUserAndEachRowOpensItsScreen() {
		MainActivity main = MyTab.myTab();
		assertEquals("小米妈妈", text(main, R.id.uesrname_info));
		assertEquals("13800000000", text(main, R.id.uesrname_phone));
		assertEquals("宝宝健康成长最重要", text(main, R.id.uesrname_signature));

		// rows[i] must start screens[i]; MyTab.next fails when a different class starts.
		int[] rows = { R.id.uesrinfo_layout, R.id.mycollection_layout, R.id.mydiscussion_layout,
				R.id.myfraction_layout, R.id.myPackage_layout, R.id.mysetup_layout };
		Class<?>[] screens = { MyInfo.class, Collection_DiscussionActivity.class, MyDiscussionActivity.class,
				MyFractionActivity.class, ExpectantPackageActivity.class, SetUp_Activity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			MyTab.next(main, screens[i]);
		}
		// The comment row starts no app screen, only a view of the app's market page.
		main.findViewById(R.id.tocomment).performClick();
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.zalvidor", market.getDataString());
	}

	@Test
	public void aRecreatedMainScreenResumesAndItsProfileRowOpensTheProfile() {
		// Its result is dropped; only the signed-in state it leaves carries over to the
		// MainActivity built below.
		MyTab.myTab(); // user 10001, who has an avatar
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.mylayout).performClick();
		// Idles after the tab switch, so the tab's work settles before the recreate.
		shadowOf(Looper.getMainLooper()).idle();
		// recreate takes the activity through destroy and builds a new instance, as a
		// configuration change would.
		main.recreate();
		main.get().findViewById(R.id.mylayout).performClick();
		// The profile row on the recreated screen must still start MyInfo.
		MyTab.open(main.get(), R.id.uesrinfo_layout, MyInfo.class);
	}

	/**
	 * Reads a view's text by id from the main screen.
	 */
	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
