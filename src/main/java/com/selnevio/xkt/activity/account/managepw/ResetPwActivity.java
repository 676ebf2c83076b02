/*
 * Screen where the logged-in user changes their password. onCreate reads the login uid from the
 * account store and wires the listeners. Those are text watchers, focus and clear listeners on
 * three password fields, plus a submit listener. ResetPwTask reads the fields, calls the server
 * and posts result codes to uiHandler (a ResetPwHandler). The handler updates the error line or
 * returns to MainActivity. Back and the action-bar home item also lead to MainActivity.
 */
package com.selnevio.xkt.activity.account.managepw;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.contacts.list.MainActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改密码
 */
@SuppressLint("HandlerLeak")
public class ResetPwActivity extends SherlockActivity {

	/**
	 * Dismissed by ResetPwHandler on every message whenever it is non-null.
	 */
	ProgressDialog progressDialog = null;

	EditText oldPwEdit = null;
	EditText newPwEdit = null;
	EditText newPwAgainEdit = null;
	ImageView oldPwClear = null;
	ImageView newPwClear = null;
	ImageView newPwAgainClear = null;
	LinearLayout errorLayout = null;
	TextView errorText = null;
	/**
	 * Server error text written by ResetPwTask before it posts 0x109; the handler shows it after a
	 * fixed prefix.
	 */
	String errorMessage = null;

	/**
	 * Supplies the login uid and token to ResetPwTask and receives the new token and password
	 * after a successful change.
	 */
	DatabaseManager accountStore = null;
	/**
	 * Stays -1 until onCreate reads getLoginId.
	 */
	int uid = -1;

	// 修改密码消息
	private final int MSG_OLD_PW_EMPTY = 0x101; // 原密码为空
	private final int MSG_NEW_PW_EMPTY = 0x102; // 新密码为空
	private final int MSG_CONFIRM_PW_EMPTY = 0x103; // 确认新密码为空
	private final int MSG_PW_MISMATCH = 0x104; // 两次新密码不相同
	private final int MSG_OLD_PW_INVALID = 0x105; // 原密码无效
	private final int MSG_NEW_PW_INVALID = 0x106; // 新密码无效
	private final int MSG_CONFIRM_PW_INVALID = 0x107; // 确认新密码无效

	private final int MSG_NETWORK_ERROR = 0x108; // 网络连接失败
	private final int MSG_MODIFY_FAILED = 0x109; // 修改失败
	private final int MSG_MODIFY_SUCCESS = 0x110; // 修改成功

	private TextView submitButton = null;
	/**
	 * Built during field initialization, so it binds to the looper of the thread constructing the
	 * activity.
	 */
	Handler uiHandler = new ResetPwHandler(this);

	Runnable submitTask = new ResetPwTask(this);

	/**
	 * Opens MainActivity with a slide-from-left transition without finishing this activity, unlike
	 * the success path in ResetPwHandler.
	 */
	private void returnToMain(){
		Intent it = new Intent(this, MainActivity.class);
		startActivity(it);
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so it applies to the action
		// bar and the inflated layout.
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpw);

		ActionBar bar = getSupportActionBar();
		Drawable actionBg = getBaseContext().getResources().getDrawable(R.drawable.ab_bg);
		bar.setBackgroundDrawable(actionBg);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(Html.fromHtml("<font color='#ffffff'>修改密码</font>"));
		// Falls back to setIcon only when replaceHomeIcon reports false.
		if (!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre)) {
			bar.setIcon(R.drawable.icon_pre);
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		accountStore = DatabaseManager.getInstance(this, "chahaoyou");
		// uid is read once here; a later change of login is not picked up while this screen lives.
		uid = accountStore.getLoginId();

		oldPwEdit = (EditText) findViewById(R.id.resetpw_oldpw);
		newPwEdit = (EditText) findViewById(R.id.resetpw_newpw);
		newPwAgainEdit = (EditText) findViewById(R.id.resetpw_newpwagain);
		oldPwClear = (ImageView) findViewById(R.id.resetpw_oldpw_clear);
		newPwClear = (ImageView) findViewById(R.id.resetpw_newpw_clear);
		newPwAgainClear = (ImageView) findViewById(R.id.resetpw_newpwagain_clear);

		// Each field has its own watcher class; the focus and clear listeners are one class each,
		// branching on the view id.
		oldPwEdit.addTextChangedListener(new ResetPwWatcherE(this));
		newPwEdit.addTextChangedListener(new ResetPwWatcherF(this));
		newPwAgainEdit.addTextChangedListener(new ResetPwWatcherG(this));
		oldPwEdit.setOnFocusChangeListener(new ResetPwFocusListener(this));
		newPwEdit.setOnFocusChangeListener(new ResetPwFocusListener(this));
		newPwAgainEdit.setOnFocusChangeListener(new ResetPwFocusListener(this));
		oldPwClear.setOnClickListener(new ResetPwClearListener(this));
		newPwClear.setOnClickListener(new ResetPwClearListener(this));
		newPwAgainClear.setOnClickListener(new ResetPwClearListener(this));

		submitButton = (TextView) findViewById(R.id.resetpw_submit);
		submitButton.setOnClickListener(new ResetPwSubmitListener(this));

		errorLayout = (LinearLayout) findViewById(R.id.resetpw_error);
		errorText = (TextView) findViewById(R.id.resetpw_errorinfo);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed for both down and up, so the default finish never runs; navigating only
		// on ACTION_DOWN opens MainActivity once per press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				returnToMain();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// After navigating, home still falls through to the superclass handler.
		switch(item.getItemId()) {
		case android.R.id.home:
			returnToMain();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent pause and resume calls are paired with the matching lifecycle callbacks.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
