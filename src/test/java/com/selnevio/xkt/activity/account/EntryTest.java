package com.selnevio.xkt.activity.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selnevio.constants.Constants;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.Start;
import com.selnevio.xkt.activity.account.entry.DesktopActivity;
import com.selnevio.xkt.activity.account.entry.WelcomeActivity;
import com.selnevio.xkt.activity.account.loginregister.LoginActivity;
import com.selnevio.xkt.activity.account.loginregister.RegisterActivity;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the first screen from login state, login history and check code. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {
	private static final String SENDER = "1065502100";

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		Constants.currentUser = null;
	}

	private static DatabaseManager db() {
		return DatabaseManager.getInstance(RuntimeEnvironment.getApplication(), "chahaoyou");
	}

	private static String nextStarted() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Starts the app; the guide screen may wait 5 s for its loading dialog before it hands on. */
	private static Activity launchAndLoad() throws Exception {
		Activity screen = Start.launch();
		return screen instanceof WelcomeActivity ? Start.follow(screen, 8000) : screen;
	}

	/** The start on a fresh install: the register-or-log-in screen, whose two buttons lead on. */
	@Test
	public void freshInstallStartsOnDesktop() throws Exception {
		Activity desktop = Start.launch();
		assertEquals(DesktopActivity.class, desktop.getClass());
		assertTrue(Start.texts(desktop).containsAll(List.of("注册", "登录")));
		assertEquals(-1, db().getLoginId());
		assertEquals("0", db().getFirstLoginValue());

		desktop.findViewById(R.id.desktop_register).performClick();
		assertEquals(RegisterActivity.class.getName(), nextStarted());
		Constants.currentUser = "LY05A103";
		Start.launch().findViewById(R.id.desktop_login).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted());
		assertNull(Constants.currentUser);
	}

	/** The start with a logged-in account: the main screen with its organisation's members. */
	@Test
	public void loggedInStartsOnMain() throws Exception {
		Start.logIn("13800000001", "123456");
		Constants.isLoggedIn = false;
		Activity main = Start.launch();
		assertEquals(MainActivity.class, main.getClass());
		assertTrue(Start.texts(main).containsAll(List.of("附中05届", "李娜", "刘洋")));
		assertTrue(Constants.isLoggedIn);
	}

	/** Login history: after a log-out the login screen with the last account; with first_open 1 (or none) an automatic log-in. */
	@Test
	public void loginHistoryChoosesLoginOrAutomaticLogin() throws Exception {
		Start.logIn("13800000002", "abcdef");
		db().saveLoginId(-1); // the log-out of the settings tab
		db().clearFirstLogin();
		db().setConfigValue("first_open", "0");
		Activity login = Start.launch();
		assertEquals(LoginActivity.class, login.getClass());
		assertEquals("13800000002", Start.texts(login).get(0));
		assertEquals(-1, db().getLoginId());

		db().saveLoginId(-1);
		db().setConfigValue("first_open", "1");
		assertEquals(MainActivity.class, Start.launch().getClass());
		assertEquals(10002, db().getLoginId());
		assertEquals("0", db().getConfigValue("first_open"));
	}

	/** The check code of the SMS invitation downloads the organisation and opens the main screen. */
	@Test
	public void smsCheckCodeJoinsTheOrganisation() throws Exception {
		Device.SmsInbox.receive(SENDER, "刘洋您好，附中05届校友会邀请您加入，下载地址：http://d.example/LY05A103");
		Activity main = launchAndLoad();
		assertEquals(MainActivity.class, main.getClass());
		assertEquals("LY05A103", Constants.currentUser);
		assertEquals(101, Constants.unreadTotal);
		int uid = db().getLoginId();
		assertTrue(uid > 10003 && db().getAccountValue(uid, "token") != null);
		assertEquals("LY05A103", db().getCheckCode(uid));
		assertEquals(4, db().getContactByUid(uid, 101).getCount()); // the members with a number, the admin apart
		assertTrue(db().hasPhoneGroups(uid));

		// a stored check code wins over the inbox; logged in, the start goes to the main screen
		Device.SmsInbox.messages.clear();
		Device.SmsInbox.receive(SENDER, "下载地址：http://d.example/CJ05A104");
		assertEquals(MainActivity.class, Start.launch().getClass());
		assertEquals("LY05A103", Constants.currentUser);
	}

	/** Only a received SMS from a 106/021 sender with 下载地址 gives a code of letters and digits; else the start is fresh. */
	@Test
	public void smsWithoutValidCheckCodeIsIgnored() throws Exception {
		Device.SmsInbox.messages.add(new Object[] { SENDER, "下载地址：http://d.example/CJ05A104", 2 }); // sent, not received
		Device.SmsInbox.receive("10086", "下载地址：http://d.example/CJ05A104");
		Device.SmsInbox.receive("95", "下载地址：http://d.example/CJ05A104");
		Device.SmsInbox.receive(SENDER, "您的验证码是CJ05A104");
		Device.SmsInbox.receive("02155501234", "下载地址：http://d.example/?c=CJ-05104");
		assertEquals(DesktopActivity.class, Start.launch().getClass());
		assertEquals("CJ-05104", Constants.currentUser);
		assertEquals(-1, db().getLoginId());
	}

	/** A check code on a later start (not the first run) goes to the desktop; one the server doesn't know too. */
	@Test
	public void checkCodeNotOnFirstRunOrUnknownGoesToDesktop() throws Exception {
		Device.SmsInbox.receive("02155501234", "下载地址：http://d.example/SL09B112");
		db().clearFirstLogin(); // the guide has been seen: not the first run
		assertEquals(DesktopActivity.class, Start.launch().getClass());
		assertEquals("SL09B112", Constants.currentUser);
		assertEquals(-1, db().getLoginId());

		Device.setUp();
		Device.SmsInbox.receive(SENDER, "下载地址：http://d.example/XX00X000");
		assertEquals(DesktopActivity.class, launchAndLoad().getClass());
		assertEquals(-1, db().getLoginId());
	}

	/** The check code without the server: three retries, then the desktop. */
	@Test
	public void checkCodeWithoutNetworkGoesToDesktop() throws Exception {
		Device.SmsInbox.receive(SENDER, "下载地址：http://d.example/ZM05A106");
		Device.serverReachable(false);
		try {
			assertEquals(DesktopActivity.class, launchAndLoad().getClass());
		} finally {
			Device.serverReachable(true);
		}
		assertEquals(-1, db().getLoginId());
	}
}
