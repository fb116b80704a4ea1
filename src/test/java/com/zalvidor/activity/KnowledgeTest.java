/*
 * Opens the Today tab's knowledge panel for a baby born 29 days ago, then follows a category to
 * its article list and an article to its details, building each next screen from the intent the
 * previous one started.
 */
package com.zalvidor.activity;

import static com.zalvidor.TodayTab.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zalvidor.Backend;
import com.zalvidor.R;
import com.zalvidor.TodayTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The knowledge grid of the Today tab, a category's articles and an article. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {

	@Before
	@After
	public void fresh() throws Exception {
		// TodayTab.fresh() runs before and after each test so one test's state doesn't reach the
		// next.
		TodayTab.fresh();
	}

	@Test
	public void aCategoryListsItsArticlesAndAnArticleOpens() {
		MainActivity main = TodayTab.bornDaysAgo(29);
		View today = TodayTab.view(main);
		// The right title switches the tab to the knowledge panel, hiding the left one; the grid
		// holds eight categories.
		today.findViewById(R.id.view_right_title).performClick();
		assertEquals(View.VISIBLE, today.findViewById(R.id.right_content).getVisibility());
		assertEquals(View.GONE, today.findViewById(R.id.left_content).getVisibility());
		GridView grid = (GridView) today.findViewById(R.id.gv_knowledge);
		assertEquals(8, grid.getCount());
		View beauty = grid.getAdapter().getView(1, null, grid);
		assertEquals("产后美肤", text(beauty, R.id.name));
		grid.performItemClick(beauty, 1, grid.getAdapter().getItemId(1));

		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(LevelDownKnowledge.class.getName(), open.getComponent().getClassName());
		LevelDownKnowledge category = Robolectric.buildActivity(LevelDownKnowledge.class, open).setup().get();
		assertEquals("产后美肤", text(category.findViewById(R.id.rostertop), R.id.tv_title));
		View tip = category.findViewById(R.id.tipView);
		// The loading tip shows until the list has its two articles, then is GONE.
		assertEquals("正在加载…", text(tip, R.id.tv_tip));
		ListView list = (ListView) category.findViewById(R.id.lv_knowledge);
		Backend.idleUntil(() -> list.getCount() == 2);
		assertEquals(View.GONE, tip.getVisibility());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("产后美肤知识第1篇", text(first, R.id.title));

		list.performItemClick(first, 0, list.getAdapter().getItemId(0));
		Intent article = shadowOf(category).getNextStartedActivity();
		assertEquals(DetailsKnowledge.class.getName(), article.getComponent().getClassName());
		DetailsKnowledge details = Robolectric.buildActivity(DetailsKnowledge.class, article).setup().get();
		assertEquals("产后美肤知识第1篇", text(details.findViewById(R.id.rostertop), R.id.tv_title));
		// The details screen shows the same text the list row gave as its description.
		assertEquals(text(first, R.id.description), text(details.getWindow().getDecorView(), R.id.tv_content));
	}
}
