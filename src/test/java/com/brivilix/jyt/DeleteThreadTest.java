/*
 * Runs DeleteThread twice for the same shop against the stub server. The first run removes the row
 * and replies what = 1, and the second finds nothing and replies 2. A handler on the main looper
 * collects the replies in order.
 */
package com.brivilix.jyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DeleteThreadTest extends AppTest {

	@Test
	public void deletesTheMatchingRowsOnce() {
		List<Integer> replies = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				replies.add(msg.what);
			}
		};
		new DeleteThread("POP_Install", "ShopNo", "S001", handler).start();
		waitFor(() -> replies.size() == 1);
		assertTrue(server.tables.get("POP_Install").isEmpty());
		new DeleteThread("POP_Install", "ShopNo", "S001", handler).start();
		waitFor(() -> replies.size() == 2);
		assertEquals("[1, 2]", replies.toString());
	}
}
