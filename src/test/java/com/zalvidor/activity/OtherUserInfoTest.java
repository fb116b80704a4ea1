/*
 * Opens another member's profile by tapping the avatar on the first row of a topic that
 * DiscussionContentTest loads, then builds OtherUserInfoActivity from the started intent. It waits
 * for the name to arrive, checks the name, the signature and the visible add_black button, then
 * taps that button twice and expects a different toast text for each tap.
 */
package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvidor.Backend;
import com.zalvidor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Another member's profile, opened from her avatar in a topic, and blocking her. */
@RunWith(RobolectricTestRunner.class)
public class OtherUserInfoTest {

	@Test
	public void showsTheMemberAndBlocksHer() {
		DiscussionContentActivity topic = DiscussionContentTest.openTopic("宝宝晚上总是醒怎么办");
		DiscussionContentTest.rowView(topic, 0).findViewById(R.id.headimg).performClick();
		Intent next = shadowOf(topic).getNextStartedActivity();
		OtherUserInfoActivity profile = Robolectric.buildActivity(OtherUserInfoActivity.class, next).setup().get();

		TextView name = profile.findViewById(R.id.name);
		// The name is filled in asynchronously, so the loopers run until the view has text.
		Backend.idleUntil(() -> name.getText().length() > 0);
		assertEquals("圈主小林", name.getText().toString());
		assertEquals("欢迎大家来圈子聊天", ((TextView) profile.findViewById(R.id.signature)).getText().toString());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.add_black).getVisibility());

		profile.findViewById(R.id.add_black).performClick();
		Backend.idleUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		// A repeat request for the same member is expected to end with the second toast text, not
		// the first.
		profile.findViewById(R.id.add_black).performClick();
		Backend.idleUntil(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
