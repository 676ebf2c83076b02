/*
 * Exercises the contact detail screens under Robolectric: an organisation member's detail with its
 * call, SMS, e-mail, forward and save actions, a public phone-group entry, and the report of a
 * wrong number. Each test logs in as 13800000001 and opens a detail the way the contact list does,
 * by letting ContactUtils.openContactDetail queue an Intent on the main screen and building
 * DetailActivity from it. Dialogs are answered through their shadows, and started Intents, toasts,
 * the recent-contacts table and the test server's store are checked. PhoneBook stands in for the
 * system contacts provider, filled per test through its static list.
 */
package com.selnevio.xkt.activity.contacts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selnevio.contact.util.ContactUtils;
import com.selnevio.model.ContactDetails;
import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.Start;
import com.selnevio.xkt.activity.contacts.detail.CorrectPhoneActivity;
import com.selnevio.xkt.activity.contacts.detail.DetailActivity;
import com.selnevio.xkt.activity.contacts.detail.DetailPublicActivity;
import com.selnevio.xkt.activity.contacts.list.MainActivity;
import com.selnevio.xkt.activity.contacts.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** An organisation contact's detail and its actions, a public phone-group entry, reporting a wrong number. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	/**
	 * The main screen after login; openDetail and openUpdatedDetail start details from it, and one
	 * test swaps in another account's screen.
	 */
	private Activity main;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		// The list is static, so it is emptied before each test to keep rows added by another test
		// out of the phone book.
		PhoneBook.contacts.clear();
		// Registers PhoneBook under the com.android.contacts authority, so the app's contact
		// queries reach it.
		Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
		Start.launch(); // the first start fills the region tables
		// Logs in as 13800000001, uid 10001, whose groups hold the members opened below.
		main = Start.logIn("13800000001", "123456");
	}

	@Test
	public void showsAContactAndRecordsTheVisit() throws Exception {
		DetailActivity detail = openDetail(1006, 1);
		List<String> texts = Start.texts(detail);
		// Each expected text must appear somewhere on the screen; the message lists all texts
		// found when one is missing.
		for (String shown : new String[] { "赵敏", "1班", "手机", "13900000006", "电话", "020-83000006", "单位", "广州日报",
				"职位", "记者", "学校", "北师大附中", "生日", "1987-11-08  天蝎座", "常驻地", "广东 · 广州" })
			assertTrue(shown + " in " + texts, texts.contains(shown));
		assertFalse(texts.contains("网络账号"));
		// The visit is recorded: the first recent row for uid 10001 is member 1006.
		Cursor recent = MainActivity.db.getRecentContacts(10001);
		assertTrue(recent.moveToFirst());
		assertEquals(1006, recent.getInt(recent.getColumnIndex("ufid")));
	}

	@Test
	public void callsAChosenNumberThenOffersToSaveIt() throws Exception {
		DetailActivity detail = openDetail(1006, 1);
		detail.findViewById(R.id.detail_phoneButton).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the number choice is the office line.
		assertEquals("电话：020-83000006", choice.getListView().getAdapter().getItem(1).toString());
		shadowOf(choice).clickOnItem(1);
		// The call is started for a result, so that result can be fed back below.
		ShadowActivity.IntentForResult call = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CALL, call.intent.getAction());
		assertEquals("tel:020-83000006", call.intent.getDataString());
		// The dialled number is also saved as config selected_phone.
		assertEquals("020-83000006", MainActivity.db.getConfigValue("selected_phone"));

		// Feeding RESULT_OK back, as if the call had ended, brings up the prompt to save the
		// contact.
		shadowOf(detail).receiveResult(call.intent, Activity.RESULT_OK, null);
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是否要保存【赵敏】到本地通讯录？", shadowOf(save).getMessage());
		press(save, DialogInterface.BUTTON_POSITIVE);
		Intent insert = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("赵敏", insert.getStringExtra("name"));
		// The insert form gets the mobile number as phone and the office line as secondary_phone.
		assertEquals("13900000006", insert.getStringExtra("phone"));
		assertEquals("020-83000006", insert.getStringExtra("secondary_phone"));
	}

	@Test
	public void masksTheNumbersOfAGroupThatHidesThemButCallsTheRealOne() throws Exception {
		main = Start.logIn("13800000002", "abcdef"); // 李娜, of 杭创协 (103), which hides its members' numbers
		// Opens member 1023 of group 103 for uid 10002, the same way openDetail does for group
		// 101.
		ContactUtils.openContactDetail(main, 10002, 1023, 103, MainActivity.db, false, null, 1);
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		List<String> texts = Start.texts(detail);
		assertTrue(texts.toString(), texts.contains("1390****023") && !texts.contains("13900000023"));
		detail.findViewById(R.id.detail_phoneButton).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation shows the masked number too.
		assertEquals("您要拨打的电话为：1390****023", shadowOf(confirm).getMessage());
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		// The call itself uses the real number.
		assertEquals("tel:13900000023", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void textsTheOnlyNumberAndRefusesAContactWithoutOne() throws Exception {
		// 1003 has a single number, so 短信 skips the choice and starts the SMS at once with request
		// code 2.
		DetailActivity detail = openDetail(1003, 1);
		detail.findViewById(R.id.detail_smsButton).performClick();
		ShadowActivity.IntentForResult sms = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_SENDTO, sms.intent.getAction());
		assertEquals("smsto:13900000003", sms.intent.getDataString());
		assertEquals(2, sms.requestCode);
		// Empties the queue of started activities; otherwise the assertNull below would find this
		// SMS.
		shadowOf(detail).clearNextStartedActivities();

		// 1005 has no number at all.
		DetailActivity lost = openDetail(1005, 1);
		int toasts = ShadowToast.shownToastCount();
		lost.findViewById(R.id.detail_smsButton).performClick();
		lost.findViewById(R.id.detail_phoneButton).performClick();
		assertEquals("对不起，该联系人还没有可用的电话号码", ShadowToast.getTextOfLatestToast());
		// Each button shows the toast once, two toasts in all, and neither starts anything.
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertNull(shadowOf(lost).getNextStartedActivity());
	}

	@Test
	public void copiesOrMailsTheEmailAddress() throws Exception {
		DetailActivity detail = openDetail(1002, 1);
		ListView accounts = (ListView) detail.findViewById(R.id.detail_connectList);
		// Row 1 of the account list is the e-mail address; item 0 of its menu copies it to the
		// clipboard.
		accounts.performItemClick(accounts.getChildAt(1), 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("lina@mail.example", clipboard.getText().toString());

		accounts.performItemClick(accounts.getChildAt(1), 1, 1);
		// Item 1 mails the address through a chooser, whose EXTRA_INTENT carries the actual SEND
		// Intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] { "lina@mail.example" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void forwardsANumberBySms() throws Exception {
		DetailActivity detail = openDetail(1006, 1);
		// Row 2 of the phone list is the office line; tapping its number and confirming forwards
		// it by SMS with no recipient set.
		phoneRow(detail, 2).findViewById(R.id.detail_phonelist_item_phoneview).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		assertEquals("赵敏\n电话： 020-83000006", sms.getStringExtra("sms_body"));
	}

	@Test
	public void savingMergesWithAPhoneBookEntryOfTheSameName() throws Exception {
		// A phone-book entry with id 7, the same name and the mobile number.
		PhoneBook.contacts.add(new String[] { "7", "赵敏", "13900000006", null });
		DetailActivity detail = openUpdatedDetail(1006);
		detail.findViewById(R.id.detail_ab_save).performClick();
		// Confirming the save finds the namesake and offers two choices.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		AlertDialog merge = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, merge.getListView().getAdapter().getCount());
		shadowOf(merge).clickOnItem(0);
		Intent edit = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		// Item 0 edits entry 7 and adds only the number it lacks, the office line.
		assertEquals("content://com.android.contacts/contacts/7", edit.getDataString());
		assertEquals("020-83000006", edit.getStringExtra("secondary_phone"));

		// A second row for id 7 adds the office line; the provider lists id 7 once by name but
		// returns both numbers, so nothing is missing and saving is refused.
		PhoneBook.contacts.add(new String[] { "7", "赵敏", "020-83000006", null });
		detail.findViewById(R.id.detail_ab_save).performClick();
		assertEquals("本地通讯录已有该联系人", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportsAWrongNumber() throws Exception {
		DetailActivity detail = openDetail(1006, 1);
		// Row 1 is the mobile 13900000006; its correct button opens the report screen for that
		// number.
		phoneRow(detail, 1).findViewById(R.id.detail_phonelist_item_op_correct).performClick();
		Intent open = shadowOf(detail).getNextStartedActivity();
		CorrectPhoneActivity correct = Robolectric.buildActivity(CorrectPhoneActivity.class, open).setup().get();
		assertTrue(Start.texts(correct).contains("请您对赵敏的号码13900000006进行纠错："));
		// An empty report is refused with a toast.
		correct.findViewById(R.id.correctphone_submit).performClick();
		Device.idleUntil(() -> ShadowToast.getLatestToast() != null, 1000);
		assertEquals("您必须输入一些内容才可以提交", ShadowToast.getTextOfLatestToast());

		((EditText) correct.findViewById(R.id.correctphone_content)).setText("已停机");
		ConnectivityManager connectivity = (ConnectivityManager) correct.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the submission fails.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		correct.findViewById(R.id.correctphone_submit).performClick();
		assertTrue(Device.idleUntil(() -> "提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 5000));

		Device.setUp(); // back on the mobile network
		correct.findViewById(R.id.correctphone_submit).performClick();
		// A successful report closes the screen and returns to the detail.
		assertTrue(Device.idleUntil(() -> correct.isFinishing(), 5000));
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(DetailActivity.class.getName(), shadowOf(correct).getNextStartedActivity().getComponent().getClassName());
		List<com.google.gson.JsonObject> got = Device.server().store().received("feedback");
		// The latest feedback on the server names the contact, the text typed, and the original
		// number.
		assertEquals("赵敏的号码或其他信息：已停机（原号码： 13900000006）", got.get(got.size() - 1).get("suggestion").getAsString());
	}

	@Test
	public void opensAPublicEntryFromTheSearchAndCallsOrTextsIt() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_content)).setText("校医院");
		ListView results = (ListView) search.findViewById(R.id.search_list);
		// Waits until the search has filled and shown the result list.
		assertTrue(Device.idleUntil(() -> results.isShown(), 3000));
		results.performItemClick(results.getChildAt(0), 0, 0);
		DetailPublicActivity entry = Robolectric.buildActivity(DetailPublicActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
		List<String> texts = Start.texts(entry);
		assertTrue(texts.toString(), texts.contains("校医院") && texts.contains("010-58800120"));
		entry.findViewById(R.id.detail_publicgroup_phoneButton).performClick();
		assertEquals("tel:010-58800120", shadowOf(entry).getNextStartedActivity().getDataString());
		entry.findViewById(R.id.detail_publicgroup_smsButton).performClick();
		assertEquals("smsto:010-58800120", shadowOf(entry).getNextStartedActivity().getDataString());
		Cursor recent = MainActivity.db.getRecentContacts(10001);
		assertTrue(recent.moveToFirst());
		// The visit to the public entry is stored with type 3 as the first recent row.
		assertEquals(3, recent.getInt(recent.getColumnIndex("type")));
	}

	@Test
	public void opensWhatWasViewedFromTheRecentList() throws Exception {
		openDetail(1006, 1);
		// Builds a public-entry screen for pgfid 2004 in group 201 so that both kinds of visit are
		// recorded.
		Robolectric.buildActivity(DetailPublicActivity.class, new Intent().putExtra("pgfid", 2004).putExtra("pgid", 201)).setup();
		MainActivity list = (MainActivity) main;
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(list); // back on the main screen
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
		// The home item opens the sliding menu with the group list.
		shadowOf(list).clickMenuItem(android.R.id.home);
		((ListView) list.getSlidingMenu().findViewById(R.id.peoplelist_grouplist)).performItemClick(null, 0, 0); // 最近查看
		// The recent list must show exactly the two visits.
		assertTrue(Device.idleUntil(() -> MainActivity.contactListView.isShown() && MainActivity.contactListView.getCount() == 2, 3000));
		// The order of the two rows is not assumed; each row is checked by its name, with 校医院
		// opening pgfid 2004 and the other row opening member 1006.
		for (int row = 0; row < 2; row++) {
			MainActivity.contactListView.performItemClick(null, row, row);
			Intent open = shadowOf(list).getNextStartedActivity();
			if ("校医院".equals(((ContactDetails) MainActivity.contactListView.getAdapter().getItem(row)).getName()))
				assertEquals(2004, open.getIntExtra("pgfid", 0));
			else
				assertEquals(1006, open.getIntExtra("contactUfid", 0));
		}
	}

	/** Opens a member of group 101 as the contact list does (ContactItemClickListener). */
	private DetailActivity openDetail(int ufid, int entryType) {
		ContactUtils.openContactDetail(main, 10001, ufid, 101, MainActivity.db, false, null, entryType);
		// Builds the detail from the Intent that openContactDetail queued on main.
		return Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Opens a member of group 101 as the list of updated members does (UserUpdateItemClickListener). */
	private DetailActivity openUpdatedDetail(int ufid) {
		// Same as openDetail but with the update flag true and an all-false flag array, as the
		// list of updated members passes.
		ContactUtils.openContactDetail(main, 10001, ufid, 101, MainActivity.db, true, new boolean[16], 2);
		return Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idles the main looper so that whatever the button posts, such as a follow-up dialog, has
		// run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View phoneRow(DetailActivity detail, int row) {
		// getChildAt indexes the rows currently laid out, not adapter positions.
		return ((ListView) detail.findViewById(R.id.detail_phoneList)).getChildAt(row);
	}

	/** The phone book (content://com.android.contacts): rows of id, name, number, e-mail. */
	public static final class PhoneBook extends com.selnevio.xkt.activity.Device.ReadOnlyProvider {
		/**
		 * Rows of id, name, number and e-mail; the same id may appear in several rows, one per
		 * number.
		 */
		static final List<String[]> contacts = new ArrayList<String[]>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// A path of /contacts looks people up by name; any other path asks for one person's
			// numbers or e-mail addresses.
			boolean people = uri.getPath().equals("/contacts");
			MatrixCursor cursor = new MatrixCursor(people ? new String[] { "_id", "display_name" } : new String[] { "data1" });
			List<String> seen = new ArrayList<String>();
			for (String[] c : contacts)
				if (people && c[1].equals(args[0]) && !seen.contains(c[0])) {
					seen.add(c[0]);
					cursor.addRow(new Object[] { c[0], c[1] });
				} else if (!people && selection.endsWith("=" + c[0])) {
					// A data query matches rows whose id ends the selection and returns the number
					// for a path ending in phones, otherwise the e-mail; null values add no row.
					String value = uri.getPath().endsWith("phones") ? c[2] : c[3];
					if (value != null)
						cursor.addRow(new Object[] { value });
				}
			return cursor;
		}
	}
}
