/*
 * Runs the app from its launcher and asserts nothing. It builds the load activity and lets the
 * main looper run one second of clock time so that delayed starts fire. It then keeps turning each
 * started intent into the next activity until one starts nothing. Finally it prints the last
 * screen's class, every visible text view (or its hint in brackets when empty), and the simple
 * name of other visible leaf views.
 */
package com.brivilix.jyt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test; README: mvn -B -q test -Dtest=Start): the host creates MainApplication and
 * runs the launcher activity load, follows the screens it opens and prints the one it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		Activity screen = Robolectric.buildActivity(load.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next;
		// Each screen gets the same one second. A screen that starts its successor later than that
		// ends the walk there.
		while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
			// The named class is loaded and checked to be an Activity, then built with the intent
			// itself so that its extras reach it.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(cls, next).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		System.out.println("Screen reached: " + screen.getClass().getName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// An invisible view hides its whole subtree, so this returns before descending.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("  " + view.getClass().getSimpleName() + ": "
					+ (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else {
			System.out.println("  " + view.getClass().getSimpleName());
		}
	}
}
