/*
 * Robolectric tests for the contacts search screen, opened as a logged-in user from an intent
 * whose context is the main screen. setUp must run `Device.setUp`, then `Start.launch`, then
 * `Start.logIn` before the search activity is built. Each test picks a search mode by action-bar
 * navigation index, types into the search box, and reads the rows back with `results()`.
 * `results()` walks every visible text of each list child. The region test goes through the
 * province and city pickers and hands the city screen's intent back to the same search activity.
 * `forward` long-presses a row and reads the SMS text that the app starts.
 */
package com.selnevio.xkt.activity.contacts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnevio.xkt.activity.Device;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.Start;
import com.selnevio.xkt.activity.contacts.detail.DetailActivity;
import com.selnevio.xkt.activity.contacts.search.SearchActivity;
import com.selnevio.xkt.activity.contacts.search.SearchForCityActivity;
import com.selnevio.xkt.activity.contacts.search.SearchForProvinceActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Search by name, pinyin, initials, number and company, forward a result; search by region. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * Kept so the region test can deliver the pickers' result intent to this same activity through
	 * `newIntent`.
	 */
	private ActivityController<SearchActivity> controller;
	private SearchActivity search;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		Start.launch(); // the first start fills the region tables
		// The main screen returned by the login serves as the context of the search intent.
		Activity main = Start.logIn("13800000001", "123456");
		// as the main screen's search button (SearchClickListener) opens it
		controller = Robolectric.buildActivity(SearchActivity.class, new Intent(main, SearchActivity.class)).setup();
		search = controller.get();
	}

	@Test
	public void findsByNamePinyinOrInitialsAndOpensTheContact() throws Exception {
		assertEquals("[赵敏 附中05届]", type("赵", "[赵敏 附中05届]"));
		assertEquals("[赵敏 附中05届]", type("zm", "[赵敏 附中05届]"));
		type("qian", "[]");
		// "qian" gives no rows, so the list is hidden and `results()` gives "[]"; the empty view
		// must show instead.
		assertTrue(Device.idleUntil(() -> search.findViewById(R.id.search_result_emptyview).isShown(), 3000));
		assertEquals("[赵敏 附中05届]", type("zhaomin", "[赵敏 附中05届]"));
		// Clearing the box brings back the prompt text; the next search then checks that search
		// still works after a clear.
		search.findViewById(R.id.search_clear).performClick();
		assertTrue(Device.idleUntil(() -> Start.texts(search).contains("请输入您要查找的内容"), 3000));
		assertEquals("[赵敏 附中05届]", type("zhaomin", "[赵敏 附中05届]"));
		ListView results = (ListView) search.findViewById(R.id.search_list);
		results.performItemClick(results.getChildAt(0), 0, 0);
		// The row click only records an intent; it is pulled from the shadow and built into a real
		// DetailActivity.
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
		assertEquals("赵敏", ((TextView) detail.findViewById(R.id.detail_ab_name)).getText().toString());
		assertEquals("1班", ((TextView) detail.findViewById(R.id.detail_ab_column)).getText().toString()); // column of group 101
	}

	@Test
	public void findsByNumberOrCompany() throws Exception {
		// Navigation index 1 searches by number, and each row then shows the number as its third
		// text.
		search.getSupportActionBar().setSelectedNavigationItem(1);
		assertEquals("[赵敏 附中05届 020-83000006]", type("020-83", "[赵敏 附中05届 020-83000006]"));
		search.getSupportActionBar().setSelectedNavigationItem(2);
		assertEquals("[李娜 附中05届 中国银行北京分行, 刘洋 附中05届 上海浦东发展银行]", type("银行", "[李娜 附中05届 中国银行北京分行, 刘洋 附中05届 上海浦东发展银行]"));
	}

	@Test
	public void forwardsAResultBySms() throws Exception {
		assertEquals("姓名：赵敏\n手机：13900000006\n电话：020-83000006", forward("赵敏"));
		assertEquals("姓名：校医院\n电话：010-58800120", forward("校医院"));
		// 杨帆 has no contact details, so no activity starts, `forward` returns null and a toast
		// explains why.
		assertNull(forward("杨帆"));
		assertEquals("该联系人没有联系方式", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void findsByRegion() throws Exception {
		search.getSupportActionBar().setSelectedNavigationItem(3);
		// Index 3 searches nothing itself; it starts the province picker, so the test waits until
		// an activity is queued.
		assertTrue(Device.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null, 3000));
		SearchForProvinceActivity provinces = Robolectric.buildActivity(SearchForProvinceActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		ListView list = (ListView) provinces.findViewById(R.id.personaledit_provinces);
		// Finds the row whose "pname" is 广东 by scanning the adapter's maps; the index is reused
		// for the second pick below.
		int guangdong = 0;
		while (!"广东".equals(((java.util.Map) list.getAdapter().getItem(guangdong)).get("pname")))
			guangdong++;
		list.performItemClick(list.getChildAt(guangdong), guangdong, 0);
		SearchForCityActivity cities = Robolectric.buildActivity(SearchForCityActivity.class,
				shadowOf(provinces).getNextStartedActivity()).setup().get();
		// Choosing a province closes the province screen as it opens the city list.
		assertTrue(provinces.isFinishing());
		list = (ListView) cities.findViewById(R.id.personaledit_cities);
		list.performItemClick(list.getChildAt(1), 1, 0); // 广州
		// Hands the city screen's intent to the existing search activity; the box then shows the
		// province and city separated by three spaces.
		controller.newIntent(shadowOf(cities).getNextStartedActivity());
		assertEquals("广东   广州", ((EditText) search.findViewById(R.id.search_content)).getText().toString());
		// The wait's result is ignored, so the assert below reports the rows actually shown.
		Device.idleUntil(() -> results().equals("[赵敏 附中05届 广东 广州]"), 3000);
		assertEquals("[赵敏 附中05届 广东 广州]", results());

		// a tap on the box picks again; back on the city list means the whole province
		search.findViewById(R.id.search_content).performClick();
		assertTrue(Device.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null, 3000));
		provinces = Robolectric.buildActivity(SearchForProvinceActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
		list = (ListView) provinces.findViewById(R.id.personaledit_provinces);
		list.performItemClick(list.getChildAt(guangdong), guangdong, 0);
		cities = Robolectric.buildActivity(SearchForCityActivity.class, shadowOf(provinces).getNextStartedActivity()).setup().get();
		// Back on the city list still returns an intent; it stands for the whole province, so all
		// three 广东 members are listed.
		cities.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		controller.newIntent(shadowOf(cities).getNextStartedActivity());
		String all = "[赵敏 附中05届 广东 广州, 杨帆 附中05届 广东 深圳, 孙磊 计09 广东 深圳]";
		Device.idleUntil(() -> results().equals(all), 3000);
		assertEquals(all, results());
	}

	/** Types into the search box and waits for the expected results ("name group-or-detail" per row); returns those shown. */
	private String type(String text, String expected) throws Exception {
		((EditText) search.findViewById(R.id.search_content)).setText(text);
		// The wait's result is ignored; returning the real rows lets the caller's assertEquals
		// show any mismatch.
		Device.idleUntil(() -> results().equals(expected), 3000);
		return results();
	}

	private String results() {
		ListView list = (ListView) search.findViewById(R.id.search_list);
		List<String> rows = new ArrayList<String>();
		// A hidden list gives no rows, which is why a search with no results reads as "[]".
		if (list.isShown())
			for (int i = 0; i < list.getChildCount(); i++) {
				List<String> texts = new ArrayList<String>();
				collect(list.getChildAt(i), texts);
				// A row's texts are joined by single spaces, e.g. "赵敏 附中05届 020-83000006".
				rows.add(String.join(" ", texts));
			}
		return rows.toString();
	}

	private static void collect(android.view.View view, List<String> texts) {
		// An invisible or gone view is skipped together with its children, so hidden labels never
		// reach a row.
		if (view.getVisibility() != android.view.View.VISIBLE)
			return;
		// Empty texts are left out, so unused labels add no extra spaces.
		if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0)
			texts.add(((android.widget.TextView) view).getText().toString());
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				collect(((android.view.ViewGroup) view).getChildAt(i), texts);
	}

	/** Long-presses the first result for the name and forwards it; returns the SMS text, or null. */
	private String forward(String name) throws Exception {
		((EditText) search.findViewById(R.id.search_content)).setText(name);
		// Waits only until the first row starts with the name; the long-press below uses row 0.
		Device.idleUntil(() -> results().startsWith("[" + name), 3000);
		ListView list = (ListView) search.findViewById(R.id.search_list);
		// Calls the long-click listener directly with row 0's view instead of simulating a
		// gesture.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		// Item 0 of the dialog that the long-press opens forwards the contact.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Runs the main looper's posted work, so any SMS activity has been started before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent sms = shadowOf(search).getNextStartedActivity();
		// If no activity started, as for a contact without details, the result is null.
		return sms == null ? null : sms.getStringExtra("sms_body");
	}
}
