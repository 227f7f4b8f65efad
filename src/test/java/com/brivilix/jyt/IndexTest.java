/*
 * Exercises the login screen. Its fields and OK button post the phone and password. A match opens
 * MainView with the user id and stores that id in MainApplication. The password is kept in the
 * mypref preferences in encrypted form, so the next start fills it in and logs in by itself.
 * Refusal of empty or wrong input, the update prompt for a newer server version, and the about
 * dialog on the menu key are checked too.
 */
package com.brivilix.jyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.teltenor.einstallation.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class IndexTest extends AppTest {

	/**
	 * Types both fields and presses OK. The reply is asynchronous, so callers then wait for the
	 * toast or for the next screen.
	 */
	private static Index login(String phone, String password) {
		Index index = start(Index.class);
		((EditText) index.findViewById(R.id.num)).setText(phone);
		((EditText) index.findViewById(R.id.pwd)).setText(password);
		index.findViewById(R.id.ok).performClick();
		return index;
	}

	@Test
	public void rightPasswordOpensHomeAndIsRememberedForTheAutoLoginOfTheNextStart() {
		Intent home = next(login("13800000000", "123456"));
		assertEquals(MainView.class.getName(), home.getComponent().getClassName());
		assertEquals("1", home.getStringExtra("userid"));
		assertEquals("1", ((MainApplication) RuntimeEnvironment.getApplication()).getUserid());

		Index again = start(Index.class);
		String kept = ((EditText) again.findViewById(R.id.pwd)).getText().toString();
		// The field holds the stored, still encrypted text rather than the typed password; it
		// decrypts to the password with the seed the app uses.
		assertNotEquals("123456", kept);
		assertEquals("123456", HttpUtil.decrypt("ENCRYPTION_SEED_PLACEHOLDER", kept));
		// The second start logs in on its own from the remembered values, without any click.
		assertEquals(MainView.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void aPasswordTypedOverTheRememberedOneIsSentAsTyped() {
		// Stores a different remembered password first. A successful login then proves that the
		// typed password is sent, not the decrypted stored one.
		RuntimeEnvironment.getApplication().getSharedPreferences("mypref", 0).edit().putString("username", "13800000000")
				.putString("password", HttpUtil.encrypt("ENCRYPTION_SEED_PLACEHOLDER", "654321")).commit();
		Index index = start(Index.class);
		((EditText) index.findViewById(R.id.pwd)).setText("123456");
		index.findViewById(R.id.ok).performClick();
		assertEquals(MainView.class.getName(), next(index).getComponent().getClassName());
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() {
		// The empty-field check is local and its toast appears at once, so no wait is needed.
		login("13800000000", "");
		assertEquals("请输入用户名和密码!", ShadowToast.getTextOfLatestToast());

		Index index = login("13800000000", "654321");
		waitFor(() -> "用户名或密码错误,请重新输入!".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login starts no screen.
		assertEquals(null, shadowOf(index).getNextStartedActivity());
	}

	@Test
	public void newerServerVersionOffersTheUpdateOrGoesOn() {
		// A server version above the app's makes the login reply raise the update question.
		server.version = "2.0";
		Index index = login("13800000000", "123456");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "发现更新版本程序，是否更新?"
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		// Positive opens apk.asp through a view intent; negative then goes on to MainView. Both
		// buttons are pressed on the same dialog.
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent page = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(HttpUtil.baseUrl + "apk.asp", page.getData().toString());
		update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(MainView.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuKeyShowsTheAboutDialog() {
		Index index = start(Index.class);
		index.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		String about = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The about message carries the version and the server base URL. It is passed as the
		// assertion text, so a failure shows it.
		assertTrue(about, about.contains("1.0") && about.contains(HttpUtil.baseUrl));
	}
}
