/*
 * Follows a finished order from its detail list to its task page. The task list loads after a
 * request, so the test waits for exactly one row and checks its taskStatus. Clicking that row
 * opens the finished-task screen, whose rows carry the audit result.
 */
package com.brivilix.jyt;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.teltenor.einstallation.R;

import java.util.Map;

import org.junit.Test;

public class FinishedOrderTest extends AppTest {

	@Test
	public void finishedTaskShowsItsAudit() {
		loggedIn();
		OrderFinishedDetail order = start(OrderFinishedDetail.class, "orderNo", "D1005");
		ListView tasks = (ListView) order.findViewById(R.id.applymaster_list);
		waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 1);
		assertEquals("已完成", ((Map<?, ?>) tasks.getAdapter().getItem(0)).get("taskStatus"));
		tasks.performItemClick(null, 0, 0);
		OrderTaskfinishedDetail task = follow(order, OrderTaskfinishedDetail.class);
		ListView rows = (ListView) task.findViewById(R.id.menu_list);
		// Waits on row 8 because the rows fill in only after the request. Row 7 is checked only
		// once row 8 has appeared.
		waitFor(() -> row(rows, 8).equals("审核意见：     吊旗安装整齐，验收通过"));
		assertEquals("是否通过：     已通过", row(rows, 7));
	}
}
