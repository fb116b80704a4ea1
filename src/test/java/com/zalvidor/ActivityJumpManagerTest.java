/*
 * Robolectric tests of the static jumps in ActivityJumpManager. Each test calls a jump from a bare
 * Activity and pops the started intents off that activity's shadow, in order. For each one it
 * checks the target screen, the extras under the keys that screen reads and, for starts made for a
 * result, the request code.
 */
package com.zalvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalvidor.activity.DiscussionContentActivity;
import com.zalvidor.activity.GroupCircumstancesActivity;
import com.zalvidor.activity.GroupContentActivity;
import com.zalvidor.activity.MoonActivity;
import com.zalvidor.activity.PostTopicActivity;
import com.zalvidor.activity.ShopOverlay;
import com.zalvidor.fragment.NotesFragment;
import com.zalvidor.model.Discussion_Model;
import com.zalvidor.model.Groups;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Each jump opens its screen with the extras that screen reads, for result where the caller reads one. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJumpManagerTest {
	private Activity caller;

	@Before
	public void setUp() {
		// A new caller for each test, so its queue of started activities holds only that test's
		// starts.
		caller = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void moodScreenGetsTheCallersCodeAndTheInfoDataBundle() {
		Date day = new Date(0);
		// The image string is passed as given and must arrive unchanged.
		ActivityJumpManager.toMoonActivity(caller, NotesFragment.CODE_TO_MOOD, day, "a.jpg&&&&b.jpg", "好");

		IntentForResult started = started(MoonActivity.class);
		assertEquals(211, started.requestCode);
		// The three values are nested in one Bundle under "InfoData", not stored as top-level
		// extras.
		Bundle info = started.intent.getBundleExtra("InfoData");
		assertEquals(day, info.getSerializable("date"));
		assertEquals("a.jpg&&&&b.jpg", info.getString("imgsStr"));
		assertEquals("好", info.getString("notesStr"));
	}

	@Test
	public void groupScreensReadTheirOwnKeyAndReportBackWithCode2() {
		Groups group = new Groups();
		group.Setgroupid("g1");

		ActivityJumpManager.toGroupCircumstancesActivity(caller, group);
		IntentForResult circumstances = started(GroupCircumstancesActivity.class);
		// Both group screens must be started with request code 2.
		assertEquals(2, circumstances.requestCode);
		assertEquals("g1", ((Groups) circumstances.intent.getSerializableExtra("groups")).Getgroupid());

		ActivityJumpManager.toDiscussionContentActivity(caller, new Discussion_Model(), "圈子");
		IntentForResult discussion = started(DiscussionContentActivity.class);
		assertEquals(2, discussion.requestCode);
		assertTrue(discussion.intent.getSerializableExtra("discussionmodel") instanceof Discussion_Model);
		assertEquals("圈子", discussion.intent.getStringExtra("groupname"));

		ActivityJumpManager.toPostTopicActivity(caller, group);
		// Read with getNextStartedActivity, so no request code is checked here.
		Intent post = shadowOf(caller).getNextStartedActivity();
		assertEquals(PostTopicActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("g1", ((Groups) post.getSerializableExtra("group")).Getgroupid());
		// This screen reads the singular key "group"; the plural key used by the others must be
		// absent.
		assertFalse(post.hasExtra("groups"));
	}

	@Test
	public void groupContentReturnsToAnOpenGroupScreenWithTheNewGroup() {
		Groups group = new Groups();
		group.Setgroupid("g2");

		ActivityJumpManager.toGroupContentActivity(caller, group, false);

		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertEquals(GroupContentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("g2", ((Groups) intent.getSerializableExtra("groups")).Getgroupid());
		// The default is true, so this passes only if false was actually put.
		assertFalse(intent.getBooleanExtra("isJoin", true));
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		// Masked to these two flags, so other flags set alongside them do not fail the test;
		// together they bring an open instance back to the top and hand it the intent.
		assertEquals(flags, intent.getFlags() & flags);
	}

	@Test
	public void shopMapOpensShopOverlayWithCategoryAndTitle() {
		ActivityJumpManager.toShopOverlay(caller, 12, "儿童摄影");

		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertEquals(ShopOverlay.class.getName(), intent.getComponent().getClassName());
		assertEquals(12, intent.getIntExtra("category", 0));
		assertEquals("儿童摄影", intent.getStringExtra("title"));
		// Exactly the two extras, nothing else.
		assertEquals(2, intent.getExtras().size());
	}

	/**
	 * Pops the next start made for a result and checks its screen, so starts must happen in the
	 * order the test expects.
	 */
	private IntentForResult started(Class<?> screen) {
		IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		return started;
	}
}
