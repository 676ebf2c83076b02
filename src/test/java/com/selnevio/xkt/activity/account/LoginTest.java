/*
 * Drives LoginActivity against the local ApiServer and checks what each outcome leaves behind.
 * Each test gets a new device setup and a login screen built after it, so the screen's requests go
 * through the proxy. submit types into the fields, clears the error text, taps the button, then
 * runs the main looper until an error is shown or 8 s pass. A success is followed to MainActivity.
 * The failure cases check the texts, that no login is stored and that no screen is started. An
 * unknown account turns the button into a registration link that carries the account and password
 * forward.
 */
package com.selnevio.xkt.activity.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnevio.contact.util.TextCodec;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.Start;
import com.selnevio.xkt.activity.account.loginregister.LoginActivity;
import com.selnevio.xkt.activity.account.loginregister.RegisterActivity;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log in with a phone number or e-mail and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Types the account and password, taps the button and waits for the error text; returns it. */
	private String submit(String account, String pw) throws Exception {
		((EditText) login.findViewById(R.id.login_id)).setText(account);
		((EditText) login.findViewById(R.id.login_pw)).setText(pw);
		TextView error = (TextView) login.findViewById(R.id.login_errorinfo);
		// Clearing first keeps the wait from ending at once on the message left by the previous
		// submit.
		error.setText("");
		login.findViewById(R.id.login_confirm).performClick();
		// A time-out is ignored here; the text read afterwards is whatever is on screen, possibly
		// "".
		Device.idleUntil(() -> error.isShown() && error.length() > 0, 8000);
		return error.getText().toString();
	}

	@Test
	public void logInOpensMainAndStoresTheAccount() throws Exception {
		((EditText) login.findViewById(R.id.login_id)).setText("wangqiang@mail.example");
		((EditText) login.findViewById(R.id.login_pw)).setText("qwerty123");
		login.findViewById(R.id.login_confirm).performClick();
		// Waits up to 8 s for the first started screen, then follows any further hand-offs.
		Activity main = Start.follow(login, 8000);
		assertEquals(MainActivity.class, main.getClass());
		assertTrue(Start.texts(main).contains("杭创协"));
		DatabaseManager db = DatabaseManager.getInstance(login, "chahaoyou");
		assertEquals(10003, db.getLoginId());
		// The stored pw is the salted hash, not the typed password.
		assertEquals(TextCodec.md5Salted("qwerty123"), db.getAccountValue(10003, "pw"));
		// The server records the calls that arrived without TLS; the login must not be among them.
		assertFalse("the password goes over TLS", Device.server().cleartextCalls().contains("onUserLogin"));
		// the next login screen offers the last account
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("wangqiang@mail.example", ((EditText) again.findViewById(R.id.login_id)).getText().toString());
	}

	@Test
	public void wrongInputShowsItsError() throws Exception {
		// The error texts come in the order of the asserts: no account, no password, a password
		// under six characters (12345), a wrong password, then an account that is neither a phone
		// number nor an e-mail.
		assertEquals("请输入用户名", submit("", "123456"));
		assertEquals("请输入密码", submit("13800000001", ""));
		assertEquals("请输入6位以上的密码", submit("13800000001", "12345"));
		assertEquals("密码错误", submit("13800000001", "654321"));
		// After the wrong-password reply, the account field keeps its text.
		assertEquals("13800000001", ((EditText) login.findViewById(R.id.login_id)).getText().toString());
		assertEquals("请输入正确的手机号或邮箱", submit("zhang", "123456"));
		// The proxy now points at a closed port, so the request fails. The finally block restores
		// the proxy so later steps reach the server.
		Device.serverReachable(false);
		try {
			assertEquals("网络连接失败，请稍后再试", submit("13800000001", "123456"));
		} finally {
			Device.serverReachable(true);
		}
		// None of the failures stored a login or started a screen.
		assertEquals(-1, DatabaseManager.getInstance(login, "chahaoyou").getLoginId());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** An account the server doesn't know: the button turns to 注册 and opens the registration, filled in. */
	@Test
	public void unknownAccountLeadsToRegistration() throws Exception {
		TextView button = (TextView) login.findViewById(R.id.login_confirm);
		assertEquals("该账号未注册，请选择注册", submit("13911112222", "secret1"));
		assertEquals("注册", button.getText().toString());
		// typing another account turns it back
		((EditText) login.findViewById(R.id.login_id)).setText("new@mail.example");
		assertEquals("登录", button.getText().toString());
		assertEquals(View.GONE, login.findViewById(R.id.login_error).getVisibility());

		assertEquals("该账号未注册，请选择注册", submit("new@mail.example", "secret2"));
		// In the 注册 state, the tap starts RegisterActivity, passing the e-mail and password on in
		// the intent.
		button.performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		EditText email = (EditText) register.findViewById(R.id.register_info_form_email_text);
		assertTrue(email.isShown());
		assertEquals("new@mail.example", email.getText().toString());
		assertEquals("secret2", ((EditText) register.findViewById(R.id.register_info_form_pw_text)).getText().toString());
		// For an e-mail account, the registration opens with action-bar navigation index 1
		// selected.
		assertEquals(1, register.getSupportActionBar().getSelectedNavigationIndex());
	}
}
