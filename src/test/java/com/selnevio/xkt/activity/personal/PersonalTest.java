/*
 * Robolectric tests of viewing and editing the logged-in user's profile, either for all groups or
 * for one group. Each test starts from a fresh device, a first launch and a login, and clears the
 * static PersonalInfoActivity.personalInfo so the info screen loads again instead of reusing an
 * earlier test's profile. The tests build the info, editor and region picker activities with the
 * intents the app would send, and pass each intent a screen starts on to the next screen. Results
 * are read from the server's member records through member; the assertions pair group 101 with
 * member 1001 and group 102 with member 1011.
 */
package com.selnevio.xkt.activity.personal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.Start;
import com.selnevio.xkt.activity.personal.edit.PersonalEditActivity;
import com.selnevio.xkt.activity.personal.edit.PersonalEditForCityActivity;
import com.selnevio.xkt.activity.personal.edit.PersonalEditForProvinceActivity;
import com.selnevio.xkt.activity.personal.info.PersonalInfoActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * My profile, all groups or one; editing it with the region pickers and saving it to the server.
 * In name order: saving for all groups copies one group's profile to the others.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PersonalTest {
	/**
	 * The activity that login returns; it serves as the context of the intents that open the
	 * profile screens.
	 */
	private Activity main;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		Start.launch(); // the first start fills the region tables
		main = Start.logIn("13800000001", "123456");
		// Clearing this static field keeps a profile cached by an earlier test from being shown.
		PersonalInfoActivity.personalInfo = null;
	}

	@Test
	public void j47_showsMyProfileOfAllGroupsOrOne() throws Exception {
		// as Settings "我的资料" opens it after the first visit (PersonalItemClickListener)
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, new Intent(main, PersonalInfoActivity.class)).setup().get();
		String all = Start.texts(info).toString();
		// The default view covers all groups, so the schools of both organisations must appear
		// together.
		for (String shown : new String[] { "我的资料", "张伟", "手机: 13800000001", "北师大附中", "清华大学", "高中: 班长",
				"常驻地: 北京 · 海淀", "籍贯: 河北 · 石家庄", "生日: 1987-03-15" })
			assertTrue(shown + " in " + all, all.contains(shown));

		// groupNameButton is static; clicking it opens a popup window that holds the group list.
		PersonalInfoActivity.groupNameButton.performClick();
		ListView groups = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.personalinfo_selectgrouplist);
		assertEquals(3, groups.getCount()); // 全部, 附中05届, 计09
		// Position 2 is the second organisation; the edit intent below shows it is gid 102.
		groups.performItemClick(groups.getChildAt(2), 2, 0);
		String one = Start.texts(info).toString();
		// With one group chosen, only that group's fields are shown and the other group's school
		// disappears.
		assertTrue(one, one.contains("计09") && one.contains("清华大学") && !one.contains("北师大附中"));

		info.findViewById(R.id.personal_ab_edit).performClick();
		Intent edit = shadowOf(info).getNextStartedActivity();
		assertEquals(PersonalEditActivity.class.getName(), edit.getComponent().getClassName());
		// The editor opens on the group currently shown.
		assertEquals(102, edit.getIntExtra("selectedGid", 0));
	}

	@Test
	public void j48_editsOneGroupWithTheRegionPickers() throws Exception {
		// The controller is kept so that newIntent can later hand the city picker's result to this
		// same editor instance.
		ActivityController<PersonalEditActivity> controller = openEditor(101);
		PersonalEditActivity edit = controller.get();
		EditText name = (EditText) edit.findViewById(R.id.personaledit_nameView);
		// A name made only of a space is refused with the fill-in-name toast, so the check treats
		// it as empty.
		name.setText(" ");
		edit.findViewById(R.id.personal_edit_ab_save).performClick();
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		name.setText("张伟");

		((EditText) edit.findViewById(R.id.personaledit_companyView)).setText("广州云帆科技");
		ListView other = (ListView) edit.findViewById(R.id.personaledit_otherListView);
		other.performItemClick(other.getChildAt(2), 2, 0); // 常驻地
		PersonalEditForProvinceActivity provinces = Robolectric.buildActivity(PersonalEditForProvinceActivity.class,
				shadowOf(edit).getNextStartedActivity()).setup().get();
		ListView list = (ListView) provinces.findViewById(R.id.personaledit_provinces);
		// Scans the adapter rows, each a map with a pname key, until it finds the wanted province,
		// so the test does not depend on the province order in the region tables.
		int row = 0;
		while (!"广东".equals(((Map<?, ?>) list.getAdapter().getItem(row)).get("pname")))
			row++;
		list.performItemClick(list.getChildAt(row), row, 0);
		PersonalEditForCityActivity cities = Robolectric.buildActivity(PersonalEditForCityActivity.class,
				shadowOf(provinces).getNextStartedActivity()).setup().get();
		list = (ListView) cities.findViewById(R.id.personaledit_cities);
		list.performItemClick(list.getChildAt(0), 0, 0); // 广州
		// Hands the city picker's intent back to the running editor as its new intent; the editor
		// then shows the province and city joined by " · ".
		controller.newIntent(shadowOf(cities).getNextStartedActivity());
		assertTrue(Device.idleUntil(() -> Start.texts(edit).contains("广东 · 广州"), 2000));

		edit.findViewById(R.id.personal_edit_ab_save).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Saving asks whether the change should also go to the other groups.
		assertEquals("要将此次修改同步到其他群组吗？", shadowOf(ask).getMessage());
		// Declining the sync means only member 1001 changes; member 1011 keeps its old company, as
		// checked below.
		press(ask, DialogInterface.BUTTON_NEGATIVE); // 不同步
		// Start.follow returns the activity that the editor started, waiting up to 5000 ms; here
		// it is the info screen.
		Activity info = Start.follow(edit, 5000);
		assertTrue(Device.idleUntil(() -> "广州云帆科技".equals(member(1001).get("company").getAsString()), 5000));
		// The province and city are stored as the region ids that the pickers selected, not as
		// their names.
		assertEquals(19, member(1001).get("province").getAsInt());
		assertEquals(1, member(1001).get("city").getAsInt());
		assertEquals("北京数码科技有限公司", member(1011).get("company").getAsString());
		assertEquals(PersonalInfoActivity.class, info.getClass());
		String shown = Start.texts(info).toString();
		assertTrue(shown, shown.contains("广州云帆科技") && shown.contains("常驻地: 广东 · 广州"));
	}

	@Test
	public void j48b_savesForAllGroupsAndReplaysAnEditMadeOffline() throws Exception {
		PersonalEditActivity edit = openEditor(101).get();
		// The editor has its own group button that opens the same popup list; choosing a group
		// reloads the form with that group's fields.
		edit.findViewById(R.id.personal_edit_ab_groupname_btn).performClick();
		ListView groups = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.personalinfo_selectgrouplist);
		groups.performItemClick(groups.getChildAt(1), 1, 0); // 计09
		assertEquals("清华大学", ((EditText) edit.findViewById(R.id.personaledit_schoolView)).getText().toString());
		((EditText) edit.findViewById(R.id.personaledit_positionView)).setText("架构师");
		edit.findViewById(R.id.personal_edit_ab_save).performClick();
		// Accepting the sync writes the new position to both member records, so the wait covers
		// both.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE); // 同步
		assertTrue(Device.idleUntil(() -> "架构师".equals(member(1001).get("position").getAsString())
				&& "架构师".equals(member(1011).get("position").getAsString()), 5000));

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection. The save then keeps the edit
		// locally, and the server's qq field stays empty.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		edit = openEditor(102).get();
		((EditText) edit.findViewById(R.id.personaledit_qqView)).setText("20090101");
		edit.findViewById(R.id.personal_edit_ab_save).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		Start.follow(edit, 5000);
		assertEquals("", member(1011).get("qq").getAsString());

		Device.setUp(); // back on the network: opening my profile replays the edit
		Robolectric.buildActivity(PersonalInfoActivity.class, new Intent(main, PersonalInfoActivity.class)).setup();
		// Building the info screen while online sends the stored edit, so the server's qq field
		// becomes the offline value.
		assertTrue(Device.idleUntil(() -> "20090101".equals(member(1011).get("qq").getAsString()), 5000));
	}

	@Test
	public void j48c_sendsGenderBirthdayAndAPresetValue() throws Exception {
		PersonalEditActivity edit = openEditor(101).get();
		edit.findViewById(R.id.personaledit_gender_fBtn).performClick();
		edit.findViewById(R.id.personaledit_classesView).performClick(); // classes is a sort field of 附中05届
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		// The options list starts with a manual-entry row followed by the preset values, so item 1
		// is the first preset.
		assertEquals("手动输入", options.getListView().getAdapter().getItem(0));
		assertEquals("1班", options.getListView().getAdapter().getItem(1));
		shadowOf(options).clickOnItem(1);
		ListView other = (ListView) edit.findViewById(R.id.personaledit_otherListView);
		other.performItemClick(other.getChildAt(0), 0, 0); // 生日
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so updateDate(1987, 3, 1) means April 1 and the form
		// shows 1987-04-01.
		date.updateDate(1987, 3, 1);
		press(date, DialogInterface.BUTTON_POSITIVE);
		assertTrue(Device.idleUntil(() -> Start.texts(edit).contains("1987-04-01"), 2000));

		edit.findViewById(R.id.personal_edit_ab_save).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(Device.idleUntil(() -> "1987-04-01".equals(member(1001).get("birthday").getAsString()), 5000));
		// The female gender button is sent to the server as "f".
		assertEquals("f", member(1001).get("gender").getAsString());
		assertEquals("1班", member(1001).get("classes").getAsString());
	}

	/** Opens the editor as the profile's edit button does (EditClickListener). */
	private ActivityController<PersonalEditActivity> openEditor(int gid) {
		return Robolectric.buildActivity(PersonalEditActivity.class,
				new Intent(main, PersonalEditActivity.class).putExtra("selectedGid", gid)).setup();
	}

	/**
	 * Clicks the button and then idles the main looper, so whatever the click posts has run before
	 * the next assertion.
	 */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The server's record of a member. */
	private static JsonObject member(int ufid) {
		try {
			// Reads the store's private members map by reflection, keyed by ufid.
			Map<Integer, JsonObject> members = ReflectionHelpers.getField(Device.server().store(), "members");
			// Takes the lock on the store object and returns a deep copy, so the caller's object
			// doesn't change when the server updates the record later.
			synchronized (Device.server().store()) {
				return members.get(ufid).deepCopy();
			}
		} catch (Exception e) {
			// Any failure is rethrown unchecked, so member can be called inside the idleUntil
			// lambdas.
			throw new RuntimeException(e);
		}
	}
}
