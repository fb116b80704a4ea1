/*
 * Builds four models per list and hands each list to its adapter. assertTapOn then requires,
 * position by position, that the adapter's id for a row picks out the element at that same
 * position. Only getItemId is called, so the models need no fields set.
 */
package com.zalvidor.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.BaseAdapter;

import com.zalvidor.model.Discussion_Model;
import com.zalvidor.model.KnowledgeTitleModle;
import com.zalvidor.model.ShopClassifyModel;
import com.zalvidor.model.ldKnowledgeModle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The group topics, knowledge grid, knowledge list and shop-category grid hosts open
 * list.get((int) id) for a tapped row, so the row id must be its position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ItemIdTest {

	@Test
	public void tappedRowIdIndexesTheHostsList() {
		Context c = RuntimeEnvironment.getApplication();
		List<Discussion_Model> topics = new ArrayList<Discussion_Model>();
		List<KnowledgeTitleModle> kinds = new ArrayList<KnowledgeTitleModle>();
		List<ldKnowledgeModle> articles = new ArrayList<ldKnowledgeModle>();
		List<ShopClassifyModel> shops = new ArrayList<ShopClassifyModel>();
		// More than one item per list, so an id that does not follow the position can land on a
		// different element.
		for (int i = 0; i < 4; i++) {
			topics.add(new Discussion_Model());
			kinds.add(new KnowledgeTitleModle());
			articles.add(new ldKnowledgeModle());
			shops.add(new ShopClassifyModel());
		}
		assertTapOn(new GroupContentAdapter(c, topics), topics);
		assertTapOn(new KnowledgeAdapter(c, kinds), kinds);
		assertTapOn(new LdKnowledgeAdapter(c, articles), articles);
		assertTapOn(new ServiceShopClassifyAdapter(c, shops), shops);
	}

	private static void assertTapOn(BaseAdapter adapter, List<?> list) {
		for (int position = 0; position < list.size(); position++) {
			// The id is cast to int as the hosts do; an id at or past list.size() throws
			// IndexOutOfBoundsException and fails the test as well.
			assertEquals(list.get(position), list.get((int) adapter.getItemId(position)));
		}
	}
}
