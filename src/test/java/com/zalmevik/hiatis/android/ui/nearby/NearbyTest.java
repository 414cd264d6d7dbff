/*
 * Robolectric UI tests that drive the nearby-search screens from the launcher: category and
 * keyword searches, the paged result list, POI and map-point detail screens, the points map and
 * the share screen. Each test clicks real views, follows the activity each click starts with
 * TestApp.next, and waits for background answers with TestApp.idle and TestApp.idleUntil before
 * asserting. Some steps depend on earlier ones within a test, because the favourites and history
 * tables written through FavoriteDatabaseHelper keep their rows between screens. The static
 * helpers row, items, results, pull and share hold the list, search, gesture and share mechanics
 * the tests share.
 */
package com.zalmevik.hiatis.android.ui.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.map.MapRenderer;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmevik.hiatis.android.HiatisRunner;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.TestApp;
import com.zalmevik.hiatis.android.db.FavoriteDatabaseHelper;
import com.zalmevik.hiatis.android.db.Poi;
import com.zalmevik.hiatis.android.map.RoutePoint;
import com.zalmevik.hiatis.android.map.overlay.NearByAnnotation;
import com.zalmevik.hiatis.android.map.overlay.NearByHlAnnotation;
import com.zalmevik.hiatis.android.map.view.HMapView;
import com.zalmevik.hiatis.android.map.widget.MapPoiBottomBar;
import com.zalmevik.hiatis.android.map.widget.NearbyPoiLayout;
import com.zalmevik.hiatis.android.map.widget.ReversePoiLayout;
import com.zalmevik.hiatis.android.ui.main.MainMapActivity;
import com.zalmevik.hiatis.android.ui.main.NaviMapActivity;
import com.zalmevik.hiatis.android.ui.main.ShowPointsMapActivity;
import com.zalmevik.hiatis.android.utils.MMUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(HiatisRunner.class)
public class NearbyTest {

	/** A category around the car, two pages of results, call, navigate, detail and all on the map. */
	@Test
	public void categoryAroundTheCarPagedCalledNavigatedAndOnTheMap() {
		MainMapActivity main = TestApp.launcher();
		main.findViewById(R.id.main_nearby).performClick();
		NearbySearchActivity search = TestApp.next(main, NearbySearchActivity.class);
		NearbyResultListActivity results = results(search, R.id.nearby_search_food0);
		final PullToRefreshListView pull = (PullToRefreshListView) results.findViewById(R.id.nearby_result_list_listview);
		final ListView list = pull.getRefreshableView();
		// The first page holds 10 rows, while the second page, reached below, holds only 2; that
		// difference is what the waits on the count detect.
		TestApp.idle(100);
		// items unwraps the pull-to-refresh list's header and footer, so the count is of results
		// only.
		assertEquals(10, items(list).getCount());
		View first = row(list, 0);
		assertEquals("1.沙茶面馆", TestApp.text(first, R.id.nearby_result_txtName));
		assertEquals("135米", TestApp.text(first, R.id.nearby_result_txtDistance));
		assertEquals("4.4", TestApp.text(first, R.id.nearby_poi_txtRate));
		assertEquals("人均:￥20", TestApp.text(first, R.id.nearby_poi_txtCost));

		// On the first page only pulling from the end (next page) is enabled; once a previous page
		// exists the mode becomes BOTH, and it goes back to PULL_FROM_END on returning to page
		// one.
		assertEquals("no page before the first", Mode.PULL_FROM_END, pull.getMode());
		pull(pull, true);
		// The count of 2 rows marks the second page, since the first always showed 10.
		TestApp.idleUntil("the second page", () -> items(list).getCount() == 2);
		assertEquals("1.椰风寨", TestApp.text(row(list, 0), R.id.nearby_result_txtName));
		assertEquals(Mode.BOTH, pull.getMode());
		pull(pull, false);
		TestApp.idleUntil("the first page again", () -> items(list).getCount() == 10);
		assertEquals(Mode.PULL_FROM_END, pull.getMode());

		// row builds a new view from the adapter on each call, so it is taken again to be bound to
		// the data the list holds after paging.
		first = row(list, 0);
		first.findViewById(R.id.nearby_result_btnDial).performClick();
		// getNextStartedActivity removes the intent it returns, so each click here is paired with
		// exactly one read.
		Intent dial = shadowOf(results).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0592-5112233", dial.getDataString());
		first.findViewById(R.id.nearby_result_btnNavi).performClick();
		Intent navi = shadowOf(results).getNextStartedActivity();
		assertEquals(NaviMapActivity.class.getName(), navi.getComponent().getClassName());
		// The route starts at the user's location, named by the app's string resource, and ends at
		// the tapped place.
		assertEquals(results.getString(R.string.txt_route_mylocation), ((RoutePoint) navi.getParcelableExtra("START_POINT")).name);
		assertEquals("沙茶面馆", ((RoutePoint) navi.getParcelableExtra("END_POINT")).name);
		first.findViewById(R.id.nearby_result_contentLayout).performClick();
		TestApp.next(results, NearbyCustomDetailActivity.class);

		// The title's right button opens every result of the list on one map.
		results.findViewById(R.id.title_btnright).performClick();
		ShowPointsMapActivity map = TestApp.next(results, ShowPointsMapActivity.class);
		final MapRenderer renderer = ((HMapView) map.findViewById(R.id.mapview)).getMapRenderer();
		// One marker per result row (10), plus a single highlighted marker for the selected
		// result, whose name the bottom bar shows.
		TestApp.idleUntil("markers", () -> TestApp.annotations(renderer, NearByAnnotation.class).size() == 10);
		assertEquals(1, TestApp.annotations(renderer, NearByHlAnnotation.class).size());
		NearbyPoiLayout bar = ((MapPoiBottomBar) map.findViewById(R.id.map_poibottombar)).getNearbyPoiLayout();
		assertEquals("沙茶面馆", bar.getName());
		HMapView view = (HMapView) map.findViewById(R.id.mapview);
		NearByAnnotation third = null;
		for (NearByAnnotation marker : TestApp.annotations(renderer, NearByAnnotation.class)) {
			// The renderer's world2Screen, reached through ReflectionHelpers, maps each marker to
			// view pixels; every marker falling inside the view's bounds proves the map was zoomed
			// and centred to fit all results.
			PointF at = ReflectionHelpers.callInstanceMethod(renderer, "world2Screen", ClassParameter.from(Point.class, marker.getPosition()));
			assertTrue("marker " + marker.getIndex() + " in view at " + at, at.x >= 0 && at.x <= view.getWidth() && at.y >= 0 && at.y <= view.getHeight());
			// Indices start at 0, so index 2 is the third result of the list.
			if (marker.getIndex() == 2) {
				third = marker;
			}
		}
		// Touching the third marker selects it, and the bottom bar switches to that place.
		TestApp.touch(view, third.getPosition(), false);
		assertEquals("蜀香川菜馆", bar.getName());
		bar.findViewById(R.id.ButtonSearchAround).performClick();
		// Searching around from the bar hands the selected place to the nearby search as its
		// centre.
		assertNotNull(shadowOf(map).getNextStartedActivity().getParcelableExtra(NearbySearchActivity.INTENT_ROUTE_POINT));
		bar.findViewById(R.id.ButtonGoTo).performClick();
		assertEquals("蜀香川菜馆", ((RoutePoint) shadowOf(map).getNextStartedActivity().getParcelableExtra("END_POINT")).name);
		bar.findViewById(R.id.nearby_poi_bottom_txtDetail).performClick();
		TestApp.next(map, NearbyCustomDetailActivity.class);
	}

	/** Suggestions after the pause (those of the city only), voice input, the history and clearing it. */
	@Test
	public void keywordSuggestionsVoiceInputAndHistory() {
		MainMapActivity main = TestApp.launcher();
		main.findViewById(R.id.main_nearby).performClick();
		NearbySearchActivity search = TestApp.next(main, NearbySearchActivity.class);
		// The title's right button of the nearby search opens the keyword search.
		search.findViewById(R.id.title_btnright).performClick();
		final NearbyKeySearchActivity typed = TestApp.next(search, NearbyKeySearchActivity.class);
		final ViewGroup suggestions = (ViewGroup) typed.findViewById(R.id.nearby_search_key_resultListview);
		// No history exists yet in this test, so the history list starts hidden.
		assertEquals(View.GONE, typed.findViewById(R.id.nearby_search_key_historyListview).getVisibility());
		final TextView key = (TextView) typed.findViewById(R.id.nearby_search_key_txtSearchKey);

		key.setText("天安门");
		// The one-second idle lets the pause after typing elapse so the suggestion request is
		// sent; the progress bar going away marks its answer.
		TestApp.idle(1000);
		TestApp.idleUntil("the answer", () -> typed.findViewById(R.id.nearby_search_key_progressBar).getVisibility() == View.GONE);
		assertEquals("another city's place is not offered", 0, suggestions.getChildCount());

		// The speech input reads this system property as the recognised text; the test expects the
		// sentence to be reduced to the bare key in the field.
		System.setProperty("hiatis.speech.text", "请问沙茶。");
		try {
			typed.findViewById(R.id.nearby_search_key_btnSiri).performClick();
			TestApp.idleUntil("the spoken words", () -> "沙茶".equals(key.getText().toString()));
		} finally {
			// Cleared in finally so the spoken text cannot reach a later test even if the wait
			// fails.
			System.clearProperty("hiatis.speech.text");
		}
		TestApp.idle(500);
		// Half a second after the spoken text lands no suggestion is shown yet, so suggestions
		// wait for a pause in typing; the single row then arrives.
		assertEquals(0, suggestions.getChildCount());
		TestApp.idleUntil("suggestions", () -> suggestions.getChildCount() == 1);
		View item = suggestions.getChildAt(0);
		assertEquals("沙茶面馆", TestApp.text(item, R.id.route_search_result_txtName));
		assertEquals("思明区", TestApp.text(item, R.id.route_search_result_txtRegion));
		// Picking a suggestion shows that one place on the map and also records it in the history.
		item.performClick();
		ShowPointsMapActivity map = TestApp.next(typed, ShowPointsMapActivity.class);
		final MapRenderer renderer = ((HMapView) map.findViewById(R.id.mapview)).getMapRenderer();
		TestApp.idleUntil("the marker", () -> TestApp.annotations(renderer, NearByAnnotation.class).size() == 1);
		assertEquals("沙茶面馆", ((MapPoiBottomBar) map.findViewById(R.id.map_poibottombar)).getNearbyPoiLayout().getName());

		// The nearby search screen is still alive, so its button opens a new keyword screen, which
		// now reads the history just written.
		search.findViewById(R.id.title_btnright).performClick();
		NearbyKeySearchActivity keys = TestApp.next(search, NearbyKeySearchActivity.class);
		ViewGroup history = (ViewGroup) keys.findViewById(R.id.nearby_search_key_historyListview);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(2, history.getChildCount());
		assertEquals("沙茶面馆", TestApp.text(history.getChildAt(0), R.id.route_search_history_txtName));
		// The first history row opens the map with just that place.
		history.getChildAt(0).performClick();
		assertEquals(1, shadowOf(keys).getNextStartedActivity().getParcelableArrayListExtra(ShowPointsMapActivity.INTENT_DATA_POINTS).size());
		// The second row asks for confirmation; confirming empties both the list on screen and the
		// history table.
		history.getChildAt(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(View.GONE, history.getVisibility());
		assertTrue(new FavoriteDatabaseHelper(keys).getHistoryPoiAll().isEmpty());
		TextView keyAgain = (TextView) keys.findViewById(R.id.nearby_search_key_txtSearchKey);
		// Setting and then clearing the key makes the screen redo its empty-key state; with no
		// history left the list must stay GONE.
		keyAgain.setText("沙");
		keyAgain.setText("");
		TestApp.idle(100);
		assertEquals("the cleared history stays hidden", View.GONE, history.getVisibility());
	}

	/** A result's detail from Baidu, favourite on and off, call, navigate (kept in the history), nearby, map. */
	@Test
	public void poiDetailFavouriteCallNavigateNearbyAndMap() {
		MainMapActivity main = TestApp.launcher();
		main.findViewById(R.id.main_nearby).performClick();
		NearbySearchActivity search = TestApp.next(main, NearbySearchActivity.class);
		NearbyResultListActivity results = results(search, R.id.nearby_search_food1);
		ListView list = ((PullToRefreshListView) results.findViewById(R.id.nearby_result_list_listview)).getRefreshableView();
		// Rows are numbered from 1 on screen, so position 1 shows "2.".
		assertEquals("2.好清香大酒楼", TestApp.text(row(list, 1), R.id.nearby_result_txtName));
		row(list, 1).findViewById(R.id.nearby_result_contentLayout).performClick();
		final NearbyCustomDetailActivity detail = TestApp.next(results, NearbyCustomDetailActivity.class);
		assertEquals("好清香大酒楼", TestApp.text(detail.findViewById(android.R.id.content), R.id.nearby_detail_txtName));
		final View content = detail.findViewById(android.R.id.content);
		// The detail container turns visible only when the detail request has answered; rating,
		// cost and keywords come from that answer.
		TestApp.idleUntil("the detail", () -> content.findViewById(R.id.nearby_detail_detailContainer).getVisibility() == View.VISIBLE);
		assertEquals("闽南菜老字号，海鲜与沙茶面。", TestApp.text(content, R.id.nearby_detail_txtDetail));
		assertEquals("4.5", TestApp.text(content, R.id.nearby_poi_txtRate));
		assertEquals("人均:￥86", TestApp.text(content, R.id.nearby_poi_txtCost));
		ViewGroup keywords = (ViewGroup) detail.findViewById(R.id.nearby_detail_keywordContainer);
		assertEquals(View.VISIBLE, keywords.getVisibility());
		// Each keyword shows its count in brackets, in the order the answer gives them.
		assertEquals(2, keywords.getChildCount());
		assertEquals("海鲜(52)", ((TextView) keywords.getChildAt(0)).getText().toString());
		assertEquals("服务好(31)", ((TextView) keywords.getChildAt(1)).getText().toString());

		// The database is read directly so the favourite button's effect is checked in storage,
		// not only on screen.
		FavoriteDatabaseHelper db = new FavoriteDatabaseHelper(detail);
		detail.findViewById(R.id.nearby_detail_btnFav).performClick();
		assertTrue(db.existFavPoi("poi001"));
		assertEquals(detail.getString(R.string.txt_nearby_faved), TestApp.text(content, R.id.nearby_detail_txtFav));
		// A second tap removes the favourite again.
		detail.findViewById(R.id.nearby_detail_btnFav).performClick();
		assertFalse(db.existFavPoi("poi001"));

		detail.findViewById(R.id.nearby_detail_btnDial).performClick();
		assertEquals("tel:0592-5051234", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.nearby_detail_btnNavi).performClick();
		assertEquals("好清香大酒楼", ((RoutePoint) shadowOf(detail).getNextStartedActivity().getParcelableExtra("END_POINT")).name);
		// Navigating from the detail also records the place first in the history.
		assertEquals("poi001", db.getHistoryPoiAll().get(0).uid);
		detail.findViewById(R.id.title_btnright).performClick();
		assertEquals(1, shadowOf(detail).getNextStartedActivity().getParcelableArrayListExtra(ShowPointsMapActivity.INTENT_DATA_POINTS).size());

		// Searching nearby from the detail centres the new search on this place, as the title text
		// shows.
		detail.findViewById(R.id.nearby_detail_btnSearch).performClick();
		NearbySearchActivity around = TestApp.next(detail, NearbySearchActivity.class);
		assertEquals("在“好清香大酒楼”附近找", TestApp.text(around.findViewById(android.R.id.content), R.id.nearby_search_txtNearby));
		// Running the same category around the place puts the place itself first in the list.
		list = ((PullToRefreshListView) results(around, R.id.nearby_search_food1).findViewById(R.id.nearby_result_list_listview)).getRefreshableView();
		assertEquals("1.好清香大酒楼", TestApp.text(row(list, 0), R.id.nearby_result_txtName));
		// the place itself, but for the rounding of the coordinates
		assertTrue(TestApp.text(row(list, 0), R.id.nearby_result_txtDistance).matches("\\d米"));
	}

	/** A map point shared as text and a POI as a link, to QQ, WeChat, Weibo, SMS and e-mail. */
	@Test
	public void mapPointSharedAsTextAndPoiAsALink() {
		MainMapActivity main = TestApp.launcher();
		HMapView map = (HMapView) main.findViewById(R.id.mapview);
		// Touching the map at this world point selects it; its bottom bar is then filled by
		// reverse geocoding, which is done once the address starts with the city name.
		TestApp.touch(map, new Point(11808990, 2448032), true);
		final ReversePoiLayout point = ((MapPoiBottomBar) main.findViewById(R.id.map_poibottombar)).getReversePoiLayout();
		TestApp.idleUntil("reverse geocoding", () -> point.getAddress().startsWith("厦门市"));
		point.findViewById(R.id.reverse_poi_bottom_detail).performClick();
		NearbyReverseDetailActivity pointDetail = TestApp.next(main, NearbyReverseDetailActivity.class);
		pointDetail.findViewById(R.id.nearby_reverse_detail_btnShare).performClick();
		Intent asText = shadowOf(pointDetail).getNextStartedActivity();
		// A map point is shared as plain text: its name, a space, then its address.
		String content = point.getName() + " " + point.getAddress();

		MapShareActivity share = share(asText, R.id.map_share_qq);
		// With no matching app installed, the share screen shows a message dialog and starts
		// nothing.
		assertEquals("您的设备上还没有安装QQ", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		assertNull(shadowOf(share).getNextStartedActivity());
		// Registering ACTION_SEND text/plain handlers for these packages makes the package manager
		// report them as installed; it belongs to the application, so the share screens built
		// afterwards see them too.
		for (String app : new String[] { "com.tencent.mobileqq", "com.tencent.mm", "com.sina.weibo", "com.tencent.WBlog" }) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = app;
			info.activityInfo.name = app + ".Share";
			shadowOf(share.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
		}
		// apps and packages are parallel arrays: button i must send to package i.
		int[] apps = { R.id.map_share_qq, R.id.map_share_sina_weibo, R.id.map_share_tencent_weibo };
		String[] packages = { "com.tencent.mobileqq", "com.sina.weibo", "com.tencent.WBlog" };
		for (int i = 0; i < apps.length; i++) {
			share = share(asText, apps[i]);
			Intent sent = shadowOf(share).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertEquals(packages[i], sent.getPackage());
			assertEquals(content, sent.getStringExtra(Intent.EXTRA_TEXT));
			// The share screen finishes itself once it has handed the text on.
			assertTrue(share.isFinishing());
		}
		Intent sms = shadowOf(share(asText, R.id.map_share_sms)).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString()); // no SMS app takes the mms-sms type here
		assertEquals(content, sms.getStringExtra("sms_body"));
		// The started intent carries the mail intent in EXTRA_INTENT, as a chooser intent does;
		// the mail intent itself holds the mailto address and the text.
		Intent email = shadowOf(share(asText, R.id.map_share_email)).getNextStartedActivity();
		Intent mail = email.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertEquals(content, mail.getStringExtra(Intent.EXTRA_TEXT));
		// Clearing the log first leaves only these two share attempts under the WXAPI tag; the
		// second-last entry comes from the first button (scene=0), the last from the second
		// (scene=1).
		ShadowLog.clear();
		share(asText, R.id.map_share_weixin);
		share(asText, R.id.map_share_friends);
		List<ShadowLog.LogItem> wechat = ShadowLog.getLogsForTag("WXAPI");
		assertTrue(wechat.get(wechat.size() - 2).msg.matches(".*scene=0 .* text=" + content));
		assertTrue(wechat.get(wechat.size() - 1).msg.matches(".*scene=1 .* text=" + content));

		main.findViewById(R.id.main_nearby).performClick();
		NearbySearchActivity search = TestApp.next(main, NearbySearchActivity.class);
		NearbyResultListActivity results = results(search, R.id.nearby_search_food1);
		ListView list = ((PullToRefreshListView) results.findViewById(R.id.nearby_result_list_listview)).getRefreshableView();
		row(list, 1).findViewById(R.id.nearby_result_contentLayout).performClick();
		NearbyCustomDetailActivity detail = TestApp.next(results, NearbyCustomDetailActivity.class);
		detail.findViewById(R.id.nearby_detail_btnShare).performClick();
		// A place from a detail screen is shared as a link carrying its title, address and a URL
		// built from its uid.
		Intent asLink = shadowOf(detail).getNextStartedActivity();
		ShadowLog.clear();
		share(asLink, R.id.map_share_weixin);
		share(asLink, R.id.map_share_friends);
		wechat = ShadowLog.getLogsForTag("WXAPI");
		String link = " title=好清香大酒楼 description=湖滨南路88号 url=http://map.baidu.com/mobile/webapp/search/search/qt=inf&uid=poi001";
		assertTrue(wechat.get(wechat.size() - 2).msg, wechat.get(wechat.size() - 2).msg.endsWith("scene=0" + link));
		assertTrue(wechat.get(wechat.size() - 1).msg.endsWith("scene=1" + link));
		// The same link intent sent through the text-based share button becomes name and address
		// only.
		Intent qq = shadowOf(share(asLink, R.id.map_share_qq)).getNextStartedActivity();
		assertEquals("好清香大酒楼 湖滨南路88号", qq.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The share screen for what was to be shared, its button for an app pressed. */
	static MapShareActivity share(Intent what, int app) {
		// setup() drives the activity through create, start and resume so its buttons are live
		// before the click; the caller reads what the click started.
		MapShareActivity share = Robolectric.buildActivity(MapShareActivity.class, what).setup().get();
		share.findViewById(app).performClick();
		return share;
	}

	/** An empty category opens an empty list; a place of the history that Baidu no longer knows keeps what was kept. */
	@Test
	public void emptyResultAndAFailedDetailAnswer() {
		// A history entry inserted before the launcher starts, so the keyword screen lists it
		// first; its uid is one the detail request cannot resolve.
		Poi gone = new Poi();
		gone.type = "history";
		gone.uid = "closed001";
		gone.name = "老街面线糊";
		gone.address = "思明区";
		gone.lat = 2447950;
		gone.lng = 11809210;
		gone.creation_time = 1;
		new FavoriteDatabaseHelper(RuntimeEnvironment.getApplication()).insertHistoryPoi(gone);

		MainMapActivity main = TestApp.launcher();
		main.findViewById(R.id.main_nearby).performClick();
		NearbySearchActivity search = TestApp.next(main, NearbySearchActivity.class);
		// This category has no results: the result screen still opens with the category as its
		// title, but the list never gets an adapter.
		NearbyResultListActivity results = results(search, R.id.nearby_search_hotel5);
		assertEquals("招待所", TestApp.text(results.findViewById(android.R.id.content), R.id.title_txtview));
		assertNull(((PullToRefreshListView) results.findViewById(R.id.nearby_result_list_listview)).getRefreshableView().getAdapter());

		search.findViewById(R.id.title_btnright).performClick();
		NearbyKeySearchActivity keys = TestApp.next(search, NearbyKeySearchActivity.class);
		((ViewGroup) keys.findViewById(R.id.nearby_search_key_historyListview)).getChildAt(0).performClick();
		ShowPointsMapActivity map = TestApp.next(keys, ShowPointsMapActivity.class);
		TestApp.idle(500);
		// The map shows the stored name of the history entry without any request.
		NearbyPoiLayout bar = ((MapPoiBottomBar) map.findViewById(R.id.map_poibottombar)).getNearbyPoiLayout();
		assertEquals("老街面线糊", bar.getName());
		bar.findViewById(R.id.nearby_poi_bottom_txtDetail).performClick();
		NearbyCustomDetailActivity detail = TestApp.next(map, NearbyCustomDetailActivity.class);
		// Nothing on screen changes when the detail request fails, so the wait is on the screen's
		// executor having no running or queued task; the short idle after it lets posted UI work
		// run.
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) MMUtils.getExecutor(detail);
		TestApp.idleUntil("the detail's answer", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		TestApp.idle(100);
		View content = detail.findViewById(android.R.id.content);
		// After the failed answer the stored name and address remain, the rating and detail stay
		// hidden, and dialling is disabled.
		assertEquals("老街面线糊", TestApp.text(content, R.id.nearby_detail_txtName));
		assertEquals("思明区", TestApp.text(content, R.id.nearby_detail_txtAddress));
		assertEquals(View.GONE, content.findViewById(R.id.nearby_detail_ratingBar).getVisibility());
		assertEquals(View.GONE, content.findViewById(R.id.nearby_detail_detailContainer).getVisibility());
		assertFalse(content.findViewById(R.id.nearby_detail_btnDial).isEnabled());
	}

	/** Points whose extremes in x and in y are different points all show on the map. */
	@Test
	public void theMapShowsEveryPointOfTheList() {
		TestApp.launcher();
		ArrayList<RoutePoint> points = new ArrayList<RoutePoint>();
		// The extremes differ by point: least x is the third point (-10000), greatest x the fourth
		// (500), least y the first (0), greatest y the second (10000), so fitting only one point
		// per axis would leave a marker out.
		for (int[] at : new int[][] { { 0, 0 }, { 0, 10000 }, { -10000, 5000 }, { 500, 5000 } }) {
			points.add(new RoutePoint(new Point(11808940 + at[0], 2447980 + at[1])));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPointsMapActivity.class);
		intent.putParcelableArrayListExtra(ShowPointsMapActivity.INTENT_DATA_POINTS, points);
		// The points map is built straight from an intent, as any caller would start it, without
		// going through the search screens.
		ShowPointsMapActivity map = Robolectric.buildActivity(ShowPointsMapActivity.class, intent).setup().get();
		HMapView view = (HMapView) map.findViewById(R.id.mapview);
		final MapRenderer renderer = view.getMapRenderer();
		TestApp.idleUntil("markers", () -> TestApp.annotations(renderer, NearByAnnotation.class).size() == 4);
		for (NearByAnnotation marker : TestApp.annotations(renderer, NearByAnnotation.class)) {
			PointF at = ReflectionHelpers.callInstanceMethod(renderer, "world2Screen", ClassParameter.from(Point.class, marker.getPosition()));
			assertTrue("marker " + marker.getIndex() + " in view at " + at, at.x >= 0 && at.x <= view.getWidth() && at.y >= 0 && at.y <= view.getHeight());
		}
	}

	static View row(ListView list, int position) {
		// Passing null as the convert view makes the adapter inflate a new row each time; the
		// position counts rows of the wrapped adapter.
		return items(list).getView(position, null, list);
	}

	static android.widget.Adapter items(ListView list) {
		// The cast needs the list to wrap its adapter for header or footer views; a bare adapter
		// would make it throw ClassCastException.
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Taps a category on the nearby search screen and opens the result list it leads to. */
	static NearbyResultListActivity results(final NearbySearchActivity search, int category) {
		search.findViewById(category).performClick();
		// The result list starts only once results arrive; peekNextStartedActivity waits for that
		// start without removing it, leaving it for TestApp.next.
		TestApp.idleUntil("search results", () -> shadowOf(search).peekNextStartedActivity() != null);
		return TestApp.next(search, NearbyResultListActivity.class);
	}

	/** Scrolls the list to its end (or start) and drags it on past, as a finger would. */
	static void pull(PullToRefreshListView pull, boolean up) {
		ListView list = pull.getRefreshableView();
		// The list is first scrolled so its last result (the footer not counted) or its first row
		// is selected, as pulling only works at that end.
		list.setSelection(up ? list.getCount() - 1 - list.getFooterViewsCount() : 0);
		TestApp.idle(100);
		// The drag runs from 80% of the height to the top for up, or from 20% to the bottom for
		// down: with a height of 1000, up goes 800 to 0 in ten moves of 80 pixels, 20 ms apart,
		// and lifts at 250 ms.
		float x = pull.getWidth() / 2f, from = up ? pull.getHeight() * 0.8f : pull.getHeight() * 0.2f;
		float to = up ? 0 : pull.getHeight();
		long down = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 250, MotionEvent.ACTION_UP, x, to, 0));
		TestApp.idle(100);
	}
}
