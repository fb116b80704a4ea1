/*
 * Opens the first shop of the first category through ServiceSteps.shop, waits for its loaded
 * details, then checks its text fields and its three actions. Each click is read back with
 * getNextStartedActivity, which removes the newest started intent. So the call, comment and
 * booking checks must each follow their own click, in that order.
 */
package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zalvidor.Backend;
import com.zalvidor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A shop's details: loaded from shopInfo, with its call, comments and booking. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {

	@Test
	public void detailsLoadAndLeadToCallCommentsAndBooking() {
		ShopDetail detail = ServiceSteps.shop(0);
		TextView comments = (TextView) detail.findViewById(R.id.tv_commentNum);
		// The details are asserted only once the comment count reads 2, the sign that the
		// shop-info reply has been applied.
		Backend.idleUntil(() -> "2人评论".equals(comments.getText().toString()));
		assertEquals("专业催乳服务，口碑良好。", text(detail, R.id.tv_introduce));
		assertEquals("累计1人预约", text(detail, R.id.tv_orderNum));
		assertEquals("催乳", text(detail, R.id.tv_serviceType));
		assertEquals("催乳阳光店", text(detail, R.id.tv_companyName));

		detail.findViewById(R.id.to_phone).performClick();
		assertEquals("tel:010-60000001", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.to_comment).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ServercommentActivity.class.getName(), next.getComponent().getClassName());
		// The comment screen gets the shop id under the extra roomid, and the booking screen below
		// gets it under shopid.
		assertEquals("s101", next.getStringExtra("roomid"));
		detail.findViewById(R.id.to_order).performClick();
		next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShopOrder.class.getName(), next.getComponent().getClassName());
		assertEquals("s101", next.getStringExtra("shopid"));
	}

	private static String text(ShopDetail detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}
}
