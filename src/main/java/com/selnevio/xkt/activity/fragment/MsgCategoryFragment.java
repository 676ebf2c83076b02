package com.selnevio.xkt.activity.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.selnevio.constants.MessageType;
import com.selnevio.adapter.MsgCategoryAdapter;
import com.selnevio.database.DatabaseManager;
import com.selnevio.model.TransitionAnim;
import com.selnevio.model.TypedMessage;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.contacts.list.MainActivity;
import com.selnevio.xkt.activity.msg.ActivityMsgListActivity;
import com.selnevio.xkt.activity.msg.BirthdayMsgListActivity;
import com.selnevio.xkt.activity.msg.NewsMsgListActivity;
import com.selnevio.xkt.activity.msg.UserUpdateListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds four category rows (contact updates, news, activities, birthdays) and sums their
 * priorities into the unread badge.
 */
public final class MsgCategoryFragment extends SherlockListFragment {

	List items;
	DatabaseManager dbHelper;
	MsgCategoryAdapter adapter;
	int userId;
	private boolean birthdayEnabled;
	private boolean contactUpdateEnabled;
	private boolean groupActivityEnabled;
	public static MsgCategoryFragment instance;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dbHelper = DatabaseManager.getInstance(getActivity(), "chahaoyou");
		// The value from getLoginId is used as the user id for every query below.
		userId = dbHelper.getLoginId();
		loadItems();
		instance = this;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.msg_catlist_fragment, container, false);
	}

	/**
	 * Rebuilds the list from scratch on each call, so the row order is always user update, news,
	 * activity, birthday.
	 */
	private void loadItems() {
		items = new ArrayList();

		/*******联系人最近更新信息*******/
		contactUpdateEnabled = dbHelper.isUserUpdateNotifyEnabled(userId);

		TypedMessage typedMessage = new TypedMessage();
		typedMessage.setMessageType(MessageType.MSG_TYPE_USERUPDATE);
		typedMessage.setLevel(R.drawable.icon_msg_userupdate);

		Cursor activityRows = dbHelper.getUnreadUserUpdates(userId);
		int contactCount = 0;
		List contacts = new ArrayList();
		try {
			while (activityRows.moveToNext()) {
				contactCount++;
				int column = activityRows.getInt(activityRows.getColumnIndex("ufid"));
				contacts.add(column);
			}
		} finally {
			activityRows.close();
		}
		// Priority is the number of activity rows; the title caps the shown count at "20+" once it
		// passes 20.
		if (contactCount > 0) {
			typedMessage.setPriority(contactCount);
			if (contactCount > 20) {
				typedMessage.setTitle("<font color='#97C64F'>20+人</font>最近更新");
			} else {
				typedMessage.setTitle("<font color='#97C64F'>" + contactCount
						+ "人</font>最近更新");
			}
			String name = "";
			// Names at most the first three contacts, joined with "、"; a contact with no matching
			// row is skipped without a separator.
			for (int i = 0; i < 3 && i < contacts.size(); i++) {
				int column1 = ((Integer[]) contacts.toArray(new Integer[0]))[i];
				Cursor contactsByPair = dbHelper.getContact(userId, column1);
				if (contactsByPair.moveToNext()) {
					if (i != 0) {
						name = name + "、";
					}
					name = name
							+ contactsByPair.getString(contactsByPair.getColumnIndex("name"));
				}
				contactsByPair.close();
			}
			typedMessage.setBody(name + "更新了资料");
		} else {
			typedMessage.setPriority(0);
			typedMessage.setTitle("联系人更新");
			Cursor activityByRow = dbHelper.getUserUpdates(userId);
			if (activityByRow.moveToNext()) {
				int column2 = activityByRow.getInt(activityByRow.getColumnIndex("ufid"));
				Cursor contactsByPair2 = dbHelper.getContact(userId, column2);
				if (contactsByPair2.moveToNext()) {
					typedMessage.setBody(contactsByPair2.getString(contactsByPair2
							.getColumnIndex("name")) + "更新了资料");
				}
				contactsByPair2.close();
			} else {
				typedMessage.setBody("无最近更新");
			}
			activityByRow.close();
		}
		// When the switch is off, the text is replaced but the priority already set still counts
		// toward the badge.
		if (!this.contactUpdateEnabled) {
			typedMessage.setTitle("联系人更新");
			typedMessage.setBody("联系人更新通知开关已关");
		}
		items.add(typedMessage);

		/*******新闻信息*******/
		addNewsItem();

		/*******活动信息*******/
		addActivityItem();

		/*******生日信息*******/
		birthdayEnabled = dbHelper.isBirthdayNotifyEnabled(userId);

		int accountLevel = dbHelper.getGroupCount(userId);
		TypedMessage typedMessage2 = new TypedMessage();
		typedMessage2.setMessageType(MessageType.MSG_TYPE_BIRTHDAY);
		typedMessage2.setLevel(R.drawable.icon_msg_birthday);
		typedMessage2.setTitle("生日提醒");

		// An account level of 0 means no birthday data can be shown, so priority stays 0.
		if (accountLevel == 0) {
			typedMessage2.setPriority(0);
			typedMessage2.setBody("还没组织？看不了别人生日哦！");
		} else {
			int activityCount = dbHelper.getBirthdayTodayCount(userId);
			int birthdayCount = dbHelper.getUnreadBirthdayCount(userId);
			int activityUpdateTime = dbHelper.getOtherBirthdayCount(userId);
			typedMessage2.setPriority(birthdayCount);
			// When reminders are off, the priority computed from birthdayCount is reset to 0.
			if (!this.birthdayEnabled) {
				typedMessage2.setPriority(0);
				typedMessage2.setBody("生日提醒已关闭");
			} else if (activityCount > 0) {
				typedMessage2.setBody(activityCount + "人今日生日");
			} else if (activityUpdateTime > 0) {
				typedMessage2.setBody(activityUpdateTime + "人最近生日");
			} else {
				typedMessage2.setBody("暂无生日提醒");
			}
		}
		items.add(typedMessage2);

		adapter = new MsgCategoryAdapter(getActivity(), items);
		setListAdapter(adapter);
	}

	private void addNewsItem() {
		// isConfigEnabled drives the news switch; when it is false, priority is never set and no
		// query is run.
		this.groupActivityEnabled = dbHelper.isConfigEnabled();
		TypedMessage typedMessage = new TypedMessage();
		typedMessage.setMessageType(MessageType.MSG_TYPE_NEWS);
		typedMessage.setLevel(R.drawable.icon_msg_news);

		if (!this.groupActivityEnabled) {
			typedMessage.setTitle("新闻公告");
			typedMessage.setBody("组织活动开关已关");
		} else {
			Cursor activityList = dbHelper.getUnreadInvites(userId);
			int count = 0;
			String title = "";
			try {
				while (activityList.moveToNext()) {
					count++;
					// Counts every row but keeps only the first title as the body.
					if (count == 1) {
						title = title + activityList.getString(activityList.getColumnIndex("title"));
					}
				}
			} finally {
				activityList.close();
			}
			if (count > 0) {
				typedMessage.setPriority(count);
				typedMessage.setTitle("<font color='#97C64F'>" + count + "条</font>新闻公告");
				typedMessage.setBody(title);
			} else {
				typedMessage.setPriority(0);
				typedMessage.setTitle("新闻公告");
				Cursor activitySignups = dbHelper.getReadInvites(userId);
				if (activitySignups.moveToNext()) {
					typedMessage.setBody(activitySignups
							.getString(activitySignups.getColumnIndex("title")));
				} else {
					typedMessage.setBody("无新闻公告");
				}
				activitySignups.close();
			}
		}
		items.add(typedMessage);
	}

	private void addActivityItem() {

		// Same flag as the news item, but here the cursor is read first and only the text is
		// overwritten afterward, so priority still counts.
		groupActivityEnabled = dbHelper.isConfigEnabled();
		TypedMessage typedMessage = new TypedMessage();
		typedMessage.setMessageType(MessageType.MSG_TYPE_ACTIVITY);
		typedMessage.setLevel(R.drawable.icon_msg_activity);

		Cursor activityCursor = dbHelper.getUnreadNotices(userId);
		int titleCount = 0;
		String title = "";
		try {
			while (activityCursor.moveToNext()) {
				// Each title after the first is preceded by "、", for example "A、B、C" for three
				// rows.
				if (++titleCount > 1) {
					title += ("、");
				}
				title += activityCursor.getString(activityCursor.getColumnIndex("title"));
			}
		} finally {
			activityCursor.close();
		}
		if (titleCount > 0) {
			typedMessage.setPriority(titleCount);
			typedMessage.setTitle("<font color='#97C64F'>" + titleCount + "个</font>最近活动");
			typedMessage.setBody(title);
		} else {
			typedMessage.setPriority(0);
			typedMessage.setTitle("组织活动");
			Cursor activityDetail = dbHelper.getReadNotices(userId);
			if (activityDetail.moveToNext()) {
				typedMessage.setBody(activityDetail.getString(activityDetail
						.getColumnIndex("title")));
			} else {
				typedMessage.setBody("无最近活动");
			}
			activityDetail.close();
		}
		if (!this.groupActivityEnabled) {
			typedMessage.setTitle("组织活动");
			typedMessage.setBody("组织活动开关已关");
		}
		items.add(typedMessage);
	}

	@Override
	public final void onListItemClick(ListView l, View v, int position, long id) {
		// The position maps directly into items because the adapter was built from the same list.
		TypedMessage item = (TypedMessage) items.get(position);
		Intent intent = new Intent();
		if (item.getMessageType() == MessageType.MSG_TYPE_USERUPDATE) {
			intent.setClass(getActivity(), UserUpdateListActivity.class);
			TransitionAnim.applyAnim();
			startActivity(intent);
		} else if (item.getMessageType() == MessageType.MSG_TYPE_NEWS) {
			intent.setClass(getActivity(), NewsMsgListActivity.class);
			intent.putExtra("entry", 2);
			TransitionAnim.applyAnim();
			startActivity(intent);
		} else if (item.getMessageType() == MessageType.MSG_TYPE_ACTIVITY) {
			intent.setClass(getActivity(), ActivityMsgListActivity.class);
			TransitionAnim.applyAnim();
			startActivity(intent);
		} else if (item.getMessageType() != MessageType.MSG_TYPE_BIRTHDAY) {
		} else if (dbHelper.getGroupCount(userId) == 0) {
			Toast.makeText(getActivity(), "尚无组织", Toast.LENGTH_LONG).show();
		} else if (!this.birthdayEnabled) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("生日提醒已关闭").setMessage("生日提醒已关闭，是否打开？")
					.setPositiveButton("是", new OpenMsgSettingsListener(this))
					.setNegativeButton("否", null).show();
		} else {
			intent.setClass(getActivity(), BirthdayMsgListActivity.class);
			TransitionAnim.applyAnim();
			startActivity(intent);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * 刷新消息中心红点
	 */
	public final void refresh() {
		loadItems();
		int count = 0;
		int size = items.size();
		for (int i = 0; i < size; i++) {
			TypedMessage item = (TypedMessage) items.get(i);
			count += item.getPriority();
		}
		if (count > 0) {
			if (count > 20) {
				MainActivity.newMsgBadge.setText("20+");
			} else {
				MainActivity.newMsgBadge.setText(new StringBuilder().append(count).toString());
			}
			// The badge is shown only if MainActivity allows it, but it is always hidden when the
			// sum is 0.
			if (MainActivity.showBadge) {
				MainActivity.newMsgBadge.setVisibility(View.VISIBLE);
			}
		} else {
			// 8 is View.GONE and 0 is View.VISIBLE.
			MainActivity.newMsgBadge.setVisibility(View.GONE);
		}
	}
}
