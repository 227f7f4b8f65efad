/*
 * Checks the order-list pages against the server: each test logs in, starts a page, waits for its
 * ListView to fill, then reads row maps from the adapter. The helpers follow one pattern: act on
 * the page, then wait or idle so that the reply and any toast have arrived before asserting. A row
 * click is judged by the intent it starts.
 */
package com.brivilix.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivilix.jyt.AppTest;
import com.brivilix.jyt.FindOrderDetail;
import com.brivilix.jyt.HttpUtil;
import com.brivilix.jyt.MyOrderDetail;
import com.brivilix.jyt.OrderFinishedDetail;
import com.brivilix.jyt.OrderUnfinishedDetail;
import com.teltenor.einstallation.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderListTest extends AppTest {

	/**
	 * Both conditions are needed because the adapter may not be set yet when the wait begins; the
	 * wait ends only when exactly count rows are shown.
	 */
	private static ListView rows(OrderList page, int count) {
		ListView list = (ListView) page.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/**
	 * Rows are maps keyed by the page's own names, which need not match the server's field names.
	 */
	private static Object cell(ListView list, int row, String key) {
		return ((Map<?, ?>) list.getAdapter().getItem(row)).get(key);
	}

	private static void search(OrderList page, String text) {
		// The menu key opens the search dialog. Taking the latest AlertDialog means each search
		// types into the dialog it has just opened.
		page.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String opened(OrderList page, ListView list, int row) {
		// A null view is passed and the position doubles as the id. The started intent's class and
		// orderNo extra are joined so that one string comparison checks both.
		list.performItemClick(null, row, row);
		Intent detail = shadowOf(page).getNextStartedActivity();
		return detail.getComponent().getClassName() + " " + detail.getStringExtra("orderNo");
	}

	@Test
	public void findListShowsOpenOrdersWithRedPointsAndSearches() {
		loggedIn();
		OrderList page = start(OrderListFindOrder.class);
		assertEquals("抢订单", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
		ListView list = rows(page, 2);
		assertEquals("上海市徐汇区漕溪北路88号", cell(list, 0, "address"));
		assertEquals("未申请", cell(list, 0, "OrderApplyStatus"));
		assertEquals(R.drawable.smallredpoint, cell(list, 0, "redpoint"));
		assertEquals(null, cell(list, 1, "redpoint"));

		search(page, "浦东");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("D1002", cell(list, 0, "orderNo"));
		// No order matches 北京. The server's -2 reply only raises a toast, and the single row from
		// the previous search stays in the list.
		search(page, "北京");
		waitFor(() -> "亲，没有符合您要求的订单哦，您可以修改查找条件后重新查找".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(FindOrderDetail.class.getName() + " D1002", opened(page, list, 0));
	}

	@Test
	public void listIsAskedForAgainUntilTheServerAnswers() throws Exception {
		loggedIn();
		String url = HttpUtil.baseUrl;
		// Port 1 on the loopback address normally has no listener, so the first requests fail
		// fast. Restoring the URL before waiting shows that a later retry, not the first request,
		// fills the list.
		HttpUtil.baseUrl = "http://127.0.0.1:1/";
		OrderList page = start(OrderListFindOrder.class);
		Thread.sleep(300); // both first requests have failed by now
		idle();
		HttpUtil.baseUrl = url;
		rows(page, 2);
	}

	@Test
	public void myListsLeadToTheirDetailsAndAnEmptyListSaysSo() {
		loggedIn();
		OrderList mine = start(OrderListMyOrder.class);
		assertEquals(MyOrderDetail.class.getName() + " D1003", opened(mine, rows(mine, 1), 0));
		OrderList unfinished = start(OrderListUnfinished.class);
		assertEquals(OrderUnfinishedDetail.class.getName() + " D1004", opened(unfinished, rows(unfinished, 1), 0));
		OrderList finished = start(OrderListFinished.class);
		ListView done = rows(finished, 1);
		// The finished list puts the enterprise name the server sends under the status key.
		assertEquals("华联商贸有限公司", cell(done, 0, "status"));
		assertEquals(OrderFinishedDetail.class.getName() + " D1005", opened(finished, done, 0));

		((com.brivilix.jyt.MainApplication) RuntimeEnvironment.getApplication()).setUserid("2");
		start(OrderListUnfinished.class);
		waitFor(() -> "亲，您目前还没有施工中的订单".equals(ShadowToast.getTextOfLatestToast()));
	}
}
