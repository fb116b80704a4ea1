/*
 * Tests the gift-package screens. ExpectantPackageActivity starts ApplyPackageActivity for a
 * result, and the form checks its fields before saving the address and stage to the server. The
 * expectant field holds the package screen, so applyForm can click its apply button and build the
 * form from the intent it started. pickStage drives the stage wheel dialog, and the first test
 * hands the form's result code 100 back to the package screen, which finishes on it.
 */
package com.zalvidor.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zalvidor.Backend;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.activity.ApplyPackageActivity;
import com.zalvidor.activity.ExpectantPackageActivity;
import com.zalvidor.model.UserInfo;
import com.zalvidor.widget.pickview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The gift package: the package screen opens the application form, which sends the address and applies. */
@RunWith(RobolectricTestRunner.class)
public class GiftPackageTest {

	/**
	 * Set by open or by the first test; applyForm needs it set beforehand.
	 */
	private ExpectantPackageActivity expectant;

	private void open(Intent intent) {
		expectant = Robolectric.buildActivity(ExpectantPackageActivity.class, intent).setup().get();
	}

	private ApplyPackageActivity applyForm() {
		expectant.findViewById(R.id.btn_apply).performClick();
		// The form is started for a result, so it is read from the for-result queue.
		Intent form = shadowOf(expectant).getNextStartedActivityForResult().intent;
		assertEquals(ApplyPackageActivity.class.getName(), form.getComponent().getClassName());
		return Robolectric.buildActivity(ApplyPackageActivity.class, form).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Picks the stage at this index in the wheel dialog. */
	private static void pickStage(ApplyPackageActivity form, int index) {
		form.findViewById(R.id.btn_state).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The wheel is the first child of the dialog's content view.
		WheelView wheel = (WheelView) ((ViewGroup) dialog.findViewById(R.id.view_content)).getChildAt(0);
		// Index 3 gives the stage label asserted right after pickStage in the first test.
		wheel.setCurrentItem(index);
		dialog.findViewById(R.id.dialog_ensure_button_sure).performClick();
	}

	@Test
	public void filledFormSendsTheAddressAppliesAndReturns() {
		expectant = MyTab.open(MyTab.myTab(), R.id.myPackage_layout, ExpectantPackageActivity.class);
		// For this user the birth button is invisible.
		assertEquals(View.INVISIBLE, expectant.findViewById(R.id.btn_bb_birth).getVisibility());
		ApplyPackageActivity form = applyForm();
		type(form, R.id.et_consignee, "王芳");
		type(form, R.id.et_detailed_address, "北京市朝阳区幸福路1号");
		type(form, R.id.et_postal_code, "100020");
		type(form, R.id.et_contact_number, "13700001111");
		pickStage(form, 3);
		assertEquals("怀孕第三个月", ((Button) form.findViewById(R.id.btn_state)).getText().toString());
		form.findViewById(R.id.btn_save).performClick();

		// Saving calls the server, and the form finishes once the server answers.
		Backend.idleUntil(form::isFinishing);
		assertEquals("您的待产包已成功申请，产后365天将为您配送待产包", ShadowToast.getTextOfLatestToast());
		// Every dialog shown during the flow, the stage wheel included, must be closed by then.
		for (Dialog shown : ShadowDialog.getShownDialogs())
			assertFalse(shown.isShowing());
		// The package screen finishes on this result code, as the last two lines check.
		assertEquals(100, shadowOf(form).getResultCode());
		UserInfo stored = Backend.user("10001");
		assertEquals("王芳", stored.getConsignee_name());
		assertEquals("13700001111", stored.getConsignee_phone());
		// The stage label is looked for in the raw userGetInfo response.
		assertTrue(Backend.call("userGetInfo", "uid", "10001").contains("怀孕第三个月"));

		shadowOf(expectant).receiveResult(form.getIntent(), 100, null);
		assertTrue(expectant.isFinishing());
	}

	@Test
	public void anEmptyFieldOrABadPhoneNumberGivesItsMessage() {
		// Built directly, so the uid is set by hand.
		MomApplication.getInstance().getUserInfo().setUid("10001");
		open(new Intent().putExtra("fromWho", "MyInfoFragment"));
		ApplyPackageActivity form = applyForm();
		Button save = (Button) form.findViewById(R.id.btn_save);
		// Each save shows the first failing check in turn: consignee, postal code (the address is
		// filled), a 7-digit phone, then the unpicked stage.
		save.performClick();
		assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_consignee, "王芳");
		type(form, R.id.et_detailed_address, "北京市朝阳区幸福路1号");
		save.performClick();
		assertEquals("请输入邮政编码", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_postal_code, "100020");
		type(form, R.id.et_contact_number, "1370000");
		save.performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_contact_number, "13700001111");
		save.performClick();
		assertEquals("请选择目前状态", ShadowToast.getTextOfLatestToast());
		// No message let the form finish.
		assertTrue(!form.isFinishing());
	}
}
