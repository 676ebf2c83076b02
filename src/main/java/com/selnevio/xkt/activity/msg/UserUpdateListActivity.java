/*
 * Shows the contact updates stored for the logged-in user. onCreate reads up to 20 rows, unread
 * first, into ContactSummary objects and hands them to UserUpdateAdapter. The item click,
 * long-click and confirm-dialog listeners act through the static helpers, which take the activity
 * and work on its adapter, list and database fields. Back and home return to MainActivity, and
 * onStop calls db.resetActivity for the user and refreshes the message category fragment.
 */
package com.selnevio.xkt.activity.msg;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.adapter.UserUpdateAdapter;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.contact.util.TextCodec;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.model.ActivityDetail;
import com.selnevio.model.ContactSummary;
import com.selnevio.model.SignupList;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.contacts.list.MainActivity;
import com.selnevio.xkt.activity.fragment.MsgCategoryFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UserUpdateListActivity extends SherlockActivity {

	int uid;
	DatabaseManager db;
	ListView listView;
	ImageView emptyHint;
	/**
	 * Holds the ContactSummary entries in display order, filled once in onCreate and passed to the
	 * adapter; positions from the list view index into it.
	 */
	List updates;
	UserUpdateAdapter adapter;
	/**
	 * Set by mergeItem from the database row, and null when no row was found.
	 */
	ActivityDetail mergeContact;
	/**
	 * Device contacts whose name matches mergeContact, as SignupList objects; they stay on the
	 * activity after mergeItem returns.
	 */
	List localContacts;
	/**
	 * The row removeSelectedItem deletes, which must point at the chosen row before that call.
	 */
	int lastPosition;
	/**
	 * These are static so they outlive a single instance. onCreate clears them and
	 * onCreateOptionsMenu assigns them, so any code running between those two calls sees null.
	 */
	public static MenuItem readAllMenuItem;
	public static MenuItem deleteAllMenuItem;

	/**
	 * Starts MainActivity with a slide-to-the-right transition and finishes this activity, so both
	 * back and home close the list.
	 */
	private void returnToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.pushin_fromleft,
				R.anim.pushout_toright);
		finish();
	}

	/**
	 * Marks every entry read only when an adapter exists and reports unread entries. Otherwise it
	 * shows the no-unread toast, which also covers an empty list where no adapter was made.
	 */
	static void markAllRead(UserUpdateListActivity activity) {
		if (activity.adapter != null && activity.adapter.hasUnread()) {
			activity.adapter.markAllRead(activity.uid);
			Toast.makeText(activity, "设置成功", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, "暂无未读消息", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Like the other item helpers, this does nothing when the list was empty and no adapter was
	 * created.
	 */
	static void markItemRead(UserUpdateListActivity activity, int position) {
		if (activity.adapter != null) {
			activity.adapter.markRead(position);
		}
	}

	static void markItemUnread(UserUpdateListActivity activity, int position) {
		if (activity.adapter != null) {
			activity.adapter.markReadUpTo(position);
		}
	}

	// Offers to merge the updated contact into the local address book,
	// or adds it as a new local contact if none with that name exists.
	static void mergeItem(UserUpdateListActivity activity, int position) {
		// The entry is marked read first, even when no contact row is found afterwards.
		if (activity.adapter != null) {
			activity.adapter.markRead(position);
		}
		int mid = ((ContactSummary) activity.updates.get(position)).getGroupId(); // the ufid
		// Only the first row of the cursor is used. With no row, mergeContact stays null and the
		// method ends after closing the cursor.
		Cursor cursor = activity.db.getContact(activity.uid, mid);
		activity.mergeContact = null;
		if (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex("name"));
			// Phone columns are stored encoded and pass through TextCodec.shiftDecode, while the
			// email is used as stored.
			String phone1 = TextCodec.shiftDecode(cursor.getString(cursor.getColumnIndex("phone_1")));
			String phone2 = TextCodec.shiftDecode(cursor.getString(cursor.getColumnIndex("phone_2")));
			String phone3 = TextCodec.shiftDecode(cursor.getString(cursor.getColumnIndex("phone_3")));
			String phone4 = TextCodec.shiftDecode(cursor.getString(cursor.getColumnIndex("phone_4")));
			String email = cursor.getString(cursor.getColumnIndex("email"));
			cursor.getInt(cursor.getColumnIndex("flag_admin"));
			// Only the id, name, four phones and email are filled; every other field is null, zero
			// or false.
			activity.mergeContact = new ActivityDetail(mid, 0, 0, name, null, null, phone1, phone2, phone3, phone4,
					email, null, null, null, null,
					null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
					null, null, false, false, null);
		}
		cursor.close();
		if (activity.mergeContact != null) {
			activity.localContacts = ContactUtils.queryContactsByName(activity, activity.mergeContact.name);
			int size = activity.localContacts.size();
			if (size != 0) {
				boolean exists = false;
				// exists becomes true when any one local contact passes all four checks on phones
				// 1 to 3 and the email. The loop keeps going after a match, which does not change
				// the result.
				for (int j = 0; j < size; j++) {
					SignupList local = (SignupList) activity.localContacts.get(j);
					if (local.isSignedName(activity.mergeContact.getPhone1())
							&& local.isSignedName(activity.mergeContact.getPhone2())
							&& local.isSignedName(activity.mergeContact.getPhone3())
							&& local.isPendingName(activity.mergeContact.email)) {
						exists = true;
					}
				}
				if (!exists) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("本地已有【" + activity.mergeContact.name + "】，点击合并");
					// items ends up with count + 1 entries, for example three for two local
					// matches. toArray then allocates a larger array, because the one passed in
					// has only count slots.
					int count = activity.localContacts.size();
					List<String> items = new ArrayList<String>();
					for (int j = 0; j < count; j++) {
						SignupList local = (SignupList) activity.localContacts.get(j);
						items.add(local.getName() + ": " + local.getMobile());
					}
					items.add("创建新的联系人");
					// A tap on a row goes to UserUpdateFriendDialogListener, which receives the
					// activity.
					builder.setItems(items.toArray(new String[count]), new UserUpdateFriendDialogListener(activity));
					builder.create().show();
					return;
				}
				Toast.makeText(activity, "您的本地通讯录已有该联系人", Toast.LENGTH_LONG).show();
				return;
			}
			ContactUtils.insertContact(activity, activity.mergeContact.name, activity.mergeContact.getPhone1(),
					activity.mergeContact.getPhone2(), activity.mergeContact.getPhone3(), activity.mergeContact.email,
					"Linkbook");
		}
	}

	static void removeSelectedItem(UserUpdateListActivity activity) {
		if (activity.adapter != null) {
			// updates is the list passed to the adapter in onCreate. When it is empty after the
			// removal, the list view is swapped for the empty hint.
			activity.adapter.removeItem(activity.lastPosition);
		}
		if (activity.updates.size() == 0) {
			activity.listView.setVisibility(View.GONE);
			activity.emptyHint.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies when the window and views are
		// created.
		this.setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		// Clearing the static items keeps this instance from touching an earlier instance's menu
		// items before its own menu exists.
		readAllMenuItem = null;
		deleteAllMenuItem = null;
		setContentView(R.layout.msg_userupdatelist);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getBaseContext().getResources()
				.getDrawable(R.drawable.ab_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);

		actionBar
				.setTitle(Html
						.fromHtml("<font color='#ffffff'>联系人更新</font>"));
		
		  // The icon is set through the action bar only when UiUtils.replaceHomeIcon reports that
		  // it could not replace it.
		  if (!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre)) {
		  actionBar.setIcon(R.drawable.icon_pre); }

		listView = (ListView) findViewById(R.id.msg_userupdatelist);
		listView.setOnItemLongClickListener(new UserUpdateItemLongClickListener(
				UserUpdateListActivity.this));
		listView.setOnItemClickListener(new UserUpdateItemClickListener(this));

		emptyHint = (ImageView) findViewById(R.id.msg_userupdatelist_emptyhint);
		db = DatabaseManager.getInstance(this, "chahaoyou");
		uid = db.getLoginId();
		// at most 20 entries are taken from both cursors together
		int times = 0;
		updates = new ArrayList();
		Cursor mergeCursor = db.getUnreadUserUpdates(uid);
		// moveToNext runs before the limit test, so once 20 entries exist the cursor moves one
		// more time but no row is read. For example, 25 unread rows give 20 unread entries and
		// none from the second cursor, while 15 unread and 30 other rows give 15 plus 5.
		while (mergeCursor.moveToNext() && times < 20) {
			times++;
			int gid = mergeCursor.getInt(mergeCursor.getColumnIndex("gid"));
			// A flag column counts as true only when it holds 1. The last argument is true when
			// getHiddenFlag for this row's gid returns 1, which is why gid is read first.
			ContactSummary summary = new ContactSummary(this, uid, mergeCursor
					.getInt(mergeCursor.getColumnIndex("mid")),
					mergeCursor.getInt(mergeCursor.getColumnIndex("typeid")),
					mergeCursor.getInt(mergeCursor.getColumnIndex("ufid")),
					gid,
					(mergeCursor.getInt(mergeCursor
							.getColumnIndex("flag_innerPosition")) == 1),
					(mergeCursor.getInt(mergeCursor
							.getColumnIndex("flag_phone1")) == 1),
					(mergeCursor.getInt(mergeCursor
							.getColumnIndex("flag_phone2")) == 1),
					(mergeCursor.getInt(mergeCursor
							.getColumnIndex("flag_phone3")) == 1),
					(mergeCursor.getInt(mergeCursor
							.getColumnIndex("flag_phone4")) == 1),
					(mergeCursor.getInt(mergeCursor
							.getColumnIndex("flag_email")) == 1),
					(mergeCursor.getInt(mergeCursor.getColumnIndex("flag_qq")) == 1),
					(mergeCursor.getInt(mergeCursor
							.getColumnIndex("flag_weixin")) == 1),
					(mergeCursor.getInt(mergeCursor
							.getColumnIndex("flag_weibo")) == 1),
					(mergeCursor.getInt(mergeCursor
							.getColumnIndex("flag_company")) == 1),
					(mergeCursor.getInt(mergeCursor
							.getColumnIndex("flag_depart")) == 1),
					(mergeCursor.getInt(mergeCursor
							.getColumnIndex("flag_position")) == 1),
					(mergeCursor.getInt(mergeCursor
							.getColumnIndex("flag_school")) == 1),
					(mergeCursor.getInt(mergeCursor
							.getColumnIndex("flag_major")) == 1),
					(mergeCursor.getInt(mergeCursor
							.getColumnIndex("flag_grade")) == 1),
					(mergeCursor.getInt(mergeCursor
							.getColumnIndex("flag_classes")) == 1), (mergeCursor
							.getInt(mergeCursor.getColumnIndex("flag_read")) == 1),
					mergeCursor.getLong(mergeCursor
							.getColumnIndex("updatetime")), db.getHiddenFlag(
							uid, gid) == 1);
			updates.add(summary);
		}
		mergeCursor.close();
		// Rows from getUserUpdates are appended after the unread ones, so unread entries always
		// come first in the list.
		Cursor othersCursor = db.getUserUpdates(uid);

		while (othersCursor.moveToNext() && times < 20) {
			times++;
			int gid = othersCursor.getInt(othersCursor.getColumnIndex("gid"));
			ContactSummary summary = new ContactSummary(this, uid, othersCursor
					.getInt(othersCursor.getColumnIndex("mid")),
					othersCursor.getInt(othersCursor.getColumnIndex("typeid")),
					othersCursor.getInt(othersCursor.getColumnIndex("ufid")),
					gid,
					(othersCursor.getInt(othersCursor
							.getColumnIndex("flag_innerPosition")) == 1),
					(othersCursor.getInt(othersCursor
							.getColumnIndex("flag_phone1")) == 1),
					(othersCursor.getInt(othersCursor
							.getColumnIndex("flag_phone2")) == 1),
					(othersCursor.getInt(othersCursor
							.getColumnIndex("flag_phone3")) == 1),
					(othersCursor.getInt(othersCursor
							.getColumnIndex("flag_phone4")) == 1),
					(othersCursor.getInt(othersCursor
							.getColumnIndex("flag_email")) == 1),
					(othersCursor.getInt(othersCursor.getColumnIndex("flag_qq")) == 1),
					(othersCursor.getInt(othersCursor
							.getColumnIndex("flag_weixin")) == 1),
					(othersCursor.getInt(othersCursor
							.getColumnIndex("flag_weibo")) == 1),
					(othersCursor.getInt(othersCursor
							.getColumnIndex("flag_company")) == 1),
					(othersCursor.getInt(othersCursor
							.getColumnIndex("flag_depart")) == 1),
					(othersCursor.getInt(othersCursor
							.getColumnIndex("flag_position")) == 1),
					(othersCursor.getInt(othersCursor
							.getColumnIndex("flag_school")) == 1),
					(othersCursor.getInt(othersCursor
							.getColumnIndex("flag_major")) == 1),
					(othersCursor.getInt(othersCursor
							.getColumnIndex("flag_grade")) == 1),
					(othersCursor.getInt(othersCursor
							.getColumnIndex("flag_classes")) == 1),
					(othersCursor.getInt(othersCursor
							.getColumnIndex("flag_read")) == 1),
					othersCursor.getLong(othersCursor
							.getColumnIndex("updatetime")), db.getHiddenFlag(
							uid, gid) == 1);
			updates.add(summary);
		}
		othersCursor.close();

		// An adapter is created only when there are entries, which is why the static helpers check
		// for a null adapter.
		if (updates.size() > 0) {
			adapter = new UserUpdateAdapter(this, updates, db, uid);
			listView.setAdapter(adapter);
			// These calls take effect only if the menu already exists, since both items were
			// cleared above. Otherwise onCreateOptionsMenu applies its own checks.
			if (!adapter.hasUnread() && readAllMenuItem != null) {
				readAllMenuItem.setVisible(false);
			}
		} else {
			listView.setVisibility(View.GONE);
			emptyHint.setVisibility(View.VISIBLE);
			if (readAllMenuItem != null) {
				readAllMenuItem.setVisible(false);
			}
			if (deleteAllMenuItem != null) {
				deleteAllMenuItem.setVisible(false);
			}
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.msg_userupdatelist, menu);
		readAllMenuItem = menu.findItem(R.id.msg_userupdatelist_readall);
		deleteAllMenuItem = menu.findItem(R.id.msg_userupdatelist_deleteall);

		// 如果没有人更新，则去除“全部已读”
		if (db == null) {
			// db is obtained here when it is still null, so building the menu does not depend on
			// onCreate having run first.
			db = DatabaseManager.getInstance(this, "chahaoyou");
		}
		uid = db.getLoginId();
		Cursor mergeCursor = db.getUnreadUserUpdates(uid);

		// Read-all visibility comes from a fresh count of unread rows in the database rather than
		// from the adapter, so it also counts rows beyond the 20 shown.
		if (mergeCursor.getCount() == 0) {
			readAllMenuItem.setVisible(false);
		}
		mergeCursor.close();

		// 如果没有人更新， 则去除 “全部删除”

		if (updates != null && updates.size() == 0) {
			deleteAllMenuItem.setVisible(false);
		}
		return true;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key-down goes to MainActivity, and the event is still passed to the superclass,
		// whose result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				returnToMain();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home returns to MainActivity. The two list actions ask for confirmation first and run
		// their listeners only on the positive button; the negative button just closes the dialog.
		if (item.getItemId() == android.R.id.home) {
			returnToMain();
		} else if (item.getItemId() == R.id.msg_userupdatelist_readall) {
			new AlertDialog.Builder(this)
					.setTitle("请确认")
					.setMessage("是否全部设为已读？")
					.setPositiveButton("是",
							new UserUpdateClearConfirmListener(this))
					.setNegativeButton("否", null).create().show();
		} else if (item.getItemId() == R.id.msg_userupdatelist_deleteall) {
			new AlertDialog.Builder(this).setTitle("请确认").setMessage("是否全部删除？")
					.setPositiveButton("是", new UserUpdateClearListener(this))
					.setNegativeButton("否", null).create().show();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to the analytics agent so it can track sessions on this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// MsgCategoryFragment is reached through its static instance, which must be set by the
		// time this activity stops.
		db.resetActivity(uid);
		MsgCategoryFragment.instance.refresh(); 
	}

}
