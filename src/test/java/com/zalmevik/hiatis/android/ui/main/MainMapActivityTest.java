/*
 * Launches the main map activity against test servers, drives its controls by clicks and map
 * touches, and checks the renderer's state, the overlays it draws and the activities it starts.
 * TestApp helpers launch the activity, wait, touch the map, read texts and step to the next
 * started activity. The lines helper counts polylines by colour, which is how the tests tell
 * blocked, affected and one-way roads apart. Expected counts, ids, dates and texts must match the
 * data the test servers return.
 */
package com.zalmevik.hiatis.android.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.map.ArrowOverlay;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.PolylineOverlay;
import com.zalmevik.hiatis.android.HiatisRunner;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.TestApp;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.map.overlay.MAnnotation;
import com.zalmevik.hiatis.android.map.view.HMapView;
import com.zalmevik.hiatis.android.map.widget.MapLocationBar;
import com.zalmevik.hiatis.android.db.FavoriteDatabaseHelper;
import com.zalmevik.hiatis.android.map.widget.MapPoiBottomBar;
import com.zalmevik.hiatis.android.map.widget.MyLocationLayout;
import com.zalmevik.hiatis.android.map.widget.ReversePoiLayout;
import com.zalmevik.hiatis.android.ui.nearby.NearbyCustomDetailActivity;
import com.zalmevik.hiatis.android.ui.nearby.NearbyReverseDetailActivity;
import com.zalmevik.hiatis.android.ui.nearby.NearbySearchActivity;
import com.zalmevik.hiatis.android.map.widget.TrafficPoiLayout;
import com.zalmevik.hiatis.android.ui.nearby.MapShareActivity;
import com.zalmevik.hiatis.android.ui.travel.OneWayUtil;
import com.zalmevik.hiatis.android.ui.travel.TravelConfig;
import com.zalmevik.hiatis.android.ui.travel.TravelDetailActivity;
import com.zalmevik.hiatis.android.ui.widget.imagezoom.ImageZoomActivity;
import com.zalmevik.hiatis.android.utils.DateTimeUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.zalmevik.hiatis.android.utils.NaviUtils;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.util.ReflectionHelpers;

import servers.HttpService;

@RunWith(HiatisRunner.class)
public class MainMapActivityTest {

	/** My location, the location button's modes, zoom, compass, 2D/3D and real-time traffic. */
	@Test
	public void myLocationZoomCompass3DAndTraffic() {
		MainMapActivity activity = TestApp.launcher();
		HMapView map = (HMapView) activity.findViewById(R.id.mapview);
		MapRenderer renderer = map.getMapRenderer();
		// The car and the view centre both start at the app's current location, converted to map
		// coordinates by NaviUtils.convert.
		Point fix = NaviUtils.convert(MMUtils.getMMApplication(activity).getMyLocation());
		assertEquals(fix, map.getCarPosition());
		assertEquals(fix, renderer.getWorldCenter());

		MapLocationBar location = (MapLocationBar) activity.findViewById(R.id.map_locationbar);
		View locationButton = activity.findViewById(R.id.map_location_imgBtn);
		// Successive clicks of the location button cycle the mode Follow, Compass, Follow, and
		// Follow also locks the car.
		locationButton.performClick();
		assertEquals(MapLocationBar.Mode.Follow, location.getMode());
		assertTrue(map.carIsLocked());
		locationButton.performClick();
		assertEquals(MapLocationBar.Mode.Compass, location.getMode());
		locationButton.performClick();
		assertEquals(MapLocationBar.Mode.Follow, location.getMode());

		View zoomIn = activity.findViewById(R.id.btn_zoomin);
		View zoomOut = activity.findViewById(R.id.btn_zoomout);
		float zoom = renderer.getZoomLevel();
		// Zooming in lowers the zoom level value. Zoom out is then clicked at most 30 times, until
		// the button disables at the Y end of the zoom range.
		zoomIn.performClick();
		assertTrue(renderer.getZoomLevel() < zoom);
		for (int i = 0; i < 30 && zoomOut.isEnabled(); i++) {
			zoomOut.performClick();
		}
		assertFalse(zoomOut.isEnabled());
		assertEquals(renderer.getZoomLevelRange().getY(), renderer.getZoomLevel(), 0.001f);

		// With the heading turned to 90, one compass click must reset it to 0.
		renderer.setHeading(90);
		activity.findViewById(R.id.map_compassbar).performClick();
		assertEquals(0, renderer.getMapState().heading, 0.001f);

		activity.findViewById(R.id.map_3d_layer).performClick();
		// The layer panel is a popup window, reached through the latest popup the shadow
		// application recorded. The test keeps using this content view after the panel is
		// reopened.
		View panel = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		panel.findViewById(R.id.map_3d_img3D).performClick();
		// Choosing 3D tilts the elevation below 90, and choosing 2D brings it back to exactly 90.
		assertTrue(renderer.getElevation() < 90);
		activity.findViewById(R.id.map_3d_layer).performClick();
		panel.findViewById(R.id.map_3d_img2D).performClick();
		assertEquals(90, renderer.getElevation(), 0.001f);

		activity.findViewById(R.id.map_its_bar_layout).performClick();
		assertTrue(AppConfig.getTmcEnable(activity));
		// The traffic bar must turn on both the saved setting and the renderer's private
		// mTmcEnabled flag, which is read by reflection.
		assertTrue((Boolean) ReflectionHelpers.getField(renderer, "mTmcEnabled"));
	}

	/**
	 * Line colours as ARGB ints, used with lines to count the blocked, affected and one-way
	 * polylines.
	 */
	static final int COLOR_BLOCKED = 0xff9933cc, COLOR_AFFECTED = 0xfff47a55, COLOR_ONEWAY = 0xff50c0e9;

	/** The layer panel's traffic layers from the HIATIS server, and a marker's detail, photo and share. */
	@Test
	public void trafficLayersAndAMarkersDetail() throws Exception {
		MainMapActivity activity = TestApp.launcher();
		HMapView map = (HMapView) activity.findViewById(R.id.mapview);
		final MapRenderer renderer = map.getMapRenderer();
		activity.findViewById(R.id.map_3d_layer).performClick();
		View panel = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();

		// The traffic layer adds 4 markers with 2 blocked and 3 affected lines. The one-way layer
		// adds 2 arrows, 3 one-way lines and 2 markers, making 6. Travel times add 2 more markers,
		// 8 in all.
		panel.findViewById(R.id.map_3d_chkTraffic).performClick();
		TestApp.idleUntil("traffic markers", () -> TestApp.annotations(renderer, MAnnotation.class).size() == 4);
		assertEquals(2, lines(renderer, COLOR_BLOCKED));
		assertEquals(3, lines(renderer, COLOR_AFFECTED));

		panel.findViewById(R.id.map_3d_chkOneway).performClick();
		TestApp.idleUntil("one-way roads", () -> TestApp.overlays(renderer, ArrowOverlay.class).size() == 2);
		assertEquals(3, lines(renderer, COLOR_ONEWAY));
		assertEquals(6, TestApp.annotations(renderer, MAnnotation.class).size());
		// The one-way time stamp must equal this text parsed by a SimpleDateFormat with no zone
		// set, which uses the default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-01 08:00:00").getTime(),
				TravelConfig.getOneWayTimeStamp(activity));
		assertNotNull(new OneWayUtil(activity).getOneWayRoute("ow2"));

		panel.findViewById(R.id.map_3d_chkTravelTime).performClick();
		TestApp.idleUntil("travel times", () -> TestApp.annotations(renderer, MAnnotation.class).size() == 8);

		// The event marker (id 101) and the travel-time marker (id 701) are picked out by the text
		// of their JSON.
		MAnnotation event = null, travelTime = null;
		for (MAnnotation marker : TestApp.annotations(renderer, MAnnotation.class)) {
			if (marker.getJson().contains("\"id\":101")) {
				event = marker;
			} else if (marker.getJson().contains("\"id\":701")) {
				travelTime = marker;
			}
		}
		TestApp.touch(map, event.getPosition(), false);
		TrafficPoiLayout bar = ((MapPoiBottomBar) activity.findViewById(R.id.map_poibottombar)).getTrafficPoiLayout();
		long modified = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-10 08:15:00").getTime();
		// An event's bar shows its modification time, passed to fixTime2 as seconds. A travel-time
		// marker shows no time, and touching the event again brings back its bar.
		assertEquals(DateTimeUtils.fixTime2(String.valueOf(modified / 1000)), TestApp.text(bar, R.id.traffic_poi_txtTime));
		TestApp.touch(map, travelTime.getPosition(), false);
		assertEquals("", TestApp.text(bar, R.id.traffic_poi_txtTime));
		TestApp.touch(map, event.getPosition(), false);
		String detailText = "湖滨南路往火车站方向发生追尾事故，占用两条车道，请绕行。";
		assertEquals(detailText, ((TextView) bar.findViewById(R.id.traffic_poi_txtSummary)).getText().toString());
		bar.findViewById(R.id.traffic_poi_txtDetail).performClick();

		// The detail link opens TravelDetailActivity with the event's title and a visible photo.
		// Opening the photo saves it into the app's image folder, byte for byte equal to the
		// server's images/101.png.
		TravelDetailActivity detail = TestApp.next(activity, TravelDetailActivity.class);
		assertEquals("湖滨南路交通事故", ((TextView) detail.findViewById(R.id.travel_detail_title)).getText().toString());
		View photo = detail.findViewById(R.id.travel_detail_img1);
		assertEquals(View.VISIBLE, photo.getVisibility());
		photo.performClick();
		final ImageZoomActivity zoom = TestApp.next(detail, ImageZoomActivity.class);
		TestApp.idleUntil("photo", () -> zoom.findViewById(R.id.image_zoom_show_layout).getVisibility() == View.VISIBLE);
		assertArrayEquals(Files.readAllBytes(HttpService.dataFile("images/101.png").toPath()),
				Files.readAllBytes(new File(AppConfig.getImages() + "101.png").toPath()));

		// The title's right button shares the summary text, and the next activity started is
		// MapShareActivity.
		detail.findViewById(R.id.title_btnright).performClick();
		Intent share = shadowOf(detail).peekNextStartedActivity();
		assertEquals(detailText, share.getStringExtra("INTENT_SHARE_CONTENT"));
		TestApp.next(detail, MapShareActivity.class);
	}

	/** A long-pressed map point reverse geocoded by the Baidu replacement, its details, and the car's. */
	@Test
	public void mapPointReverseGeocodedAndItsDetails() {
		MainMapActivity activity = TestApp.launcher();
		HMapView map = (HMapView) activity.findViewById(R.id.mapview);
		MapPoiBottomBar poiBar = (MapPoiBottomBar) activity.findViewById(R.id.map_poibottombar);
		// 20 m south of 好清香大酒楼 (24.4805, 118.0899)
		TestApp.touch(map, new Point(11808990, 2448032), true);
		final ReversePoiLayout bar = poiBar.getReversePoiLayout();
		// Waits for the reverse geocoded address, then expects the nearest place's name with a
		// distance of 10 to 29 metres, since the touched point lies about 20 m from it.
		TestApp.idleUntil("reverse geocoding", () -> bar.getAddress().startsWith("厦门市"));
		assertEquals("厦门市思明区湖滨南路88号", bar.getAddress());
		assertTrue(bar.getName(), bar.getName().matches("好清香大酒楼附近(1\\d|2\\d)米"));

		bar.findViewById(R.id.reverse_poi_bottom_detail).performClick();
		NearbyReverseDetailActivity detail = TestApp.next(activity, NearbyReverseDetailActivity.class);
		assertEquals(bar.getName(), ((TextView) detail.findViewById(R.id.nearby_reverse_detail_txtName)).getText().toString());
		// The list may hold rows without the name view, so the first row that has one is taken as
		// the nearest place.
		ViewGroup nearby = (ViewGroup) detail.findViewById(R.id.nearby_reverse_detail_poiListview);
		View first = null;
		for (int i = 0; i < nearby.getChildCount() && first == null; i++) {
			if (nearby.getChildAt(i).findViewById(R.id.nearby_poi_reverse_list_txtName) != null) {
				first = nearby.getChildAt(i);
			}
		}
		assertEquals("好清香大酒楼", ((TextView) first.findViewById(R.id.nearby_poi_reverse_list_txtName)).getText().toString());

		// The favourite button toggles by name. The first click saves the place, and the second,
		// after opening a nearby place's detail, removes it.
		detail.findViewById(R.id.nearby_reverse_detail_btnFav).performClick();
		assertTrue(new FavoriteDatabaseHelper(detail).existPoiName(bar.getName()));
		detail.findViewById(R.id.nearby_reverse_detail_btnShare).performClick();
		assertEquals(bar.getName() + " " + bar.getAddress(),
				shadowOf(detail).getNextStartedActivity().getStringExtra("INTENT_SHARE_CONTENT"));
		// Navigation opens NaviMapActivity with the place as END_POINT, and nearby search passes
		// the point as INTENT_ROUTE_POINT.
		detail.findViewById(R.id.nearby_reverse_detail_btnNavi).performClick();
		Intent navi = shadowOf(detail).getNextStartedActivity();
		assertEquals(NaviMapActivity.class.getName(), navi.getComponent().getClassName());
		assertEquals(bar.getName(), ((com.zalmevik.hiatis.android.map.RoutePoint) navi.getParcelableExtra("END_POINT")).name);
		detail.findViewById(R.id.nearby_reverse_detail_btnSearch).performClick();
		assertNotNull(shadowOf(detail).getNextStartedActivity().getParcelableExtra(NearbySearchActivity.INTENT_ROUTE_POINT));
		first.performClick();
		TestApp.next(detail, NearbyCustomDetailActivity.class);
		detail.findViewById(R.id.nearby_reverse_detail_btnFav).performClick();
		assertFalse(new FavoriteDatabaseHelper(detail).existPoiName(bar.getName()));

		// Touching the car shows the my-location bar, whose address is filled in later and must
		// contain 附近.
		TestApp.touch(map, map.getCarPosition(), false);
		final MyLocationLayout mine = poiBar.getMyLocationLayout();
		TestApp.idleUntil("my location's address", () -> mine.getAddress() != null && mine.getAddress().contains("附近"));
	}

	/**
	 * Counts the renderer's polylines drawn in exactly the given colour. Overlays of other types
	 * are not counted.
	 */
	static int lines(MapRenderer renderer, int color) {
		int count = 0;
		for (PolylineOverlay line : TestApp.overlays(renderer, PolylineOverlay.class)) {
			if (line.getColor() == color) {
				count++;
			}
		}
		return count;
	}
}
