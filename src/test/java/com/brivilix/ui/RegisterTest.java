/*
 * Walks the registration form through its local checks, the code request and the server's answers,
 * using the latest toast to tell which rule fired. codeSentTo takes the code straight from the
 * server's codes table, so a test can type the real code without an SMS. filledIn leaves only
 * server-side refusals possible.
 */
package com.brivilix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.brivilix.jyt.AppTest;
import com.brivilix.jyt.Index;
import com.brivilix.location.select.CityActivity;
import com.teltenor.einstallation.R;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

	private static void type(Register register, int id, String text) {
		((EditText) register.findViewById(id)).setText(text);
	}

	private static void submit(Register register, String toast) {
		register.findViewById(R.id.register).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The server keeps one codes row per phone and replaces it on each new code, so the first
	 * match is the current code. The method gives null when no code was sent.
	 */
	private String codeSentTo(String phone) {
		for (Map<String, String> row : server.tables.get("codes")) {
			if (row.get("phone").equals(phone)) {
				return row.get("code");
			}
		}
		return null;
	}

	private void getCode(Register register, String toast) {
		register.findViewById(R.id.getcode).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A form that passes every check, for the phone given. */
	private Register filledIn(String phone) {
		Register register = start(Register.class);
		type(register, R.id.cellphone, phone);
		type(register, R.id.password, "abcdef");
		type(register, R.id.name, "王师傅");
		Intent area = new Intent().putExtra("province", "上海市").putExtra("city", "上海市");
		register.findViewById(R.id.location).performClick();
		// The city picker is not run. Its intent is popped and answered directly with result code
		// 1 and 上海市 as both province and city.
		shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivity(), 1, area);
		// Four digits pass the local length check; whether the server accepts them depends on the
		// code it sent.
		type(register, R.id.code, "0000");
		((CheckBox) register.findViewById(R.id.isagree)).setChecked(true);
		return register;
	}

	@Test
	public void codeIsSentOnceAMinuteToAnElevenDigitPhone() {
		Register register = start(Register.class);
		type(register, R.id.cellphone, "1370000");
		getCode(register, "亲，您的手机号码似乎不正确哦，我们没法给您发送短信");
		type(register, R.id.cellphone, "13700000009");
		getCode(register, "亲，服务器已经给您发送短信了哦，请注意查看收件箱");
		assertFalse(register.findViewById(R.id.cellphone).isEnabled());
		assertEquals(4, codeSentTo("13700000009").length());

		register.findViewById(R.id.getcode).performClick();
		String wait = ShadowToast.getTextOfLatestToast();
		// This toast is read without waiting. 59 is allowed because a second may pass between the
		// send and this click.
		assertTrue(wait, wait.matches("亲，(60|59)秒后才能再次获取验证码哦"));

		// idleFor advances only the main looper's clock, so the page lets a new request through.
		// The server compares System.currentTimeMillis and still sees less than 60000 ms, so it
		// answers repeat.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		getCode(register, "亲，服务器已经给您发送过短信了哦，请不要重复提交");
	}

	@Test
	public void formIsCheckedInOrderAndASuccessHandsThePhoneBackToTheLogin() {
		Index index = start(Index.class);
		index.findViewById(R.id.register).performClick();
		Intent toRegister = shadowOf(index).getNextStartedActivity();
		// Built from the intent that Index started, so the result Register sets can later be
		// handed back to index.
		Register register = Robolectric.buildActivity(Register.class, toRegister).setup().get();

		// Each submit fills one more field, which proves the order of the checks: phone and code
		// first, then password (5 characters refused, 6 accepted), then name, then area.
		submit(register, "亲，请填入正确的手机号并获取验证码哦");
		type(register, R.id.cellphone, "13700000009");
		type(register, R.id.password, "12345");
		submit(register, "亲，密码必须是大于6位的整数或英文字符哦");
		type(register, R.id.password, "123456");
		submit(register, "亲，您的名字可是非常重要哦，否则企业没法给您发送订单");
		type(register, R.id.name, "王师傅");
		submit(register, "亲，请选择您所服务的地区");

		register.findViewById(R.id.location).performClick();
		Intent toCities = shadowOf(register).getNextStartedActivity();
		CityActivity cities = Robolectric.buildActivity(CityActivity.class, toCities).setup().get();
		// Picking a province and then a city finishes the picker. Its result is fed back by hand,
		// since Robolectric does not deliver it to register.
		clickItem((ListView) cities.findViewById(R.id.area), "江苏省");
		clickItem((ListView) cities.findViewById(R.id.area), "苏州市");
		assertTrue(cities.isFinishing());
		shadowOf(register).receiveResult(toCities, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("江苏省,苏州市", ((Button) register.findViewById(R.id.location)).getText().toString());

		register.findViewById(R.id.installtype).performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is checked and confirmed. The button shows POP安装 with a trailing comma, while the
		// stored user row holds POP安装_, so display and request use different separators.
		shadowOf(types).clickOnItem(1);
		types.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("POP安装,", ((Button) register.findViewById(R.id.installtype)).getText().toString());

		getCode(register, "亲，服务器已经给您发送短信了哦，请注意查看收件箱");
		type(register, R.id.code, "12");
		submit(register, "亲，请输入服务器给您发送的四位数验证码");
		type(register, R.id.code, codeSentTo("13700000009"));
		submit(register, "亲，如果您不同意我们的《E用户服务协议》，我们是没法为您服务的");
		((CheckBox) register.findViewById(R.id.isagree)).setChecked(true);
		submit(register, "注册成功！请耐心等待我们的工作人员为您审核，审核通过后我们会以短信形式告知您！");

		assertTrue(register.isFinishing());
		// Handing Register's result to Index fills the login's phone field.
		shadowOf(index).receiveResult(toRegister, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		assertEquals("13700000009", ((EditText) index.findViewById(R.id.num)).getText().toString());
		boolean stored = false;
		for (Map<String, String> user : server.tables.get("users")) {
			stored |= user.get("phone").equals("13700000009") && user.get("city").equals("苏州市")
					&& user.get("installType").equals("POP安装_");
		}
		assertTrue(stored);
	}

	@Test
	public void serverRefusesAKnownPhoneAMissingCodeAndAWrongCode() {
		// The server checks for a known phone before it looks at the code, so 13800000000 is
		// refused even though no code was requested for it.
		submit(filledIn("13800000000"), "亲，您的手机已经注册了，您可以直接登录");
		submit(filledIn("13700000009"), "亲，服务器没有给您的手机发送过验证码哦");
		Register register = filledIn("13700000009");
		getCode(register, "亲，服务器已经给您发送短信了哦，请注意查看收件箱");
		// Whichever of 0000 and 0001 differs from the random code is typed, so the mismatch holds
		// even when the server sent 0000.
		type(register, R.id.code, codeSentTo("13700000009").equals("0000") ? "0001" : "0000");
		submit(register, "亲，您的验证码与服务器给您发送的不匹配哦");
	}
}
