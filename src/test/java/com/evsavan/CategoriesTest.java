/*
 * Tests for the category screen: a list of types on the left, and on the right a fragment holding
 * a list of brand groups, each with a grid of brands. Helpers turn both panes into plain strings,
 * marking the selected type with brackets, and the tests check the first type's groups on open, a
 * switch to another type, the brand link to the goods list, the older copy of the screen, and
 * types whose answer comes after the screen has been stopped.
 */
package com.evsavan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CategoriesTest extends AppTest {
	/**
	 * The groups expected for the first type: each inner list is a group title followed by its
	 * brand names.
	 */
	private static final List<List<String>> MILK = List.of(List.of("婴幼儿奶粉", "牧原", "贝初"), List.of("孕产妇奶粉", "安妈"));

	private static List<View> types(FragmentActivity screen) {
		return rows((ListView) screen.findViewById(R.id.listview_classes));
	}

	/** The shown names of the types; the selected one is orange. */
	private static List<String> typeNames(FragmentActivity screen) {
		List<String> names = new ArrayList<String>();
		for (View row : types(screen)) {
			TextView name = (TextView) row.findViewById(R.id.tv_classes);
			// Color.rgb(255, 80, 0) marks the selected type, which is wrapped in brackets, so
			// "[奶粉]" means 奶粉 is selected.
			names.add(name.getCurrentTextColor() == Color.rgb(255, 80, 0) ? "[" + name.getText() + "]" : name.getText().toString());
		}
		return names;
	}

	/** Each brand group of the right pane: its title, then its brands. */
	private static List<List<String>> groups(FragmentActivity screen) {
		List<List<String>> groups = new ArrayList<List<String>>();
		for (View row : rows(groupList(screen))) {
			List<String> group = new ArrayList<String>();
			// A title that is not VISIBLE is left out, so such a group lists its brands only.
			if (row.findViewById(R.id.tv_title).getVisibility() == View.VISIBLE) {
				group.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
			}
			for (View cell : rows((GridView) row.findViewById(R.id.my_gridview))) {
				group.addAll(texts(cell));
			}
			groups.add(group);
		}
		return groups;
	}

	private static ListView groupList(FragmentActivity screen) {
		// The group list lives in the fragment placed in fl_right, not in the activity's own
		// layout.
		return (ListView) screen.getSupportFragmentManager().findFragmentById(R.id.fl_right).getView().findViewById(R.id.my_listview);
	}

	@Test
	public void theTypesShowWithTheFirstTypesBrandGroups() {
		SecondActivity screen = start(SecondActivity.class, new Intent());
		settle();
		assertEquals(List.of("[奶粉]", "纸尿裤", "辅食", "洗护", "其他"), typeNames(screen));
		assertEquals(MILK, groups(screen));
	}

	@Test
	public void anotherTypeShowsItsGroupsAndABrandOpensItsGoods() {
		SecondActivity screen = start(SecondActivity.class, new Intent());
		settle();
		types(screen).get(1).performClick();
		settle();
		assertEquals(List.of("奶粉", "[纸尿裤]", "辅食", "洗护", "其他"), typeNames(screen));
		assertEquals(List.of(List.of("纸尿裤", "云柔", "小飞象"), List.of("拉拉裤", "乐动")), groups(screen));

		View row = rows(groupList(screen)).get(1);
		rows((GridView) row.findViewById(R.id.my_gridview)).get(0).performClick();
		GoodsListActivity goods = next(screen, GoodsListActivity.class);
		// A brand opens the goods list with an empty type id and the brand's id, so the list is
		// filtered by brand alone.
		assertEquals("", goods.getIntent().getStringExtra("type_id"));
		assertEquals("6", goods.getIntent().getStringExtra("brand_id"));
		settle();
		List<View> found = rows((ListView) goods.findViewById(R.id.gridView));
		assertEquals(2, found.size());
		for (View goodsRow : found) {
			assertEquals("乐动拉拉裤XL码", texts(goodsRow).get(0));
		}
	}

	@Test
	public void theOlderCopyLoadsTheSameTypesAndGroups() {
		SecondActivitybackUp screen = start(SecondActivitybackUp.class, new Intent());
		settle();
		assertEquals(List.of("[奶粉]", "纸尿裤", "辅食", "洗护", "其他"), typeNames(screen));
		assertEquals(MILK, groups(screen));
	}

	@Test
	public void typesThatArriveAfterTheScreenIsLeftShowWhenItReturns() {
		// The screen is set up, paused, saved and stopped while the back end holds its answers, so
		// the types are delivered to a stopped screen; restart and resume must then show them.
		ActivityController<SecondActivity> leaving = Robolectric.buildActivity(SecondActivity.class, new Intent());
		// the back end answers once the screen has been left
		inFlight(() -> leaving.setup().pause().saveInstanceState(new Bundle()).stop());
		leaving.restart().resume();
		settle();
		assertEquals(List.of("[奶粉]", "纸尿裤", "辅食", "洗护", "其他"), typeNames(leaving.get()));
		assertEquals(MILK, groups(leaving.get()));
	}
}
