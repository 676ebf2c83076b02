/*
 * Drives the registration screen by phone and by e-mail under Robolectric, along with the SMS code
 * screen, the e-mail check screen and the agreement page. Each test starts from a fresh
 * RegisterActivity; registerWith picks a tab, fills it, submits, and returns the screen it leads
 * to. SMS codes are read from the test server's outbox, and e-mail links are fetched over HTTP,
 * which completes the check. Results are asserted through error lines, button texts, started
 * Intents and the login id in the local database.
 */
package com.selnevio.xkt.activity.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.Start;
import com.selnevio.xkt.activity.account.loginregister.LoginActivity;
import com.selnevio.xkt.activity.account.loginregister.RegisterActivity;
import com.selnevio.xkt.activity.account.loginregister.RegisterByEmailValidActivity;
import com.selnevio.xkt.activity.account.loginregister.ValidByPhoneActivity;
import com.selnevio.xkt.activity.contacts.list.MainActivity;
import com.selnevio.xkt.activity.setting.ReadmeActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Register by phone or e-mail, the SMS code and its resending, the e-mail check, the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	/**
	 * Rebuilt before every test in setUp; registerWith submits through it, so a test that needs a
	 * second registration must replace it.
	 */
	private RegisterActivity register;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	private static DatabaseManager db() {
		return DatabaseManager.getInstance(RuntimeEnvironment.getApplication(), "chahaoyou");
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** Taps the button and waits for the error text of the screen; returns it. */
	private static String errorAfter(Activity screen, int button, int errorText) throws Exception {
		// Emptied before the tap so the wait below ends only on the error this tap caused.
		TextView error = (TextView) screen.findViewById(errorText);
		error.setText("");
		screen.findViewById(button).performClick();
		// A timeout is not an error here; the text then returned lets the caller's assertion
		// report what was shown.
		Device.idleUntil(() -> error.isShown() && error.length() > 0, 8000);
		return error.getText().toString();
	}

	/** Fills the phone (tab 0) or e-mail (tab 1) form, submits it and follows to the next screen. */
	private Activity registerWith(int tab, String account, String pw) throws Exception {
		// Selects the tab first, then types into that tab's account field and into the password
		// field that both tabs share.
		register.getSupportActionBar().getTabAt(tab).select();
		type(register, tab == 0 ? R.id.register_info_form_phone_text : R.id.register_info_form_email_text, account);
		type(register, R.id.register_info_form_pw_text, pw);
		register.findViewById(R.id.register_info_confirm).performClick();
		return Start.follow(register, 8000);
	}

	private static String smsCode(String phone) throws Exception {
		// The code is every digit of the newest message to the number, in order.
		return Device.server().lastMessageTo(phone).replaceAll("\\D", "");
	}

	@Test
	public void registerByPhoneAndEnterTheSmsCode() throws Exception {
		Activity valid = registerWith(0, "13911110001", "pass123");
		assertEquals(ValidByPhoneActivity.class, valid.getClass());
		type(valid, R.id.validbyphone_checkcode_text, smsCode("13911110001"));
		valid.findViewById(R.id.validbyphone_confirm).performClick();
		assertEquals(MainActivity.class, Start.follow(valid, 8000).getClass());
		// getLoginId gives the uid now logged in; a new account's uid is above 10003, so it is
		// none of the accounts the tests find already present.
		int uid = db().getLoginId();
		assertTrue(uid > 10003);
		assertEquals("13911110001", db().getAccountValue(uid, "username"));
		// A stored, non-empty token shows that registration also logged the user in.
		assertFalse(db().getAccountValue(uid, "token").isEmpty());
	}

	/** The code form's checks, the server's refusal, and the resend allowed after 60 s. */
	@Test
	public void smsCodeErrorsAndResend() throws Exception {
		Activity valid = registerWith(0, "13911110002", "pass123");
		String first = smsCode("13911110002");
		// The code form checks empty input, then length, then the server's answer.
		assertEquals("请输入验证码", errorAfter(valid, R.id.validbyphone_confirm, R.id.validbyphone_errorinfo));
		type(valid, R.id.validbyphone_checkcode_text, "123");
		assertEquals("请输入4位验证码", errorAfter(valid, R.id.validbyphone_confirm, R.id.validbyphone_errorinfo));
		// Chooses a code sure to differ from the real one: 0001 when the real code is 0000,
		// otherwise 0000.
		type(valid, R.id.validbyphone_checkcode_text, first.equals("0000") ? "0001" : "0000");
		assertEquals("验证码错误", errorAfter(valid, R.id.validbyphone_confirm, R.id.validbyphone_errorinfo));

		TextView resend = (TextView) valid.findViewById(R.id.validbyphone_resend);
		// Resend is disabled as soon as the first code is sent.
		assertFalse(resend.isEnabled());
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		// After 30 s the label counts down; the pattern accepts 29 or 30, so the test does not
		// depend on whether the tick at exactly 30 s has run.
		assertTrue(resend.getText().toString().matches("重新发送 (29|30)s"));
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		// 61 s in total ends the countdown and enables resend.
		assertTrue(resend.isEnabled());
		// The outbox size before the resend; exactly one more message must follow.
		int sent = Device.server().outbox().size();
		resend.performClick();
		Device.idleUntil(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()), 8000);
		assertEquals(sent + 1, Device.server().outbox().size());
		// The countdown starts again after a resend.
		assertFalse(resend.isEnabled());
		// The newest code, from the resend, must be accepted.
		type(valid, R.id.validbyphone_checkcode_text, smsCode("13911110002"));
		valid.findViewById(R.id.validbyphone_confirm).performClick();
		assertEquals(MainActivity.class, Start.follow(valid, 8000).getClass());
	}

	@Test
	public void wrongRegistrationInputShowsItsError() throws Exception {
		// A 7-digit number fails the length check.
		type(register, R.id.register_info_form_phone_text, "1391111");
		type(register, R.id.register_info_form_pw_text, "pass123");
		assertEquals("请输入11位手机号", errorAfter(register, R.id.register_info_confirm, R.id.register_errorinfo));
		type(register, R.id.register_info_form_phone_text, "13911110003");
		// pass1 has 5 characters, one short of the 6 required.
		type(register, R.id.register_info_form_pw_text, "pass1");
		assertEquals("请输入6位以上的密码", errorAfter(register, R.id.register_info_confirm, R.id.register_errorinfo));
		type(register, R.id.register_info_form_pw_text, "pass123");
		register.findViewById(R.id.register_readme).performClick(); // the agreement unticked
		assertEquals("注册前请先阅读用户协议", errorAfter(register, R.id.register_info_confirm, R.id.register_errorinfo));
		// A second tap ticks the agreement again.
		register.findViewById(R.id.register_readme).performClick();
		// With the server unreachable, only the network error remains; the finally block restores
		// the server even if the assert fails, so later steps still reach it.
		Device.serverReachable(false);
		try {
			assertEquals("网络连接失败，请重试", errorAfter(register, R.id.register_info_confirm, R.id.register_errorinfo));
		} finally {
			Device.serverReachable(true);
		}

		// The e-mail tab keeps the password field but needs its own address.
		register.getSupportActionBar().getTabAt(1).select();
		type(register, R.id.register_info_form_pw_text, "pass123");
		assertEquals("请输入邮箱", errorAfter(register, R.id.register_info_confirm, R.id.register_errorinfo));
		type(register, R.id.register_info_form_email_text, "li@mail");
		assertEquals("邮箱格式不正确", errorAfter(register, R.id.register_info_confirm, R.id.register_errorinfo));
		// No refusal may have started a screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** A registered account: the button turns to 转到登录 and opens the login screen with that account. */
	@Test
	public void registeredAccountGoesToLogin() throws Exception {
		// 13800000001 already has an account, so the submission turns the button into a link to
		// the login screen.
		type(register, R.id.register_info_form_phone_text, "13800000001");
		type(register, R.id.register_info_form_pw_text, "pass123");
		assertEquals("您已用账号13800000001注册，请转到登录", errorAfter(register, R.id.register_info_confirm, R.id.register_errorinfo));
		TextView button = (TextView) register.findViewById(R.id.register_info_confirm);
		assertEquals("转到登录", button.getText().toString());
		// The e-mail tab shows 确认, and going back to the phone tab restores 转到登录, so the phone
		// tab's state survives a tab switch.
		register.getSupportActionBar().getTabAt(1).select();
		assertEquals("确认", button.getText().toString());
		register.getSupportActionBar().getTabAt(0).select();
		assertEquals("转到登录", button.getText().toString());
		button.performClick();
		Intent login = shadowOf(register).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is given the account to fill in.
		assertEquals("13800000001", login.getStringExtra("username"));
	}

	@Test
	public void registerByEmailCheckTheMailAndLogIn() throws Exception {
		Activity check = registerWith(1, "zhao@mail.example", "mailpw1");
		assertEquals(RegisterByEmailValidActivity.class, check.getClass());
		// The check screen names the address the mail went to.
		assertTrue(Start.texts(check).contains("zhao@mail.example"));
		String mail = Device.server().lastMessageTo("zhao@mail.example");
		// The link is everything from http to the end of the mail; fetching it confirms the
		// address on the server.
		try (InputStream page = new URL(mail.substring(mail.indexOf("http"))).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("验证成功"));
		}
		// Once the link has been followed, the login button logs the new account in.
		check.findViewById(R.id.register_validatebyemail_login).performClick();
		assertEquals(MainActivity.class, Start.follow(check, 8000).getClass());
		assertTrue(db().getLoginId() > 10003);
	}

	/** A check that fails (phone: the server out of reach; e-mail: the link not yet followed) offers the login screen. */
	@Test
	public void failedCheckOffersLogin() throws Exception {
		Activity valid = registerWith(0, "13911110004", "pass123");
		type(valid, R.id.validbyphone_checkcode_text, smsCode("13911110004"));
		// Only the server is made unreachable, after a valid code has been typed, so the network
		// failure is the only reason the check fails.
		Device.serverReachable(false);
		try {
			assertEquals("网络环境不好，请尝试登录", errorAfter(valid, R.id.validbyphone_confirm, R.id.validbyphone_errorinfo));
		} finally {
			Device.serverReachable(true);
		}
		// After the failure, the confirm button offers the login screen instead.
		assertEquals("转到登录", ((TextView) valid.findViewById(R.id.validbyphone_confirm)).getText().toString());
		valid.findViewById(R.id.validbyphone_confirm).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(valid).getNextStartedActivity().getComponent().getClassName());

		// A new registration screen, because the previous one has already moved on to the SMS
		// check.
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Activity check = registerWith(1, "qian@mail.example", "mailpw2");
		// Tapping login before the mail link has been fetched fails, and nobody is logged in, as
		// the login id of -1 shows.
		assertEquals("网络环境不好，请重试登录。",
				errorAfter(check, R.id.register_validatebyemail_login, R.id.register_validatebyemail_errorinfo));
		assertEquals(-1, db().getLoginId());
		TextView button = (TextView) check.findViewById(R.id.register_validatebyemail_login);
		assertEquals("转到登录", button.getText().toString());
		button.performClick();
		Intent login = shadowOf(check).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen receives the address that was registered.
		assertEquals("qian@mail.example", login.getStringExtra("username"));
	}

	/** The agreement page from the registration, and the FAQ from the main screen; back returns to each. */
	@Test
	public void readmePagesShowAndReturn() throws Exception {
		// The agreement hint opens the agreement page through an Intent, which is then used to
		// build the page.
		register.findViewById(R.id.register_readme_hint).performClick();
		Intent intent = shadowOf(register).getNextStartedActivity();
		ReadmeActivity readme = Robolectric.buildActivity(ReadmeActivity.class, intent).setup().get();
		assertEquals("用户协议", readme.getSupportActionBar().getTitle().toString());
		assertEquals("file:///android_asset/user_agreement.html",
				shadowOf((WebView) readme.findViewById(R.id.readme_web)).getLastLoadedUrl());
		// Back on the agreement page starts the registration screen again and finishes the page.
		readme.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(RegisterActivity.class.getName(), shadowOf(readme).getNextStartedActivity().getComponent().getClassName());
		assertTrue(readme.isFinishing());

		// With from set to 102 and a website extra, the page is titled 常见问题, and back leads to the
		// main list.
		readme = Robolectric.buildActivity(ReadmeActivity.class, new Intent().putExtra("from", 102)
				.putExtra("website", "file:///android_asset/q_and_a.html")).setup().get();
		assertEquals("常见问题", readme.getSupportActionBar().getTitle().toString());
		readme.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(readme).getNextStartedActivity().getComponent().getClassName());
	}
}
