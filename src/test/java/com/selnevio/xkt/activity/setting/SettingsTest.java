/*
 * Drives the settings tab of the logged-in main screen under Robolectric against a local test
 * server reached through Device.server(). setUp publishes a release, logs in, pages to the third
 * tab and empties the queue of started activities. Because of that last step, each test's tap()
 * returns only the activity its own tap starts. Tests then check the started intents, dialogs and
 * toasts, the local DatabaseManager config, and what the server received or now answers.
 */
package com.selnevio.xkt.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnevio.contact.util.HttpUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.Start;
import com.selnevio.xkt.activity.account.loginregister.LoginActivity;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings tab (个人中心): about, feedback, share, update check, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Activity main;

	@Before
	public void setUp() throws Exception {
		// Release "0207011" is published before log-in, so a later update check has a known
		// baseline to compare newer or equal releases against.
		Device.setUp();
		Device.server().store().publishRelease("0207011", "http://download.contacts-app.example/", "同学录");
		main = Start.logIn("13800000001", "123456");
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		Device.idleUntil(() -> main.findViewById(R.id.settings_app) != null, 3000);
		// Drains every intent started so far, such as by log-in or the tab switch, so that tap()
		// and the tests read only intents their own clicks start.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
	}

	/** Taps row i of the settings list with that id; returns the activity it starts, or null. */
	private Intent tap(int list, int i) {
		ListView view = (ListView) main.findViewById(list);
		view.performItemClick(view.getChildAt(i), i, i);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static DatabaseManager db() {
		return DatabaseManager.getInstance(RuntimeEnvironment.getApplication(), "chahaoyou");
	}

	private static AlertDialog dialogShown() throws InterruptedException {
		// ProgressDialog is a subclass of AlertDialog, so a request spinner shown first would
		// otherwise count as the awaited dialog.
		Device.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 8000);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aboutShowsTheSiteAndCallsTheServicePhone() throws Exception {
		// Row 2 of the app list opens About. The intent is then built into a real activity by
		// hand, since Robolectric does not start it.
		Intent intent = tap(R.id.settings_app, 2);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertTrue(Start.texts(about).contains("服务电话"));
		about.findViewById(R.id.about_website).performClick();
		Intent site = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http", site.getData().getScheme());
		about.findViewById(R.id.about_servicelayout).performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialled number is whatever the about_service label shows, so the test does not fix
		// any particular number.
		assertEquals("tel:" + ((TextView) about.findViewById(R.id.about_service)).getText(), call.getDataString());
	}

	@Test
	public void feedbackReachesTheServerAndEmptyTextIsRefused() throws Exception {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, tap(R.id.settings_help, 1)).setup().get();
		feedback.findViewById(R.id.feedback_submit).performClick();
		// An empty submission is refused with a toast. The server's count is read only afterwards,
		// so get(before) below is this submission.
		Device.idleUntil(() -> "请输入意见".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("请输入意见", ShadowToast.getTextOfLatestToast());
		int before = Device.server().store().received("feedback").size();

		((EditText) feedback.findViewById(R.id.feedback_content)).setText("通讯录里刘洋的电话已经换了");
		feedback.findViewById(R.id.feedback_submit).performClick();
		AlertDialog done = dialogShown();
		assertEquals("客服会在24小时内处理您的请求，请耐心等候", shadowOf(done).getMessage().toString());
		JsonObject got = Device.server().store().received("feedback").get(before);
		assertEquals("通讯录里刘洋的电话已经换了", got.get("suggestion").getAsString());
		// 10001 is the uid of the account that setUp logs in with; the logout test reads its token
		// under the same id.
		assertEquals(10001, got.get("uid").getAsInt());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Its condition never holds and its limit is 0; it is made only for the idling it does, so
		// the activity started by the click can be read.
		Device.idleUntil(() -> false, 0);
		assertEquals(MainActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareSendsAnInvitationWithTheUsersName() throws Exception {
		Intent sms = tap(R.id.settings_app, 1);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto", sms.getData().getScheme());
		assertTrue(sms.getStringExtra("sms_body").startsWith("您的好友张伟邀请您安装"));
	}

	@Test
	public void updateCheckOffersANewerReleaseAndReportsUpToDate() throws Exception {
		// Republishing with a larger version number makes the server's onAppUpdateM answer state
		// true with version, url and feature.
		Device.server().store().publishRelease("0208003", "http://download.contacts-app.example/2.8.3", "活动报名");
		tap(R.id.settings_app, 0);
		AlertDialog offer = dialogShown();
		assertTrue(shadowOf(offer).getMessage().toString().contains("可以更新到2.8.3版，更新内容：\n活动报名"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.settings_appupdate).getVisibility());
		assertEquals("1", db().getConfigValue("flag_newapp"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idleUntil(() -> false, 0);
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals("http://download.contacts-app.example/2.8.3", download.getDataString());

		// Restores the baseline release, so the same check now finds nothing newer and must clear
		// the flag and hide the badge.
		Device.server().store().publishRelease("0207011", "http://download.contacts-app.example/", "同学录");
		tap(R.id.settings_app, 0);
		Device.idleUntil(() -> "当前已是最新版本！".equals(ShadowToast.getTextOfLatestToast()), 8000);
		assertEquals("当前已是最新版本！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, main.findViewById(R.id.settings_appupdate).getVisibility());
		assertEquals("0", db().getConfigValue("flag_newapp"));

		String port = System.getProperty("http.proxyPort");
		// Sets the HTTP proxy port to 1 so the check's request fails to connect. The finally block
		// restores the old value for later tests.
		System.setProperty("http.proxyPort", "1");
		try {
			tap(R.id.settings_app, 0);
			Device.idleUntil(() -> "运营商网络连接不稳定，请稍候重试".equals(ShadowToast.getTextOfLatestToast()), 8000);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals("运营商网络连接不稳定，请稍候重试", ShadowToast.getTextOfLatestToast());
		// A failed check leaves flag_newapp as the previous check left it.
		assertEquals("0", db().getConfigValue("flag_newapp"));
	}

	@Test
	public void logoutOpensTheLoginAndEndsTheSessionOnTheServer() throws Exception {
		// The token is read before logout so it can be replayed against the server afterwards.
		String token = db().getAccountValue(10001, "token");
		assertNotNull(token);
		main.findViewById(R.id.logout).performClick();
		assertEquals("注销成功！", ShadowToast.getTextOfLatestToast());
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("13800000001", login.getStringExtra("username"));
		assertTrue(main.isFinishing());
		// -1 means no account is logged in locally.
		assertEquals(-1, db().getLoginId());
		String check = "http://www.service.example/apiV2/getUserMessage.php?uid=10001&token=" + token;
		// Polled because the logout request may reach the server after the UI has moved on. The
		// server answers a removed token with "token错误", and any exception during a poll counts as
		// not yet.
		assertTrue(Device.idleUntil(() -> {
			try {
				return "token错误".equals(HttpUtils.requestJson(main, check).optString("error"));
			} catch (Exception e) {
				return false;
			}
		}, 8000));
		// A fresh launch must not land on the contacts list once the session is gone.
		assertFalse(Start.launch() instanceof MainActivity);
	}
}
