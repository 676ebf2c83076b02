/*
 * Runs a contact search screen: an action-bar text box supplies the keyword, and four tabs in the
 * action bar sit beside a searchMode of 1 to 4. Matching contacts or groups are listed.
 * searchContacts runs the queries for the current mode, turns each cursor row into a
 * ContactDetails through the add…Results methods, and posts the list to resultHandler.
 * updateResults installs a list held in results into a fresh adapter. Region searches arrive
 * through onNewIntent with province and city ids and are built on the calling thread. Both paths
 * read shared state: keyword, searchMode, requestId, and the group id/name tables loaded in
 * onCreate.
 */
package com.selnevio.xkt.activity.contacts.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.adapter.PeopleListAdapter2;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.contact.util.PinyinHelper;
import com.selnevio.contact.util.TextCodec;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.model.ContactDetails;
import com.selnevio.view.OverscrollListView;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

import java.util.ArrayList;
import java.util.List;
import com.umeng.analytics.MobclickAgent;

/**
 * 提供按姓名、电话号码、单位、地区搜索联系人的搜索框和结果列表
 */
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class SearchActivity extends SherlockActivity {
	Thread searchThread;
	// Sequence number of the latest search; searchContacts posts its list only when the number it
	// was given still equals this value.
	int requestId;
	EditText searchInput;
	ImageView clearButton;
	TextView coverText;
	ImageView emptyView;
	TextView waitingText;

	// addPinyinInitialResults and addPinyinResults overwrite this field with its lower-case form
	// while they run.
	String keyword; // 输入的关键字
	private final int MODE_NAME = 1; // 按姓名搜索
	private final int MODE_PHONE = 2; // 按电话号码搜索
	private final int MODE_COMPANY = 3; // 按单位搜索
	private final int MODE_REGION = 4; // 按地区搜索
	// The values 1 to 4 are also compared as plain literals in searchContacts, so the constants
	// and those literals must stay in step.
	int searchMode = MODE_NAME; // 按照指定条件搜索

	int provinceId = 0; // 省行政区代码
	// Zero means no city was given; addPhoneResults then highlights only the province label inside
	// the region name.
	int cityId = 0; // 地区行政区代码

	// Must be non-null when updateResults runs, since it calls size() on it; showInputHint sets it
	// back to null.
	List results = null; // 搜索结果集
	private PeopleListAdapter2 resultAdapter = null; // 搜索结果集适配器
	OverscrollListView resultList = null; // 搜索结果集列表

	DatabaseManager contactDb = null; // 联系人数据库
	int accountId = 0; // 联系人账号ID
	int groupFilter = 0; // 联系人分组过滤，0表示不过滤

	// Two flags handed to PeopleListAdapter2; updateResults sets exactly one of them to true,
	// depending on the mode.
	private boolean[] expandedGroups = null;

	private String[] groupNames = null; // 联系人分组名称数组
	private int[] groupIds = null; // 联系人分组ID数组
	private int groupCount = 0; // 联系人分组总数

	int pendingCount = 0;

	private final int FLAG_ONE = 1;
	private final int FLAG_TWO = 2;

	/**
	 * 返回指定联系人分组ID对应的分组名称
	 * 
	 * @param gid
	 *            联系人分组ID
	 * @return 联系人分组ID对应的分组名称
	 */
	private String getGroupName(int gid) {
		// Linear scan of the tables filled in onCreate; with duplicate ids the first match wins,
		// and an unknown id yields null.
		for (int i = 0; i < groupCount; i++) {
			if (groupIds[i] == gid) {
				return groupNames[i];
			}
		}
		return null;
	}

	/**
	 * 更新搜索结果
	 */
	final void updateResults() {
		// Name mode marks the first flag as expanded; every other mode marks the second one.
		switch (searchMode) {
		case MODE_NAME:
			expandedGroups = new boolean[] { true, false };
			break;
		case MODE_PHONE:
		case MODE_COMPANY:
		case MODE_REGION:
			expandedGroups = new boolean[] { false, true };
			break;
		}

		// A new adapter is built on every update, and it gets an empty second list.
		resultAdapter = new PeopleListAdapter2(SearchActivity.this, results,
				new ArrayList(), expandedGroups, true);
		resultList.setAdapter(resultAdapter);

		// An empty list hides the list and shows the empty image; otherwise the list is shown and
		// the empty image hidden.
		if (results.size() == 0) {
			resultList.setVisibility(View.GONE);
			coverText.setVisibility(View.GONE);
			coverText.setText("");
			emptyView.setVisibility(View.VISIBLE);
		} else {
			resultList.setVisibility(View.VISIBLE);
			coverText.setVisibility(View.VISIBLE);
			coverText.setText("");
			emptyView.setVisibility(View.GONE);
		}
		// This check runs last, so it alone decides whether the cover text shows: visible in every
		// mode but region, whatever the result count.
		if (searchMode != MODE_REGION) {
			coverText.setVisibility(View.VISIBLE);
		} else {
			coverText.setVisibility(View.GONE);
		}

	}

	Runnable searchRunnable = new PageIncrementTask(this);

	/**
	 * 在搜索结果集列表中添加按电话号码搜索的联系人
	 * 
	 * @param cursor
	 *            电话号码搜索游标
	 * @param fill
	 *            搜索结果集列表
	 */
	final void addPhoneResults(Cursor cursor, List fill) {
		// This is the only add…Results method that accepts a null cursor; a null simply adds
		// nothing.
		while (cursor != null && cursor.moveToNext()) {
			ContactDetails detail = new ContactDetails();
			// Row id 2 marks a contact entry (addGroupResults uses 3). The contact's ufid goes
			// into type and its group id into count.
			detail.setRowId(FLAG_TWO);
			detail.setType(cursor.getInt(cursor.getColumnIndex("ufid")));
			detail.setCount(cursor.getInt(cursor.getColumnIndex("gid")));
			detail.setName(cursor.getString(cursor.getColumnIndex("name")));
			// The first of phone_1, phone_2, phone_3 whose normalised text contains the keyword is
			// highlighted into the email slot. For example, with keyword "138", an empty phone_1
			// and a matching phone_2, phone_2 is used; if none match, the slot is "".
			if (searchMode == MODE_PHONE) {
				String phone = TextCodec.shiftDecode(cursor.getString(cursor
						.getColumnIndex("phone_1")));
				if ((phone != null) && phone.contains(keyword)) {
					detail.setEmail(PhoneStringUtils.highlightSubstring(phone,
							keyword));
				} else {
					phone = TextCodec.shiftDecode(cursor
							.getString(cursor.getColumnIndex("phone_2")));
					if ((phone != null) && phone.contains(keyword)) {
						detail.setEmail(PhoneStringUtils.highlightSubstring(
								phone, keyword));
					} else {
						phone = TextCodec.shiftDecode(cursor
								.getString(cursor.getColumnIndex("phone_3")));
						if ((phone != null) && phone.contains(keyword)) {
							detail.setEmail(PhoneStringUtils
									.highlightSubstring(phone, keyword));
						} else {
							detail.setEmail("");
						}
					}
				}
			}
			if (searchMode == MODE_COMPANY) {
				// Company mode stores the company text, with the keyword highlighted, in the email
				// slot.
				detail.setEmail(PhoneStringUtils.highlightSubstring(
						cursor.getString(cursor.getColumnIndex("company")),
						keyword));
			} else if (searchMode == MODE_REGION) {
				int province = cursor.getInt(cursor.getColumnIndex("province"));
				int city = cursor.getInt(cursor.getColumnIndex("city"));
				String name = contactDb.getRegionName(province, city);
				int specifiedCity = this.cityId;

				// With no city chosen (cityId 0), only the province label is highlighted inside
				// the full region name. With a city chosen, the whole name is wrapped in one fixed
				// font colour. A null name is stored as is.
				String specifiedName = contactDb.getProvinceName(province);
				if (name != null) {
					if (specifiedCity == 0) {
						name = PhoneStringUtils.highlightSubstring(name,
								specifiedName);
					} else {
						name = "<font color=\"#82B115\">" + name + "</font>";
					}
				}
				detail.setEmail(name);
			}
			// Runs in every mode, so each entry carries the getGroupName value for its group id.
			detail.setPhone(contactDb.getGroupName(accountId,
					cursor.getInt(cursor.getColumnIndex("gid"))));
			fill.add(detail);
		}
	}

	/**
	 * 打开联系人详情界面
	 */
	static void openContactDetail(SearchActivity activity, int contactId,
			int groupId) {
		// The slide-in animation is set right after the detail screen is started.
		ContactUtils.openContactDetail(activity, activity.accountId,
				contactId, groupId, activity.contactDb, false, null, 1);
		activity.overridePendingTransition(R.anim.pushin_fromright,
				R.anim.pushout_toleft);
	}

	/**
	 * 按当前搜索方式查询联系人，并把结果发给结果处理器
	 * 
	 * @param text
	 *            搜索关键字
	 * @param request
	 *            本次搜索的请求序号
	 */
	static void searchContacts(SearchActivity activity, String text,
			int request) {
		// If the text is null or empty, nothing is queried and an empty list is posted.
		ArrayList list = new ArrayList();
		if (text != null && !text.equals("")) {
			Cursor cursor = null;
			try {
				// Name mode runs every query in a fixed order: exact, then initials, then pinyin,
				// then the fuzzy versions of these, then group names. Rows are appended in that
				// order with no de-duplication here, so a contact found by several queries appears
				// once per match.
				if (activity.searchMode == 1) {
					// 输入中的 v 代表 ü，查询时写作 u:
					String query = text.replace("v", "u:");
					cursor = activity.contactDb.searchByName(activity.accountId,
							query, activity.groupFilter);
					activity.addNameResults(cursor, list);
					cursor.close();
					cursor = activity.contactDb.findByNameExtra(
							activity.accountId, query, activity.groupFilter);
					activity.addNameResults(cursor, list);
					cursor.close();
					cursor = activity.contactDb.findByInitials(
							activity.accountId, query, activity.groupFilter);
					activity.addPinyinInitialResults(cursor, list);
					cursor.close();
					cursor = activity.contactDb.findByInitialsExtra(
							activity.accountId, query, activity.groupFilter);
					activity.addPinyinInitialResults(cursor, list);
					cursor.close();
					cursor = activity.contactDb.searchByPinyin(
							activity.accountId, query, activity.groupFilter);
					activity.addPinyinResults(cursor, list);
					cursor.close();
					cursor = activity.contactDb.findByPinyinExtra(
							activity.accountId, query, activity.groupFilter);
					activity.addPinyinResults(cursor, list);
					cursor.close();
					cursor = activity.contactDb.findByNameFuzzy(
							activity.accountId, query, activity.groupFilter);
					activity.addNameResults(cursor, list);
					cursor.close();
					cursor = activity.contactDb.findByNameFuzzyExtra(
							activity.accountId, query, activity.groupFilter);
					activity.addNameResults(cursor, list);
					cursor.close();
					cursor = activity.contactDb.findByInitialsFuzzy(
							activity.accountId, query, activity.groupFilter);
					activity.addPinyinInitialResults(cursor, list);
					cursor.close();
					cursor = activity.contactDb.findByInitialsFuzzyExtra(
							activity.accountId, query, activity.groupFilter);
					activity.addPinyinInitialResults(cursor, list);
					cursor.close();
					cursor = activity.contactDb.findByPinyinFuzzy(
							activity.accountId, query, activity.groupFilter);
					activity.addPinyinResults(cursor, list);
					cursor.close();
					cursor = activity.contactDb.findByPinyinFuzzyExtra(
							activity.accountId, query, activity.groupFilter);
					activity.addPinyinResults(cursor, list);
					cursor.close();
					cursor = activity.contactDb.getGroupsByName(
							activity.accountId, query);
					activity.addGroupResults(cursor, list);
				} else if (activity.searchMode == 2) {
					// Phone mode sends a reshaped query string built by
					// TextCodec.shiftEncode. addPhoneResults, however, matches the raw
					// keyword field against the normalised phone columns.
					cursor = activity.contactDb.searchByPhone(activity.accountId,
							TextCodec.shiftEncode(text),
							activity.groupFilter);
					activity.addPhoneResults(cursor, list);
					if (cursor != null) cursor.close();
					cursor = activity.contactDb.findByPhoneExtra(
							activity.accountId,
							TextCodec.shiftEncode(text),
							activity.groupFilter);
					activity.addPhoneResults(cursor, list);
				} else if (activity.searchMode == 3) {
					// Company mode searches the "company" column with the text as typed; mode 4
					// runs no query here, so a region search from this path posts an empty list.
					cursor = activity.contactDb.searchByKeywords(
							activity.accountId, "company", text,
							activity.groupFilter);
					activity.addPhoneResults(cursor, list);
					if (cursor != null) cursor.close();
					cursor = activity.contactDb.searchByPinyinKeywords(
							activity.accountId, "company", text,
							activity.groupFilter);
					activity.addPhoneResults(cursor, list);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// 只提交最新一次请求的结果
		if (request == activity.requestId) {
			// Message code 2 carries the result list as obj to resultHandler.
			Message message = new Message();
			message.what = 2;
			message.obj = list;
			activity.resultHandler.sendMessage(message);
		}
	}

	/**
	 * 在搜索结果集列表中添加按姓名搜索的联系人
	 * 
	 * @param cursor
	 *            姓名搜索游标
	 * @param fill
	 *            搜索结果集列表
	 */
	final void addNameResults(Cursor cursor, List fill) {
		// Each contact entry's email slot holds its group name, looked up from the tables built in
		// onCreate.
		while (cursor.moveToNext()) {
			ContactDetails detail = new ContactDetails();
			detail.setRowId(FLAG_TWO);
			int store = cursor.getInt(cursor.getColumnIndex("gid"));
			detail.setType(cursor.getInt(cursor.getColumnIndex("ufid")));
			detail.setName(PhoneStringUtils.highlightSubstring(
					cursor.getString(cursor.getColumnIndex("name")), keyword));
			detail.setCount(store);
			detail.setEmail(getGroupName(store));
			fill.add(detail);
		}
	}

	/**
	 * 在搜索结果集列表中添加按联系人分组名称搜索的联系人
	 * 
	 * @param cursor
	 *            联系人分组名称搜索游标
	 * @param fill
	 *            搜索结果集列表
	 */
	final void addGroupResults(Cursor cursor, List fill) {
		while (cursor.moveToNext()) {
			ContactDetails detail = new ContactDetails();
			// Row id 3 marks a group entry. pgfid goes into type and pgid into count. The group's
			// name, phone and groupby columns fill address, note and remark.
			detail.setRowId(3);
			int keyId = cursor.getInt(cursor.getColumnIndex("pgid"));
			detail.setType(cursor.getInt(cursor.getColumnIndex("pgfid")));
			detail.setCount(cursor.getInt(cursor.getColumnIndex("pgid")));
			detail.setName(PhoneStringUtils.highlightSubstring(
					cursor.getString(cursor.getColumnIndex("name")), keyword));
			detail.setEmail(contactDb.getPhoneGroupName(accountId, keyId));

			detail.setAddress(cursor.getString(cursor.getColumnIndex("name")));// 群组名
			detail.setNote(cursor.getString(cursor.getColumnIndex("phone")));
			detail.setRemark(cursor.getString(cursor.getColumnIndex("groupby")));

			fill.add(detail);
		}
	}

	/**
	 * 在搜索结果集列表中添加按拼音首字母搜索的联系人
	 * 
	 * @param cursor
	 *            拼音首字母搜索游标
	 * @param fill
	 *            搜索结果集列表
	 */
	final void addPinyinInitialResults(Cursor cursor, List fill) {
		while (cursor.moveToNext()) {
			ContactDetails detail = new ContactDetails();
			detail.setRowId(FLAG_TWO);
			detail.setType(cursor.getInt(cursor.getColumnIndex("ufid")));
			String name = cursor.getString(cursor.getColumnIndex("name"));

			// Only the first four characters are used. Each character's pinyin loses its last
			// character, and the first letter of what remains becomes that position's initial.
			// Positions past the name's end keep "", so a two-character name can match only
			// windows in positions 0 and 1.
			String pinyin[] = new String[4];
			String initials[] = new String[] { "", "", "", "" };
			for (int i = 0; (i < name.length()) && (i < 4); i++) {
				pinyin[i] = PinyinHelper.charToPinyin(name.charAt(i));
				pinyin[i] = pinyin[i].substring(0, pinyin[i].length() - 1);
				initials[i] += (pinyin[i].length() > 0) ? pinyin[i].charAt(0)
						+ "" : "";
			}

			keyword = keyword.toLowerCase();

			int length = keyword.length();
			// The keyword length picks the window size, and windows are tried from the left; the
			// first equal one is highlighted. For example, initials {"z","s","",""} and keyword
			// "zs" match positions 0 and 1, giving highlightRange(name, 0, 2). Keywords of four or
			// more letters are compared only with all four initials joined.
			if (length == 1) {
				if (initials[0].equals(keyword)) {
					detail.setName(PhoneStringUtils.highlightRange(name, 0, 1));
				} else if (initials[1].equals(keyword)) {
					detail.setName(PhoneStringUtils.highlightRange(name, 1, 2));
				} else if (initials[2].equals(keyword)) {
					detail.setName(PhoneStringUtils.highlightRange(name, 2, 3));
				} else if (initials[3].equals(keyword)) {
					detail.setName(PhoneStringUtils.highlightRange(name, 3, 4));
				}
			} else if (length == 2) {
				if ((initials[0] + initials[1]).equals(keyword)) {
					detail.setName(PhoneStringUtils.highlightRange(name, 0, 2));
				} else if ((initials[1] + initials[2]).equals(keyword)) {
					detail.setName(PhoneStringUtils.highlightRange(name, 1, 3));
				} else if ((initials[2] + initials[3]).equals(keyword)) {
					detail.setName(PhoneStringUtils.highlightRange(name, 2, 4));
				}
			} else if (length == 3) {
				if ((initials[0] + initials[1] + initials[2]).equals(keyword)) {
					detail.setName(PhoneStringUtils.highlightRange(name, 0, 3));
				} else if ((initials[1] + initials[2] + initials[3])
						.equals(keyword)) {
					detail.setName(PhoneStringUtils.highlightRange(name, 1, 4));
				}
			} else {
				if ((initials[0] + initials[1] + initials[2] + initials[3])
						.equals(keyword)) {
					detail.setName(PhoneStringUtils.highlightRange(name, 0, 4));
				}
			}

			int store = cursor.getInt(cursor.getColumnIndex("gid"));
			detail.setCount(store);
			detail.setEmail(getGroupName(store));
			fill.add(detail);
		}
	}

	/**
	 * 在搜索结果集列表中添加按拼音搜索的联系人
	 * 
	 * @param cursor
	 *            拼音搜索游标
	 * @param fill
	 *            搜索结果集列表
	 */
	final void addPinyinResults(Cursor cursor, List fill) {
		while (cursor.moveToNext()) {
			ContactDetails detail = new ContactDetails();
			detail.setRowId(FLAG_TWO);
			detail.setType(cursor.getInt(cursor.getColumnIndex("ufid")));
			String name = cursor.getString(cursor.getColumnIndex("name"));

			// Positions beyond the name keep "", so joining them adds nothing to a shorter name's
			// pinyin.
			String pinyin[] = new String[] { "", "", "", "" };
			for (int i = 0; (i < name.length()) && (i < 4); i++) {
				pinyin[i] = PinyinHelper.charToPinyin(name.charAt(i));
				pinyin[i] = pinyin[i].substring(0, pinyin[i].length() - 1);
			}

			keyword = keyword.toLowerCase();

			// This finds the narrowest window of the first four characters whose joined pinyin
			// contains the keyword, preferring windows further left. For example, with pinyin
			// {"zhang","san","",""} and keyword "san", the first three and first two contain it
			// but pinyin[0] does not, so start 1 and end 2. If nothing contains it, the first
			// min(length, 4) characters are highlighted.
			int start = 0;
			int end = 4;
			if ((pinyin[0] + pinyin[1] + pinyin[2]).contains(keyword)) {
				if ((pinyin[0] + pinyin[1]).contains(keyword)) {
					if (pinyin[0].contains(keyword)) {
						end = 1;
					} else if (pinyin[1].contains(keyword)) {
						start = 1;
						end = 2;
					} else {
						end = 2;
					}
				} else if ((pinyin[1] + pinyin[2]).contains(keyword)) {
					start = 1;
					if (pinyin[1].contains(keyword)) {
						end = 2;
					} else if (pinyin[2].contains(keyword)) {
						start = 2;
						end = 3;
					} else {
						end = 3;
					}
				} else {
					end = 3;
				}
			} else if ((pinyin[1] + pinyin[2] + pinyin[3]).contains(keyword)) {
				start = 1;
				if ((pinyin[1] + pinyin[2]).contains(keyword)) {
					if (pinyin[1].contains(keyword)) {
						end = 2;
					} else if (pinyin[2].contains(keyword)) {
						start = 2;
						end = 3;
					} else {
						end = 3;
					}
				} else if ((pinyin[2] + pinyin[3]).contains(keyword)) {
					start = 2;
					if (pinyin[2].contains(keyword)) {
						end = 3;
					} else if (pinyin[3].contains(keyword)) {
						start = 3;
						end = 4;
					} else {
						end = 4;
					}
				} else {
					end = 4;
				}
			} else {
				end = (name.length() <= 4) ? name.length() : 4;
				start = 0;
			}
			detail.setName(PhoneStringUtils.highlightRange(name, start, end));

			int store = cursor.getInt(cursor.getColumnIndex("gid"));
			detail.setCount(store);
			detail.setEmail(getGroupName(store));
			fill.add(detail);
		}
	}

	/**
	 * 关键字为空时隐藏结果并显示输入提示
	 */
	static void showInputHint(SearchActivity activity) {
		// Applies only when the keyword is null or empty; otherwise the screen is left unchanged.
		if (activity.keyword == null || activity.keyword.equals("")) {
			activity.resultList.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.GONE);
			activity.coverText.setVisibility(View.VISIBLE);
			activity.coverText.setText("请输入您要查找的内容");
			activity.results = null;
		}
	}

	static void resetProvince(SearchActivity activity) {
		activity.provinceId = 0;
	}

	static void resetCity(SearchActivity activity) {
		activity.cityId = 0;
	}

	/**
	 * 隐藏软键盘并在新线程中执行搜索
	 */
	static void startSearchThread(SearchActivity activity) {
		// The keyboard is hidden first. Each call then starts a new thread running threadRunnable
		// (OpenProvinceTask), which opens the province picker of the region search.
		ContactUtils.hideKeyboard(activity.searchInput);
		new Thread(activity.threadRunnable).start();
	}

	/**
	 * 显示软键盘
	 */
	final void showKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) searchInput
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Runs only if the input already has focus; onCreateOptionsMenu calls requestFocus just
		// before calling this.
		if (searchInput.isFocused()) {
			inputManager.showSoftInput(searchInput,
					InputMethodManager.SHOW_FORCED);
			inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/**
	 * 以自己编程的方式创建活动界面时设置风格
	 */
	@Override
	protected void onCreate(Bundle state) {
		// The theme has to be set before super.onCreate and setContentView so that it applies to
		// the inflated layout.
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(state);

		setContentView(R.layout.search);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setBackgroundDrawable(this.getBaseContext().getResources()
				.getDrawable(R.drawable.ab_bg_search));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);

		// Tabs are added in the order name, phone, company, region, the same order as MODE_NAME to
		// MODE_REGION.
		addTab("按姓名");
		addTab("按号码");
		addTab("按单位");
		addTab("按地区");
		if (!(UiUtils.replaceHomeIcon(SearchActivity.this,
				R.drawable.icon_pre_dark))) {
			actionBar.setIcon(R.drawable.icon_pre_dark);
		}

		// The group filter is taken from MainActivity only when its selection type is 2; otherwise
		// it stays 0.
		if ((MainActivity.groupSelection != null)
				&& MainActivity.groupSelection.getSelectedType() == 2) {
			this.groupFilter = MainActivity.groupSelection
					.getSelectedGroupId();
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		contactDb = DatabaseManager.getInstance(this,
				"chahaoyou");
		accountId = contactDb.getLoginId();
		groupCount = contactDb.getGroupCount(accountId);
		// The tables are sized from getGroupCount. If the cursor has fewer rows, the remaining
		// ids stay 0 and the names stay null.
		groupIds = new int[groupCount];
		groupNames = new String[groupCount];
		Cursor cursor = contactDb.getVisibleGroups(accountId);
		for (int i = 0; i < groupCount; i++) {
			if (cursor.moveToNext()) {
				groupIds[i] = cursor.getInt(cursor.getColumnIndex("gid"));
				// The shown name for each group comes from PhoneStringUtils.pickReplacement, given
				// gname and gname_short.
				groupNames[i] = PhoneStringUtils.pickReplacement(
						cursor.getString(cursor.getColumnIndex("gname")),
						cursor.getString(cursor.getColumnIndex("gname_short")));
			}
		}
		cursor.close();

		resultList = (OverscrollListView) findViewById(R.id.search_list);
		resultList.setOnTouchListener(new KeyboardTouchListener(this));
		resultList.setOnItemClickListener(new ResultClickListener(this));
		resultList.setOnItemLongClickListener(new ResultLongClickListener(this));
		// The list starts hidden and the cover shows the input prompt until results arrive.
		resultList.setVisibility(View.GONE);
		// 遮挡层
		coverText = (TextView) findViewById(R.id.search_coverLayout);
		coverText.setOnClickListener(new HideKeyboardListener(this));
		coverText.setText("请输入您要查找的内容");
		emptyView = (ImageView) findViewById(R.id.search_result_emptyview);
		waitingText = (TextView) findViewById(R.id.search_waiting);
	}

	/**
	 * 初始化整个活动界面的顶部动作条及其内部元素的菜单和样式
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.search, menu);

		MenuItem searchItem = menu.findItem(R.id.search);
		// searchInput and clearButton exist only after this method runs, so code that uses them
		// depends on the menu having been created.
		searchInput = (EditText) searchItem.getActionView().findViewById(
				R.id.search_content);
		clearButton = (ImageView) searchItem.getActionView().findViewById(
				R.id.search_clear);

		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		searchInput.setOnKeyListener(new EnterKeyListener(this));
		searchInput.setOnClickListener(new ReloadClickListener(this));
		searchInput.requestFocus();
		showKeyboard();

		clearButton.setOnClickListener(new ClearSearchListener(this));
		return true;
	}

	/**
	 * 在用户按下后退键时隐藏键盘，回到MainActivity界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// The back key returns explicitly to MainActivity and finishes this screen. Other keys
		// are passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ContactUtils.hideKeyboard(searchInput);
			coverText.setVisibility(View.GONE);
			startActivity(new Intent(SearchActivity.this, MainActivity.class));
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		coverText.setVisibility(View.GONE);
	}

	/**
	 * 创建Tab
	 * 
	 * @param s
	 *            标签文字
	 */
	private void addTab(String s) {
		// Every tab shares tabListener and shows its label both as its text and in its custom
		// view.
		ActionBar.Tab tab = getSupportActionBar().newTab();
		tab.setContentDescription(s);
		tab.setText(s);
		tab.setTabListener(tabListener);

		tab.setCustomView(R.layout.main_tab_default);
		TextView tv = (TextView) tab.getCustomView().findViewById(
				R.id.main_tab_default);
		tv.setText(s);

		getSupportActionBar().addTab(tab);
	}

	/**
	 * 以Intent方式启动这个搜索活动界面时接收启动消息
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Acts only in region mode: it reads province and city ids (default 0) and puts their
		// display name in the input. It then builds results from two range queries on the calling
		// thread and shows them with updateResults.
		if (searchMode == MODE_REGION) {
			this.provinceId = intent.getIntExtra("pid", 0);
			this.cityId = intent.getIntExtra("cid", 0);
			searchInput
					.setText(contactDb.getRegionName(provinceId, cityId));
			emptyView.setVisibility(View.GONE);
			Cursor cursor = contactDb
					.getContactsByRange(this.accountId, this.provinceId,
							this.cityId, this.groupFilter);
			List list = new ArrayList();
			addPhoneResults(cursor, list);
			if (cursor != null) cursor.close();
			cursor = contactDb.getContactsPaged(this.accountId,
					this.provinceId, this.cityId, this.groupFilter);
			addPhoneResults(cursor, list);
			if (cursor != null) cursor.close();
			this.results = list;
			updateResults();
		}
	}

	/** 标签切换监听器 */
	private final ActionBar.TabListener tabListener = new SearchTabListener(this);

	// These runnables and the handler are created with the activity itself, during construction.
	Runnable threadRunnable = new OpenProvinceTask(this);

	/**
	 * 接收后台搜索结果的处理器
	 */
	Handler resultHandler = new SearchHandler(this);

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up button acts like the back key: hide the keyboard, open MainActivity, finish.
		case android.R.id.home:
			ContactUtils.hideKeyboard(searchInput);
			startActivity(new Intent(SearchActivity.this, MainActivity.class));
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
