/*
 * Tests the assigned-order screen. It loads one task for the order, and its accept and refuse
 * buttons post an answer, show a toast and close the screen. The server's orders table is read
 * back as state/master to check the effect of each answer. The task row opens the task detail.
 */
package com.brivilix.jyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.teltenor.einstallation.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyOrderTest extends AppTest {

	/**
	 * Waits for the single task row so that the buttons act on a loaded order.
	 */
	private static MyOrderDetail detail(String orderNo) {
		MyOrderDetail page = start(MyOrderDetail.class, "orderNo", orderNo);
		ListView tasks = (ListView) page.findViewById(R.id.applymaster_list);
		waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 1);
		return page;
	}

	private static void answer(MyOrderDetail page, int button, String toast) {
		page.findViewById(button).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(page.isFinishing());
	}

	/**
	 * Joins state and master with a slash, for example accepted/1, or open/ when master is empty.
	 * Returns null if the order number is absent.
	 */
	private String state(String orderNo) {
		for (Map<String, String> order : server.tables.get("orders")) {
			if (order.get("orderNo").equals(orderNo)) {
				return order.get("state") + "/" + order.get("master");
			}
		}
		return null;
	}

	@Test
	public void acceptMovesTheOrderToUnfinishedAndRefuseBackToTheOpenOnes() {
		loggedIn();
		answer(detail("D1003"), R.id.acceptappoint, "接收指派成功!");
		assertEquals("accepted/1", state("D1003"));
		// Refusing an order that is already accepted fails. Row 2, D1003, is then put back to
		// assigned by hand so that the refusal can succeed.
		answer(detail("D1003"), R.id.refuseappoint, "拒绝指派失败!");
		server.tables.get("orders").get(2).put("state", "assigned");
		answer(detail("D1003"), R.id.refuseappoint, "拒绝指派成功!");
		assertEquals("open/", state("D1003"));
		// D1006 cannot be accepted and gives the failure toast.
		answer(detail("D1006"), R.id.acceptappoint, "接收指派失败!");
	}

	@Test
	public void taskDetailShowsTheAssignedTask() {
		loggedIn();
		MyOrderDetail page = detail("D1003");
		((ListView) page.findViewById(R.id.applymaster_list)).performItemClick(null, 0, 0);
		MyOrderTaskDetail task = follow(page, MyOrderTaskDetail.class);
		TextView name = (TextView) task.findViewById(R.id.enterpriseName);
		waitFor(() -> name.getText().toString().equals("企业名称：    华联商贸有限公司"));
		ListView rows = (ListView) task.findViewById(R.id.menu_list);
		assertEquals("安装要求：     展示架组装与摆放", row(rows, 6));
		// The taskdetail button leaves the rows in place; row 4 is read after the click.
		task.findViewById(R.id.taskdetail).performClick();
		assertEquals("安装地址：     上海市静安区南京西路1266号", row(rows, 4));
	}
}
