/*
 * Shows the user's message switches (profile updates, birthdays, and an overall switch plus one
 * switch per group for activity messages) and saves them when the user leaves. onCreate reads the
 * stored flags from DatabaseManager into the switches, and loadGroups builds the per-group list.
 * Back or Home calls startSave, which opens a progress dialog and runs saveRunnable on a new
 * thread. saveConfig sends the settings to the server and stores the changed group flags only if
 * the server accepts them, then reports the result through handler. The *Enabled fields keep the
 * values loaded at start so that later code can tell which switches changed.
 */
package com.selnevio.xkt.activity.setting;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.constants.Constants;
import com.selnevio.adapter.MsgConfigAdapter;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.model.MsgConfigItem;
import com.selnevio.view.CornerListView;
import com.selnevio.view.MyBgScrollView;
import com.selnevio.view.SlipSwitch;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.contacts.list.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MsgSettingActivity extends SherlockActivity {
	/**
	 * Read from database.getLoginId() in onCreate; it is the uid for every account read and
	 * write and for the server request.
	 */
	int userId;
	DatabaseManager database;

	private Bitmap switchBackground;
	private LinearLayout.LayoutParams switchLayoutParams;

	MyBgScrollView scrollView;

	private LinearLayout userUpdateLayout;
	SlipSwitch userUpdateSwitch;
	/**
	 * These Enabled fields keep the value loaded at start, not the live switch state, and
	 * saveConfig compares against them to find changes.
	 */
	boolean userUpdateEnabled;

	private LinearLayout birthdayLayout;
	SlipSwitch birthdaySwitch;
	boolean birthdayEnabled;

	private LinearLayout activityAllLayout;
	SlipSwitch activityAllSwitch;
	boolean activityAllEnabled;

	private CornerListView activityList;
	/**
	 * Holds the MsgConfigItem rows; the adapter, saveConfig and saveActivityFlags all use this
	 * same list, so its order and size must not change between loading and saving.
	 */
	List groupItems;
	MsgConfigAdapter activityAdapter;
	ProgressDialog progressDialog;

	private final int messageOne = 1;
	private final int messageTwo = 2;
	private final int messageThree = 3;

	/**
	 * Gets result code 3 on success and 2 on failure from saveConfig, which runs off the main
	 * thread.
	 */
	Handler handler = new MsgSettingHandler(this);

	/**
	 * the function is used to save the activity label flags
	 */
	final void saveActivityFlags(final int size, final boolean doConfig) {
		if (doConfig) {
			database.setConfigValue(Constants.msgSwitchActivityKey,
					new StringBuilder(String.valueOf(
							activityAllEnabled ? 0 : 1)).toString());
		}

		MsgConfigItem temp;
		for (int i = 0; i < size; i++) {
			temp = (MsgConfigItem) groupItems.get(i);
			if (temp.isActivityOn() == temp.wasActivityOn()) {
				continue;
			}

			database.updateGroupInfo(userId, temp.getId(),
					"flag_msg_activity",
					temp.isActivityOn() ? 1 : 0);
		}
	}

	private void loadGroups() {
		activityAllLayout.setLayoutParams(switchLayoutParams);
		int activityAllValue = database
				.getConfigNumber(Constants.msgSwitchActivityKey);
		// A missing key (-1) counts as enabled, and the default is written back so later reads see
		// 1.
		if (activityAllValue == -1) {
			activityAllValue = 1;
			database.setConfigValue(Constants.msgSwitchActivityKey, "1");
		}
		activityAllEnabled = activityAllValue == 1;
		activityAllSwitch.setChecked(activityAllEnabled);
		activityAllSwitch.refresh();
		activityAllSwitch.setListener(new ActivityAllSwitchListener(this));

		groupItems = new ArrayList();
		Cursor groupCursor = database.getAllGroups(userId);
		MsgConfigItem temp;
		while (groupCursor.moveToNext()) {
			// Only groups that hasSyncFlag reports for this user get a row; the others are left
			// out of the list and out of the saved parameters.
			if (!database.hasSyncFlag(userId,
					groupCursor.getInt(groupCursor
							.getColumnIndex("gid")))) {
				continue;
			}

			temp = new MsgConfigItem(
					groupCursor.getInt(groupCursor
							.getColumnIndex("gid")),
					PhoneStringUtils.pickReplacement(groupCursor
							.getString(groupCursor
									.getColumnIndex("gname")),
							groupCursor.getString(groupCursor
									.getColumnIndex("gname_short"))),
					groupCursor.getInt(groupCursor
							.getColumnIndex("flag_msg_activity")) == 1,
					groupCursor.getInt(groupCursor
							.getColumnIndex("flag_msg_activity_last")) == 1,
					groupCursor.getInt(groupCursor
							.getColumnIndex("flag_msg_activity")) == 1,
					activityAllEnabled);
			groupItems.add(temp);
		}
		groupCursor.close();

		activityAdapter = new MsgConfigAdapter(MsgSettingActivity.this,
				groupItems, database, userId, switchLayoutParams);
		activityList.setAdapter(activityAdapter);
		ViewGroup.LayoutParams layoutParams = activityList.getLayoutParams();
		int groupSize = groupItems.size();
		// The list height is sized to fit every row, at 50dp per row plus a 0.5dp divider between
		// rows, because it sits inside a scroll view. For example, 3 groups gives 150 + 2 × 0.5 =
		// 151dp.
		layoutParams.height = UiUtils.dpToPx(MsgSettingActivity.this,
				groupSize * 50 + (groupSize - 1f) * 0.5f);
		activityList.setLayoutParams(layoutParams);
	}

	private Runnable refreshRunnable = new MsgSettingRefreshRunnable(this);

	Runnable saveRunnable = new SaveConfigRunnable(this);

	/**
	 * The progress dialog is stored in a field so code on the main thread can close it once the
	 * save thread reports back.
	 */
	private void startSave() {
		progressDialog = ProgressDialog.show(MsgSettingActivity.this, "正在保存",
				"正在提交保存，请稍候...");
		new Thread(saveRunnable).start();
	}

	/**
	 * Starts MainActivity with the slide-back animation; it does not finish this activity.
	 */
	static void openMainScreen(final MsgSettingActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.pushin_fromleft,
				R.anim.pushout_toright);
	}

	/**
	 * reports the message settings to the server and stores the changed
	 * activity flags when the server accepts them
	 */
	static void saveConfig(final MsgSettingActivity activity) {
		// The profile-update and birthday flags are written locally before the server call, so
		// they are kept even when the request later fails.
		if (activity.userUpdateSwitch.isChecked() != activity.userUpdateEnabled) {
			activity.database.setAccountValue(activity.userId,
					"flag_msg_userupdate", activity.userUpdateEnabled ? 0 : 1);
		}
		if (activity.birthdaySwitch.isChecked() != activity.birthdayEnabled) {
			activity.database.setAccountValue(activity.userId,
					"flag_msg_birthday", activity.birthdayEnabled ? 0 : 1);
		}
		// Computed here and passed on, so the global activity key is written only after the server
		// accepts the settings.
		boolean doConfig = activity.activityAllSwitch.isChecked() != activity.activityAllEnabled;
		int size = activity.groupItems.size();
		String groupParams = "";
		MsgConfigItem temp;
		for (int i = 0; i < size; i++) {
			temp = (MsgConfigItem) activity.groupItems.get(i);
			// Each group that is switched off adds a gid[] parameter with encoded brackets. For
			// example, groups 5 and 9 switched off give "&gid%5B%5D=5&gid%5B%5D=9".
			if (!temp.isActivityOn()) {
				// groups whose activity messages are switched off
				groupParams = groupParams + "&gid" + URLEncoder.encode("[]")
						+ "=" + temp.getId();
			}
		}
		String token = activity.database.getAccountValue(activity.userId, "token");
		// no_bmessage_flag is 1 when the birthday switch is off and 0 when it is on.
		String url = "https://www.service-host.example/apiV2/onUserConfigMessage.php?uid="
				+ activity.userId
				+ "&token="
				+ token
				+ groupParams
				+ "&no_bmessage_flag="
				+ (!activity.birthdaySwitch.isChecked() ? 1 : 0)
				+ "&eid="
				+ Constants.protocolVersion;
		// The token is replaced with *** in the logged copy of the URL.
		Log.d(Constants.prefsName, "MsgSettingActivity -- saveConfig  汇报配置："
				+ url.replace("&token=" + token, "&token=***"));
		try {
			JSONObject object = HttpUtils.requestJson(activity, url);
			// The group flags are saved only when the reply has a true "state". A false or missing
			// state, or any exception from the blocking request, sends code 2 instead.
			if (object.has("state") && object.getBoolean("state")) {
				activity.saveActivityFlags(size, doConfig);
				activity.handler.sendEmptyMessage(3);
			} else {
				activity.handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			Log.d(Constants.prefsName, "MsgSettingActivity -- report fail.");
			e.printStackTrace();
			activity.handler.sendEmptyMessage(2);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_config);
		ActionBar bar = (ActionBar) getSupportActionBar();
		bar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(
				R.drawable.ab_bg));
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(Html
				.fromHtml("<font color='#ffffff'>消息设置</font>"));
		if (!UiUtils.replaceHomeIcon(MsgSettingActivity.this,
				R.drawable.icon_pre)) {
			bar.setIcon(R.drawable.icon_pre);
		}

		database = DatabaseManager.getInstance(MsgSettingActivity.this,
				"chahaoyou");
		userId = database.getLoginId();

		scrollView = (MyBgScrollView) findViewById(R.id.msg_config_scrollview);

		userUpdateLayout = (LinearLayout) findViewById(R.id.msg_config_switch_userupdate_layout);
		userUpdateSwitch = (SlipSwitch) findViewById(R.id.msg_config_switch_userupdate);
		birthdayLayout = (LinearLayout) findViewById(R.id.msg_config_switch_birthday_layout);
		birthdaySwitch = (SlipSwitch) findViewById(R.id.msg_config_switch_birthday);
		activityAllLayout = (LinearLayout) findViewById(R.id.msg_config_switch_activityall_layout);
		activityAllSwitch = (SlipSwitch) findViewById(R.id.msg_config_switch_activityall);
		activityList = (CornerListView) findViewById(R.id.msg_config_activityswitchlist);

		// The bitmap is decoded only so its width and height can size every switch container.
		switchBackground = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.switch_bg);
		switchLayoutParams = new LinearLayout.LayoutParams(
				switchBackground.getWidth(), switchBackground.getHeight());

		userUpdateLayout.setLayoutParams(switchLayoutParams);
		userUpdateEnabled = database.getAccountInt(userId,
				"flag_msg_userupdate") == 1;
		userUpdateSwitch.setChecked(userUpdateEnabled);
		userUpdateSwitch.refresh();

		birthdayLayout.setLayoutParams(switchLayoutParams);
		birthdayEnabled = database.getAccountInt(userId,
				"flag_msg_birthday") == 1;
		birthdaySwitch.setChecked(birthdayEnabled);
		birthdaySwitch.refresh();

		loadGroups();
		// Posting the runnable makes refreshRunnable run on the main thread after onCreate returns
		// and the views are attached.
		handler.post(refreshRunnable);
	}

	@Override
	public boolean onKeyDown(final int key, final KeyEvent event) {
		if (key == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Both Back and Home go through startSave, so the settings are saved every time the
			// user leaves this screen.
			startSave();
			return true;
		}

		return super.onKeyDown(key, event);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			startSave();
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
