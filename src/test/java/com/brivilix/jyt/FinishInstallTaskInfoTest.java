/*
 * Drives the install-task confirmation screen. It is started with one JSON string under the
 * myinstalltask extra, shows the fields with their labels, and its finish button sends the
 * confirmation, whose outcome comes back as a toast. A known shop ends with its POP_Install row at
 * InstallState 2 and the screen closing. An unknown shop number gets the failure toast instead.
 */
package com.brivilix.jyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.teltenor.einstallation.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FinishInstallTaskInfoTest extends AppTest {

	/**
	 * Builds the extra from one fixed record and varies only ShopNo, so the same fields serve both
	 * the matched and the unmatched shop.
	 */
	private static FinishInstallTaskInfo info(String shopNo) {
		return start(FinishInstallTaskInfo.class, "myinstalltask", "{\"ShopNo\":\"" + shopNo + "\",\"ShopAbbreviation\":\"徐汇店\","
				+ "\"ShopAddress\":\"上海市徐汇区漕溪北路88号\",\"PositionName\":\"橱窗\",\"PositionDescription\":\"左侧\","
				+ "\"PositionNumber\":\"2\",\"POPWide\":\"120\",\"POPHigh\":\"80\",\"InstallNumber\":\"3\",\"userid\":\"1\"}");
	}

	@Test
	public void confirmSetsTheShopInstalled() {
		FinishInstallTaskInfo page = info("S001");
		assertEquals("店铺编号：S001", ((TextView) page.findViewById(R.id.shopNo)).getText().toString());
		assertEquals("POP宽：120", ((TextView) page.findViewById(R.id.pOPWide)).getText().toString());
		page.findViewById(R.id.finishtask).performClick();
		waitFor(() -> "确认!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(page.isFinishing());
		// Reads row 0 of POP_Install, so this relies on S001's install being the first row of that
		// table.
		assertEquals("2", server.tables.get("POP_Install").get(0).get("InstallState"));

		FinishInstallTaskInfo unknown = info("S999");
		unknown.findViewById(R.id.finishtask).performClick();
		waitFor(() -> "确认安装失败，请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
