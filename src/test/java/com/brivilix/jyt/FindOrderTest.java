/*
 * Drives the order detail screens against the stub server. It covers applying for an order and the
 * replies for a repeat application, a taken order and an unreachable server. It also covers the
 * task detail page with its logo, rows, phone button and picture button.
 */
package com.brivilix.jyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltenor.einstallation.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FindOrderTest extends AppTest {

	private static FindOrderDetail detail(String orderNo, int tasks) {
		FindOrderDetail page = start(FindOrderDetail.class, "orderNo", orderNo);
		ListView list = (ListView) page.findViewById(R.id.applymaster_list);
		// The task list fills from a request, so the test waits until it shows the expected number
		// of rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == tasks);
		return page;
	}

	private static void apply(FindOrderDetail page, String toast) {
		page.findViewById(R.id.applyorder).performClick();
		// The toast is the only sign that the reply has arrived.
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void applyingSucceedsOnceThenIsKnownAndATakenOrderIsRefused() {
		loggedIn();
		FindOrderDetail page = detail("D1001", 2);
		apply(page, "提交申请成功!");
		assertTrue(page.isFinishing());
		apply(detail("D1001", 2), "您已经申请了该订单，请等待对方回应");

		FindOrderDetail taken = detail("D1002", 1);
		// The order is marked taken on the server after its page has loaded, so only the apply
		// request sees the change.
		server.tables.get("orders").get(1).put("state", "assigned");
		apply(taken, "亲，您申请的订单已经被抢走了哦，下次您一定要快一点哦");

		// Nothing listens on port 1, so the request fails and the network-error toast appears. The
		// next test's setup resets baseUrl.
		HttpUtil.baseUrl = "http://127.0.0.1:1/";
		apply(taken, "网络有点儿不畅通哦，请稍后再试");
	}

	@Test
	public void taskDetailShowsTheOrderAndTheEnterpriseWithItsLogo() {
		loggedIn();
		FindOrderDetail page = detail("D1001", 2);
		((ListView) page.findViewById(R.id.applymaster_list)).performItemClick(null, 1, 1);
		Intent toTask = shadowOf(page).getNextStartedActivity();
		// Row 1 is the second task, whose p_id is "2".
		assertEquals("2", toTask.getStringExtra("p_id"));
		FindOrderTaskDetail task = org.robolectric.Robolectric.buildActivity(FindOrderTaskDetail.class, toTask).setup().get();
		ImageView logo = (ImageView) task.findViewById(R.id.enterpriseLogo);
		waitFor(() -> logo.getDrawable() != null);
		assertEquals("企业名称：   华联商贸有限公司", ((TextView) task.findViewById(R.id.enterpriseName)).getText().toString());
		ListView rows = (ListView) task.findViewById(R.id.menu_list);
		assertEquals("联系人：        陈店长", row(rows, 0));
		assertEquals("安装价格：     800元", row(rows, 5));
		// Row 6 is read after the detail button is clicked, which fills in the requirements text.
		task.findViewById(R.id.taskdetail).performClick();
		assertEquals("安装要求：     两家门店的橱窗海报更换，需自带梯子", row(rows, 6));

		task.findViewById(R.id.tel).performClick();
		assertEquals("tel:13700000001", shadowOf(task).getNextStartedActivity().getData().toString());
		task.findViewById(R.id.lookpicture).performClick();
		Intent pictures = shadowOf(task).getNextStartedActivity();
		assertEquals(OrderPicture.class.getName(), pictures.getComponent().getClassName());
		assertEquals("2", pictures.getStringExtra("p_id"));
	}
}
