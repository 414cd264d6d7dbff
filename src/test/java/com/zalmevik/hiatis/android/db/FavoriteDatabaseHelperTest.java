/*
 * Checks that favourite places, history entries and saved routes are stored without duplicates and
 * removed as expected, against a database opened on the Robolectric application. Each test builds
 * places with the poi helper. It then drives the helper's insert, exist, remove and list methods
 * in turn. JUnit creates a new test object for each test method, so each test gets its own db
 * helper.
 */
package com.zalmevik.hiatis.android.db;

import com.zalmevik.hiatis.android.HiatisRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalmevik.hiatis.android.map.RoutePoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(HiatisRunner.class)
public class FavoriteDatabaseHelperTest {
	final FavoriteDatabaseHelper db = new FavoriteDatabaseHelper(RuntimeEnvironment.getApplication());

	/**
	 * Builds a place with only the uid, name and creation time set, the fields these tests vary.
	 * The uid may be null for places known only by name.
	 */
	static Poi poi(String uid, String name, long time) {
		Poi p = new Poi();
		p.uid = uid;
		p.name = name;
		p.creation_time = time;
		return p;
	}

	@Test
	public void favouritesAreKeptOncePerUidOrNameAndRemovedAlone() {
		// Two favourites share one uid, two nearby favourites have no uid but share a name, and
		// then comes a history entry. The expected count of 2 means each pair collapses to one row
		// and the history entry does not count as a favourite.
		db.insertFavPoi(poi("u1", "中山公园", 1));
		db.insertFavPoi(poi("u1", "中山公园", 2));
		db.insertNearbyFavPoi(poi(null, "鼓浪屿", 3));
		db.insertNearbyFavPoi(poi(null, "鼓浪屿", 4));
		db.insertHistoryPoi(poi("u1", "中山公园", 0));
		assertEquals(2, db.getFavPoiAll().size());
		assertTrue(db.existFavPoi("u1"));
		assertTrue(db.existPoiName("鼓浪屿"));

		// A place with a null uid is removed by name, which leaves the uid-keyed favourite in
		// place until removeFavPoiAll.
		db.removeFavPoi(poi(null, "鼓浪屿", 0));
		assertFalse(db.existPoiName("鼓浪屿"));
		db.removeFavPoiAll();
		assertFalse(db.existFavPoi("u1"));
		assertEquals("the history is not a favourite", 1, db.getHistoryPoiAll().size());
	}

	@Test
	public void historyKeepsTheNewestEntryFirst() {
		// Inserting 中山公园 again after 火车站 must move it to the front rather than add a third row, so
		// the list holds 2 entries with it first.
		db.insertHistoryPoi(poi("u1", "中山公园", 0));
		db.insertHistoryPoi(poi(null, "火车站", 0));
		db.insertHistoryPoi(poi("u1", "中山公园", 0));
		List<Poi> history = db.getHistoryPoiAll();
		assertEquals(2, history.size());
		assertEquals("中山公园", history.get(0).name);
		db.removeHistoryPoiAll();
		assertTrue(db.getHistoryPoiAll().isEmpty());
	}

	@Test
	public void routesAreKeptOncePerStartAndEnd() {
		RoutePoint start = new RoutePoint();
		start.x = 11808940; start.y = 2447980; start.name = "我的位置";
		RoutePoint end = new RoutePoint();
		end.x = 11809000; end.y = 2448000; end.name = "火车站";
		// Inserting the same start and end twice keeps one route. The end point reads back equal
		// to the stored one, as the second of the points toRoutePoints returns.
		db.insertRoute(Route.fromRoutePoint(start, end));
		db.insertRoute(Route.fromRoutePoint(start, end));
		List<Route> routes = db.getRouteAll();
		assertEquals(1, routes.size());
		assertEquals(end, routes.get(0).toRoutePoints()[1]);
	}
}
