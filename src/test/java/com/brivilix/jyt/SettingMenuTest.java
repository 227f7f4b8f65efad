/*
 * Checks the settings menu. Its first row gains one badge view in its desc group, showing the
 * announcement count from the server. The four rows open HR, DiscountAction, Setting_password and
 * UserProtocol, each with the user id.
 */
package com.brivilix.jyt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.teltenor.einstallation.R;

import org.junit.Test;

public class SettingMenuTest extends AppTest {

	@Test
	public void announcementBadgeAndTheFourEntries() {
		SettingMenu menu = start(SettingMenu.class, "userid", "1");
		ListView list = (ListView) menu.findViewById(R.id.menu_list);
		// Waits until the list has rows and the badge has been added to the first row, because the
		// count arrives after the list is shown.
		waitFor(() -> list.getChildCount() > 0
				&& ((ViewGroup) list.getChildAt(0).findViewById(R.id.desc)).getChildCount() == 1);
		ViewGroup desc = (ViewGroup) list.getChildAt(0).findViewById(R.id.desc);
		assertEquals("2", ((TextView) desc.getChildAt(0)).getText().toString());

		Class<?>[] entries = { HR.class, DiscountAction.class, Setting_password.class, UserProtocol.class };
		for (int i = 0; i < entries.length; i++) {
			// Each click's started intent is taken at once, so the next row's check sees only its
			// own.
			list.performItemClick(list.getChildAt(i), i, i);
			Intent opened = shadowOf(menu).getNextStartedActivity();
			assertEquals(entries[i].getName(), opened.getComponent().getClassName());
			assertEquals("1", opened.getStringExtra("userid"));
		}
	}
}
