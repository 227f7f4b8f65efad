/*
 * Shared base for Robolectric screen tests. Before each test a fresh stub server starts on a free
 * port and HttpUtil.baseUrl is pointed at it, so every request the app makes reaches it, and after
 * the test it is stopped. Helpers start screens with string extras, follow started intents, click
 * list rows and run the main looper while background threads finish.
 */
package com.brivilix.jyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/**
 * Screens run against the stub server, started in-process on a free port for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(new File("stubs/server/data"));
		// Port 0 lets the server pick a free port, and resetting baseUrl here also undoes any
		// change a test made to it.
		HttpUtil.baseUrl = "http://127.0.0.1:" + server.start(0) + "/";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper in 100 ms steps of its clock until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		// The 10 s limit is wall-clock time, while each step moves the looper's clock 100 ms. The
		// short sleep gives background threads real time to run.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The seed installer logged in, as Index leaves the application after a login. */
	protected static MainApplication loggedIn() {
		MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
		app.setHasUseridFlag(true);
		app.setUserid("1");
		return app;
	}

	protected static <T extends Activity> T start(Class<T> cls, String... extras) {
		return open(cls, extras).get();
	}

	protected static <T extends Activity> ActivityController<T> open(Class<T> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		// Extras come as key, value pairs, and setup runs create, start and resume.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Opens the screen that from has just started, which must be cls. */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Clicks the row of the list whose item is text. */
	protected static void clickItem(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).toString().equals(text)) {
				// No row view is needed, because the click is dispatched by position.
				list.performItemClick(null, i, i);
				return;
			}
		}
		fail("no row " + text);
	}

	/** The text of a task screen's row, laid out or not. */
	protected static String row(ListView rows, int i) {
		return (String) ((Map<?, ?>) rows.getAdapter().getItem(i)).get("title");
	}

	/** Waits for the next screen that from starts. */
	protected static Intent next(final Activity from) {
		final Intent[] next = new Intent[1];
		// The lambda keeps the intent as it polls, because reading it removes it.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}
}
