package com.selnevio.xkt.activity.contacts.list;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.google.gson.JsonObject;
import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.contact.util.TextCodec;
import com.selnevio.model.LabeledValue;
import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.Start;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * 收集通讯录 in 清华大学计算机系2009级 (102), where 吴昊 (ufid 1014) has no number: the phone's address
 * book is matched against the members without an account, found numbers are uploaded and the people invited.
 */
@RunWith(RobolectricTestRunner.class)
public class FindLostPeopleTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		JsonObject noNumber = new JsonObject();
		noNumber.addProperty("phone_1", "");
		noNumber.addProperty("phone_2", "");
		Device.server().store().update("members", 1014, noNumber);
		Device.setUp();
		// the shake sounds: MediaPlayer.create gives a player once media are known
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		main = (MainActivity) Start.logIn("13800000001", "123456");
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Opens 计09 from the group list (the menu's third row). */
	private void openGroup102() {
		((ListView) main.findViewById(R.id.peoplelist_grouplist)).performItemClick(null, 2, 0);
		assertEquals(102, MainActivity.groupSelection.getSelectedGroupId());
	}

	/** 计09, then the "find people" popup's item 1, 收集通讯录. */
	private FindLostPeopleActivity openFindPeople() throws Exception {
		openGroup102();
		main.findPeopleButton.performClick();
		((ListView) main.recentPopup.getContentView().findViewById(R.id.main_optionsList)).performItemClick(null, 1, 0);
		return next(FindLostPeopleActivity.class);
	}

	/** Shakes the phone: two accelerometer samples 100 ms apart with a large change. */
	private static void shake() throws InterruptedException {
		Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (float v : new float[] { 0, 60 }) {
			shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { v, v, v }).build());
			Thread.sleep(100);
		}
	}

	/** The next screen the app starts (waiting for its threads), which must be of the given class. */
	private static <T extends Activity> T next(Class<T> type) throws Exception {
		Intent[] next = new Intent[1];
		assertTrue(type.getSimpleName(), Device.idleUntil(
				() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 6000));
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/** Taps the row that shows the given text. */
	private static void tapRow(Activity screen, String text) {
		View view = find(screen.getWindow().getDecorView(), text);
		while (!view.hasOnClickListeners())
			view = (View) view.getParent();
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Picks an item of the screen's action-bar menu. */
	private static <T extends Activity & ActionBarSherlock.OnCreatePanelMenuListener & ActionBarSherlock.OnMenuItemSelectedListener> void menu(
			T screen, int id) {
		MenuBuilder menu = new MenuBuilder(screen);
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	/** Answers the dialog on screen with its positive button; returns its message. */
	private static String confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return message;
	}

	/** 吴昊's numbers in a member list the server hands out now ("phone_1,phone_2"). */
	private String serverPhones() throws Exception {
		JSONArray users = HttpUtils.requestJson(main, "http://www.server.example/apiV2/getUpdateListM.php?uid=10001&token="
				+ MainActivity.db.getAccountValue(10001, "token") + "&update_time=0&eid=" + Constants.protocolVersion).getJSONArray("user");
		for (int i = 0; i < users.length(); i++)
			if (users.getJSONObject(i).getInt("ufid") == 1014)
				return users.getJSONObject(i).getString("phone_1") + "," + users.getJSONObject(i).getString("phone_2");
		return null;
	}

	@Test
	public void offersTheFeatureForAGroupMissingNumbers() throws Exception {
		// 附中05届: 1 of 5 members without a number; 计09: 1 of 3
		assertEquals(View.GONE, MainActivity.rootLayout.getVisibility());
		openGroup102();
		assertEquals(View.VISIBLE, MainActivity.rootLayout.getVisibility());
		MainActivity.rootLayout.performClick();
		assertEquals(102, next(FindLostPeopleActivity.class).groupId);
		assertEquals(View.GONE, MainActivity.rootLayout.getVisibility());
		assertFalse(MainActivity.db.isFirstOpen(10001, 102));
	}

	/** Closing the banner hides it for good: reopening the group offers nothing. */
	@Test
	public void closedOfferStaysClosed() throws Exception {
		openGroup102();
		MainActivity.iconView.performClick();
		assertEquals(View.GONE, MainActivity.rootLayout.getVisibility());
		((ListView) main.findViewById(R.id.peoplelist_grouplist)).performItemClick(null, 1, 0);
		openGroup102();
		assertEquals(View.GONE, MainActivity.rootLayout.getVisibility());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Shakes up 吴昊's number in 计09 and uploads it from the result screen; returns the success screen. */
	private FindLostPeopleUploadSuccessActivity shakeAndUpload() throws Exception {
		Device.Contacts.add("吴昊", "139 0000 0014");
		Device.Contacts.add("路人甲", "13700000000");
		FindLostPeopleActivity find = openFindPeople();
		assertTrue(Start.texts(find).contains("摇晃一下\n帮助组织寻找失去联系的人"));
		shake();
		FindLostPeopleResultActivity result = next(FindLostPeopleResultActivity.class);
		assertTrue(Start.texts(result).containsAll(Arrays.asList("感谢您为组织找到了1个联系人\n请帮助完善通讯录吧", "吴昊", "计92", "13900000014")));
		result.findViewById(R.id.find_people_result_upload).performClick();
		assertEquals("确认将吴昊等1人上传到计09?", confirm());
		return next(FindLostPeopleUploadSuccessActivity.class);
	}

	/** An address-book entry of the same name with no number, ahead of the one with it, hides nothing. */
	@Test
	public void shakeLooksPastASameNameEntryWithoutNumbers() throws Exception {
		Device.Contacts.add("吴昊");
		Device.Contacts.add("吴昊", "139 0000 0014");
		openFindPeople();
		shake();
		List<String> texts = Start.texts(next(FindLostPeopleResultActivity.class));
		assertTrue(texts.containsAll(Arrays.asList("感谢您为组织找到了1个联系人\n请帮助完善通讯录吧", "吴昊", "13900000014")));
		assertFalse(texts.contains("(2条重名记录)"));
	}

	@Test
	public void shakeFindsANumberAndUploadsIt() throws Exception {
		assertTrue(Start.texts(shakeAndUpload()).contains("上传成功，感谢您帮助组织完善通讯录！"));
		assertEquals("13900000014,", serverPhones());
		Cursor stored = MainActivity.db.getContact(10001, 1014);
		assertTrue(stored.moveToFirst());
		assertEquals("13900000014", TextCodec.cleanText(stored.getString(stored.getColumnIndex("phone_1"))));
		assertEquals(0, MainActivity.db.getLogs(10001, 4).getCount());
		assertFalse("the token goes over TLS", Device.server().cleartextCalls().contains("onUserSupplyUserfield"));
	}

	/** The shake screen listens to the accelerometer only while it is shown, and again when it is back. */
	@Test
	public void leavingTheShakeScreenStopsTheAccelerometer() throws Exception {
		ActivityController<FindLostPeopleActivity> find = Robolectric.buildActivity(FindLostPeopleActivity.class,
				new Intent().putExtra("gid", 102)).setup();
		assertEquals(1, shadowOf(sensors()).getListeners().size());
		find.pause().stop();
		assertEquals(0, shadowOf(sensors()).getListeners().size());
		find.restart().resume();
		assertEquals(1, shadowOf(sensors()).getListeners().size());
	}

	@Test
	public void invitesTheFoundPeopleBySms() throws Exception {
		shakeAndUpload().findViewById(R.id.find_people_to_invite).performClick();
		FindLostPeopleInviteActivity invite = next(FindLostPeopleInviteActivity.class);
		assertTrue(Start.texts(invite).containsAll(Arrays.asList("取消全选", "发送（1）", "吴昊", "13900000014")));
		invite.findViewById(R.id.findpeople_invite_selectall).performClick();
		invite.findViewById(R.id.findpeople_invite_send).performClick();
		assertEquals("请选择要邀请的联系人", ShadowToast.getTextOfLatestToast());
		invite.findViewById(R.id.findpeople_invite_selectall).performClick();
		invite.findViewById(R.id.findpeople_invite_send).performClick();
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("smsto:13900000014", sms.getDataString());
		assertEquals("张伟邀请您加入“清华大学计算机系2009级”通讯录，下载客户端：http://download.contacts-app.example/",
				sms.getStringExtra("sms_body"));
	}

	/** Each visit of the invite screen starts with everyone ticked, so its first 取消全选 unticks them. */
	@Test
	public void inviteSelectAllStartsAfreshOnEachVisit() throws Exception {
		// what an upload leaves for the invite screen
		FindLostPeopleActivity.contacts = new ArrayList<LabeledValue>(Arrays.asList(new LabeledValue(1014, "吴昊", "13900000014")));
		for (int visit = 1; visit <= 2; visit++) {
			FindLostPeopleInviteActivity invite = Robolectric.buildActivity(FindLostPeopleInviteActivity.class).setup().get();
			assertEquals("发送（1）", FindLostPeopleInviteActivity.sendHint.getText().toString());
			invite.findViewById(R.id.findpeople_invite_selectall).performClick();
			assertEquals("visit " + visit, "发送", FindLostPeopleInviteActivity.sendHint.getText().toString());
			invite.finish();
		}
	}

	/** Address-book people who are no lost member, or whose number the organisation has: nothing found. */
	@Test
	public void shakeWithoutMatchesSaysSo() throws Exception {
		Device.Contacts.add("孙磊", "13900000012");
		Device.Contacts.add("路人甲", "13700000000");
		FindLostPeopleActivity find = openFindPeople();
		shake();
		assertTrue(Device.idleUntil(() -> Start.texts(find).contains("没有摇到结果\n试试换个组织"), 3000));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** 全选 / per-person ticks on the result screen; with nothing ticked 上传 only asks for a pick; 再摇一次 finds anew. */
	@Test
	public void reviewsTheMatches() throws Exception {
		Device.Contacts.add("吴昊", "13900000014");
		openFindPeople();
		shake();
		FindLostPeopleResultActivity result = next(FindLostPeopleResultActivity.class);
		assertEquals("取消全选", FindLostPeopleResultActivity.selectAllHint.getText().toString());
		result.findViewById(R.id.find_people_result_selectall).performClick();
		assertEquals("全选", FindLostPeopleResultActivity.selectAllHint.getText().toString());
		result.findViewById(R.id.find_people_result_upload).performClick();
		assertEquals("没有选中任何号码，选一个试试吧！", ShadowToast.getTextOfLatestToast());
		result.findViewById(R.id.selectable_people_select).performClick();
		assertEquals("取消全选", FindLostPeopleResultActivity.selectAllHint.getText().toString());
		Device.Contacts.people.set(0, new Object[] { "吴昊", new String[] { "13900000014", "13600000014" } });
		result.findViewById(R.id.find_people_result_rotate).performClick();
		assertTrue(Device.idleUntil(() -> Start.texts(result).contains("等2个电话"), 3000));
	}

	/** A person with several numbers: the number list, where both are unticked (only a hint), then one ticked and uploaded. */
	@Test
	public void uploadsTheNumbersTickedOnTheNumberList() throws Exception {
		Device.Contacts.add("吴昊", "13900000014", "13600000014");
		openFindPeople();
		shake();
		FindLostPeopleResultActivity result = next(FindLostPeopleResultActivity.class);
		tapRow(result, "等2个电话");
		FindLostPeopleNumListActivity numbers = next(FindLostPeopleNumListActivity.class);
		tapRow(numbers, "13600000014");
		tapRow(numbers, "13900000014");
		menu(numbers, R.id.find_people_phonelist_upload);
		assertEquals("没有选中任何号码，选一个试试吧！", ShadowToast.getTextOfLatestToast());
		tapRow(numbers, "13900000014");
		menu(numbers, R.id.find_people_phonelist_upload);
		assertEquals("确认将吴昊等1人上传到计09?", confirm());
		next(FindLostPeopleUploadSuccessActivity.class);
		assertEquals("13900000014,", serverPhones());
	}

	/** Two long numbers ticked: the main number is chosen first and goes up as phone_1. */
	@Test
	public void uploadsTheChosenMainNumberFirst() throws Exception {
		Device.Contacts.add("吴昊", "13900000014", "13600000014");
		openFindPeople();
		shake();
		next(FindLostPeopleResultActivity.class).findViewById(R.id.find_people_result_upload).performClick();
		FindLostPeopleMainNumActivity mainNumber = next(FindLostPeopleMainNumActivity.class);
		tapRow(mainNumber, "13600000014");
		menu(mainNumber, R.id.find_people_mainnumber_upload);
		assertEquals("确认将吴昊等1人上传到计09?", confirm());
		next(FindLostPeopleUploadSuccessActivity.class);
		assertEquals("13600000014,13900000014", serverPhones());
	}

	/** Without a network the upload stops at "网络连接失败" and the server gets nothing. */
	@Test
	public void uploadNeedsANetwork() throws Exception {
		Device.Contacts.add("吴昊", "13900000014");
		openFindPeople();
		shake();
		FindLostPeopleResultActivity result = next(FindLostPeopleResultActivity.class);
		ConnectivityManager connectivity = (ConnectivityManager) result.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		result.findViewById(R.id.find_people_result_upload).performClick();
		confirm();
		assertEquals("网络连接不稳定，请稍后重试。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		shadowOf(connectivity).setActiveNetworkInfo(mobile);
		assertEquals(",", serverPhones());
	}

	@Test
	public void aboutExplainsTheFeature() throws Exception {
		menu(openFindPeople(), R.id.find_people_menu_about);
		FindLostPeopleAboutActivity about = next(FindLostPeopleAboutActivity.class);
		assertTrue(Start.texts(about).containsAll(Arrays.asList("功能简介", "如何帮组织收集通讯录？")));
	}
}
