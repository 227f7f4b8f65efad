/*
 * Checks the background location flow from start to end. A GPS fix and a geocoder address are
 * planted and the looper runs a simulated minute. The fix must reach the stub server's locations
 * table only after login, with the user id, city, latitude and address. It also checks the push
 * alias and tags, and that Register shows the province and city.
 */
package com.brivilix.jyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;

import com.brivilix.ui.Register;
import com.teltenor.einstallation.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class BackgroundTest extends AppTest {

	/**
	 * Reads a private field declared on the object's own class, so a field from a superclass isn't
	 * found.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void deviceFixIsPostedOnceLoggedInAndTagsTheCity() throws Exception {
		MainApplication app = (MainApplication) org.robolectric.RuntimeEnvironment.getApplication();
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2);
		fix.setLongitude(121.4);
		fix.setAccuracy(30f);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("上海市");
		address.setLocality("上海市");
		address.setAddressLine(0, "上海市徐汇区漕溪北路88号");
		// Reaches the geocoder through the application's location provider and its client, so the
		// shadow can return the planted address.
		Object client = field(field(app, "mLocationProvider"), "mLocClient");
		shadowOf((Geocoder) field(client, "geocoder")).setFromLocation(Collections.singletonList(address));

		// Sixty seconds of looper time lets the fix be taken while nobody is logged in, and the
		// empty table shows nothing is posted before a login.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(app.isHasLocationDatasFlag());
		assertTrue(server.tables.get("locations").isEmpty());
		loggedIn();
		waitFor(() -> !server.tables.get("locations").isEmpty());
		Map<String, String> posted = server.tables.get("locations").get(0);
		assertEquals("1", posted.get("userid"));
		assertEquals("上海市", posted.get("city"));
		assertEquals("31.2", posted.get("lat"));
		assertEquals("上海市徐汇区漕溪北路88号", posted.get("addr"));

		assertEquals("master1", field(app, "JPushAlias"));
		Set<?> tags = (Set<?>) field(app, "JPushTags");
		assertTrue(tags.toString(), tags.contains("1_0") && tags.contains("上海市"));
		assertEquals("上海市,上海市", ((Button) start(Register.class).findViewById(R.id.location)).getText().toString());
	}
}
