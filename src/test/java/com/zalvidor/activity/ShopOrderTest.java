/*
 * Tests the booking screen, reached from a shop's details or built directly by open with a shopid
 * extra after signing in. pickDate opens the date dialog, sets the year, month and day wheels by
 * item index, confirms, and returns what tv_date shows. tv_date stays empty when the screen
 * refuses the pick. The tests cover a successful booking, the local date and phone checks in the
 * order the screen reports them, and a booking the server refuses.
 */
package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvidor.Backend;
import com.zalvidor.R;
import com.zalvidor.widget.pickview.WheelView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking a shop: a date from the wheels and a phone number, sent with shopOrder. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest {

	@Test
	public void bookingWithAFutureDateAndTheUsersPhoneSucceeds() {
		ShopDetail detail = ServiceSteps.shop(0);
		detail.findViewById(R.id.to_order).performClick();
		ShopOrder order = ServiceSteps.next(detail, ShopOrder.class);
		assertEquals("13800000000", ((EditText) order.findViewById(R.id.et_userPhone)).getText().toString());
		String date = pickDate(order, 1, 0, 0);
		// Item 0 of each wheel gives -01 and the year wheel's item 1 gives next year. So a current
		// year Y yields Y+1-01-01, which is the value built here from Calendar.
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) + 1) + "-01-01", date);

		order.findViewById(R.id.btn_ok).performClick();
		// The screen finishing is the sign that the reply arrived; the success toast is read only
		// after that.
		Backend.idleUntil(order::isFinishing);
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pastDateAndEmptyOrInvalidPhoneAreRefusedWithTheirMessages() {
		ShopOrder order = open("s101");
		// No date has been picked yet, so the date check fires before any phone check.
		order.findViewById(R.id.btn_ok).performClick();
		assertEquals("请选择预约日期", ShadowToast.getTextOfLatestToast());

		// Year item 0 is the current year, so items 0, 0, 0 give its first of January, which the
		// screen refuses as past and leaves the date empty.
		assertEquals("", pickDate(order, 0, 0, 0));
		assertEquals("不能选择过去的日期", ShadowToast.getTextOfLatestToast());
		// The refused dialog is dismissed so that the next pickDate reads its newly opened dialog
		// as the latest one.
		ShadowDialog.getLatestDialog().dismiss();
		// Month item 1 is February and day item 30 is the 31st. That day does not exist, so the
		// format check refuses it.
		assertEquals("", pickDate(order, 1, 1, 30));
		assertEquals("日期格式不正确", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().dismiss();

		// A valid future date (next year, month item 5, day item 9) lets the phone checks run: an
		// empty number first, then one too short to be accepted.
		pickDate(order, 1, 5, 9);
		EditText phone = (EditText) order.findViewById(R.id.et_userPhone);
		phone.setText("");
		order.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		phone.setText("12345");
		order.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// Neither phone refusal closes the screen.
		assertFalse(order.isFinishing());
	}

	@Test
	public void refusedBookingSaysSoAndStays() {
		// A shop id the server does not know makes the booking fail after the local checks pass.
		ShopOrder order = open("no-such-shop");
		pickDate(order, 1, 0, 0);
		order.findViewById(R.id.btn_ok).performClick();
		Backend.idleUntil(() -> "预约失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(order.isFinishing());
	}

	private static ShopOrder open(String shopid) {
		Backend.signedIn();
		Intent intent = new Intent().putExtra("shopid", shopid);
		return Robolectric.buildActivity(ShopOrder.class, intent).setup().get();
	}

	/** Opens the date dialog, turns the wheels to the given items, confirms; returns the date shown. */
	private static String pickDate(ShopOrder order, int year, int month, int day) {
		order.findViewById(R.id.rl_selectData).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog must be the dialog this click just opened, so asserting that it shows
		// keeps the wheels below from being set on an older one.
		assertTrue(dialog.isShowing());
		((WheelView) dialog.findViewById(R.id.wheel_year)).setCurrentItem(year);
		((WheelView) dialog.findViewById(R.id.wheel_month)).setCurrentItem(month);
		((WheelView) dialog.findViewById(R.id.wheel_day)).setCurrentItem(day);
		// The wheels are moved by setting items directly, without scrolling, before the confirm
		// button reads them.
		dialog.findViewById(R.id.dialog_ensure_button_sure).performClick();
		return ((TextView) order.findViewById(R.id.tv_date)).getText().toString();
	}
}
