/*
 * Collects the address an invite email goes to. onCreate prefills the field from the
 * DatabaseManager store opened as chahaoyou, then attaches focus, text-change, clear and submit
 * listeners. The handler (an EmailResultHandler) and pendingTask (a SubmitEmailRunnable) are both
 * built with this activity. checkEmail reports a bad address to the handler by posting one of the
 * status codes, so its boolean result and the message go together.
 */
package com.selnevio.xkt.activity.setting;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Suppresses the lint warning for a Handler field held by the activity.
 */
@SuppressLint("HandlerLeak")
public class CreateGroupSendEmailActivity extends SherlockActivity {

	private TextView hintView;
	EditText emailEdit;
	ImageView clearEmailButton;
	LinearLayout errorLayout;
	TextView errorInfoView;
	private TextView submitButton;

	String savedEmail;
	String recipientEmail;
	ProgressDialog progressDialog;

	DatabaseManager accountStore;
	int userId;

	private final String inviteMessage = "系统将发送一封邀请邮件到以下邮箱，您也可以更改接收邮箱。";

	/**
	 * Message codes 257 to 261, sent as the what of empty messages; they only need to differ from
	 * each other.
	 */
	private final int emptyEmailCode = 0x00000101;
	private final int invalidEmailCode = 0x00000102;
	private final int sendingCode = 0x00000103;
	private final int sentCode = 0x00000104;
	private final int sendErrorCode = 0x00000105;

	/**
	 * Both are built during field initialization, before onCreate, when no view has been found
	 * yet.
	 */
	Handler handler = new EmailResultHandler(this);
	Runnable pendingTask = new SubmitEmailRunnable(this);

	// reports an empty or malformed address through the handler
	final boolean checkEmail(String email) {
		boolean valid = false;
		if (PhoneStringUtils.isEmpty(email)) {
			handler.sendEmptyMessage(emptyEmailCode);
		} else if (!PhoneStringUtils.matchesRegex(email, "[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+")) {
			handler.sendEmptyMessage(invalidEmailCode);
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creategroup_sendemail);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getBaseContext().getResources()
				.getDrawable(R.drawable.ab_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>获取邀请邮件</font>"));
		if (!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre)) {
			actionBar.setIcon(R.drawable.icon_pre);
		}
        hintView = (TextView) findViewById(R.id.creategroup_sendemail_hint);
        hintView.setText(inviteMessage);
		emailEdit = (EditText) findViewById(R.id.creategroup_email);
		clearEmailButton = (ImageView) findViewById(R.id.creategroup_email_clear);
        errorLayout = (LinearLayout) findViewById(R.id.creategroup_error);
        errorInfoView = (TextView) findViewById(R.id.creategroup_errorinfo);
        
    	// The store is opened under the name chahaoyou, as in the other screens here.
    	accountStore = DatabaseManager.getInstance(this, "chahaoyou");
    	// The value from getLoginId is used directly as the key passed to getEmailByUid.
    	userId = accountStore.getLoginId();
    	savedEmail = accountStore.getEmailByUid(userId);
    	// Only a non-null stored value replaces the field's content.
    	if(savedEmail != null){
    		emailEdit.setText(savedEmail);
    	}
        
        emailEdit.setOnFocusChangeListener(new EmailFocusListener(this));
        emailEdit.addTextChangedListener(new EmailTextWatcher(this));
		clearEmailButton.setOnClickListener(new ClearEmailClickListener(this));
        submitButton = (TextView) findViewById(R.id.creategroup_submit);
        submitButton.setOnClickListener(new SubmitEmailClickListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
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
