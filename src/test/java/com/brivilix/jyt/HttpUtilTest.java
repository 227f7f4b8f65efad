/*
 * Covers two HttpUtil helpers. postRequest returns null when the server answers with anything but
 * success, here for a page that does not exist. encrypt and decrypt round-trip a password only
 * under the same seed.
 */
package com.brivilix.jyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.Test;

public class HttpUtilTest extends AppTest {

	@Test
	public void replyOtherThanOkGivesNull() throws Exception {
		assertNull(HttpUtil.postRequest(HttpUtil.baseUrl + "nosuch.asp", new HashMap<String, String>()));
	}

	@Test
	public void rememberedPasswordOpensOnlyWithItsSeed() {
		String kept = HttpUtil.encrypt("seed-a", "123456");
		assertEquals("123456", HttpUtil.decrypt("seed-a", kept));
		// A different seed must not give back the text. This checks only inequality, not that
		// decryption fails.
		assertNotEquals("123456", HttpUtil.decrypt("seed-b", kept));
	}
}
