/*
 * Drives the password screens under Robolectric: recovery by phone code or by e-mail link, the
 * form that sets a new password, and the change form for a logged-in user. Each test walks screens
 * by tapping views and building the activity that each started Intent names, using Start.follow
 * for the screen a tap leads to. The helpers type into fields, and errorAfter reads a screen's
 * error line. Outcomes are checked on the screen classes reached, error texts and toasts, the
 * messages the test server records, and the local account rows, where a stored password must equal
 * TextCodec.md5Salted of the plain one.
 */
package com.selnevio.xkt.activity.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selnevio.contact.util.TextCodec;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.Start;
import com.selnevio.xkt.activity.account.entry.DesktopActivity;
import com.selnevio.xkt.activity.account.loginregister.LoginActivity;
import com.selnevio.xkt.activity.account.loginregister.ValidByPhoneActivity;
import com.selnevio.xkt.activity.account.managepw.FindPwActivity;
import com.selnevio.xkt.activity.account.managepw.FindPwResetActivity;
import com.selnevio.xkt.activity.account.managepw.FindPwValidByEmailActivity;
import com.selnevio.xkt.activity.account.managepw.ResetPwActivity;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Find the password by phone and set a new one, or by e-mail; change it when logged in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp();
	}

	/**
	 * Opens the app database named chahaoyou, whose account rows hold the stored password hash and
	 * token that the tests compare.
	 */
	private static DatabaseManager db() {
		return DatabaseManager.getInstance(RuntimeEnvironment.getApplication(), "chahaoyou");
	}

	/**
	 * setText replaces the whole field, so a field typed twice keeps only the last value; the case
	 * loops below rely on this.
	 */
	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** Taps the button and waits for the error text of the screen; returns it. */
	private static String errorAfter(Activity screen, int button, int errorText) throws Exception {
		TextView error = (TextView) screen.findViewById(errorText);
		// Clearing first means the wait can only end on text produced by this tap; an error still
		// shown from an earlier tap would otherwise end it at once.
		error.setText("");
		screen.findViewById(button).performClick();
		// The wait's result is ignored: on timeout the current, possibly empty text is returned,
		// and the caller's assertEquals shows what was there.
		Device.idleUntil(() -> error.isShown() && error.length() > 0, 8000);
		return error.getText().toString();
	}

	/** The login screen's 忘记密码 and the choice of way (0 phone, 1 e-mail): the recovery screen. */
	private static FindPwActivity forgotPassword(int way) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_forget).performClick();
		// Taps row way of the dialog that 忘记密码 opened; the login screen then starts the recovery
		// screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
		Intent intent = shadowOf(login).getNextStartedActivity();
		// The recovery screen is built from the very Intent that login started, so it receives
		// whatever extras login put there for the chosen way.
		return Robolectric.buildActivity(FindPwActivity.class, intent).setup().get();
	}

	/**
	 * Returns the screen the login leads to, so callers can assert MainActivity for a successful
	 * login.
	 */
	private static Activity logIn(Activity login, String account, String pw) throws Exception {
		type(login, R.id.login_id, account);
		type(login, R.id.login_pw, pw);
		login.findViewById(R.id.login_confirm).performClick();
		return Start.follow(login, 8000);
	}

	@Test
	public void findPasswordByPhoneAndSetANewOne() throws Exception {
		Start.logIn("13800000002", "abcdef");
		FindPwActivity find = forgotPassword(0);
		type(find, R.id.findpw_account, "13800000002");
		find.findViewById(R.id.findpw_submit).performClick();
		Activity valid = Start.follow(find, 8000);
		assertEquals(ValidByPhoneActivity.class, valid.getClass());
		// after the countdown, 重新发送 asks for a new recovery code, which then works
		String first = Device.server().lastMessageTo("13800000002");
		// 61 simulated seconds outlast the resend countdown, which RegisterTest finds still
		// running at 30 s and over at 61 s.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		valid.findViewById(R.id.validbyphone_resend).performClick();
		assertTrue(Device.idleUntil(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()), 8000));
		assertNotEquals(first, Device.server().lastMessageTo("13800000002"));
		// Keeps only the digits of the newest message as the code; for example, a text whose
		// digits are 4, 8, 1 and 5 gives 4815.
		type(valid, R.id.validbyphone_checkcode_text, Device.server().lastMessageTo("13800000002").replaceAll("\\D", ""));
		valid.findViewById(R.id.validbyphone_confirm).performClick();
		Activity reset = Start.follow(valid, 8000);
		assertEquals(FindPwResetActivity.class, reset.getClass());
		type(reset, R.id.findpw_reset_newpw, "newpw22");
		type(reset, R.id.findpw_reset_newpwagain, "newpw22");
		reset.findViewById(R.id.findpw_reset_submit).performClick();
		Activity login = Start.follow(reset, 8000);
		assertEquals(LoginActivity.class, login.getClass());
		// uid 10002 is the account of 13800000002; its stored pw must be the salted MD5 of the new
		// password, not the plain text.
		assertEquals(TextCodec.md5Salted("newpw22"), db().getAccountValue(10002, "pw"));
		assertEquals(MainActivity.class, logIn(login, "13800000002", "newpw22").getClass());
	}

	/** The recovery form's checks in both ways and the server's refusal; the code screen's refusals. */
	@Test
	public void recoveryFormsRefuseWrongInput() throws Exception {
		FindPwActivity find = forgotPassword(0);
		// The phone-form checks run in order: empty, then not 11 digits, then unknown to the
		// server.
		assertEquals("请输入手机号", errorAfter(find, R.id.findpw_submit, R.id.findpw_errorinfo));
		type(find, R.id.findpw_account, "1380000");
		assertEquals("请输入11位手机号", errorAfter(find, R.id.findpw_submit, R.id.findpw_errorinfo));
		type(find, R.id.findpw_account, "13999999999");
		// A well-formed 11-digit number that no account uses gets past the local checks and is
		// refused by the server.
		assertEquals("该手机号未注册", errorAfter(find, R.id.findpw_submit, R.id.findpw_errorinfo));
		// Way 1 gives the same form e-mail rules: empty, then a malformed address.
		find = forgotPassword(1);
		assertEquals("请输入邮箱", errorAfter(find, R.id.findpw_submit, R.id.findpw_errorinfo));
		type(find, R.id.findpw_account, "li@mail");
		assertEquals("邮箱格式不正确", errorAfter(find, R.id.findpw_submit, R.id.findpw_errorinfo));
		// None of the refused submissions started a screen; forgotPassword has already taken the
		// Intents it caused itself.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// the code screen: a wrong code, then a code for an account with no recovery under way
		find = forgotPassword(0);
		type(find, R.id.findpw_account, "13800000001");
		find.findViewById(R.id.findpw_submit).performClick();
		Activity valid = Start.follow(find, 8000);
		String code = Device.server().lastMessageTo("13800000001").replaceAll("\\D", "");
		// Picks a code that cannot match: 0001 if the real code is 0000, otherwise 0000.
		type(valid, R.id.validbyphone_checkcode_text, code.equals("0000") ? "0001" : "0000");
		assertEquals("验证码错误", errorAfter(valid, R.id.validbyphone_confirm, R.id.validbyphone_errorinfo));
		// Built directly for uid 10003, for which no recovery code was ever sent, so even a
		// well-formed code is refused and the screen falls back to DesktopActivity with a toast.
		valid = Robolectric.buildActivity(ValidByPhoneActivity.class,
				new Intent().putExtra("type", 65538).putExtra("uid", 10003)).setup().get();
		type(valid, R.id.validbyphone_checkcode_text, "1234");
		valid.findViewById(R.id.validbyphone_confirm).performClick();
		assertEquals(DesktopActivity.class, Start.follow(valid, 8000).getClass());
		assertEquals("当前移动网络不稳定，请重新注册或登陆", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newPasswordFormRefusesWrongInput() throws Exception {
		// uid 10002 with a temp_token the server never issued, so only the last submission reaches
		// the server.
		Activity reset = Robolectric.buildActivity(FindPwResetActivity.class,
				new Intent().putExtra("uid", 10002).putExtra("temp_token", "stale")).setup().get();
		assertEquals("请输入新密码", errorAfter(reset, R.id.findpw_reset_submit, R.id.findpw_reset_errorinfo));
		type(reset, R.id.findpw_reset_newpw, "abcdef");
		assertEquals("请再次输入新密码", errorAfter(reset, R.id.findpw_reset_submit, R.id.findpw_reset_errorinfo));
		// abc and abd differ, yet the length error is shown, so length is checked before the two
		// entries are compared.
		type(reset, R.id.findpw_reset_newpw, "abc");
		type(reset, R.id.findpw_reset_newpwagain, "abd");
		assertEquals("新密码长度不得少于6位", errorAfter(reset, R.id.findpw_reset_submit, R.id.findpw_reset_errorinfo));
		type(reset, R.id.findpw_reset_newpw, "abcdef");
		type(reset, R.id.findpw_reset_newpwagain, "abcdeg");
		assertEquals("两次输入的密码不一致，请重新输入", errorAfter(reset, R.id.findpw_reset_submit, R.id.findpw_reset_errorinfo));
		type(reset, R.id.findpw_reset_newpwagain, "abcdef");
		// Every local check now passes, so the server's refusal of the token is what shows.
		assertEquals("temp_token错误", errorAfter(reset, R.id.findpw_reset_submit, R.id.findpw_reset_errorinfo));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The reset link goes by mail; set through it, the new password logs in. */
	@Test
	public void findPasswordByEmail() throws Exception {
		FindPwActivity find = forgotPassword(1);
		type(find, R.id.findpw_account, "wangqiang@mail.example");
		find.findViewById(R.id.findpw_submit).performClick();
		Activity sent = Start.follow(find, 8000);
		assertEquals(FindPwValidByEmailActivity.class, sent.getClass());
		// The first text on the screen must begin with the sent notice.
		assertTrue(Start.texts(sent).get(0).startsWith("密码重置链接已经发送到您的邮箱"));
		String mail = Device.server().lastMessageTo("wangqiang@mail.example");
		// The link is everything from the first http to the end of the mail, so it must close the
		// message and already have a query; the appended pw sets the new password, as the later
		// login with mailpw99 proves.
		try (InputStream page = new URL(mail.substring(mail.indexOf("http")) + "&pw=mailpw99").openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("密码已重设"));
		}
		// The notice screen's button leads back to the login screen.
		sent.findViewById(R.id.findpw_validbyemail_login).performClick();
		Activity login = Start.follow(sent, 8000);
		assertEquals(LoginActivity.class, login.getClass());
		assertEquals(MainActivity.class, logIn(login, "wangqiang@mail.example", "mailpw99").getClass());
	}

	/** Old, new and confirmed password; back on the main screen the new one is stored and logs in. */
	@Test
	public void changePasswordWhenLoggedIn() throws Exception {
		Start.logIn("13800000001", "123456");
		// The token before the change, kept to prove that the change issues a new one.
		String oldToken = db().getAccountValue(10001, "token");
		// Built with no extras; the test relies on the logged-in account, uid 10001, being the one
		// changed.
		ResetPwActivity change = Robolectric.buildActivity(ResetPwActivity.class).setup().get();
		type(change, R.id.resetpw_oldpw, "123456");
		type(change, R.id.resetpw_newpw, "654321");
		type(change, R.id.resetpw_newpwagain, "654321");
		change.findViewById(R.id.resetpw_submit).performClick();
		assertEquals(MainActivity.class, Start.follow(change, 8000).getClass());
		assertEquals(TextCodec.md5Salted("654321"), db().getAccountValue(10001, "pw"));
		// A successful change also replaces the stored token.
		assertNotEquals(oldToken, db().getAccountValue(10001, "token"));
		// A fresh login proves the server accepts the new password as well, not only the local
		// row.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(MainActivity.class, logIn(login, "13800000001", "654321").getClass());
	}

	@Test
	public void changePasswordRefusesWrongInput() throws Exception {
		Start.logIn("13800000002", "abcdef");
		ResetPwActivity change = Robolectric.buildActivity(ResetPwActivity.class).setup().get();
		// Each row holds the old, new and repeated password and the expected error; only the last
		// row passes every local check and is refused by the server for its wrong old password.
		String[][] cases = { { "", "", "", "请输入原密码" }, { "abcdef", "", "", "请输入新密码" },
				{ "abcdef", "123456", "", "请再次输入新密码" }, { "abcdef", "123456", "123457", "两次输入的新密码不相同" },
				{ "abc", "123456", "123456", "原密码必须为6位以上英文、数字或符号" },
				{ "abcdef", "12345", "12345", "新密码必须为6位以上英文、数字或符号" },
				{ "abcdeg", "123456", "123456", "修改失败：原密码错误" } };
		// All rows run on one screen, and each row overwrites all three fields, so no value
		// carries over to the next row.
		for (String[] c : cases) {
			type(change, R.id.resetpw_oldpw, c[0]);
			type(change, R.id.resetpw_newpw, c[1]);
			type(change, R.id.resetpw_newpwagain, c[2]);
			assertEquals(c[3], errorAfter(change, R.id.resetpw_submit, R.id.resetpw_errorinfo));
		}
		// After all the refusals the stored password is still the hash of abcdef.
		assertEquals(TextCodec.md5Salted("abcdef"), db().getAccountValue(10002, "pw"));
	}
}
