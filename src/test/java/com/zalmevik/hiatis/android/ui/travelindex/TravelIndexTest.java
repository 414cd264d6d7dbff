/*
 * Robolectric UI tests for the travel (congestion) index, reached through the launcher's menu: the
 * city summary and its day chart, the business-area, artery and crossing tabs with paging, a
 * screen rotation, and the search with completion and history. open, list and pullDown reach a
 * tab's loaded list and fake the refresh gesture, while adapter, row and names turn what a list
 * shows into strings and lists to compare. row joins a row's texts with its index bar's value and
 * paint colour, both read by reflection, so every expected row string follows that format.
 */
package com.zalmevik.hiatis.android.ui.travelindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmevik.hiatis.android.HiatisRunner;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.TestApp;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.ui.main.MainMapActivity;
import com.zalmevik.hiatis.android.db.SearchKeyDataBaseHelper;
import com.zalmevik.hiatis.android.ui.menu.MenuActivity;
import com.zalmevik.hiatis.android.ui.travelindex.adapter.TravelIndexSearchResultAdpater;
import com.zalmevik.hiatis.android.ui.travelindex.view.RectangleView;
import com.zalmevik.hiatis.android.ui.travelindex.view.TravelIndexListActivity;
import com.zalmevik.hiatis.android.ui.travelindex.view.TravelIndexSearchActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYValueSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The travel (congestion) index, from the launcher's menu, against the HIATIS replacement's data. */
@RunWith(HiatisRunner.class)
public class TravelIndexTest {

	/** The launcher's menu, then its travel index entry. */
	static TravelIndexListActivity open() {
		MainMapActivity launcher = TestApp.launcher();
		MenuActivity menu = TestApp.menu(launcher);
		// The click goes to the entry's inner menu_custom_button_layout, not to the entry view
		// itself.
		menu.findViewById(R.id.menu_btnTrafficIndex).findViewById(R.id.menu_custom_button_layout).performClick();
		return TestApp.next(menu, TravelIndexListActivity.class);
	}

	/** A finger dragging the view down from its top and letting go. */
	static void pullDown(View view) {
		long down = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		// The finger goes down near the top and moves to 600 in steps of 30, so there are 20
		// moves, each followed by a 16 ms idle as between frames.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 30; y <= 600; y += 30) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
			TestApp.idle(16);
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 600, 0));
		// The final one-second idle lets the release start the refresh before the caller waits on
		// it.
		TestApp.idle(1000);
	}

	/** The city's index, its districts and the day's chart of four series; pulling down fetches them again. */
	@Test
	public void cityIndexAndTheDaysChart() throws Exception {
		TravelIndexListActivity index = open();
		View screen = index.getWindow().getDecorView();
		final ViewGroup chart = (ViewGroup) index.findViewById(R.id.travel_index_city_chart);
		// The chart view is added only once the data has loaded, so waiting for a child also waits
		// for the texts checked next.
		TestApp.idleUntil("the chart", () -> chart.getChildCount() > 0);
		assertEquals("厦门市", TestApp.text(screen, R.id.travel_index_city_cityName));
		assertEquals("中度拥堵", TestApp.text(screen, R.id.travel_index_city_indeyLevel));
		assertEquals("+0.2", TestApp.text(screen, R.id.travel_index_city_txtFloat));
		assertEquals("主要道路拥堵，建议错峰或选择公交出行。", TestApp.text(screen, R.id.travel_index_city_suggest));
		assertTrue(TestApp.text(screen, R.id.travel_index_txtIndexTime).endsWith("发布"));
		// The publication time and the city index in the data are also stored in AppConfig for
		// other screens.
		assertEquals(new SimpleDateFormat("yyyyMMddHHmm").parse("202612100900").getTime(),
				AppConfig.getTravelIndexUpdateTime(index));
		assertEquals(6.3f, AppConfig.getTravelIndex(index), 0.001f);
		ViewGroup districts = (ViewGroup) index.findViewById(R.id.travel_index_city_areaLayout);
		assertEquals(4, districts.getChildCount());
		assertEquals("思明区：中度拥堵（7.1）", ((TextView) districts.getChildAt(0)).getText().toString());

		GraphicalView view = (GraphicalView) chart.getChildAt(0);
		// GraphicalView has no getter for its dataset, so it is read from the mDataset field by
		// reflection.
		XYMultipleSeriesDataset dataset = ReflectionHelpers.getField(view, "mDataset");
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			titles.add(dataset.getSeriesAt(i).getTitle());
		}
		assertEquals(Arrays.asList("近一周最大值", "本日当前值", "近一周最小值", "上周同期"), titles);
		// Today's series is the second, with 10 points whose last (x 9) holds 6.3, the same value
		// stored as the city index above; the other series have 24 points.
		XYValueSeries today = dataset.getSeriesAt(1);
		assertEquals(10, today.getItemCount());
		assertEquals(9, today.getX(9), 0);
		assertEquals(6.3, today.getY(9), 0);
		assertEquals(24, dataset.getSeriesAt(0).getItemCount());
		assertEquals(8.7, dataset.getSeriesAt(0).getY(18), 0);
		assertEquals(5.5, dataset.getSeriesAt(2).getY(18), 0);
		assertEquals(6.1, dataset.getSeriesAt(3).getY(9), 0);

		final PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) index.findViewById(R.id.travel_index_city_scrollViewer);
		pullDown(scroll);
		// Refreshing replaces the chart with a new GraphicalView, so the old view being gone and
		// the scroll view no longer refreshing both mark its end.
		TestApp.idleUntil("the chart again", () -> chart.getChildAt(0) != view && !scroll.isRefreshing());
	}

	/** Business areas, arteries and crossings, each a list of rows with their index bars; the arteries end at once. */
	@Test
	public void businessAreasArteriesAndCrossings() {
		TravelIndexListActivity index = open();
		ListView areas = list(index, "商圈").getRefreshableView();
		// The business areas show a full page of 10 with more to fetch; the arteries return 5 and
		// the footer says at once that there is no next page.
		assertEquals(10, adapter(areas).getCount());
		assertEquals("中山路商圈|7.8|14.6Km/H|中度拥堵|7.8|ffff8000", row(areas, 0));
		assertEquals("五缘湾商圈|2.9|31.2Km/H|基本畅通|2.9|ff9acd32", row(areas, 8));

		ListView arteries = list(index, "主干道").getRefreshableView();
		assertEquals(5, adapter(arteries).getCount());
		assertEquals("厦禾路|7.4|18.3Km/H|中度拥堵|7.4|ffff8000", row(arteries, 0));
		assertEquals("已经是最后一页", TestApp.text(arteries, R.id.footer_more));

		// a crossing has no speed
		ListView crossings = list(index, "路口").getRefreshableView();
		assertEquals(4, adapter(crossings).getCount());
		assertEquals("湖滨南路-嘉禾路路口|8.6||严重拥堵|8.6|ffe02020", row(crossings, 0));
	}

	/** Turning the screen rebuilds the pages, each with its own index. */
	@Test
	public void turningTheScreenKeepsEachPage() {
		// A new controller is built from open()'s intent because recreate() is only available on
		// an ActivityController.
		ActivityController<TravelIndexListActivity> screen = Robolectric.buildActivity(TravelIndexListActivity.class,
				open().getIntent()).setup();
		list(screen.get(), "主干道");
		screen.recreate();
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>";
		// position 2 is the artery tab, and looking it up by tag finds the fragment restored after
		// recreate().
		final Fragment page = screen.get().getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.travel_index_pager + ":2");
		TestApp.idleUntil("the arteries again", () -> page.getView() != null && adapter(
				((PullToRefreshListView) page.getView().findViewById(R.id.travel_index_listview)).getRefreshableView()) != null);
		ListView arteries = ((PullToRefreshListView) page.getView().findViewById(R.id.travel_index_listview)).getRefreshableView();
		assertEquals("厦禾路|7.4|18.3Km/H|中度拥堵|7.4|ffff8000", row(arteries, 0));
	}

	/** Paging: "more" fetches the next page until the server has no next; pulling down starts again at the first. */
	@Test
	public void pagingToTheEndAndBackToTheFirstPage() {
		TravelIndexListActivity index = open();
		final PullToRefreshListView pull = list(index, "商圈");
		final ListView areas = pull.getRefreshableView();
		assertEquals("查看更多", TestApp.text(areas, R.id.footer_more));
		// Selecting the last position brings the footer into the layout so its "more" button can
		// be clicked.
		areas.setSelection(areas.getCount() - 1);
		TestApp.idle(100);
		areas.findViewById(R.id.footer_more).performClick();
		// Page 2 adds 2 rows to the 10 of page 1, giving 12, and the footer then reports the last
		// page.
		TestApp.idleUntil("page 2", () -> adapter(areas).getCount() == 12);
		assertEquals("已经是最后一页", TestApp.text(areas, R.id.footer_more));
		// an area without an index shows none
		assertEquals("海沧阿罗海商圈|||||ff999999", row(areas, 11));
		// Row 11 is built over row 0's view as the convert view; its number text must be emptied
		// rather than keep row 0's value.
		View recycled = adapter(areas).getView(11, adapter(areas).getView(0, null, areas), areas);
		assertEquals("nor in a recycled row", "", TestApp.text(recycled, R.id.travel_index_item_number));
		// With no next page, "more" fetches nothing and the count stays 12.
		areas.findViewById(R.id.footer_more).performClick();
		TestApp.idle(1000);
		assertEquals(12, adapter(areas).getCount());

		// Scrolling back to the top lets the pull-down trigger the refresh, which replaces both
		// pages with page 1 alone.
		areas.setSelection(0);
		TestApp.idle(100);
		pullDown(pull);
		TestApp.idleUntil("page 1 again", () -> adapter(areas).getCount() == 10 && !pull.isRefreshing());
		assertEquals("查看更多", TestApp.text(areas, R.id.footer_more));
	}

	/** Keys completed as typed, mixed results (a crossing without speed), the history, and clearing it. */
	@Test
	public void searchWithCompletionHistoryAndClearing() {
		TravelIndexListActivity index = open();
		assertEquals("搜索", TestApp.text(index, R.id.title_btnright));
		index.findViewById(R.id.title_btnright).performClick();
		TravelIndexSearchActivity search = TestApp.next(index, TravelIndexSearchActivity.class);
		// With no history yet, the search screen shows its no-data text.
		assertTrue(search.findViewById(R.id.travel_index_search_txtNoData).isShown());

		final AutoCompleteTextView key = (AutoCompleteTextView) search.findViewById(R.id.travel_index_search_searchroadtext);
		key.setText("湖滨");
		TestApp.idleUntil("completions", () -> key.isPopupShowing());
		// The completion popup is read from the field's private mPopup by reflection, as it has no
		// public getter for its list.
		ListView dropDown = ReflectionHelpers.<ListPopupWindow>getField(key, "mPopup").getListView();
		assertEquals(Arrays.asList("湖滨南路", "湖滨南路-嘉禾路路口", "厦禾路-湖滨南路路口"), names(dropDown));
		// Picking a completion fills the key with it and runs the search at once.
		dropDown.performItemClick(dropDown.getChildAt(0), 0, 0);
		final ListView results = (ListView) search.findViewById(R.id.travel_index_search_listview);
		// The same list shows history and results, so the wait is for its adapter to become the
		// result adapter.
		TestApp.idleUntil("results", () -> adapter(results) instanceof TravelIndexSearchResultAdpater);
		assertEquals("湖滨南路", key.getText().toString());
		assertEquals(3, adapter(results).getCount());
		assertEquals("湖滨南路|6.8|20.6Km/H|中度拥堵|6.8|ffff8000", row(results, 0));
		assertEquals("湖滨南路-嘉禾路路口|8.6||严重拥堵|8.6|ffe02020", row(results, 1));

		key.setText("中山路");
		// The keyboard's search action runs the search for the typed key without a completion.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestApp.idleUntil("results", () -> names(results).contains("中山路商圈"));
		assertEquals(Arrays.asList("中山路商圈", "中山路", "中山路-思明南路路口"), names(results));

		// the keys searched, latest first; one searches again
		search.findViewById(R.id.title_btnleft).performClick();
		// Leaving and opening the search again shows the keys searched so far, latest first.
		index.findViewById(R.id.title_btnright).performClick();
		search = TestApp.next(index, TravelIndexSearchActivity.class);
		final ListView history = (ListView) search.findViewById(R.id.travel_index_search_listview);
		assertEquals(Arrays.asList("中山路", "湖滨南路"), names(history));
		// Tapping the second history key searches it again; its results replace the history in the
		// same list.
		history.getChildAt(1).findViewById(R.id.travel_index_search_list_item_txt).performClick();
		TestApp.idleUntil("results", () -> names(history).contains("湖滨南路-嘉禾路路口"));

		search.findViewById(R.id.title_btnleft).performClick();
		index.findViewById(R.id.title_btnright).performClick();
		search = TestApp.next(index, TravelIndexSearchActivity.class);
		// Clearing the history empties both the screen, which shows the no-data text again, and
		// the key table.
		search.findViewById(R.id.footer_clear_history).performClick();
		assertTrue(search.findViewById(R.id.travel_index_search_txtNoData).isShown());
		assertEquals(0, new SearchKeyDataBaseHelper(search).getTravelIndexCurosr().getCount());
	}

	/** An empty key is refused; a key that nothing matches completes to nothing and finds nothing. */
	@Test
	public void anEmptyKeyAndAKeyWithoutResults() {
		TravelIndexListActivity index = open();
		index.findViewById(R.id.title_btnright).performClick();
		TravelIndexSearchActivity search = TestApp.next(index, TravelIndexSearchActivity.class);
		final AutoCompleteTextView key = (AutoCompleteTextView) search.findViewById(R.id.travel_index_search_searchroadtext);
		// An empty key is not searched; the screen only shows a toast.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入查询关键字", ShadowToast.getTextOfLatestToast());

		key.setText("机场");
		// A key that nothing completes still gets an adapter, with no rows.
		TestApp.idleUntil("completions", () -> key.getAdapter() != null);
		assertEquals(0, key.getAdapter().getCount());
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final View noResult = search.findViewById(R.id.travel_index_search_txtNoResult);
		// The no-result text takes the list's place.
		TestApp.idleUntil("no result", () -> noResult.isShown());
		assertFalse(search.findViewById(R.id.travel_index_search_listview).isShown());
	}

	/** The list of the tab a user taps by its label, once its first page is in. */
	static PullToRefreshListView list(TravelIndexListActivity index, String label) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) index.findViewById(R.id.travel_tab_scrollview)).getChildAt(0);
		int tab = 0;
		// The tab strip is the scroll view's first child; the loop stops at the first visible tab
		// with the label, and a label that no tab shows runs past the last tab, where getChildAt
		// returns null and the loop throws.
		while (!(tabs.getChildAt(tab).isShown() && label.equals(((TextView) tabs.getChildAt(tab)).getText().toString()))) {
			tab++;
		}
		tabs.getChildAt(tab).performClick();
		// The tab's index is used as the pager's page, so the tabs and pages are taken to be in
		// the same order.
		final int page = tab;
		final ViewPager pager = (ViewPager) index.findViewById(R.id.travel_index_pager);
		// The wait needs getItem to return the fragment the pager shows, since that fragment's
		// view is read.
		final Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
		TestApp.idleUntil(label, () -> pager.getCurrentItem() == page && fragment.getView() != null && adapter(
				((PullToRefreshListView) fragment.getView().findViewById(R.id.travel_index_listview)).getRefreshableView()) != null);
		return (PullToRefreshListView) fragment.getView().findViewById(R.id.travel_index_listview);
	}

	/** The list's own adapter, without its header and footer views. */
	static ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Any adapter that is not a header wrapper, or null when the list has none yet, is
		// returned as it is; the waits rely on that null.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Row i as the list shows it: name, index, speed, level, and its index bar's value and colour. */
	static String row(ListView list, int i) {
		// A fresh row is inflated for each call, with the bar's mValue and mPaint read by
		// reflection.
		View row = adapter(list).getView(i, null, list);
		RectangleView bar = (RectangleView) row.findViewById(R.id.travel_index_item_recview);
		float value = ReflectionHelpers.getField(bar, "mValue");
		// A negative bar value, which an area without an index has, becomes an empty field; the
		// colour is the paint's ARGB in hex, e.g. "中山路商圈|7.8|14.6Km/H|中度拥堵|7.8|ffff8000".
		return TestApp.text(row, R.id.travel_index_item_name) + "|" + TestApp.text(row, R.id.travel_index_item_number) + "|"
				+ TestApp.text(row, R.id.travel_index_item_speed) + "|" + TestApp.text(row, R.id.travel_index_item_des) + "|"
				+ (value < 0 ? "" : String.valueOf(value)) + "|"
				+ Integer.toHexString(ReflectionHelpers.<Paint>getField(bar, "mPaint").getColor());
	}

	/** The names, or the keys, that a list's rows show. */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// A list without an adapter gives an empty list.
		for (int i = 0; adapter(list) != null && i < adapter(list).getCount(); i++) {
			View row = adapter(list).getView(i, null, list);
			View name = row.findViewById(R.id.travel_index_item_name);
			// A result row has an item name view, a history row a key text view, and a completion
			// row is taken to be a TextView itself.
			name = name != null ? name : row.findViewById(R.id.travel_index_search_list_item_txt);
			names.add(((TextView) (name != null ? name : row)).getText().toString());
		}
		return names;
	}
}
