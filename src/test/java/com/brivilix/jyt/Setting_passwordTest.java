/*
 * Tests the password screen. Three local checks run in order before anything is sent: the old
 * password is given, the new one is given, and both new entries match. A wrong old password is
 * refused by the server, and a correct one stores the MD5 of the new password in the users table.
 * The exit button empties the remembered user, clears the application's user flag and returns to
 * the login screen.
 */
package com.brivilix.jyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.teltenor.einstallation.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class Setting_passwordTest extends AppTest {

	/**
	 * Fills all three fields, presses OK and waits for the expected toast. The same page is
	 * reused, so each step overwrites the previous input.
	 */
	private static void change(Setting_password page, String old, String new1, String new2, String toast) {
		((EditText) page.findViewById(R.id.oldpassword)).setText(old);
		((EditText) page.findViewById(R.id.newpassword)).setText(new1);
		((EditText) page.findViewById(R.id.newpassword2)).setText(new2);
		page.findViewById(R.id.ok).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void passwordChangeIsCheckedThenStoredByTheServer() {
		loggedIn();
		Setting_password page = start(Setting_password.class, "userid", "1");
		change(page, "", "abcdef", "abcdef", "请输入原来密码!");
		change(page, "123456", "", "", "请输入新密码!");
		change(page, "123456", "abcdef", "abcdeg", "两次输入密码不一样!");
		// The local checks pass here; only the server catches the wrong old password.
		change(page, "654321", "abcdef", "abcdef", "修改失败,请稍后再试!");
		change(page, "123456", "abcdef", "abcdef", "密码修改成功!");
		// The users row holds the hash, not the text.
		assertEquals(ToolUtil.MD5Encode("abcdef"), server.tables.get("users").get(0).get("password"));
	}

	@Test
	public void safeExitForgetsTheUserAndReturnsToTheLogin() {
		MainApplication app = loggedIn();
		// A user id stored beforehand shows that exit really empties it, leaving an empty string.
		app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putString("userid", "13800000000").commit();
		Setting_password page = start(Setting_password.class, "userid", "1");
		page.findViewById(R.id.exit).performClick();
		assertEquals("", ToolUtil.getValueFromSharedPreference(app, "mypref", "userid"));
		assertFalse(app.isHasUseridFlag());
		Intent login = shadowOf(page).getNextStartedActivity();
		assertEquals(Index.class.getName(), login.getComponent().getClassName());
		// CLEAR_TOP makes the login clear any screens above it in the task.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(page.isFinishing());
	}
}
