/*
 * Lets the user write and submit a feedback or report text. The submit button gets a
 * SubmitFeedbackClickListener, and pendingTask and the handler are a SubmitFeedbackRunnable and a
 * FeedbackResultHandler, each built with this activity, so they can use its fields and the three
 * message codes. Every exit, by the back key or by the home icon, goes through returnToMain, which
 * opens MainActivity and finishes this screen instead of plain back navigation.
 */
package com.selnevio.xkt.activity.setting;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.contacts.list.MainActivity;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("HandlerLeak")
public class FeedbackActivity extends SherlockActivity {

	EditText contentEdit = null;
	private TextView submitButton = null;

	ProgressDialog progressDialog = null;
	DatabaseManager accountStore = null;

	/**
	 * Message codes 65537 to 65539; they only need to differ from each other.
	 */
	private final int submitCode = 0x00010001;
	private final int successCode = 0x00010002;
	private final int failCode = 0x00010003;
	
	Handler handler = new FeedbackResultHandler(this);
	Runnable pendingTask = new SubmitFeedbackRunnable(this);

	/**
	 * Starts MainActivity explicitly and then finishes, so leaving this screen opens the main list
	 * instead of returning to whatever lay beneath.
	 */
	final void returnToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
	}

	/**
	 * The dialog is null until something creates it, and in that case the call does nothing.
	 */
	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.ab_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>反馈/举报</font>"));
		if (!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre)) {
			actionBar.setIcon(R.drawable.icon_pre);
		}

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		accountStore = DatabaseManager.getInstance(this, "chahaoyou");

		contentEdit = (EditText) findViewById(R.id.feedback_content);
		// Hint text, shown only while the field is empty.
		contentEdit.setHint("您留在示例学苑通讯录的手机/邮箱可能已经陈旧，请反馈您的姓名，注册手机或邮箱，我们将审核后帮您加入通讯录");

		submitButton = (TextView) findViewById(R.id.feedback_submit);
		submitButton.setOnClickListener(new SubmitFeedbackClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back's ACTION_DOWN navigates and is consumed, so super's back behavior does not
		// run; every other key event reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			returnToMain();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home takes the same route as back, so both exits finish this screen and open
			// MainActivity.
			returnToMain();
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
