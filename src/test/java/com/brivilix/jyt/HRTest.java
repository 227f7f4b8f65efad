/*
 * Checks the knowledge screens, which are web pages served by the test server. The list screen
 * loads knowledgelist.asp for the user. Its links call into the app through a JavaScript interface
 * named demo, and that call opens the article screen on knowledgeview.asp with the clicked id. The
 * helpers wait for a WebView to load a URL and fetch that URL over plain HTTP, so the page content
 * itself can be asserted.
 */
package com.brivilix.jyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.teltenor.einstallation.R;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class HRTest extends AppTest {

	/**
	 * Loading is not immediate, so this polls until the shadow WebView records any URL and then
	 * returns the last one.
	 */
	private static String loaded(WebView page) {
		waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
		return shadowOf(page).getLastLoadedUrl();
	}

	/**
	 * Fails the test on any status but 200, and decodes the body as UTF-8 because the pages hold
	 * Chinese text.
	 */
	private static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void listLinksOpenTheArticlePage() throws Exception {
		loggedIn();
		HR hr = start(HR.class, "userid", "1");
		WebView list = (WebView) hr.findViewById(R.id.installinfo);
		String listUrl = loaded(list);
		assertEquals(HttpUtil.baseUrl + "knowledgelist.asp?userid=1", listUrl);
		assertTrue(get(listUrl).contains("javascript:demo.clickOnAndroid(2)\">安装规范更新"));

		// Calls the bridge by reflection, as page script would. The annotation check matters
		// because a WebView exposes only JavascriptInterface-annotated methods to scripts.
		Object demo = shadowOf(list).getJavascriptInterface("demo");
		Method click = demo.getClass().getMethod("clickOnAndroid", int.class);
		assertTrue(click.isAnnotationPresent(JavascriptInterface.class));
		click.setAccessible(true);
		click.invoke(demo, 2);
		Intent open = shadowOf(hr).getNextStartedActivity();
		// The started intent is built into a real activity so that the article screen's own page
		// load can be checked.
		HRview view = org.robolectric.Robolectric.buildActivity(HRview.class, open).setup().get();
		String articleUrl = loaded((WebView) view.findViewById(R.id.installinfo));
		assertEquals(HttpUtil.baseUrl + "knowledgeview.asp?A_ID=2", articleUrl);
		assertTrue(get(articleUrl).contains("安装规范更新"));

		// The back button starts HR again rather than only finishing.
		view.findViewById(R.id.black).performClick();
		assertEquals(HR.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
	}
}
