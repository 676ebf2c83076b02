/*
 * Runs the main screen: a sliding menu holding the group list, three action-bar tabs paired with a
 * ViewPager, and the contact list of whichever group is selected. Group and contact lists are
 * built by ContactsListLoader from DatabaseManager queries and published through static fields, so
 * helper listener, handler and thread classes in this package can reach them through the static
 * methods that take the activity. Most on-screen changes are requested by sending numbered
 * messages to uiHandler rather than drawing directly. onCreate must finish first, because it sets
 * db, loginUid, contactLoader and groupListView; it then picks one of four startup paths and
 * starts background Runnables. onResume reloads the group list with the current selection and
 * handles a pending relogin prompt.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.constants.Constants;
import com.selnevio.adapter.ActionHelper;
import com.selnevio.adapter.GroupListAdapter;
import com.selnevio.adapter.MainOptionsSelectAdapter;
import com.selnevio.adapter.PeopleExpandAdapter;
import com.selnevio.adapter.PeopleListAdapter2;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.contact.util.ContactsListLoader;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.model.GroupItem;
import com.selnevio.model.TransitionAnim;
import com.selnevio.view.MyExpandListView;
import com.selnevio.view.QuickAlphabetBar;
import com.selnevio.xkt.activity.account.entry.DesktopActivity;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.a.a_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class MainActivity extends SlidingFragmentActivity {

	private ImageButton searchButton;
	private ImageButton groupSmsButton;
	// Assigned only in onCreateOptionsMenu, and only when a type-2 group is selected;
	// showRecentPopup uses it as the anchor, so it stays null until that menu has been built.
	ImageButton findPeopleButton;
	private ListView groupListView;
	// Rebuilt by loadGroupContacts from the loader; onCreateOptionsMenu indexes it with
	// groupSelection.getSelectedPosition(), so the two must come from the same load.
	public static List groupList;
	// Replaced on every loadGroupContacts call and also holds the selected type and group id; many
	// methods here dereference it without a null check, so they need a group list to have been
	// loaded first.
	public static GroupListAdapter groupSelection;
	// Set only at the end of onCreate, after every field that onCreate initialises.
	public static MainActivity instance;

	// A newer app version was found (AppUpdateCheckThread); cleared once its dialog is dismissed.
	boolean pendingFlag;
	// Joined with "、" into one message by showKickedGroupsDialog, which iterates it without a null
	// check.
	List removedGroupNames;
	// showKickedDialog shows nothing when this is null, empty or the literal text "null".
	String removedByName;
	List joinedGroupNames;
	// Non-null means the cancelled-account dialog has been created, which blocks any second one.
	AlertDialog bannedDialog;
	ViewPager pager;
	// Filled by openSelectedGroup for type-2 groups; showGroupPopup lists it, and more than one
	// entry switches the group-name button to its selectable background.
	List subGroupList;

	// Set true on the first launch that finds the guide config value not equal to 1; cleared when
	// a result with request code 3 comes back.
	private boolean groupSmsGuide = false;
	private boolean initialized = false;
	static Button groupNameButton;

	// Set to two fixed entries by openSelectedGroup; showRecentPopup builds its list from it, so
	// it must be set before that popup opens.
	List recentMenuItems;
	PopupWindow groupPopup;
	PopupWindow recentPopup;
	MainOptionsSelectAdapter groupPopupAdapter;
	ActionHelper recentPopupAdapter;
	PopupWindow passwordPopup;
	EditText newPasswordField;
	LinearLayout passwordErrorLayout;
	TextView passwordErrorText;
	String cachedAccount;
	// The loader's getters return what its last build call produced, so each build must run before
	// the matching getters.
	ContactsListLoader contactLoader;

	// Hold the tagged contacts and tag names from loadTagContacts or loadRecentContacts; the
	// recent path always leaves the name list empty.
	public static List tagList;
	public static List tagNameList;

	// Close button of the find-lost-people banner (rootLayout), published by ContactListFragment.
	public static ImageView iconView;
	ProgressDialog loadingDialog;
	// Shared by the left-group, kicked and kicked-from-groups dialogs: while it is non-null none
	// of them opens again, until clearKickedDialog resets it.
	AlertDialog kickedDialog;
	AlertDialog joinedDialog;
	AlertDialog networkErrorDialog;
	AlertDialog carrierErrorDialog;
	ProgressDialog waitDialog;

	int pendingGroupId = -1;
	// Set by the group syncs when the group list changed; message 6 clears it and reloads the list.
	boolean pendingRefresh;

	// The flat list, grouped list, alphabet bar and their adapters are static so code outside this
	// class can reach them; applyContactAdapter reuses whatever adapters were built last.
	public static MyExpandListView expandListView;
	public static PeopleListAdapter2 contactAdapter;
	public static PeopleExpandAdapter expandAdapter;
	public static QuickAlphabetBar alphabetBar;
	public static ListView contactListView;
	// The find-lost-people banner above the contact list, published by ContactListFragment.
	public static RelativeLayout rootLayout;
	
	// Results of loadSortedContacts and loadContacts, read back by the code that renders the
	// contact views.
	public static List contactsList;
	public static List contactGroups;
	// Assigned in onCreate from DatabaseManager.getInstance; every static helper here uses it, so
	// none may run before onCreate.
	public static DatabaseManager db;
	public static int loginUid;
	int contactCount = 0;

	// Read from the database at startup; -1 selects startup path 4 (the group list), any other
	// value selects path 3.
	int lastGroupId = 0;
	// When true, showContactList creates its adapter in edit mode.
	boolean showHidden = false;

	// Only updateBadge writes this; the badge text caps at "20+".
	private static int unreadCount;
	public static boolean showBadge = true;
	public static TextView newMsgBadge;

	// While true, the home button does nothing on the first tab.
	public static boolean drawerLocked = false;
	// Checked in onResume: on the first tab it resets the field flags and opens the left-group
	// dialog, and showLeftGroupDialog clears it so the prompt appears once.
	public static boolean needsRelogin = false;

	// Download address of the newer version, opened by the update dialog.
	String latestVersionName;
	String updateContent;
	AlertDialog updateDialog;

	// "name" renders the flat list with the alphabet bar; any other value renders the expandable
	// grouped view. openSelectedGroup forces "groupby" for public groups, and the back key
	// restores "name" for type-2 groups.
	public static String sortBy = "name";
	int pendingAction = 0;

	// Seeded in onCreate, so a back press within two seconds of creation already counts as the
	// second press and exits.
	private long lastBackPressTime = 0L;
	// While true, openSelectedGroup asks for the options menu to be rebuilt;
	// disableMenuInvalidation turns this off.
	boolean menuInvalidated = true;
	// 1 closes the database before the exit button ends the process.
	int startMode = 0;
	boolean paused = false;
	// Records the startup path chosen in onCreate (1 to 4, 0 if none); path 1 skips the later
	// password check because it has already started reloginTask.
	int startupStep = 0;
	// Failed group-list or member fetches (messages 1 and 5); the third one shows the exit dialog.
	int retryCount = 0;
	// "token错误" answers of the background syncs; the second one reports message 12.
	int tokenRetryCount = 0;
	// The stored config_guide_grouplist value, read when the group list is shown (message 10).
	int guideState = 0;
	// The server's reason for refusing the new password, shown by message 17.
	String passwordError;
	// Kept by the sliding menu's open and close listeners.
	static boolean isMenuShowing = false;

	// Handler 消息编号
	private final int handlerCode1 = 1;
	// These values are the message codes sent to uiHandler; what each one does is decided in
	// MainMessageHandler.
	private final int handlerCode2 = 2;
	private final int handlerCode3 = 3;
	private final int handlerCode4 = 4;
	private final int handlerCode5 = 5;
	private final int handlerCode6 = 6;
	private final int handlerCode7 = 7;
	private final int handlerCode8 = 8;
	private final int handlerCode9 = 9;
	private final int handlerCode10 = 10;
	private final int handlerCode11 = 11;
	private final int handlerCode12 = 12;
	private final int handlerCode13 = 13;
	private final int handlerCode14 = 14;
	private final int handlerCode15 = 15;
	private final int handlerCode16 = 16;
	private final int handlerCode17 = 17;
	private final int handlerCode18 = 18;
	private final int handlerCode19 = 19;
	private final int handlerCode20 = 20;
	private final int handlerCode21 = 21;
	private final int handlerCode22 = 22;

	// Built with this activity so MainMessageHandler can act on its fields when the numbered
	// messages arrive.
	Handler uiHandler = new MainMessageHandler(this);
	// Started on a new thread as the last step of onCreate.
	Runnable syncTask = new UpdatePersonalInfoThread(this);

	// One listener is shared by all three tabs.
	private final ActionBar.TabListener tabListener = new TabSelectionListener(this);

	// Each Runnable wraps this activity. onCreate starts reloginTask, fetchGroupsTask, versionTask
	// and syncTask on new threads; the rest are started elsewhere.
	Runnable reloginTask = new DelayedMessageThread(this);
	Runnable fetchGroupsTask = new DelayedUpdateThread(this);
	Runnable refreshTask = new InitDataThread(this);
	Runnable checkTask = new UpdateGroupsThread(this);
	Runnable sessionTask = new PgListSyncTask(this);
	Runnable kickTask = new UserMessageSyncTask(this);
	Runnable hideTask = new PublicDataFetchTask(this);
	Runnable saveTask = new ContactUpdateThread(this);
	Runnable clearTask = new UpdatePublicContactsThread(this);
	Runnable joinTask = new DelayedGroupListThread(this);
	Runnable cacheTask = new GetDataThread(this);
	Runnable networkTask = new NetworkTask(this);
	Runnable versionTask = new AppUpdateCheckThread(this);
	Runnable activityTask = new ReportBIThread(this);
	Runnable messageTask = new SetPasswordThread(this);

	/**
	 * 在“找人”按钮下弹出操作选项
	 */
	static void showRecentPopup(MainActivity activity) {
		// The options come from recentMenuItems, which openSelectedGroup fills; focusable and
		// outside-touchable together with a background drawable let a tap outside close the popup.
		View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(com.selnevio.xkt.activity.R.layout.main_options, null);
		ListView optionsList = (ListView) view.findViewById(com.selnevio.xkt.activity.R.id.main_optionsList);
		optionsList.setOnItemClickListener(new MenuItemClickListener(activity));
		activity.recentPopupAdapter = new ActionHelper(activity, activity.recentMenuItems);
		optionsList.setAdapter(activity.recentPopupAdapter);
		activity.recentPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		activity.recentPopup.setFocusable(true);
		activity.recentPopup.setOutsideTouchable(true);
		activity.recentPopup.setBackgroundDrawable(new BitmapDrawable());
		activity.recentPopup.showAsDropDown(activity.findPeopleButton);
	}

	/**
	 * 按当前排序方式加载所选组织的联系人
	 */
	static void loadSortedContacts(MainActivity activity) {
		// The query follows sortBy, and an account score of exactly 1 is passed to both builds as
		// a flag; type code 2 is used for both the flat list and the section headers.
		Cursor cursor = db.searchContacts(loginUid, groupSelection.getSelectedGroupId(), sortBy);
		int accountScore = db.getHiddenFlag(loginUid, groupSelection.getSelectedGroupId());
		activity.contactLoader.buildContactList(cursor, 2, accountScore == 1);
		activity.contactLoader.buildContactGroups(
				db.queryContactSections(loginUid, groupSelection.getSelectedGroupId(), sortBy), 2, accountScore == 1);
		contactsList = activity.contactLoader.getContacts();
		contactGroups = activity.contactLoader.getContactGroups();
		activity.contactCount = activity.contactLoader.getContactCount();
	}

	// Lets the next kicked or left-group dialog open, because each one is created only while this
	// field is null.
	static void clearKickedDialog(MainActivity activity) {
		activity.kickedDialog = null;
	}

	// Lets showJoinedGroupsDialog open again, because it only creates a dialog while this field is
	// null.
	static void clearJoinedDialog(MainActivity activity) {
		activity.joinedDialog = null;
	}

	// Normal groups and then public groups are added to the loader with the same selection, and a
	// new adapter replaces groupSelection. A list of exactly two entries clears both user flags
	// "hasgrouplist" and "haspgrouplist". Message 10 is always sent afterwards.
	private void loadGroupContacts(int selectedType, int selectedId) {
		contactLoader.buildGroupList(loginUid, db.getAllGroups(loginUid), selectedType, selectedId);
		contactLoader.buildPublicGroupList(db.getPhoneGroups(loginUid), selectedType, selectedId);
		groupList = contactLoader.getGroupList();
		groupSelection = new GroupListAdapter(this, groupList, selectedType, selectedId);
		groupListView.setAdapter(groupSelection);
		if (groupList.size() == 2) {
			db.setAccountValue(loginUid, "hasgrouplist", 0);
			db.setAccountValue(loginUid, "haspgrouplist", 0);
		}
		uiHandler.sendEmptyMessage(handlerCode10);
	}

	// Public-group contacts use type code 3 and a false flag, and their section headers come from
	// the public section query for the selected group id.
	private void loadContacts(Cursor contacts) {
		contactLoader.buildContactList(contacts, 3, false);
		contactLoader.buildContactGroups(
				db.getPhoneGroupMembers(loginUid, groupSelection.getSelectedGroupId()), 3, false);
		contactsList = contactLoader.getContacts();
		contactGroups = contactLoader.getContactGroups();
		contactCount = contactLoader.getContactCount();
	}

	// The flag passed to the loader is true only when the account score for the selected group is
	// exactly 1.
	private void loadTagContacts(Cursor contacts, Cursor tagCursor) {
		contactLoader.buildTagContacts(contacts, tagCursor,
				db.getHiddenFlag(loginUid, groupSelection.getSelectedGroupId()) == 1);
		tagList = contactLoader.getTagContacts();
		tagNameList = contactLoader.getTagNames();
		Log.d("Chahaoyou", "taglistname=" + tagNameList);
		contactCount = contactLoader.getContactCount();
	}

	/**
	 * 刷新或更新字母快速检索条
	 * 
	 * @param adapter
	 */
	private void refreshAlphabetBar(PeopleListAdapter2 adapter) {
		// Group id 0 hides the bar; otherwise the bar is looked up again, bound to contactListView
		// and given the adapter's letter positions, and nothing happens if the layout has no bar.
		if (groupSelection.getSelectedGroupId() != 0) {
			alphabetBar = (QuickAlphabetBar) findViewById(com.selnevio.xkt.activity.R.id.peoplelist_alphabetbar);
			if (alphabetBar != null) {
				alphabetBar.attachToActivity(this, com.selnevio.xkt.activity.R.id.peoplelist_fastposition);
				alphabetBar.setListView(contactListView);
				alphabetBar.setVisibility(View.VISIBLE);
				alphabetBar.setLetterPositions(adapter.getTagPositions());
			}
		} else {
			if (alphabetBar != null) {
				alphabetBar.setVisibility(View.GONE);
			}
		}
	}

	// Does nothing until onCreate has created the badge view. Examples: a count of 7 shows "7", a
	// count of 25 shows "20+", and a count of 0 or showBadge false hides the badge.
	public static void updateBadge(DatabaseManager database) {
		if (newMsgBadge != null) {
			unreadCount = database.getUnreadCount(loginUid);
			if (showBadge && unreadCount > 0) {
				if (unreadCount > 20) {
					newMsgBadge.setText("20+");
				} else {
					newMsgBadge.setText(unreadCount + "");
				}
				newMsgBadge.setVisibility(View.VISIBLE);
			} else {
				newMsgBadge.setVisibility(View.GONE);
			}
		}
	}

	// These static wrappers give helper classes in the package access to the private loaders.
	static void reloadGroupList(MainActivity activity, int selectedType, int selectedId) {
		activity.loadGroupContacts(selectedType, selectedId);
	}

	static void reloadPublicContacts(MainActivity activity, Cursor contacts) {
		activity.loadContacts(contacts);
	}

	static void reloadTagContacts(MainActivity activity, Cursor contacts, Cursor tagCursor) {
		activity.loadTagContacts(contacts, tagCursor);
	}

	static void updateAlphabetBar(MainActivity activity, PeopleListAdapter2 adapter) {
		activity.refreshAlphabetBar(adapter);
	}

	/**
	 * 添加视图选项卡
	 * 
	 * @param name
	 */
	private void addTab(String name) {
		// Each tab gets a custom layout, so the name is also written into that layout's text view.
		// Tabs are added as 组织, 通知, 个人中心, which is why index 0 means the group tab elsewhere.
		ActionBar.Tab tab = getSupportActionBar().newTab();
		tab.setContentDescription(name);
		tab.setText(name);
		tab.setTabListener(tabListener);
		tab.setCustomView(com.selnevio.xkt.activity.R.layout.main_tab_default);
		TextView tabTitle = (TextView) tab.getCustomView().findViewById(com.selnevio.xkt.activity.R.id.main_tab_default);
		tabTitle.setText(name);
		getSupportActionBar().addTab(tab);
	}

	// The recent list sets tagList but resets tagNameList to an empty list.
	static void loadRecentContacts(MainActivity activity, Cursor cursor) {
		activity.contactLoader.buildRecentContacts(loginUid, cursor);
		tagList = activity.contactLoader.getTagContacts();
		tagNameList = new ArrayList();
		Log.d("Chahaoyou", "taglistname=最近" + tagNameList);
	}

	static void showNetworkErrorDialog(MainActivity activity) {
		// Cannot be cancelled, so the user must either retry through ReconnectClickListener or
		// open network settings.
		activity.networkErrorDialog = new AlertDialog.Builder(activity).setTitle("网络连接失败")
				.setMessage("网络连接超时，请检查网络")
				.setPositiveButton("重新连接", new ReadContactsDialogListener(activity))
				.setNegativeButton("设置网络", new WirelessSettingsDialogListener(activity)).create();
		activity.networkErrorDialog.setCancelable(false);
		activity.networkErrorDialog.show();
	}

	static void showCarrierErrorDialog(MainActivity activity) {
		// Has only an exit button; unlike the network error dialog it is left cancellable.
		activity.carrierErrorDialog = new AlertDialog.Builder(activity).setTitle("网络连接失败")
				.setMessage("运营商网络连接不稳定，请稍候重试。")
				.setPositiveButton("退出程序", new ExitDialogListener(activity)).create();
		activity.carrierErrorDialog.show();
	}

	/**
	 * 校验新密码：不能为空且不少于6位
	 */
	static boolean checkPassword(MainActivity activity, String password) {
		// The error is reported by sending message 15 or 16 instead of being returned. Examples:
		// an empty password sends 15 and returns false, "12345" sends 16 and returns false, and
		// "123456" returns true with no message.
		boolean valid = false;
		if (PhoneStringUtils.isEmpty(password)) {
			activity.uiHandler.sendEmptyMessage(activity.handlerCode15);
		} else if (password.length() < 6) {
			activity.uiHandler.sendEmptyMessage(activity.handlerCode16);
		} else {
			valid = true;
		}
		return valid;
	}

	final void showLeftGroupDialog() {
		// Cleared before the null check so onResume will not prompt again even when a kicked
		// dialog is already showing.
		needsRelogin = false;
		if (kickedDialog == null) {
			kickedDialog = new AlertDialog.Builder(this).setTitle("您已退出当前组织")
					.setMessage("对不起，您已主动退出当前组织，请选择其他组织进入")
					.setPositiveButton("选择其他组织", new ResetListsDialogListener(this)).create();
			kickedDialog.setCancelable(false);
			kickedDialog.show();
		}
	}

	// Fetches the group list again (refreshTask), after the kicked or joined dialogs.
	final void startRefresh() {
		new Thread(refreshTask).start();
	}

	// First run: opens the sliding menu once so the group list is seen.
	final void startGroupListGuide() {
		if (!isMenuShowing) {
			toggle();
		}
	}

	final void showGroupListGuide() {
		Toast.makeText(this, "点击左上角图标，可以切换组织", Toast.LENGTH_LONG).show();
	}

	final void showFirstSortHelp() {
		Toast.makeText(this, "点击组织名称，可以选择排序方式", Toast.LENGTH_LONG).show();
	}

	/**
	 * 打开当前选中的组织（普通组织或公共组织）
	 */
	static void openSelectedGroup(MainActivity activity) {
		// Only types 2 and 3 load anything. Type 2 loads sub-groups and the two fixed menu items,
		// then fills the tag lists and sends 4 if the group has contacts, or sends 21 if not. Type
		// 3 forces sortBy to "groupby" and then sends 4 or 22 the same way.
		if (activity.menuInvalidated) {
			activity.invalidateOptionsMenu();
		}
		if (groupSelection.getSelectedType() == 2) {
			a_2.b(activity, "event_open_group");
			int type = groupSelection.getSelectedType();
			int groupId = groupSelection.getSelectedGroupId();
			if (type == 2) {
				Cursor cursor = db.getGroup(loginUid, groupId);
				activity.contactLoader.loadSortOptions(cursor, false);
				activity.subGroupList = activity.contactLoader.getSortOptions();
				List list = new ArrayList();
				list.add("群发短信");
				list.add("收集通讯录");
				activity.recentMenuItems = list;
			}
			if (db.hasContacts(loginUid, groupSelection.getSelectedGroupId())) {
				activity.loadTagContacts(db.getGroupAdmins(loginUid, groupSelection.getSelectedGroupId()),
						db.getContactByUid(loginUid, groupSelection.getSelectedGroupId()));
				activity.uiHandler.sendEmptyMessage(activity.handlerCode4);
			} else {
				activity.uiHandler.sendEmptyMessage(activity.handlerCode21);
			}
		} else if (groupSelection.getSelectedType() == 3) {
			a_2.b(activity, "event_open_publicgroup");
			int groupId = groupSelection.getSelectedGroupId();
			sortBy = "groupby";
			if (db.hasPhoneGroupData(loginUid, groupId)) {
				activity.loadContacts(db.getPhoneGroupFields(loginUid, groupId));
				activity.uiHandler.sendEmptyMessage(activity.handlerCode4);
			} else {
				activity.uiHandler.sendEmptyMessage(activity.handlerCode22);
			}
		}
	}

	static void showKickedDialog(MainActivity activity) {
		// Needs no dialog already open and a usable name; the name is put into the message text.
		if (activity.kickedDialog == null && activity.removedByName != null && !activity.removedByName.equals("")
				&& !activity.removedByName.equals("null")) {
			activity.kickedDialog = new AlertDialog.Builder(activity).setTitle("您已被踢除")
					.setMessage("对不起，您已被管理员踢出" + activity.removedByName + "，请选择其他组织进入")
					.setPositiveButton("选择其他组织", new ResetListsDialogListener(activity)).create();
			activity.kickedDialog.setCancelable(false);
			activity.kickedDialog.show();
		}
	}

	static void showKickedGroupsDialog(MainActivity activity) {
		// Example: names ["A", "B", "C"] give "A、B、C"; an empty list still shows the dialog with
		// an empty name.
		String names = "";
		for (int i = 0; i < activity.removedGroupNames.size(); i++) {
			if (i != 0) {
				names = names + "、";
			}
			names = names + (String) activity.removedGroupNames.get(i);
		}
		if (activity.kickedDialog == null) {
			activity.kickedDialog = new AlertDialog.Builder(activity).setTitle("您被踢出组织")
					.setMessage("您已被管理员踢出" + names + "，请检查组织列表")
					.setPositiveButton("确定", new ResetListsDialogListener(activity)).create();
			activity.kickedDialog.setCancelable(false);
			activity.kickedDialog.show();
		}
	}

	static void showJoinedGroupsDialog(MainActivity activity) {
		// Built the same way as the kicked-groups message, but guarded by joinedDialog, so both
		// dialogs can be open at once.
		String names = "";
		for (int i = 0; i < activity.joinedGroupNames.size(); i++) {
			if (i != 0) {
				names = names + "、";
			}
			names = names + (String) activity.joinedGroupNames.get(i);
		}
		if (activity.joinedDialog == null) {
			activity.joinedDialog = new AlertDialog.Builder(activity).setTitle("您加入了新的组织")
					.setMessage("您加入了新的组织：" + names + "，请检查组织列表")
					.setPositiveButton("确定", new RefreshDialogListener(activity)).create();
			activity.joinedDialog.setCancelable(false);
			activity.joinedDialog.show();
		}
	}

	static void goToDesktop(MainActivity activity) {
		// Finishes this activity so the desktop screen replaces it rather than stacking on top.
		activity.startActivity(new Intent(activity, DesktopActivity.class));
		activity.finish();
	}

	static void disableMenuInvalidation(MainActivity activity) {
		activity.menuInvalidated = false;
	}

	/**
	 * 在组织名称按钮下弹出子组织选项
	 */
	static void showGroupPopup(MainActivity activity) {
		// Lists subGroupList and anchors on the static groupNameButton, so onCreateOptionsMenu
		// must already have run for a type-2 group.
		View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(com.selnevio.xkt.activity.R.layout.main_options, null);
		ListView optionsList = (ListView) view.findViewById(com.selnevio.xkt.activity.R.id.main_optionsList);
		optionsList.setOnItemClickListener(new SortItemClickListener2(activity));
		activity.groupPopupAdapter = new MainOptionsSelectAdapter(activity, activity.subGroupList);
		optionsList.setAdapter(activity.groupPopupAdapter);
		activity.groupPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		activity.groupPopup.setFocusable(true);
		activity.groupPopup.setOutsideTouchable(true);
		activity.groupPopup.setBackgroundDrawable(new BitmapDrawable());
		activity.groupPopup.showAsDropDown(groupNameButton);
	}

	static void showGroupListNetworkErrorDialog(MainActivity activity) {
		// Same text as showNetworkErrorDialog, but its retry button uses RetryLoadClickListener.
		activity.networkErrorDialog = new AlertDialog.Builder(activity).setTitle("网络连接失败")
				.setMessage("网络连接超时，请检查网络")
				.setPositiveButton("重新连接", new ShowDialogListener(activity))
				.setNegativeButton("设置网络", new WirelessSettingsDialogListener(activity)).create();
		activity.networkErrorDialog.setCancelable(false);
		activity.networkErrorDialog.show();
	}

	static void showAccountCancelledDialog(MainActivity activity) {
		// Not cancellable; the confirm listener decides what happens next.
		if (activity.bannedDialog == null) {
			activity.bannedDialog = new AlertDialog.Builder(activity).setTitle("您的账号已被注销")
					.setMessage("对不起，您的帐户已经被管理员注销，请重新注册或联系管理员")
					.setPositiveButton("确定", new DialogConfirmListener2(activity)).create();
			activity.bannedDialog.setCancelable(false);
			activity.bannedDialog.show();
		}
	}

	static void showUpdateDialog(MainActivity activity) {
		// Both buttons share one listener class; the dismiss listener is attached after show().
		activity.updateDialog = new AlertDialog.Builder(activity).setTitle("检测到新版本")
				.setMessage("更新内容：\n" + activity.updateContent)
				.setPositiveButton("下载新版本", new CalendarDialogListener(activity))
				.setNegativeButton("以后再说", new CalendarDialogListener(activity)).create();
		activity.updateDialog.show();
		activity.updateDialog.setOnDismissListener(new DialogDismissListener(activity));
	}

	/**
	 * 弹出设置登录密码窗口
	 */
	static void showSetPasswordPopup(MainActivity activity) {
		// A sample activity entry is saved before the popup is built. The hint and top bar change
		// with whether a display name and a token are set, and the error views are kept on the
		// activity so the submit listener can fill them.
		db.insertPlaceholderActivity(loginUid, "【示例】活动通知", "此处显示活动主办方", "", ContactUtils.parseDateToSeconds("2013/12/21 00:00",
				"yyyy/MM/dd HH:mm"), ContactUtils.parseDateToSeconds("2013/12/21 24:00", "yyyy/MM/dd HH:mm"),
				"此处显示活动地点", Constants.disclaimerText);
		View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(com.selnevio.xkt.activity.R.layout.popup_setpw, null);
		TextView hintText = (TextView) view.findViewById(com.selnevio.xkt.activity.R.id.peoplelist_setpw_hint);
		if (!PhoneStringUtils.isEmpty(Constants.userName)) {
			hintText.setText((Spannable) Html.fromHtml("<font color=\"#63b739\">" + Constants.userName
					+ "</font>您好， 为了保护您的隐私， 请先设置登录密码"));
		} else {
			hintText.setText("您好，您还没有设置密码，为了保护您的隐私，请先设置登录密码");
		}
		activity.newPasswordField = (EditText) view.findViewById(com.selnevio.xkt.activity.R.id.peoplelist_newpw);
		TextView submitButton = (TextView) view.findViewById(com.selnevio.xkt.activity.R.id.peoplelist_setpw_submit);
		activity.passwordErrorLayout = (LinearLayout) view.findViewById(com.selnevio.xkt.activity.R.id.peoplelist_setpw_error);
		activity.passwordErrorText = (TextView) view.findViewById(com.selnevio.xkt.activity.R.id.peoplelist_setpw_errorinfo);
		TextView topBar = (TextView) view.findViewById(com.selnevio.xkt.activity.R.id.peoplelist_setpw_topbar);
		if (!PhoneStringUtils.isEmpty(Constants.userToken)) {
			topBar.setText("账号：" + Constants.userToken);
		} else {
			topBar.setText("设置密码");
		}
		submitButton.setOnClickListener(new SubmitClickListener(activity));
		activity.passwordPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		activity.passwordPopup.setFocusable(true);
		// Outside touches do not close this popup, so it stays until the submit flow closes it.
		activity.passwordPopup.setOutsideTouchable(false);
		activity.passwordPopup.update();
		activity.passwordPopup.showAtLocation(
				(RelativeLayout) activity.findViewById(com.selnevio.xkt.activity.R.id.main_parent), Gravity.CENTER, 0, 0);
	}

	// Reuses the existing adapters instead of building new ones. In name order only the flat
	// adapter is set and the list visibility is left alone; otherwise the grouped view is shown,
	// and its single group is expanded when groupList has exactly one entry.
	public final void applyContactAdapter() {
		if (sortBy.equals("name")) {
			contactListView.setAdapter(contactAdapter);
			if (sortBy.equals("name") && groupSelection.getSelectedType() != 1) {
				refreshAlphabetBar(contactAdapter);
			} else {
				if (alphabetBar != null && alphabetBar.getVisibility() == View.VISIBLE) {
					alphabetBar.setVisibility(View.GONE);
				}
			}
		} else {
			expandListView.setAdapter(expandAdapter);
			contactListView.setVisibility(View.GONE);
			expandListView.setVisibility(View.VISIBLE);
			expandListView.refresh();
			if (groupList != null && groupList.size() == 1) {
				expandListView.expandGroup(0);
			}
			if (alphabetBar != null) {
				alphabetBar.setVisibility(View.GONE);
			}
		}
	}

	// The adapter gets a fresh all-false boolean array of length 3. The flat list is shown and the
	// grouped list hidden, and the alphabet bar is used only in name order for selected types
	// other than 1.
	public final void showContactList(List contactList, List groups) {
		int viewType = db.getHiddenFlag(loginUid, groupSelection.getSelectedGroupId());
		boolean isEditMode = false;
		if(showHidden){
			isEditMode = true;
		}
		contactAdapter = new PeopleListAdapter2(this, contactList, groups, new boolean[3],
				isEditMode);
		contactListView.setAdapter(contactAdapter);
		contactListView.setVisibility(View.VISIBLE);
		expandListView.setVisibility(View.GONE);
		expandListView.refresh();
		if (sortBy.equals("name") && groupSelection.getSelectedType() != 1) {
			refreshAlphabetBar(contactAdapter);
		} else {
			if (alphabetBar != null && alphabetBar.getVisibility() == View.VISIBLE) {
				alphabetBar.setVisibility(View.GONE);
			}
		}
	}

	// Always switches to the grouped view; when there is exactly one group it is expanded so its
	// contacts are visible at once.
	public final void showContactGroups(List contactList, List groups) {
		expandAdapter = new PeopleExpandAdapter(this, groups, contactList);
		expandListView.setAdapter(expandAdapter);
		contactListView.setVisibility(View.GONE);
		expandListView.setVisibility(View.VISIBLE);
		expandListView.refresh();
		if (groups != null && groups.size() == 1) {
			expandListView.expandGroup(0);
		}
		if (alphabetBar != null) {
			alphabetBar.setVisibility(View.GONE);
		}
	}

	// Only request code 3 is handled; it ends the group SMS guide and restores the normal button
	// icon.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 3) {
			groupSmsGuide = false;
			if (groupSmsButton != null) {
				groupSmsButton.setImageResource(com.selnevio.xkt.activity.R.drawable.icon_groupsms);
			}
		}
	}

	// The theme is set before super.onCreate and setContentView so it applies to the inflated
	// layout, and the sliding menu and tabs must exist before the ViewPager and group list are
	// wired.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(com.selnevio.xkt.activity.R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		setContentView(com.selnevio.xkt.activity.R.layout.main);

		c();
		SlidingMenu slidingMenu = getSlidingMenu();
		slidingMenu.setMode(0);
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.setOnCloseListener(new MenuClosedFlagListener(this));
		slidingMenu.setOnClosedListener(new MenuOpenedListener(this));
		slidingMenu.setOnOpenListener(new MenuOpeningListener(this));
		slidingMenu.setOnOpenedListener(new MenuClosingListener(this));

		// 以标签页样式显示主窗口视图
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(com.actionbarsherlock.app.ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(com.selnevio.xkt.activity.R.drawable.ab_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);

		addTab("组织");

		ActionBar.Tab tab = getSupportActionBar().newTab();
		tab.setContentDescription("通知");
		tab.setText("通知");
		tab.setTabListener(tabListener);
		tab.setCustomView(com.selnevio.xkt.activity.R.layout.main_tab_msg);
		newMsgBadge = (TextView) tab.getCustomView().findViewById(com.selnevio.xkt.activity.R.id.main_tab_msg_newnum);
		getSupportActionBar().addTab(tab);

		addTab("个人中心");

		// 判断是否能替换
		if (UiUtils.replaceHomeIcon(this, com.selnevio.xkt.activity.R.drawable.icon_org_open)) {
			// When replaceHomeIcon reports true a fixed value of 98 is passed; otherwise the icon
			// is set through the action bar and 44 dp converted to pixels is passed instead.
			slidingMenu.setBehindOffset(98);
		} else {
			// 如果不能替换，则使用原有SDK默认方案
			actionBar.setIcon(com.selnevio.xkt.activity.R.drawable.icon_org_open);
			int offset = UiUtils.dpToPx(this, 44.0F);
			slidingMenu.setBehindOffset(offset);
		}

		pager = (ViewPager) findViewById(com.selnevio.xkt.activity.R.id.pager);
		pager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
		pager.setOnPageChangeListener(new PageChangeListener(this, getSlidingMenu()));

		// 检验启动参数，若需要直接打开消息通知面板，再启动后直接显示该面板
		int defaultPage = getIntent().getIntExtra("default_page", 0);
		// A default_page extra of 1 passes 1, any other value passes 0; a restored "tab" value is
		// applied after this and so takes precedence.
		if (defaultPage == 1) {
			pager.setCurrentItem(1);
		} else {
			pager.setCurrentItem(0);
		}

		if (savedInstanceState != null) {
			pager.setCurrentItem(savedInstanceState.getInt("tab"));
		}

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		lastBackPressTime = System.currentTimeMillis();

		// db and loginUid must be set here, before contactLoader and any startup path, because
		// everything later reads them.
		db = DatabaseManager.getInstance(this, "chahaoyou");
		loginUid = db.getLoginId();

		// 显示演示数据
		if (Constants.isRunning) {
			db.insertPlaceholderActivity(loginUid, "【示例】活动通知", "此处显示活动主办方", "", ContactUtils.parseDateToSeconds("2013/12/21 00:00",
					"yyyy/MM/dd HH:mm"), ContactUtils.parseDateToSeconds("2013/12/21 24:00", "yyyy/MM/dd HH:mm"),
					"此处显示活动地点", Constants.disclaimerText);
		}

		contactLoader = new ContactsListLoader(this);
		groupListView = (ListView) getSlidingMenu().findViewById(com.selnevio.xkt.activity.R.id.peoplelist_grouplist);
		groupListView.setVerticalScrollBarEnabled(false);

		// Path 1 needs both running flags; it clears them so a later creation does not repeat it.
		// Otherwise a disabled account with the field set takes path 2 (a loading dialog and
		// fetchGroupsTask), a disabled account without it starts nothing, and an enabled account
		// takes path 3 or 4.
		if (Constants.isRunning && Constants.isDebug) {
			Log.d(Constants.prefsName, "入口1：通过check_code登录，需要设置密码");
			db.insertPlaceholderActivity(loginUid, "【示例】活动通知", "此处显示活动主办方", "", ContactUtils.parseDateToSeconds("2012/12/21 00:00",
					"yyyy/MM/dd HH:mm"), ContactUtils.parseDateToSeconds("2012/12/21 24:00", "yyyy/MM/dd HH:mm"),
					"此处显示活动地点", Constants.disclaimerText);
			// 清空
			Constants.isDebug = false;
			Constants.isRunning = false;
			startupStep = 1;
			new Thread(reloginTask).start();
		} else {
			if (!db.hasGroups(loginUid)) {
				if (db.hasToken(loginUid)) {
					Log.d(Constants.prefsName, "入口2：没有组织列表，用uid和token获取");
					startupStep = 2;
					loadingDialog = ProgressDialog.show(this, "请稍等", "正在获取组织列表，请稍等...");
					new Thread(fetchGroupsTask).start();
				}
			} else {
				lastGroupId = db.getLastOpenGid(loginUid);
				if (lastGroupId != -1) {
					Log.d(Constants.prefsName, "入口3：打开上次退出时的组织 loginUID=" + loginUid + ", gid=" + lastGroupId);
					startupStep = 3;
					uiHandler.sendEmptyMessage(handlerCode13);
				} else {
					Log.d(Constants.prefsName, "入口4：打开组织列表");
					startupStep = 4;
					uiHandler.sendEmptyMessage(handlerCode2);
				}
			}
		}

		groupListView.setOnItemClickListener(new GroupItemClickListener(this));
		// Path 1 has already started reloginTask, so only the other paths check whether a password
		// still needs setting.
		if (startupStep != 1) {
			// 需要设置密码时，弹出界面要求设置
			if (db.hasNoPassword(loginUid)) {
				Constants.userToken = db.getLastUserName();
				Log.d(Constants.prefsName, "检测到需要设置密码：username=" + Constants.userToken);
				new Thread(reloginTask).start();
			}
		}

		/*
		 * 检查是否需要升级
		 */
		int lastUpdateTime = db.getAppUpdateTime();
		// Day-of-year comparison: a stored 100 with today 103 runs the check, 102 does not, and a
		// stored 364 with today 2 gives a difference of 362 and runs it; -1 means never checked.
		int newUpdateTime = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

		if (lastUpdateTime == -1
				|| (lastUpdateTime != -1 && Math.abs(lastUpdateTime - newUpdateTime) >= 3)) {
			new Thread(versionTask).start();
		}

		// Runs once: the config value is written as "1" at the same moment the guide flag is
		// raised.
		if (db.getConfigNumber("config_guide_groupsms") != 1) {
			groupSmsGuide = true;
			db.setConfigValue("config_guide_groupsms", "1");
		}

		// instance is published only after all fields above are set.
		initialized = true;
		instance = this;

		new Thread(syncTask).start();
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// Tab 0 with a type-2 group gets the group menu with name, search and find-people buttons;
		// tab 0 with any other selection gets the recent menu; other tabs only get a white title
		// and no home-as-up.
		MenuInflater inflater = getSupportMenuInflater();
		int tabIndex = getSupportActionBar().getSelectedNavigationIndex();
		if (tabIndex == 0) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			if (groupSelection != null && groupSelection.getSelectedType() == 2) {
				inflater.inflate(com.selnevio.xkt.activity.R.menu.main, menu);
				MenuItem groupItem = menu.findItem(com.selnevio.xkt.activity.R.id.main_menu_group);
				groupNameButton = (Button) groupItem.getActionView().findViewById(com.selnevio.xkt.activity.R.id.main_ab_group_name);
				String groupName = Constants.schoolName;
				if (groupSelection == null) {
					groupName = Constants.schoolName;
				} else {
					// Position 0 keeps the school name, and only a positive position shows the
					// selected group's own name.
					int position = groupSelection.getSelectedPosition();
					if (position > 0) {
						groupName = ((GroupItem) groupList.get(position)).getName();
					}
				}
				groupNameButton.setOnClickListener(new GroupSwitchClickListener(this));
				groupNameButton.setText(groupName);
				
				if(subGroupList != null && subGroupList.size() > 1){
					groupNameButton.setBackgroundResource(com.selnevio.xkt.activity.R.drawable.selector_ab_groupname);
				}else{
					groupNameButton.setBackgroundResource(com.selnevio.xkt.activity.R.drawable.selector_ab_groupname_un);
				}
				groupNameButton.setPadding(0, 0, 10, 0);
				
				searchButton = (ImageButton) groupItem.getActionView().findViewById(com.selnevio.xkt.activity.R.id.main_ab_group_search);
				searchButton.setOnClickListener(new SearchClickListener(this));
				
				findPeopleButton = (ImageButton) groupItem.getActionView().findViewById(com.selnevio.xkt.activity.R.id.main_ab_group_findpeople);  
				findPeopleButton.setOnClickListener(new MainClickListener(this));
			} else {
				inflater.inflate(com.selnevio.xkt.activity.R.menu.main_recent, menu);
				MenuItem recentItem = menu.findItem(com.selnevio.xkt.activity.R.id.main_menu_recent);
				groupNameButton = (Button) recentItem.getActionView().findViewById(com.selnevio.xkt.activity.R.id.main_ab_recent_name);
				if (groupList == null) {
					groupNameButton.setText(Constants.schoolName);
				} else {
					// Here position 0 is accepted, so the entry at index 0 shows its own name; a
					// negative position leaves the button text unchanged.
					int position = groupSelection.getSelectedPosition();
					if (position >= 0) {
						GroupItem group = (GroupItem) groupList.get(position);
						groupNameButton.setText(group.getName());
					}
				}

				groupNameButton.setBackgroundResource(com.selnevio.xkt.activity.R.drawable.selector_ab_groupname_un);
				groupNameButton.setPadding(0, 0, 10, 0);

				searchButton = (ImageButton) recentItem.getActionView().findViewById(com.selnevio.xkt.activity.R.id.main_ab_recent_search);
				searchButton.setOnClickListener(new SearchClickListener(this));
			}
		} else {
			String content = "<font color='#ffffff'>" + Constants.schoolName + "</font>";
			getSupportActionBar().setTitle(Html.fromHtml(content));
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		return true;
	}

	// Back on a type-2 group sorted other than by name first returns to name order and reloads the
	// tag lists, sending message 4. Otherwise two back presses within 2000 ms exit: pressing at t
	// and again at t+1500 exits, while t+2500 shows the toast again.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (groupSelection != null && groupSelection.getSelectedType() == 2 && sortBy != null
					&& !sortBy.equals("name")) {
				sortBy = "name";
				loadTagContacts(MainActivity.db.getGroupAdmins(loginUid, groupSelection.getSelectedGroupId()),
						MainActivity.db.getContactByUid(loginUid, groupSelection.getSelectedGroupId()));
				uiHandler.sendEmptyMessage(handlerCode4);
			} else {
				// 两秒内连按两次返回键才退出程序
				if (System.currentTimeMillis() - lastBackPressTime > 2000) {
					Toast.makeText(MainActivity.this.getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
				} else {
					System.exit(0);
					DatabaseManager.reset();
				}
			}
			return true;
		} else if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			return super.onKeyDown(KeyEvent.KEYCODE_MENU, event);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			int tabIndex = getSupportActionBar().getSelectedNavigationIndex();
			// The home button acts only on the first tab and only while drawerLocked is false; the
			// superclass call still runs afterwards.
			if (tabIndex == 0 && !drawerLocked) {
				toggle();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);

		// Both animation ids must be non-zero; they are reset after use so each pending transition
		// applies once.
		if (TransitionAnim.pushInAnim != 0 && TransitionAnim.pushOutAnim != 0) {
			super.overridePendingTransition(TransitionAnim.pushInAnim, TransitionAnim.pushOutAnim);
			TransitionAnim.resetAnim();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		ContactUtils.hideKeyboard(groupListView);
		// The badge count is read from the database on every resume.
		updateBadge(db);
		// 如果当前已选择过组织，则刷新一次
		if (groupSelection != null) {
			// Keeps the current type and id so the reloaded list and new adapter keep the same
			// selection.
			loadGroupContacts(groupSelection.getSelectedType(), groupSelection.getSelectedGroupId());
		}
		if (needsRelogin) {
			int tabIndex = getSupportActionBar().getSelectedNavigationIndex();
			// 仅当落在组织列表选项卡时才需要
			if (tabIndex == 0) {
				// Only on the first tab; on other tabs needsRelogin stays set so a later resume
				// can still show the dialog.
				db.setLastOpenGroup(loginUid, -1);
				showLeftGroupDialog();
			}
		}
	}
}
