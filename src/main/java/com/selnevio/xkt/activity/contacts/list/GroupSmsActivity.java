/*
 * Lets the user pick group contacts and opens an SMS intent addressed to all of them. onCreate
 * loads the group's sort options. With exactly one option it sorts by name and shows a flat pinyin
 * list with an alphabet bar. Otherwise it sorts by the second option's label and shows an
 * expandable grouped list. sendLayout, sendHint, selectAllHint and selectAllMode are static, so
 * all instances share them and each onCreate resets them.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockExpandableListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.adapter.ContactGroupAdapter;
import com.selnevio.adapter.MainOptionsSelectAdapter;
import com.selnevio.adapter.PeopleListAdapter;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.contact.util.ContactsListLoader;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.model.ContactInfo;
import com.selnevio.view.OverscrollListView;
import com.selnevio.view.QuickAlphabetBar;
import com.selnevio.xkt.activity.R;

import java.util.ArrayList;
import java.util.List;
import com.umeng.analytics.MobclickAgent;

// 群发短信
public class GroupSmsActivity extends
		SherlockExpandableListActivity {

	private ContactsListLoader contactLoader;

	private MenuItem menuItem;
	private DatabaseManager database;

	/**
	 * Filled by loadPeopleList from the loader: the flat list's entries and their index keys.
	 */
	private List pinyinEntries;
	private List pinyinKeys;
	/**
	 * Child rows and headers of the grouped list, read from the loader after both cursors have
	 * been loaded.
	 */
	private List groupItems;
	private List groupHeaders;
	PeopleListAdapter peopleAdapter;
	ContactGroupAdapter groupAdapter;

	ExpandableListView expandListView;
	
	OverscrollListView listView;
	QuickAlphabetBar alphabetBar;
	
	public static RelativeLayout sendLayout;
	public static TextView sendHint;
	public static boolean selectAllMode = true; 
	
	/**
	 * Either name, which selects the flat list, or a sort-option label that is passed to the
	 * database queries for the grouped list.
	 */
	String sortBy;
	List sortOptions;
	/**
	 * Chosen recipients; created only on the grouped path, and the loader and group adapter
	 * receive this same list object.
	 */
	List selected;
	
	PopupWindow optionsPopup;
	MainOptionsSelectAdapter optionsAdapter;

	private RelativeLayout selectAllLayout;
	public static TextView selectAllHint;
	
	ImageButton sortButton;

	private int groupId;
	private int userId;

	private Intent intent;

	/**
	 * Loads grouped contacts first and then the remaining ones into the same loader, and only then
	 * reads its items and headers. This order lets the adapter see both sets. It also hides the
	 * flat list and the alphabet bar.
	 */
	void loadGroupList() {

		Cursor contacts = database.searchContacts(userId, groupId, sortBy);
		contactLoader.loadGroupedContacts(contacts, sortBy, selected);

		Cursor leftContacts = database
				.queryContactSections(userId, groupId, sortBy);

		contactLoader.loadUnfiledContacts(leftContacts, selected);

		groupItems = contactLoader.getGroupItems();
		groupHeaders = contactLoader.getGroupHeaders();

		// The last argument is true only when the stored hidden flag for this user and group
		// equals 1.
		groupAdapter = new ContactGroupAdapter(this, groupHeaders,
				groupItems, selected, database.getHiddenFlag(userId,
						groupId) == 1 ? true : false);

		expandListView.setAdapter(groupAdapter);
		expandListView.setVisibility(View.VISIBLE);
		alphabetBar.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	/**
	 * Builds the pinyin index from the group's contacts; the alphabet bar is attached and given
	 * letter positions only when sorting by name.
	 */
	void loadPeopleList() {

		contactLoader.loadPinyinIndex(database
				.getContactByUid(userId, groupId));

		pinyinEntries = contactLoader.getPinyinEntries();
		pinyinKeys = contactLoader.getPinyinKeys();

		peopleAdapter = new PeopleListAdapter(this, pinyinEntries,
				pinyinKeys, database.getHiddenFlag(userId, groupId) == 1 ? true
						: false);

		listView.setAdapter(peopleAdapter);

		if (sortBy.equals("name")) {
			alphabetBar.attachToActivity(GroupSmsActivity.this, R.id.groupsms_fastposition);
			alphabetBar.setListView(listView);
			alphabetBar.setVisibility(View.VISIBLE);
			alphabetBar.setLetterPositions(peopleAdapter.getPositions());
		}
	}

	/**
	 * Only the confirm button goes on, through DialogConfirmListener; cancel just closes the
	 * dialog.
	 */
	static void showSendConfirmDialog(GroupSmsActivity activity, int count) {
		new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage("您已选择" + count + "个联系人，群发短信运营商将收取相应资费。")
				.setPositiveButton("确定", new DialogConfirmListener(activity))
				.setNegativeButton("取消", null).create().show();
	}

	static void sendSms(GroupSmsActivity activity) {
		// The numbers are joined with semicolons into one smsto URI, so every recipient is in the
		// same message, whose body starts empty.
		activity.startActivity(ContactUtils.createSmsIntent(
				Uri.parse("smsto:" + PhoneStringUtils.joinWithSemicolon(activity.selected)), ""));
	}

	static void showSortOptions(GroupSmsActivity activity) {
		// The string is the name of the layout inflater system service.
		View popupView = ((LayoutInflater) activity.getSystemService("layout_inflater"))
				.inflate(R.layout.main_options, null);
		ListView optionsList = (ListView) popupView.findViewById(R.id.main_optionsList);
		optionsList.setOnItemClickListener(new SortItemClickListener(activity));
		activity.optionsAdapter = new MainOptionsSelectAdapter(activity, activity.sortOptions);
		optionsList.setAdapter(activity.optionsAdapter);
		// -2 is WRAP_CONTENT for width and height; with focusable, outside-touchable and a
		// background drawable, a touch outside dismisses the popup.
		activity.optionsPopup = new PopupWindow(popupView, -2, -2);
		activity.optionsPopup.setFocusable(true);
		activity.optionsPopup.setOutsideTouchable(true);
		activity.optionsPopup.setBackgroundDrawable(new BitmapDrawable());
		activity.optionsPopup.showAsDropDown(activity.sortButton);
	}

	/**
	 * Builds the flat list on first use, then reapplies the current selection and swaps which
	 * views are visible.
	 */
	static void showPeopleList(GroupSmsActivity activity) {
		if (activity.peopleAdapter == null) {
			activity.loadPeopleList();
		}
		activity.peopleAdapter.setSelected(activity.selected);
		activity.expandListView.setVisibility(View.GONE);
		activity.listView.setVisibility(View.VISIBLE);
		activity.alphabetBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.groupsms);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.ab_bg_edit));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("短信群发");
		if (!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre_dark)) {
			actionBar.setIcon(R.drawable.icon_pre_dark);
		}

		selectAllLayout = (RelativeLayout) findViewById(R.id.groupsms_selectall);
		selectAllLayout.setOnClickListener(new ActionClickListener(this));
		selectAllHint = (TextView) findViewById(R.id.groupsms_selectall_hint);
		selectAllMode = true;
		
		sendLayout = (RelativeLayout) findViewById(R.id.groupsms_send);
		sendLayout.setOnClickListener(new RecipientCheckClickListener(this));
		sendHint = (TextView) findViewById(R.id.groupsms_send_hint);
		
		intent = getIntent();

		groupId = intent.getIntExtra("groupId", 0);

		database = DatabaseManager.getInstance(this, "chahaoyou");
		userId = database.getLoginId();

		contactLoader = new ContactsListLoader(this);
		Cursor accountRange = database.getGroup(userId, groupId);

		contactLoader.loadSortOptions(accountRange, true);
		sortOptions = contactLoader.getSortOptions();
		// sortButton is only assigned in onCreateOptionsMenu, so these null checks cover a menu
		// that does not exist yet; that method hides the button again when there is a single
		// option.
		if (sortOptions.size() == 1) {
			if (sortButton != null) {
				sortButton.setVisibility(View.GONE);
			}
			sortBy = "name";
		} else {
			if (sortButton != null) {
				sortButton.setVisibility(View.VISIBLE);
			}
			// With two or more options, the second option's label becomes sortBy.
			sortBy = ((ContactInfo) sortOptions.get(1)).getLabel();
		}

		listView = (OverscrollListView) findViewById(R.id.groupsms_list);
		expandListView = (ExpandableListView) getExpandableListView();
		expandListView
		.setGroupIndicator(getResources()
				.getDrawable(
						R.drawable.selector_expandlist_indicator));

		// The indicator spans from 60 dp to 20 dp left of the right edge; e.g. if these come to
		// 180 and 60 px on a 1080 px screen, the bounds are 900 to 1020.
		int buttonWidth = UiUtils.dpToPx(this, 20);
		int maxSize = UiUtils.getScreenWidth(this);
		expandListView.setIndicatorBounds(maxSize - UiUtils.dpToPx(this, 60), maxSize - buttonWidth);

		// 初始化快速查找分组项
		alphabetBar = (QuickAlphabetBar) findViewById(R.id.groupsms_alphabetbar);

		// Name sort shows the flat list; any other sort creates an empty selection and loads the
		// grouped list.
		if (sortBy.equals("name")) {
			loadPeopleList();
		} else {
			selected = new ArrayList();
			loadGroupList();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.groupsms, menu);

		// The sort button lives in this item's action view, so it exists only after the menu has
		// been inflated.
		menuItem = (MenuItem) menu.findItem(R.id.groupsms_menu);
		MenuItem delegateButton = menuItem;

		View customItem = delegateButton.getActionView();
		sortButton = (ImageButton) customItem
				.findViewById(R.id.groupsms_ab_sort);

		sortButton.setOnClickListener(new DelegateClickListener(this));

		if (sortOptions != null && sortOptions.size() == 1) {
			sortButton.setVisibility(View.GONE);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home opens MainActivity and finishes this screen, whereas back only pops it with the
		// reverse slide.
		case android.R.id.home:
			//返回首页
			startActivity(new Intent(this, MainActivity.class));
			overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
			finish();
			break;

		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Pause and resume are reported to the analytics agent in matching lifecycle calls.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}
}
