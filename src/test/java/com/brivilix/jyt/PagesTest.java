/*
 * Checks that two text pages show their content. A page's whole view tree is flattened into one
 * string and searched for a phrase. The protocol page is reached through the register screen's
 * link.
 */
package com.brivilix.jyt;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivilix.ui.Register;
import com.teltenor.einstallation.R;

import org.junit.Test;

public class PagesTest extends AppTest {

	/**
	 * Recurses through view groups and adds a newline after each child's text. A view that is
	 * neither text nor a group adds nothing.
	 */
	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(text(((ViewGroup) view).getChildAt(i))).append('\n');
		}
		return all.toString();
	}

	private static String shown(Activity page) {
		return text(page.getWindow().getDecorView());
	}

	@Test
	public void discountAndProtocolPagesShowTheirContent() {
		assertTrue(shown(start(DiscountAction.class, "userid", "1")).contains("首月完成的订单免收平台服务费"));
		Register register = start(Register.class);
		register.findViewById(R.id.userprotocol).performClick();
		assertTrue(shown(follow(register, UserProtocol.class)).contains("E安装用户服务协议"));
	}
}
