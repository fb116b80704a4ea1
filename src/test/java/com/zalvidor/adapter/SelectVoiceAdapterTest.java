/*
 * Tests SelectVoiceAdapter on three maps with name and checked keys, where the string "true" or
 * "false" under checked marks the selected row. One row view is bound, then reused for rows 0 and
 * 2 after the flag moves. The check box must therefore follow the map each time, not the view's
 * earlier state. The divider must show on the first row and be gone on the last.
 */
package com.zalvidor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.zalvidor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelectVoiceAdapterTest {

	@Test
	public void checkFollowsTheMovedFlagOnRecycledRowsAndLastRowHasNoDivider() {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 3; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", "铃声" + i);
			// Only row 0 starts selected.
			map.put("checked", i == 0 ? "true" : "false");
			list.add(map);
		}
		SelectVoiceAdapter adapter = new SelectVoiceAdapter(RuntimeEnvironment.getApplication(), list);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, parent);
		assertTrue(((CheckBox) row.findViewById(R.id.cb_selected)).isChecked());
		assertEquals(View.VISIBLE, row.findViewById(R.id.line).getVisibility());

		// the host moves the flag from row 0 to row 2, as a tap on row 2 does
		list.get(0).put("checked", "false");
		list.get(2).put("checked", "true");
		// The same view comes back as convertView, so its check box, checked by the first binding,
		// must be reset from the map.
		View first = adapter.getView(0, row, parent);
		assertFalse(((CheckBox) first.findViewById(R.id.cb_selected)).isChecked());
		View last = adapter.getView(2, first, parent);
		assertTrue(((CheckBox) last.findViewById(R.id.cb_selected)).isChecked());
		// Row 2 is the last of three, so its divider is hidden.
		assertEquals(View.GONE, last.findViewById(R.id.line).getVisibility());
	}
}
