/*
 * Drives the Notes tab's meiti row from start to finish under Robolectric. open() taps the row,
 * keeps the for-result request and builds a NotesMeiTi screen from its intent. answer() taps a
 * button on that screen and hands its result code and intent back to MainActivity, so the
 * fragment's result handling runs as it would on a device. The first test saves four fields,
 * reopens the form, walks through the history and detail screens, then cancels to clear the entry.
 * The second test checks that a recycled history row is reset by the adapter.
 */
package com.zalvidor.activity;

import static com.zalvidor.fragment.NotesFragmentTest.click;
import static com.zalvidor.fragment.NotesFragmentTest.day;
import static com.zalvidor.fragment.NotesFragmentTest.idle;
import static com.zalvidor.fragment.NotesFragmentTest.notesTab;
import static com.zalvidor.fragment.NotesFragmentTest.row;
import static com.zalvidor.fragment.NotesFragmentTest.start;
import static com.zalvidor.fragment.NotesFragmentTest.stored;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.adapter.MeiTiAdapter;
import com.zalvidor.fragment.NotesFragment;
import com.zalvidor.model.NotesInfo;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Body measurements from the Notes tab's meiti row, their history, and clearing them. */
@RunWith(RobolectricTestRunner.class)
public class NotesMeiTiTest {

	/**
	 * The one-element array acts as an out parameter: the caller keeps the IntentForResult for a
	 * later answer() while the method returns the built activity.
	 */
	private static NotesMeiTi open(MainActivity main, IntentForResult[] request) {
		click(main, R.id.rl_meiti);
		request[0] = shadowOf(main).getNextStartedActivityForResult();
		// Also pops the same launch from the plain started-activity queue, so a later
		// getNextStartedActivity on main does not return this stale start.
		shadowOf(main).getNextStartedActivity();
		assertEquals(NotesFragment.CODE_TO_MEITI, request[0].requestCode);
		return Robolectric.buildActivity(NotesMeiTi.class, request[0].intent).setup().get();
	}

	private static void answer(MainActivity main, NotesMeiTi meiti, int button, IntentForResult request) {
		click(meiti, button);
		// The original request intent is passed so the result matches the pending request code;
		// the code and data are whatever the meiti screen set when its button was tapped.
		shadowOf(main).receiveResult(request.intent, shadowOf(meiti).getResultCode(), shadowOf(meiti).getResultIntent());
		// Runs work posted to the main looper by the result handling before anything is asserted.
		idle();
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void measurementsAreSavedListedAndCleared() {
		MainActivity main = notesTab(start());
		String today = day(Calendar.getInstance());
		IntentForResult[] request = new IntentForResult[1];
		NotesMeiTi meiti = open(main, request);
		((EditText) meiti.findViewById(R.id.et_xiongwei)).setText("92");
		((EditText) meiti.findViewById(R.id.et_yaowei)).setText("70");
		((EditText) meiti.findViewById(R.id.et_tunwei)).setText("95");
		((EditText) meiti.findViewById(R.id.et_tizhong)).setText("58.5");
		answer(main, meiti, R.id.button_sure, request[0]);
		// The stored JSON keeps the fields in this order and holds every value as typed text, so
		// "58.5" stays a string rather than a number.
		assertEquals("{\"xiongWei\":\"92\",\"yaoWei\":\"70\",\"tunWei\":\"95\",\"tizhong\":\"58.5\"}",
				stored(today).getMeiti());
		// The row label is today's day of the month followed by 日, so on the 7th it must read
		// "7日".
		assertEquals(Calendar.getInstance().get(Calendar.DATE) + "日", row(main, R.id.rl_meiti));

		meiti = open(main, request);
		// A reopened form is filled from what was stored for today.
		assertEquals("58.5", text(meiti, R.id.et_tizhong));
		click(meiti, R.id.btn_xianqing);
		Intent history = shadowOf(meiti).getNextStartedActivity();
		NotesMeiTiJilu jilu = Robolectric.buildActivity(NotesMeiTiJilu.class, history).setup().get();
		ListView lv = (ListView) jilu.findViewById(R.id.lv_jilu);
		// One save gives exactly one history entry, built fresh here with no convertView.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("70", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_yaowei)).getText()
				.toString());
		click(jilu, R.id.moreiv);
		Intent page = shadowOf(jilu).getNextStartedActivity();
		NotesXiangqing xiangqing = Robolectric.buildActivity(NotesXiangqing.class, page).setup().get();
		assertEquals(xiangqing.getString(R.string.fx_meiti), text(xiangqing, R.id.tv_title));

		// The second meiti screen is answered with cancel under the same request, which must set
		// the day's stored meiti to an empty string and blank the row label.
		answer(main, meiti, R.id.button_cancel, request[0]);
		assertEquals("", stored(today).getMeiti());
		assertEquals("", row(main, R.id.rl_meiti));
	}

	@Test
	public void aRecycledHistoryRowShowsOnlyItsOwnMeasurements() {
		ArrayList<NotesInfo> notes = new ArrayList<NotesInfo>();
		for (String meiti : new String[] { "{\"yaoWei\":\"70\"}", "{\"tizhong\":\"58\"}" }) {
			NotesInfo note = new NotesInfo();
			note.setMeiti(meiti);
			notes.add(note);
		}
		MeiTiAdapter rows = new MeiTiAdapter(Robolectric.buildActivity(android.app.Activity.class).get(), notes);
		// Position 1 is rendered into the view made for position 0, so a yaowei value left over
		// from row 0 would show up in the assertions below.
		View row = rows.getView(1, rows.getView(0, null, null), null);
		assertEquals("", ((TextView) row.findViewById(R.id.tv_yaowei)).getText().toString());
		assertEquals("58", ((TextView) row.findViewById(R.id.tv_tizhong)).getText().toString());
	}
}
