package com.zalmevik.hiatis.android.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ellaza.map.MapRenderer;
import com.ellaza.map.RouteOverlay;
import com.ellaza.navi.NaviSession;
import com.zalmevik.hiatis.android.HiatisRunner;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.TestApp;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.map.view.HMapView;
import com.zalmevik.hiatis.android.map.widget.MapRouteView;
import com.zalmevik.hiatis.android.ui.route.RouteDetailListActivity;
import com.zalmevik.hiatis.android.ui.route.SelectPointActivity;
import com.zalmevik.hiatis.android.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(HiatisRunner.class)
public class NaviMapActivityTest {

	/** The default location fix and 厦门火车站 (GCJ-02, 1/100000 degree). */
	static final Point MY_LOCATION = new Point(11809180, 2447900), STATION = new Point(11811499, 2446900);

	/** From the launcher's "route" button: the end found by keyword (厦门火车站), planned from my location. */
	static NaviMapActivity plannedRoute() {
		MainMapActivity main = TestApp.launcher();
		main.findViewById(R.id.main_route).performClick();
		NaviMapActivity navi = TestApp.next(main, NaviMapActivity.class);
		TestApp.idle(1000);
		navi.findViewById(R.id.route_txtEnd).performClick();
		final SelectPointActivity select = TestApp.next(navi, SelectPointActivity.class);
		((TextView) select.findViewById(R.id.route_txtSearchKey)).setText("火车站");
		final ViewGroup results = (ViewGroup) select.findViewById(R.id.route_resultListview);
		TestApp.idleUntil("suggestions", () -> results.getChildCount() > 0);
		results.getChildAt(0).performClick();
		TestApp.returnResult(navi, select);
		final MapRouteView plans = (MapRouteView) navi.findViewById(R.id.map_routeview);
		TestApp.idleUntil("the plans", () -> plans.isShow());
		return navi;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Job 2: the plans in the swipeable route view, swiping takes another, its detail. */
	@Test
	public void plansAppearWithLengthAndTimeAndSwipingTakesAnother() {
		NaviMapActivity navi = plannedRoute();
		MapRenderer renderer = ((HMapView) navi.findViewById(R.id.mapview)).getMapRenderer();
		assertEquals("共2个方案", text(navi.getWindow().getDecorView(), R.id.map_route_plan_title));
		ViewPager pager = (ViewPager) navi.findViewById(R.id.map_route_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		View first = pager.getChildAt(0);
		assertEquals("方案1：", text(first, R.id.map_route_txtPlan));
		assertEquals("2.6公里", text(first, R.id.map_route_txtDistance));
		assertEquals("4分钟", text(first, R.id.map_route_txtTime));
		assertEquals(1, TestApp.overlays(renderer, RouteOverlay.class).size());
		assertEquals(new Rect(MY_LOCATION.x, STATION.y, STATION.x, MY_LOCATION.y),
				TestApp.overlays(renderer, RouteOverlay.class).get(0).getBoundingBox());

		pager.setCurrentItem(1);
		TestApp.idle(100);
		assertEquals(3462, NaviSession.getInstance().getRoute().getLength());
		View second = pager.getChildAt(1);
		assertEquals("方案2：", text(second, R.id.map_route_txtPlan));
		assertEquals("3.5公里", text(second, R.id.map_route_txtDistance));
		second.findViewById(R.id.map_route_imgIcon).performClick();
		RouteDetailListActivity detail = TestApp.next(navi, RouteDetailListActivity.class);
		ViewGroup items = (ViewGroup) detail.findViewById(R.id.route_detail_listview);
		assertEquals(3, items.getChildCount());
		assertEquals("起点\n行驶2.3公里", text(items.getChildAt(0), R.id.route_detail_item_name));
		assertEquals("右转\n行驶1.1公里", text(items.getChildAt(1), R.id.route_detail_item_name));
		assertEquals("到达终点", text(items.getChildAt(2), R.id.route_detail_item_name));
	}

	static void confirm(boolean ok) {
		ShadowDialog.getLatestDialog().findViewById(ok ? R.id.positiveButton : R.id.negativeButton).performClick();
		TestApp.idle(100);
	}

	/** Job 3: the simulated drive and guidance on the direct board, the route bar, its panel and rerouting. */
	@Test
	public void simulatedDriveAndGuidanceShowTurnDistanceAndTimeLeft() {
		NaviMapActivity navi = plannedRoute();
		HMapView map = (HMapView) navi.findViewById(R.id.mapview);
		MapRenderer renderer = map.getMapRenderer();
		View board = navi.findViewById(R.id.map_directboard);
		int length = NaviSession.getInstance().getRoute().getLength();
		ViewPager pager = (ViewPager) navi.findViewById(R.id.map_route_viewpager);
		pager.getChildAt(0).findViewById(R.id.map_route_btnBrowse).performClick();
		TestApp.idle(10000);
		assertEquals(View.VISIBLE, board.getVisibility());
		assertEquals(View.VISIBLE, navi.findViewById(R.id.map_simulationbottombar).getVisibility());
		// 10 s at 60 km/h
		assertEquals(StringUtils.formatKM(length - 167), text(board, R.id.map_direct_txtLeftDistance));
		assertEquals(StringUtils.formatTime((length - 167) / 10), text(board, R.id.map_direct_txtLeftTime));
		assertEquals(StringUtils.formatKM(length - 167).replace("公里", ""), text(board, R.id.map_direct_txtDistance));
		assertEquals("湖滨南路", text(board, R.id.map_direct_txtRoad));
		Point car = map.getCarPosition();
		assertTrue(car.x > MY_LOCATION.x && car.y < MY_LOCATION.y);

		navi.findViewById(R.id.map_simulation_btnLast).performClick();
		assertEquals(4, NaviSession.getInstance().getSimulationSpeed(), 0);
		navi.findViewById(R.id.map_simulation_btnPause).performClick();
		TestApp.idle(3000);
		car = map.getCarPosition();
		TestApp.idle(3000);
		assertEquals(car, map.getCarPosition());
		navi.findViewById(R.id.map_simulation_btnExit).performClick();
		confirm(true);
		assertFalse(NaviSession.getInstance().isInSimulation());
		assertEquals(View.INVISIBLE, board.getVisibility());

		pager.getChildAt(0).findViewById(R.id.map_route_btnNavi).performClick();
		TestApp.idle(2000);
		assertEquals(View.VISIBLE, board.getVisibility());
		assertEquals(View.VISIBLE, navi.findViewById(R.id.map_routebottombar).getVisibility());
		assertEquals(StringUtils.formatKM(length), text(board, R.id.map_direct_txtLeftDistance));
		LocationManager locations = (LocationManager) navi.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).simulateLocation(fix(along(0.6)));
		TestApp.idle(1000);
		assertEquals(StringUtils.formatKM(length * 4 / 10), text(board, R.id.map_direct_txtLeftDistance));
		assertEquals("厦禾路(火车站段)", text(board, R.id.map_direct_txtRoad));

		((CompoundButton) navi.findViewById(R.id.map_route_bottom_btnFullScreen)).performClick();
		assertFalse(map.carIsLocked());
		assertEquals(new Point((MY_LOCATION.x + STATION.x) / 2, (MY_LOCATION.y + STATION.y) / 2), renderer.getWorldCenter());
		float zoom = renderer.getZoomLevel();
		navi.findViewById(R.id.map_route_bottom_btnZoomIn).performClick();
		assertTrue(renderer.getZoomLevel() < zoom);
		navi.findViewById(R.id.map_route_bottom_btnMore).performClick();
		View panel = shadowOf(navi.getApplication()).getLatestPopupWindow().getContentView();
		panel.findViewById(R.id.map_route_rdSafe).performClick();
		assertEquals(2, AppConfig.getGuidanceMode(navi));
		panel.findViewById(R.id.map_route_chkTmcSwitch).performClick();
		assertEquals(((CompoundButton) panel.findViewById(R.id.map_route_chkTmcSwitch)).isChecked(),
				ReflectionHelpers.getField(renderer, "mTmcEnabled"));

		// the car leaves the route 300 m north of it: the engine reroutes from there
		Point off = along(0.8);
		off.y += 270;
		TestApp.idle(1000);
		shadowOf(locations).simulateLocation(fix(off));
		TestApp.idle(1000);
		Dialog reroute = ShadowDialog.getLatestDialog();
		assertTrue(reroute.isShowing());
		assertEquals(navi.getString(R.string.txt_route_reroute), text(reroute.getWindow().getDecorView(), R.id.common_progress_dialog_txt));
		TestApp.idle(1000);
		assertFalse(reroute.isShowing());
		assertEquals(off, NaviSession.getInstance().getRoute().getFirstShapePoint());
		TestApp.idle(1000);
		assertEquals(off, map.getCarPosition());

		navi.findViewById(R.id.map_route_bottom_btnExit).performClick();
		confirm(true);
		assertTrue(NaviSession.getInstance().isNaviPaused());
		assertEquals(View.INVISIBLE, board.getVisibility());
	}

	/** The point at a fraction of the way from my location to the station. */
	static Point along(double fraction) {
		return new Point((int) Math.round(MY_LOCATION.x + fraction * (STATION.x - MY_LOCATION.x)),
				(int) Math.round(MY_LOCATION.y + fraction * (STATION.y - MY_LOCATION.y)));
	}

	static Location fix(Point point) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(point.x / 100000.0);
		fix.setLatitude(point.y / 100000.0);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return fix;
	}
}
