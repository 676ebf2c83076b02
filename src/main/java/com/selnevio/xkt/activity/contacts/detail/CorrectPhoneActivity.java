/*
 * Shows a form for reporting a correction to one contact's phone number. onCreate reads the
 * contact name and number from the launching intent, shows them in the hint, and attaches a
 * SubmitClickListener to the submit view. That listener, PhoneSubmitTask on a worker thread and
 * CorrectPhoneHandler on the main thread all share the package-visible fields here. suggestion
 * carries the typed text, progressDialog is shown by the listener and dismissed by the handler,
 * and dbHelper supplies the uid and token for the request.
 */
package com.selnevio.xkt.activity.contacts.detail;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.R;
import com.umeng.analytics.MobclickAgent;

/**
 * The suppression covers the Handler subclass stored in handler, which keeps a reference to this
 * activity.
 */
@SuppressLint("HandlerLeak")
public class CorrectPhoneActivity extends SherlockActivity {

	String contactName; // 联系人名称 
	String contactPhone; // 联系人号码
	
	private TextView hintView; // “请您对xx的号码进行纠错：”的文本
	EditText contentInput; // 反馈内容的文本框
	/**
	 * Set from contentInput on every submit click, then replaced by PhoneSubmitTask with the full
	 * message before it is sent.
	 */
	String suggestion;
	private TextView submitView; // “提交”
	
	ProgressDialog progressDialog; 
	DatabaseManager dbHelper;
	
	private final int MSG_EMPTY = 1;
	private final int MSG_SUCCESS = 2;
	private final int MSG_FAILURE = 3;
	
	/**
	 * A Handler created without a Looper binds to the thread that builds the activity, so
	 * worker-thread messages are handled on the main thread.
	 */
	Handler handler = new CorrectPhoneHandler(this);

	/**
	 * One Runnable is reused for every submission; each non-empty click starts a new Thread with
	 * it.
	 */
	Runnable submitTask = new PhoneSubmitTask(this);
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Runs after super so this slide animation replaces the default exit transition.
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.correctphone);
		
	    com.actionbarsherlock.app.ActionBar actionBar = getSupportActionBar();
	    actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.ab_bg));
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    
	    Spanned newTitle = Html.fromHtml("<font color='#ffffff'>号码纠错</font>");
	    actionBar.setTitle(newTitle);
		
	    if (!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre)) {
	    	actionBar.setIcon(R.drawable.icon_pre);
	    }
		
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
		dbHelper = DatabaseManager.getInstance(this, "chahaoyou");

		Intent intent = getIntent();
		contactName = intent.getStringExtra("contactName");
		contactPhone = intent.getStringExtra("contactPhone");
		
		hintView = (TextView) findViewById(R.id.correctphone_hint);
		// A missing extra is concatenated as the text null.
		hintView.setText("请您对" + contactName + "的号码" + contactPhone + "进行纠错：");
		
		contentInput = (EditText) findViewById(R.id.correctphone_content);
		contentInput.setHint("也可反馈其他信息");
		
		submitView = (TextView) findViewById(R.id.correctphone_submit);
		submitView.setOnClickListener(new SubmitClickListener(this));
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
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
