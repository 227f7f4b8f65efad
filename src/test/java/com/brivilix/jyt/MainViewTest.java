/*
 * Tests the home screen. Its four red-point badges show counts fetched from the server and hide at
 * zero. They refresh while the screen is open, so a change to the server's orders table appears
 * without a restart. Each area button opens its list screen, the profile area opens SettingMenu
 * with the user id, the phone area starts a call intent, and two back presses leave for the
 * launcher.
 */
package com.brivilix.jyt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.brivilix.ui.OrderListFindOrder;
import com.brivilix.ui.OrderListFinished;
import com.brivilix.ui.OrderListMyOrder;
import com.brivilix.ui.OrderListUnfinished;
import com.teltenor.einstallation.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainViewTest extends AppTest {

	/**
	 * Returns the badge text, or "hidden" when the badge is not visible, so one string comparison
	 * covers both a count and a zero.
	 */
	private static String badge(MainView home, int id) {
		Button badge = (Button) home.findViewById(id);
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "hidden";
	}

	/**
	 * Clicks the view and returns the class of the activity it started. Taking the started intent
	 * consumes it, so each call sees only its own click.
	 */
	private static String opened(MainView home, int id) {
		home.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void badgesFollowTheServerCountsAndButtonsOpenTheirScreens() {
		loggedIn();
		MainView home = start(MainView.class, "userid", "1");
		waitFor(() -> badge(home, R.id.redpoint_findorder).equals("2"));
		assertEquals("1", badge(home, R.id.redpoint_myorder));
		assertEquals("1", badge(home, R.id.redpoint_unfinishedorder));
		assertEquals("1", badge(home, R.id.redpoint_finishedorder));

		server.tables.get("orders").get(2).put("state", "accepted"); // D1003 accepted elsewhere
		// Accepting order row 2 moves it out of the my-order count and into the unfinished count.
		// The unfinished badge rises to 2 and the my-order badge hides.
		waitFor(() -> badge(home, R.id.redpoint_unfinishedorder).equals("2"));
		assertEquals("hidden", badge(home, R.id.redpoint_myorder));

		assertEquals(OrderListFindOrder.class.getName(), opened(home, R.id.findorder));
		assertEquals(OrderListMyOrder.class.getName(), opened(home, R.id.myorder));
		assertEquals(OrderListUnfinished.class.getName(), opened(home, R.id.unfinishedorder));
		assertEquals(OrderListFinished.class.getName(), opened(home, R.id.finishedorder));

		home.findViewById(R.id.profilearea).performClick();
		Intent profile = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingMenu.class.getName(), profile.getComponent().getClassName());
		assertEquals("1", profile.getStringExtra("userid"));

		home.findViewById(R.id.telarea).performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getData().toString());
	}

	@Test
	public void secondBackWithinASecondLeavesForTheHomeScreen() {
		loggedIn();
		MainView home = start(MainView.class, "userid", "1");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press only shows the hint and starts nothing. A second press right after sends
		// an intent with the home category.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(Intent.CATEGORY_HOME, shadowOf(home).getNextStartedActivity().getCategories().iterator().next());
	}
}
