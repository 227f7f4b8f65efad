/*
 * Checks the first and later launches. On the first launch, load finishes after its delay and
 * opens the guide. The guide's start button stays gone until the pager has been clicked twice, and
 * then it opens Index. A second load in the same test, once the guide has been passed, goes
 * straight to Index.
 */
package com.brivilix.jyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.teltenor.einstallation.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstLaunchGoesThroughTheGuideToIndexAndLaterStraightToIndex() {
		load splash = Robolectric.buildActivity(load.class).setup().get();
		// One second of main-looper time lets load's delayed step run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(splash.isFinishing());
		Guide guide = Robolectric.buildActivity(Guide.class, shadowOf(splash).getNextStartedActivity()).setup().get();

		View pages = guide.findViewById(R.id.viewPager);
		View start = guide.findViewById(R.id.login_button);
		assertEquals(View.GONE, start.getVisibility());
		// The start button turns visible only after the second click on the pager.
		pages.performClick();
		pages.performClick();
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		assertEquals(Index.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		load again = Robolectric.buildActivity(load.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Index.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
