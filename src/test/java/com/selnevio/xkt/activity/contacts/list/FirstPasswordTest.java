package com.selnevio.xkt.activity.contacts.list;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A member who came in by the check code in an SMS sets a first password in the main screen's popup. */
@RunWith(RobolectricTestRunner.class)
public class FirstPasswordTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		// a new app process: the main screen's statics as the class loader leaves them
		MainActivity.groupSelection = null;
		MainActivity.groupList = null;
		MainActivity.contactAdapter = null;
		Device.SmsInbox.receive("10690000", "欢迎加入校友录，下载地址：http://d.example/LY05A103");
		Activity screen = Start.launch();
		// the download may end before the welcome screen's wait dialog shows: then it hands on 5 s later
		main = (MainActivity) (screen instanceof MainActivity ? screen : Start.follow(screen, 8000));
		assertTrue(Device.idleUntil(() -> main.passwordPopup != null && main.passwordPopup.isShowing(), 3000));
	}

	private String submit(String password) throws Exception {
		View popup = main.passwordPopup.getContentView();
		((TextView) popup.findViewById(R.id.peoplelist_newpw)).setText(password);
		popup.findViewById(R.id.peoplelist_setpw_submit).performClick();
		Device.idleUntil(() -> !main.waitDialog.isShowing(), 5000);
		return popup.findViewById(R.id.peoplelist_setpw_error).isShown()
				? ((TextView) popup.findViewById(R.id.peoplelist_setpw_errorinfo)).getText().toString() : null;
	}

	@Test
	public void setsTheFirstPasswordAndShowsTheGroup() throws Exception {
		View popup = main.passwordPopup.getContentView();
		assertEquals("账号：13900000003", ((TextView) popup.findViewById(R.id.peoplelist_setpw_topbar)).getText().toString());
		assertTrue(((TextView) popup.findViewById(R.id.peoplelist_setpw_hint)).getText().toString().startsWith("刘洋您好"));
		assertNull(submit("secret7"));
		assertFalse(main.passwordPopup.isShowing());
		assertTrue(Device.idleUntil(() -> Start.texts(main).contains("陈静"), 5000));
		assertFalse(MainActivity.db.hasNoPassword(MainActivity.loginUid));
		// the server now takes the new password
		assertEquals(MainActivity.class, Start.logIn("13900000003", "secret7").getClass());
	}

	@Test
	public void refusesEmptyOrShortPasswordsAndReportsNoNetwork() throws Exception {
		assertEquals("请输入密码", submit(""));
		assertEquals("请输入6位以上的密码", submit("12345"));
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			assertEquals("网络连接失败，请稍后再试", submit("secret7"));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertTrue(main.passwordPopup.isShowing());
		assertTrue(MainActivity.db.hasNoPassword(MainActivity.loginUid));
	}
}
