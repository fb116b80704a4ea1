/*
 * Tests the topic-posting panels of TopicInputLayout under Robolectric, with an application whose
 * face list is padded to 60 entries. The test gives the panels 20 labels, attaches them to an
 * activity and checks the page count of both the label pager and the face pager. It then turns
 * each pager to its third page and taps that page's second cell. The label tap must set the
 * selected label, and the face tap must put the face's text and one image span into the message
 * field. showPage lays the pager out at a fixed size so that the shown page's grid can be found
 * among its children.
 */
package com.zalvidor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.model.BQ;
import com.zalvidor.widget.TopicInputLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The post-a-topic panels: labels in pages of 9 and emoji in pages of 28, each page a grid of
 * LableAdapter or PagerBQAdapter cells shown through LableViewPagerAdapter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TopicPanelsTest.SixtyFacesApp.class)
public class TopicPanelsTest {

	/** The bundled faces, repeated to 60 so that the panel needs three pages. */
	public static class SixtyFacesApp extends MomApplication {
		/**
		 * Built on the first call and kept, so every later call returns the same list.
		 */
		private List<BQ> faces;

		@Override
		public List<BQ> Getjsonbq_data() {
			if (faces == null) {
				// The bundled list is indexed modulo its size so 60 entries are made however many
				// are bundled; with 20 bundled, entry 45 reuses bundled entry 5. An empty bundled
				// list would divide by zero.
				List<BQ> bundled = super.Getjsonbq_data();
				faces = new ArrayList<BQ>();
				for (int i = 0; i < 60; i++) {
					// Each copy keeps the bundled entry's Getrid value but gets its own text
					// "[f<i>]", so the text put into the message names the tapped index.
					faces.add(new BQ(bundled.get(i % bundled.size()).Getrid(), "[f" + i + "]"));
				}
			}
			return faces;
		}
	}

	@Test
	public void labelAndEmojiTappedOnALaterPageAreTheOnesShownThere() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TopicInputLayout panels = new TopicInputLayout(activity, null);
		EditText msg = new EditText(activity);
		panels.SetMsg_ed(msg);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			labels.add("标签" + i);
		}
		// Twenty labels at 9 per page fill pages of 9, 9 and 2, so the third page holds labels 18
		// and 19, and its position 1 is 标签19.
		panels.initLableData(labels);
		// Attaching the panels to the window lets the later findViewById calls and layout reach
		// the pagers.
		activity.setContentView(panels);

		ViewPager labelPager = (ViewPager) panels.findViewById(R.id.content_pager);
		assertEquals(3, labelPager.getAdapter().getCount());
		GridView page = showPage(labelPager, 2);
		assertEquals(2, page.getCount());
		// The click is sent with a null view, so the panel's item listener must work from the
		// position alone.
		page.performItemClick(null, 1, page.getItemIdAtPosition(1));
		assertTrue(((android.widget.TextView) panels.findViewById(R.id.select_table)).getText()
				.toString().endsWith("标签19"));
		assertEquals("标签19", panels.GetSelect_table());

		ViewPager facePager = (ViewPager) panels.findViewById(R.id.bq_pager);
		assertEquals(3, facePager.getAdapter().getCount());
		// Sixty faces at 28 per page fill pages of 28, 28 and 4. Position 1 on the third page is
		// face 56 + 1 = 57, which is why "[f57]" is expected.
		page = showPage(facePager, 2);
		assertEquals(4, page.getCount());
		page.performItemClick(null, 1, page.getItemIdAtPosition(1));
		assertEquals("[f57]", msg.getText().toString());
		assertEquals(1, msg.getText().getSpans(0, msg.length(), ImageSpan.class).length);
	}

	/** Turns the pager to a page, lays it out and returns that page's grid. */
	private static GridView showPage(ViewPager pager, int index) {
		// ViewPager positions its page children only during measure and layout, so without these
		// calls the child offsets compared below would not reflect the chosen page.
		pager.setCurrentItem(index, false);
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 400);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// The pager scrolls by whole pages, so only the current page's left edge equals the
			// scroll offset.
			if (child.getLeft() == pager.getScrollX()) { // the page in view
				return (GridView) child;
			}
		}
		// Reached when no child matches, for example when the index is past the last page.
		throw new AssertionError("page " + index + " not shown");
	}
}
