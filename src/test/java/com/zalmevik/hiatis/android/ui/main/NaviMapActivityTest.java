/*
 * Robolectric tests of the route screen that drive it through real clicks, starting from the
 * launcher. The static helpers chain together. routeScreen opens the screen, and pick fills a
 * start or end through a SelectPointActivity and hands the result back. awaitPlans waits for the
 * plans, and plannedRoute combines these three. guiding then starts guidance and feeds one GPS
 * fix, and leave backs out with confirmation. The NaviSession singleton holds the route that
 * assertRoute and the tests read. Stored home, company, favourites and history persist between
 * screens within a test. Engine and network answers arrive asynchronously, so every check follows
 * TestApp.idle or idleUntil, which advance the looper.
 */
package com.zalmevik.hiatis.android.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellaza.map.MapRenderer;
import com.ellaza.map.RouteOverlay;
import com.ellaza.navi.NaviSession;
import com.zalmevik.hiatis.android.HiatisRunner;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.TestApp;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.db.FavoriteDatabaseHelper;
import com.zalmevik.hiatis.android.db.Poi;
import com.zalmevik.hiatis.android.map.RoutePoint;
import com.zalmevik.hiatis.android.map.view.HMapView;
import com.zalmevik.hiatis.android.map.widget.MapPoiBottomBar;
import com.zalmevik.hiatis.android.map.widget.MapRouteView;
import com.zalmevik.hiatis.android.map.widget.ReversePoiLayout;
import com.zalmevik.hiatis.android.ui.route.NavigationActivity;
import com.zalmevik.hiatis.android.ui.route.RouteDetailListActivity;
import com.zalmevik.hiatis.android.ui.route.SelectPointActivity;
import com.zalmevik.hiatis.android.ui.setting.FavoritePoiActivity;
import com.zalmevik.hiatis.android.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(HiatisRunner.class)
public class NaviMapActivityTest {

	/** The default location fix and 厦门火车站 (GCJ-02, 1/100000 degree). */
	static final Point MY_LOCATION = new Point(11809180, 2447900), STATION = new Point(11811499, 2446900);

	/** From the launcher's "route" button: the end found by keyword (厦门火车站), planned from my location. */
	static NaviMapActivity plannedRoute(MainMapActivity main) {
		// The route screen starts with my location as its start, so only the end is picked here.
		NaviMapActivity navi = routeScreen(main);
		navi.findViewById(R.id.route_txtEnd).performClick();
		pick(navi, "火车站");
		awaitPlans(navi);
		return navi;
	}

	/** In the SelectPointActivity that from started: the first keyword suggestion, handed back to from. */
	static void pick(Activity from, String keyword) {
		// TestApp.next takes the activity that from has just started, so the click that opens the
		// selection must come before this call.
		SelectPointActivity select = TestApp.next(from, SelectPointActivity.class);
		((TextView) select.findViewById(R.id.route_txtSearchKey)).setText(keyword);
		final ViewGroup results = (ViewGroup) select.findViewById(R.id.route_resultListview);
		// Suggestions arrive asynchronously; clicking row 0 before any row exists would fail on a
		// null child.
		TestApp.idleUntil("suggestions", () -> results.getChildCount() > 0);
		results.getChildAt(0).performClick();
		// Without handing the result back, from never receives the chosen point.
		TestApp.returnResult(from, select);
	}

	/** OK on the latest confirmation dialog. */
	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// The short idle lets the work posted by the button run before the caller checks its
		// effects.
		TestApp.idle(100);
	}

	/** The route taken goes from start to end. */
	static void assertRoute(Point start, Point end) {
		// Both ends are compared exactly, so the engine must place the route's first and last
		// shape points on the chosen points.
		assertEquals(start, NaviSession.getInstance().getRoute().getFirstShapePoint());
		assertEquals(end, NaviSession.getInstance().getRoute().getLastShapePoint());
	}

	/** Back from the plans, confirmed: the screen finishes and is destroyed. */
	static void leave(NaviMapActivity navi) {
		// The back press only asks for confirmation, and confirm closes the dialog.
		navi.onBackPressed();
		confirm();
		// Destroying the screen means the next routeScreen call gets a fresh instance rather than
		// this one.
		TestApp.destroy(navi);
	}

	/** The point at a fraction of the way from my location to the station. */
	static Point along(double fraction) {
		// Linear interpolation between the two points, rounded per axis. For example, along(0.5)
		// gives x = 11809180 + 0.5·2319 = 11810339.5, which rounds to 11810340, and y = 2447900 −
		// 0.5·1000 = 2447400.
		return new Point((int) Math.round(MY_LOCATION.x + fraction * (STATION.x - MY_LOCATION.x)),
				(int) Math.round(MY_LOCATION.y + fraction * (STATION.y - MY_LOCATION.y)));
	}

	static Location fix(Point point) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// Converts to degrees, for example 11809180 / 100000.0 = 118.0918.
		fix.setLongitude(point.x / 100000.0);
		fix.setLatitude(point.y / 100000.0);
		// Stamps both clocks a Location carries with the present time.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return fix;
	}

	/** From the plans: guidance with the car on its first road, at a GPS fix a tenth of the way. */
	static NaviMapActivity guiding() {
		// Clicks the first plan's Navi button, then sends a fix a tenth of the way along; the 2000
		// ms idle lets guidance take it up.
		NaviMapActivity navi = plannedRoute(TestApp.launcher());
		((ViewPager) navi.findViewById(R.id.map_route_viewpager)).getChildAt(0).findViewById(R.id.map_route_btnNavi)
				.performClick();
		LocationManager locations = (LocationManager) navi.getSystemService(Context.LOCATION_SERVICE);
		// The shadow LocationManager delivers the fix to the listeners registered with it.
		shadowOf(locations).simulateLocation(fix(along(0.1)));
		TestApp.idle(2000);
		return navi;
	}

	/** The road-block push (sys_block) for a road, as the push service broadcasts it. */
	static void block(NaviMapActivity navi, long arfid, String road, String shape) throws Exception {
		// The shape is a string of "lng,lat" pairs in degrees, joined by semicolons, unlike the
		// 1/100000-degree Points. arfid goes in as a string.
		JSONObject item = new JSONObject().put("arfid", String.valueOf(arfid)).put("road", road).put("shape", shape);
		// The message wraps a one-item content array under the sys_block action; its JSON text
		// travels in the PARMS_HIATIS_EXTRAS extra.
		JSONObject message = new JSONObject().put("id", "b1").put("action", "sys_block")
				.put("content", new JSONArray().put(item));
		// setPackage limits the broadcast to this app's own receivers.
		navi.sendBroadcast(new Intent("com.zalmevik.hiatis.android.sys_block").putExtra("PARMS_HIATIS_EXTRAS",
				message.toString()).setPackage(navi.getPackageName()));
	}

	/** The screen from the launcher's "route" button. */
	static NaviMapActivity routeScreen(MainMapActivity main) {
		main.findViewById(R.id.main_route).performClick();
		return TestApp.next(main, NaviMapActivity.class);
	}

	static void awaitPlans(final NaviMapActivity navi) {
		// Planning is asynchronous; the plans count as shown once the MapRouteView reports isShow.
		TestApp.idleUntil("the plans", () -> ((MapRouteView) navi.findViewById(R.id.map_routeview)).isShow());
	}

	/** The start from a favourite, then picked on the map; the end by voice and keyword; history; "Go here". */
	@Test
	public void startAndEndFromFavouritesMapVoiceKeywordsHistoryAndGoHere() {
		MainMapActivity main = TestApp.launcher();
		// The favourite is stored before the route screen opens, so the favourites list shows it
		// at position 0.
		Poi favourite = new Poi();
		favourite.name = "中山公园";
		favourite.address = "思明区公园南路";
		favourite.lng = 11809490;
		favourite.lat = 2446120;
		new FavoriteDatabaseHelper(main).insertFavPoi(favourite);
		NaviMapActivity navi = routeScreen(main);

		navi.findViewById(R.id.route_txtStart).performClick();
		SelectPointActivity select = TestApp.next(navi, SelectPointActivity.class);
		select.findViewById(R.id.route_btnFavPoi).performClick();
		FavoritePoiActivity favourites = TestApp.next(select, FavoritePoiActivity.class);
		ListView list = (ListView) favourites.findViewById(R.id.setting_fav_listview);
		shadowOf(list).performItemClick(0);
		// Results go back innermost first: favourites to selection, then selection to the route
		// screen.
		TestApp.returnResult(select, favourites);
		TestApp.returnResult(navi, select);
		assertEquals("中山公园", TestApp.text(navi, R.id.route_txtStart));

		navi.findViewById(R.id.route_txtStart).performClick();
		select = TestApp.next(navi, SelectPointActivity.class);
		select.findViewById(R.id.route_btnSelectPoi).performClick();
		SelectPointMapActivity pick = TestApp.next(select, SelectPointMapActivity.class);
		final HMapView pickMap = (HMapView) pick.findViewById(R.id.mapview);
		// Touching the map before it is initialised would not select a point.
		TestApp.idleUntil("map ready", () -> pickMap.isInited());
		// 20 m south of 好清香大酒楼
		Point picked = new Point(11808990, 2448032);
		TestApp.touch(pickMap, picked, true);
		final ReversePoiLayout bar = ((MapPoiBottomBar) pick.findViewById(R.id.map_poibottombar)).getReversePoiLayout();
		// Reverse geocoding is asynchronous; an address beginning with 厦门市 marks its answer.
		TestApp.idleUntil("reverse geocoding", () -> bar.getAddress().startsWith("厦门市"));
		bar.findViewById(R.id.ButtonGoTo).performClick();
		TestApp.returnResult(select, pick);
		TestApp.returnResult(navi, select);
		assertEquals(bar.getName(), TestApp.text(navi, R.id.route_txtStart));

		navi.findViewById(R.id.route_txtEnd).performClick();
		final SelectPointActivity voice = TestApp.next(navi, SelectPointActivity.class);
		// The property supplies the recognised speech text; the finally block clears it so later
		// tests never see it.
		System.setProperty("hiatis.speech.text", "火车站");
		try {
			voice.findViewById(R.id.route_search_btnSiri).performClick();
			final ViewGroup results = (ViewGroup) voice.findViewById(R.id.route_resultListview);
			TestApp.idleUntil("suggestions", () -> results.getChildCount() > 0);
			assertEquals("火车站", TestApp.text(voice, R.id.route_txtSearchKey));
			// 北京火车站 is left out: not in the city
			assertEquals(1, results.getChildCount());
			assertEquals("厦门火车站", TestApp.text(results.getChildAt(0), R.id.route_search_result_txtName));
			results.getChildAt(0).performClick();
		} finally {
			System.clearProperty("hiatis.speech.text");
		}
		TestApp.returnResult(navi, voice);
		awaitPlans(navi);
		// With both ends set, planning runs without a further click, from the picked point to the
		// station.
		assertRoute(picked, STATION);
		leave(navi);

		NaviMapActivity again = routeScreen(main);
		again.findViewById(R.id.route_txtEnd).performClick();
		select = TestApp.next(again, SelectPointActivity.class);
		ViewGroup history = (ViewGroup) select.findViewById(R.id.route_historyListview);
		// The end chosen by voice is now the first entry of the point history.
		assertEquals("厦门火车站", TestApp.text(history.getChildAt(0), R.id.route_search_history_txtName));
		select.findViewById(R.id.btn_navi_back).performClick();
		// Both back buttons leave without planning a route.
		again.findViewById(R.id.btn_navi_back).performClick();
		TestApp.destroy(again);

		// "Go here" on the launcher's own map plans from my location to the touched point.
		TestApp.touch((HMapView) main.findViewById(R.id.mapview), picked, true);
		final ReversePoiLayout mainBar = ((MapPoiBottomBar) main.findViewById(R.id.map_poibottombar)).getReversePoiLayout();
		TestApp.idleUntil("reverse geocoding", () -> mainBar.getAddress().startsWith("厦门市"));
		mainBar.findViewById(R.id.ButtonGoTo).performClick();
		awaitPlans(TestApp.next(main, NaviMapActivity.class));
		assertRoute(MY_LOCATION, picked);
	}

	/** The plans in the swipeable route view, swiping takes another, its detail. */
	@Test
	public void plansAppearWithLengthAndTimeAndSwipingTakesAnother() {
		MainMapActivity main = TestApp.launcher();
		NaviMapActivity navi = plannedRoute(main);
		MapRenderer renderer = ((HMapView) navi.findViewById(R.id.mapview)).getMapRenderer();
		// The title counts the plans, and the pager holds one page per plan.
		assertEquals("共2个方案", TestApp.text(navi, R.id.map_route_plan_title));
		ViewPager pager = (ViewPager) navi.findViewById(R.id.map_route_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		View first = pager.getChildAt(0);
		assertEquals("方案1：", TestApp.text(first, R.id.map_route_txtPlan));
		assertEquals("2.6公里", TestApp.text(first, R.id.map_route_txtDistance));
		assertEquals("4分钟", TestApp.text(first, R.id.map_route_txtTime));
		assertEquals(1, TestApp.overlays(renderer, RouteOverlay.class).size());
		// Rect takes left, top, right, bottom. The station's y is the smaller one, so it forms the
		// top and my location's y the bottom: 2446900 < 2447900.
		assertEquals(new Rect(MY_LOCATION.x, STATION.y, STATION.x, MY_LOCATION.y),
				TestApp.overlays(renderer, RouteOverlay.class).get(0).getBoundingBox());

		// Selecting page 1 makes the second plan the session's route. Its length of 3462 is shown
		// to one decimal as 3.5公里.
		pager.setCurrentItem(1);
		TestApp.idle(100);
		assertEquals(3462, NaviSession.getInstance().getRoute().getLength());
		View second = pager.getChildAt(1);
		assertEquals("方案2：", TestApp.text(second, R.id.map_route_txtPlan));
		assertEquals("3.5公里", TestApp.text(second, R.id.map_route_txtDistance));
		// The plan's icon opens its detail list: start, one right turn, then arrival.
		second.findViewById(R.id.map_route_imgIcon).performClick();
		RouteDetailListActivity detail = TestApp.next(navi, RouteDetailListActivity.class);
		ViewGroup items = (ViewGroup) detail.findViewById(R.id.route_detail_listview);
		assertEquals(3, items.getChildCount());
		assertEquals("起点\n行驶2.3公里", TestApp.text(items.getChildAt(0), R.id.route_detail_item_name));
		assertEquals("右转\n行驶1.1公里", TestApp.text(items.getChildAt(1), R.id.route_detail_item_name));
		assertEquals("到达终点", TestApp.text(items.getChildAt(2), R.id.route_detail_item_name));

		// the main bar's "navi": the target, then planning and guidance at once
		leave(navi);
		main.findViewById(R.id.main_navi).performClick();
		NavigationActivity navigation = TestApp.next(main, NavigationActivity.class);
		navigation.findViewById(R.id.navigation_btnInputTarget).performClick();
		pick(navigation, "火车站");
		final NaviMapActivity guidance = TestApp.next(navigation, NaviMapActivity.class);
		TestApp.idleUntil("guidance", () -> guidance.findViewById(R.id.map_directboard).getVisibility() == View.VISIBLE);
		assertFalse(NaviSession.getInstance().isNaviPaused());
		assertEquals(STATION, NaviSession.getInstance().getRoute().getLastShapePoint());
		assertEquals(View.VISIBLE, guidance.findViewById(R.id.map_routebottombar).getVisibility());
	}

	/** The simulated drive and guidance on the direct board, the route bar, its panel and rerouting. */
	@Test
	public void simulatedDriveAndGuidanceShowTurnDistanceAndTimeLeft() {
		NaviMapActivity navi = plannedRoute(TestApp.launcher());
		HMapView map = (HMapView) navi.findViewById(R.id.mapview);
		MapRenderer renderer = map.getMapRenderer();
		View board = navi.findViewById(R.id.map_directboard);
		// The first plan's length is read before browsing and serves as the base for every
		// expected distance below.
		int length = NaviSession.getInstance().getRoute().getLength();
		ViewPager pager = (ViewPager) navi.findViewById(R.id.map_route_viewpager);
		// Browse starts the simulated drive, and the 10000 ms idle lets it run for 10 s.
		pager.getChildAt(0).findViewById(R.id.map_route_btnBrowse).performClick();
		TestApp.idle(10000);
		assertEquals(View.VISIBLE, board.getVisibility());
		assertEquals(View.VISIBLE, navi.findViewById(R.id.map_simulationbottombar).getVisibility());
		// 10 s at 60 km/h
		assertEquals(StringUtils.formatKM(length - 167), TestApp.text(board, R.id.map_direct_txtLeftDistance));
		// The expected time uses integer division; for a length of 2600, (2600 − 167) / 10 = 243.
		assertEquals(StringUtils.formatTime((length - 167) / 10), TestApp.text(board, R.id.map_direct_txtLeftTime));
		// The large distance digits are the left distance without the 公里 unit.
		assertEquals(StringUtils.formatKM(length - 167).replace("公里", ""), TestApp.text(board, R.id.map_direct_txtDistance));
		assertEquals("湖滨南路", TestApp.text(board, R.id.map_direct_txtRoad));
		Point car = map.getCarPosition();
		// The car has moved east (larger x) and south (smaller y), towards the station.
		assertTrue(car.x > MY_LOCATION.x && car.y < MY_LOCATION.y);

		navi.findViewById(R.id.map_simulation_btnLast).performClick();
		// The delta of 0 demands the exact speed after btnLast.
		assertEquals(4, NaviSession.getInstance().getSimulationSpeed(), 0);
		navi.findViewById(R.id.map_simulation_btnPause).performClick();
		TestApp.idle(3000);
		// The position is read after the pause has taken hold, and again 3 s later; both reads
		// must match.
		car = map.getCarPosition();
		TestApp.idle(3000);
		assertEquals(car, map.getCarPosition());
		navi.findViewById(R.id.map_simulation_btnExit).performClick();
		// Exiting the simulation needs confirmation, after which the board hides.
		confirm();
		assertFalse(NaviSession.getInstance().isInSimulation());
		assertEquals(View.INVISIBLE, board.getVisibility());

		pager.getChildAt(0).findViewById(R.id.map_route_btnNavi).performClick();
		TestApp.idle(2000);
		assertEquals(View.VISIBLE, board.getVisibility());
		assertEquals(View.VISIBLE, navi.findViewById(R.id.map_routebottombar).getVisibility());
		// Before any fix arrives, guidance still has the full length left.
		assertEquals(StringUtils.formatKM(length), TestApp.text(board, R.id.map_direct_txtLeftDistance));
		LocationManager locations = (LocationManager) navi.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).simulateLocation(fix(along(0.6)));
		TestApp.idle(1000);
		// The fix at 0.6 of the way leaves 4/10 of the length. Multiplying before dividing keeps
		// integer precision: 2600 · 4 / 10 = 1040.
		assertEquals(StringUtils.formatKM(length * 4 / 10), TestApp.text(board, R.id.map_direct_txtLeftDistance));
		assertEquals("厦禾路(火车站段)", TestApp.text(board, R.id.map_direct_txtRoad));

		((CompoundButton) navi.findViewById(R.id.map_route_bottom_btnFullScreen)).performClick();
		assertFalse(map.carIsLocked());
		// Full screen unlocks the car and centres on the integer midpoint of my location and the
		// station.
		assertEquals(new Point((MY_LOCATION.x + STATION.x) / 2, (MY_LOCATION.y + STATION.y) / 2), renderer.getWorldCenter());
		float zoom = renderer.getZoomLevel();
		navi.findViewById(R.id.map_route_bottom_btnZoomIn).performClick();
		// On this renderer, zooming in makes the zoom level smaller.
		assertTrue(renderer.getZoomLevel() < zoom);
		navi.findViewById(R.id.map_route_bottom_btnMore).performClick();
		// The More button opens a popup; the application shadow returns the latest one shown.
		View panel = shadowOf(navi.getApplication()).getLatestPopupWindow().getContentView();
		panel.findViewById(R.id.map_route_rdSafe).performClick();
		assertEquals(2, AppConfig.getGuidanceMode(navi));
		panel.findViewById(R.id.map_route_chkTmcSwitch).performClick();
		assertEquals(((CompoundButton) panel.findViewById(R.id.map_route_chkTmcSwitch)).isChecked(),
				ReflectionHelpers.getField(renderer, "mTmcEnabled"));

		// the car leaves the route 300 m north of it: the engine reroutes from there
		Point off = along(0.8);
		// A larger y is further north, since y is latitude.
		off.y += 270;
		TestApp.idle(1000);
		shadowOf(locations).simulateLocation(fix(off));
		TestApp.idle(1000);
		// The reroute shows a progress dialog; after another second it closes, and the new route
		// starts exactly at the off-route fix.
		Dialog reroute = ShadowDialog.getLatestDialog();
		assertTrue(reroute.isShowing());
		assertEquals(navi.getString(R.string.txt_route_reroute), TestApp.text(reroute.getWindow().getDecorView(), R.id.common_progress_dialog_txt));
		TestApp.idle(1000);
		assertFalse(reroute.isShowing());
		assertEquals(off, NaviSession.getInstance().getRoute().getFirstShapePoint());
		TestApp.idle(1000);
		assertEquals(off, map.getCarPosition());

		navi.findViewById(R.id.map_route_bottom_btnExit).performClick();
		confirm();
		// Leaving guidance with confirmation pauses navigation rather than ending the session's
		// route.
		assertTrue(NaviSession.getInstance().isNaviPaused());
		assertEquals(View.INVISIBLE, board.getVisibility());
	}

	/** A road block ahead while guiding: the panel counts down and reroutes. */
	@Test
	public void roadBlockAheadWhileGuidingCountsDownAndReroutes() throws Exception {
		NaviMapActivity navi = guiding();
		MapRenderer renderer = ((HMapView) navi.findViewById(R.id.mapview)).getMapRenderer();
		// The route base identifies the route, so a change in it shows that a new route replaced
		// the old one.
		long route = NaviSession.getInstance().getRoute().getRouteBase();
		// The blocked road lies ahead of the car, which is on its first road a tenth of the way
		// along.
		block(navi, 58201002, "厦禾路(火车站段)", "118.1034,24.4740;118.1150,24.4690");
		final PopupWindow[] panel = new PopupWindow[1];
		// The one-slot array lets the lambda keep the popup it found. The popup must exist and be
		// showing.
		TestApp.idleUntil("the block panel", () -> (panel[0] = shadowOf(navi.getApplication()).getLatestPopupWindow()) != null
				&& panel[0].isShowing());
		View content = panel[0].getContentView();
		assertEquals("前方厦禾路发生道路阻断，是否重新规划路线？", TestApp.text(content, R.id.map_dynamic_txtContent));
		// The block's shape is drawn as exactly one line in the ARGB colour 0xFFE02020.
		assertEquals(1, MainMapActivityTest.lines(renderer, 0xFFE02020));
		TestApp.idle(5000);
		// After 5 s the OK label counts down; the pattern accepts 14 to 16 to allow a second of
		// timing either way, with the parentheses escaped.
		assertTrue(TestApp.text(content, R.id.map_dynamic_txtOK).matches("确定\\(1[4-6]\\)"));
		// After 21 s in all, the countdown has expired. The panel has closed and a new route is
		// guiding, with the avoid option still off.
		TestApp.idle(16000);
		assertFalse(panel[0].isShowing());
		assertNotEquals(route, NaviSession.getInstance().getRoute().getRouteBase());
		assertFalse(AppConfig.getRouteAvoidOption(navi));
		assertFalse(NaviSession.getInstance().isNaviPaused());
	}

	/** Swapping moves the names and points over, "my location" too; choosing the other then plans. */
	@Test
	public void swappingStartAndEndMovesNamesAndPoints() {
		MainMapActivity main = TestApp.launcher();
		NaviMapActivity navi = routeScreen(main);
		// Swapping before anything is chosen moves my location to the end and leaves the start as
		// its placeholder.
		navi.findViewById(R.id.btn_icon_switch).performClick();
		View screen = navi.getWindow().getDecorView();
		assertEquals("输入起点", TestApp.text(screen, R.id.route_txtStart));
		assertEquals("我的位置", TestApp.text(screen, R.id.route_txtEnd));
		navi.findViewById(R.id.route_txtStart).performClick();
		pick(navi, "中山公园");
		awaitPlans(navi);
		// The park's point is taken from the planned route, for the second half of the test.
		Point park = NaviSession.getInstance().getRoute().getFirstShapePoint();
		assertEquals(MY_LOCATION, NaviSession.getInstance().getRoute().getLastShapePoint());
		leave(navi);

		navi = routeScreen(main);
		screen = navi.getWindow().getDecorView();
		navi.findViewById(R.id.route_txtStart).performClick();
		pick(navi, "中山公园");
		// Swapping after the start is chosen moves the park to the end.
		navi.findViewById(R.id.btn_icon_switch).performClick();
		assertEquals("输入起点", TestApp.text(screen, R.id.route_txtStart));
		assertEquals("中山公园", TestApp.text(screen, R.id.route_txtEnd));
		navi.findViewById(R.id.route_txtStart).performClick();
		pick(navi, "火车站");
		awaitPlans(navi);
		assertRoute(STATION, park);
	}

	/** Home and company are set once, shown on both screens, and "go home" / "go to company" plan from my location. */
	@Test
	public void homeAndCompanyAreSetOnceAndGoneToFromMyLocation() {
		MainMapActivity main = TestApp.launcher();
		NaviMapActivity navi = routeScreen(main);
		// The icon on the home row chooses home, and AppConfig stores it.
		navi.findViewById(R.id.route_home_iconRight).performClick();
		pick(navi, "中山公园");
		assertEquals("中山公园", AppConfig.getHome(navi).name);
		navi.findViewById(R.id.route_btnGoHome).performClick();
		awaitPlans(navi);
		assertRoute(MY_LOCATION, AppConfig.getHome(navi).getPoint());
		leave(navi);

		main.findViewById(R.id.main_navi).performClick();
		NavigationActivity navigation = TestApp.next(main, NavigationActivity.class);
		// The navigation screen reads the same stored home.
		assertEquals("中山公园", TestApp.text(navigation, R.id.navigation_txtHome));
		// no company yet: going there chooses it first
		navigation.findViewById(R.id.navigation_btnGoCompany).performClick();
		pick(navigation, "火车站");
		assertEquals("厦门火车站", TestApp.text(navigation, R.id.navigation_txtCompany));
		// After the company is chosen, no guidance screen is started; the first press only sets
		// the company.
		assertEquals(null, shadowOf(navigation).peekNextStartedActivity());
		// Once a company is stored, the same button starts guidance at once.
		navigation.findViewById(R.id.navigation_btnGoCompany).performClick();
		final NaviMapActivity guidance = TestApp.next(navigation, NaviMapActivity.class);
		TestApp.idleUntil("guidance", () -> !NaviSession.getInstance().isNaviPaused());
		assertEquals(STATION, NaviSession.getInstance().getRoute().getLastShapePoint());
		assertEquals("厦门火车站", TestApp.text(guidance, R.id.route_txtCompany));
	}

	/** Each planned route is kept: the list plans it again from my location, and can be cleared. */
	@Test
	public void routeHistoryPlansAgainAndIsCleared() {
		MainMapActivity main = TestApp.launcher();
		NaviMapActivity navi = plannedRoute(main);
		// Leaving after planning stores the route in the history, named start-end.
		leave(navi);
		navi = routeScreen(main);
		ViewGroup history = (ViewGroup) navi.findViewById(R.id.route_historyRouteListview);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals("我的位置-厦门火车站", TestApp.text(history.getChildAt(0), R.id.route_history_list_txtName));
		history.getChildAt(0).performClick();
		awaitPlans(navi);
		assertRoute(MY_LOCATION, STATION);

		// The last row is the one that, once confirmed, clears the whole route history, both the
		// list and the database.
		history.getChildAt(history.getChildCount() - 1).performClick();
		confirm();
		assertEquals(View.GONE, history.getVisibility());
		assertTrue(new FavoriteDatabaseHelper(navi).getRouteAll().isEmpty());
	}

	/** The engine refuses a route whose start is its end, or whose end is missing: the user is told why. */
	@Test
	public void aRouteFromAPointToItselfOrToNoPointFails() {
		MainMapActivity main = TestApp.launcher();
		NaviMapActivity navi = routeScreen(main);
		navi.findViewById(R.id.route_txtStart).performClick();
		pick(navi, "火车站");
		navi.findViewById(R.id.route_txtEnd).performClick();
		// Choosing the station as both start and end makes the engine refuse; the only answer is a
		// toast.
		pick(navi, "火车站");
		TestApp.idleUntil("the engine's answer", () -> ShadowToast.getLatestToast() != null);
		assertEquals("起点和终点距离太近", ShadowToast.getTextOfLatestToast());
		assertFalse(((MapRouteView) navi.findViewById(R.id.map_routeview)).isShow());
		// The point inputs stay visible, and no plans appear.
		assertEquals(View.VISIBLE, navi.findViewById(R.id.navi_layout).getVisibility());
		navi.finish();
		TestApp.destroy(navi);

		RoutePoint start = new RoutePoint(MY_LOCATION);
		// The screen is built directly from an intent whose end is an empty RoutePoint. setup runs
		// create, start and resume, so planning begins at once.
		NaviMapActivity nowhere = Robolectric.buildActivity(NaviMapActivity.class, new Intent(main, NaviMapActivity.class)
				.putExtra(NaviMapActivity.START_POINT, start).putExtra(NaviMapActivity.END_POINT, new RoutePoint()))
				.setup().get();
		TestApp.idleUntil("the engine's answer", () -> "设置终点失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(((MapRouteView) nowhere.findViewById(R.id.map_routeview)).isShow());
	}

	/** A block ahead can be cancelled, and the route is kept; one behind the car shows nothing. */
	@Test
	public void aBlockAheadCanBeCancelledAndOneBehindShowsNothing() throws Exception {
		NaviMapActivity navi = guiding();
		long route = NaviSession.getInstance().getRoute().getRouteBase();
		block(navi, 58201002, "厦禾路(火车站段)", "118.1034,24.4740;118.1150,24.4690");
		TestApp.idleUntil("the block panel", () -> shadowOf(navi.getApplication()).getLatestPopupWindow() != null);
		PopupWindow panel = shadowOf(navi.getApplication()).getLatestPopupWindow();
		// Cancelling closes the panel at once.
		panel.getContentView().findViewById(R.id.map_dynamic_btnCancel).performClick();
		assertFalse(panel.isShowing());
		// 25 s is longer than the countdown that rerouted in the previous test, yet the route base
		// stays the same.
		TestApp.idle(25000);
		assertEquals(route, NaviSession.getInstance().getRoute().getRouteBase());

		LocationManager locations = (LocationManager) navi.getSystemService(Context.LOCATION_SERVICE);
		// At 0.8 of the way the car is past 湖滨南路, so the next block lies behind it.
		shadowOf(locations).simulateLocation(fix(along(0.8)));
		TestApp.idle(2000);
		// The log count before the block lets the wait below detect the road-matching step that
		// handles it.
		final int matched = ShadowLog.getLogsForTag("CatchRoadUtil").size();
		block(navi, 58201001, "湖滨南路", "118.0918,24.4790;118.1034,24.4740");
		TestApp.idleUntil("the road-matching answer", () -> ShadowLog.getLogsForTag("CatchRoadUtil").size() > matched);
		TestApp.idle(100);
		assertFalse(panel.isShowing());
		// The latest popup is still the cancelled panel, so the block behind the car opened none.
		assertEquals(panel, shadowOf(navi.getApplication()).getLatestPopupWindow());
	}
}
