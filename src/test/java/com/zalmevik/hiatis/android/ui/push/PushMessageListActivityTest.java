/*
 * Drives one received push through the whole notification flow under Robolectric. A push is sent
 * through the push service test's helpers, and the test waits until the database helper reports it
 * stored. It then opens the list from the menu, finds the row by title, and opens the detail
 * screen, the photo zoom and the share screen. Finally it clears the list through the confirm
 * dialog. Each screen is taken from the one before it with TestApp.next, so the steps must run in
 * this order.
 */
package com.zalmevik.hiatis.android.ui.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.hiatis.android.HiatisRunner;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.TestApp;
import com.zalmevik.hiatis.android.db.PushMessageDataBaseHelper;
import com.zalmevik.hiatis.android.service.HIATIS_Push_ServiceTest;
import com.zalmevik.hiatis.android.ui.main.MainMapActivity;
import com.zalmevik.hiatis.android.ui.menu.MenuActivity;
import com.zalmevik.hiatis.android.ui.nearby.MapShareActivity;
import com.zalmevik.hiatis.android.ui.widget.imagezoom.ImageZoomActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;


@RunWith(HiatisRunner.class)
public class PushMessageListActivityTest {

	/** A received push in the list, its detail with photo and share, and clearing the list. */
	@Test
	public void listDetailPhotoShareAndClear() throws Exception {
		MainMapActivity activity = HIATIS_Push_ServiceTest.connectedApp();
		// The payload's id "d1" is what the storage wait checks, and its name and detail are the
		// title and subtitle asserted on the row, the detail screen and the share intent.
		HIATIS_Push_ServiceTest.send("sys_send_push", 2, 24.4786, 118.0912, null,
				"{\"id\":\"d1\",\"name\":\"湖滨南路拥堵\",\"detail\":\"车多缓行\",\"pictureUrl\":\"/upload/event/101.png\","
						+ "\"latitudePhone\":24.4786,\"longitudePhone\":118.0912}");
		final PushMessageDataBaseHelper pushes = new PushMessageDataBaseHelper(activity);
		// Polling the database until the id exists, instead of asserting once, lets delivery
		// finish before the list is opened.
		TestApp.idleUntil("push stored", () -> pushes.exist("d1"));

		MenuActivity menu = TestApp.menu(activity);
		menu.findViewById(R.id.menu_btnNotify).performClick();
		PushMessageListActivity list = TestApp.next(menu, PushMessageListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.push_message_list_listview);
		int position = -1;
		View row = null;
		// Rows are built straight from the adapter and scanned until the title matches; if no row
		// matches, position stays -1 and the following assertions fail.
		for (int i = 0; i < rows.getAdapter().getCount() && position < 0; i++) {
			row = rows.getAdapter().getView(i, null, rows);
			if (((TextView) row.findViewById(R.id.push_message_list_item_title)).getText().toString().equals("湖滨南路拥堵")) {
				position = i;
			}
		}
		assertEquals("车多缓行", ((TextView) row.findViewById(R.id.push_message_list_item_subtitle)).getText().toString());
		// The position and id given to performItemClick come from the same adapter, so the list's
		// item listener sees the row that was found.
		rows.performItemClick(row, position, rows.getAdapter().getItemId(position));

		PushMessageDetailActivity detail = TestApp.next(list, PushMessageDetailActivity.class);
		assertEquals("湖滨南路拥堵", ((TextView) detail.findViewById(R.id.push_message_list_detail_title)).getText().toString());
		assertEquals("车多缓行", ((TextView) detail.findViewById(R.id.push_message_list_detail_content)).getText().toString());
		View photo = detail.findViewById(R.id.push_message_list_detail_img1);
		assertEquals(View.VISIBLE, photo.getVisibility());
		photo.performClick();
		final ImageZoomActivity zoom = TestApp.next(detail, ImageZoomActivity.class);
		// The zoomed photo appears only after loading, so the test waits for its layout to become
		// visible.
		TestApp.idleUntil("photo", () -> zoom.findViewById(R.id.image_zoom_show_layout).getVisibility() == View.VISIBLE);

		// The right title button opens a popup panel, and its second item starts the share screen.
		detail.findViewById(R.id.title_btnright).performClick();
		View panel = shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView();
		panel.findViewById(R.id.action_bar_panel_v1_item2).performClick();
		MapShareActivity share = TestApp.next(detail, MapShareActivity.class);
		assertEquals("车多缓行", share.getIntent().getStringExtra(MapShareActivity.INTENT_DATA_CONTENT));

		// On the list, the right title button asks for confirmation; the positive button empties
		// the database and shows the no-data view.
		list.findViewById(R.id.title_btnright).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(0, pushes.getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.push_message_list_noData).getVisibility());
	}
}
