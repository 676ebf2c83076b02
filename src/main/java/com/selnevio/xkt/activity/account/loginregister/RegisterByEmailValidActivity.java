/*
 * Screen shown after an email registration: it reads email, pw and uid from the launching intent,
 * shows the address under a hint about the sent verification mail, and wires the login text to
 * EmailValidClickListener. The handler and resendRunnable fields, built from EmailValidHandler and
 * EmailLoginRunnable, share this activity's package-private fields. The static setVerified and
 * toMain let those classes change its state and leave the screen. Back sends the user to the home
 * screen instead of closing the activity.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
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
 * 邮箱验证
 */
@SuppressLint("HandlerLeak")
public class RegisterByEmailValidActivity extends SherlockActivity {
	String email = null;
	String pw = null;
	private TextView emailText = null;
	private TextView hintText = null;
	/*
	 * 为了您的信息安全，我们已将验证邮件发送到您的邮箱<font color="#82B115">（可能在垃圾邮件中）</font>，请点击邮件中的验证链接完成注册。
	 */
	private final String hintHtml = "为了您的信息安全，我们已将验证邮件发送到您的邮箱<font color=\"#82B115\">（可能在垃圾邮件中）</font>，请点击邮件中的验证链接完成注册。";
	TextView loginView = null;
	
	// boolean variant
	boolean verified = false;
	private final String loginLabel = "转到登录";
	
	// UI
	LinearLayout errorLayout = null;
	TextView errorText = null;

	// other
	DatabaseManager db = null;
	/**
	 * -1 means no uid extra was passed; onCreate keeps it when the intent lacks one.
	 */
	int uid = -1;
	
	// dialog
	ProgressDialog progressDialog = null;
	
	private final int pageType = 1;

	/**
	 * Takes the activity as a parameter, so helper classes that hold a reference can set the flag.
	 */
	static void setVerified(RegisterByEmailValidActivity activity) {
		activity.verified = true;
	}

	// 转到主页面
	static void toMain(RegisterByEmailValidActivity activity) {
		// Starts MainActivity, dismisses any progress dialog still stored on the activity, then
		// finishes, so this screen leaves the back stack.
		activity.startActivity(new Intent(activity, MainActivity.class));
		UiUtils.dismissDialog(activity.progressDialog);
		activity.finish();
	}

	@Override  
    protected void onCreate(Bundle savedInstanceState) 
    {
		// The theme must be set before super.onCreate and setContentView, so the inflated views
		// and the action bar use it.
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
        super.onCreate(savedInstanceState);
        
        // Layout
        setContentView(R.layout.register_validbyemail);
        // The sensor is ignored for orientation, so rotating the device does not recreate the
        // activity partway through the flow.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        
        db = DatabaseManager.getInstance(this, "chahaoyou");
        

    	// Configure action bar
    	ActionBar actionBar = getSupportActionBar();
    	actionBar.setBackgroundDrawable(this.getBaseContext().getResources().getDrawable(R.drawable.ab_bg));
    	actionBar.setDisplayHomeAsUpEnabled(true);
    	actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>检查验证邮件</font>"));
        // When replaceHomeIcon returns false, the action bar icon is set here instead.
        boolean notALargePhoneSize = UiUtils.replaceHomeIcon(this, R.drawable.icon_pre);
        if (!notALargePhoneSize) {
        	actionBar.setIcon(R.drawable.icon_pre);
        }
        
        // Get parameters
        Intent intent = this.getIntent();
        this.email = intent.getStringExtra("email");
        this.pw = intent.getStringExtra("pw");
        this.uid = intent.getIntExtra("uid", -1);
        
        // Text
        this.hintText = (TextView) this.findViewById(R.id.register_validatebyemail_hint);
        this.hintText.setText(Html.fromHtml(hintHtml));
        
        this.emailText = (TextView) this.findViewById(R.id.register_validatebyemail_email);
        this.emailText.setText(email);
        
        // Login button
        this.loginView = (TextView) this.findViewById(R.id.register_validatebyemail_login);
        this.loginView.setOnClickListener(new EmailValidClickListener(this));
         
        // Error tips
        this.errorLayout = (LinearLayout) this.findViewById(R.id.register_validatebyemail_error);
        this.errorText = (TextView) this.findViewById(R.id.register_validatebyemail_errorinfo);
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         // Back is consumed and opens the home launcher, leaving this activity in the background
         // rather than finishing it.
         if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
             final Intent intent = new Intent(Intent.ACTION_MAIN); 
             intent.addCategory(Intent.CATEGORY_HOME); 
             startActivity(intent); 
             return true;
         }
         return super.onKeyDown(keyCode, event);
     } 
	 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	// Up
    	case android.R.id.home:
            // Up starts a new RegisterActivity and finishes this one, with a left-to-right slide.
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
            this.finish();
            this.overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
            break;	
    	}
        return super.onOptionsItemSelected(item);
    }
    
    Handler handler = new EmailValidHandler(this);
    
    Runnable resendRunnable = new EmailLoginRunnable(this);

	@Override
    protected void onPause() {
        super.onPause();
        // The analytics agent is paused and resumed with the activity, so its session time follows
        // what is on screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
