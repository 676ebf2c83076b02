/*
 * Last step of password recovery. It reads uid and temp_token from the launching intent, opens the
 * settings store, and wires two password fields with their clear buttons, watchers and focus
 * listeners. checkPasswords validates the pair and reports each failure by posting one code to
 * handler. The submit listener, handler and FindPwResetTask share this activity's package fields,
 * such as newPassword, confirmPassword, token and progressDialog. goToLogin ends the flow by
 * opening LoginActivity and finishing this screen.
 */
package com.selnevio.xkt.activity.account.managepw;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.account.loginregister.LoginActivity;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("HandlerLeak")
public class FindPwResetActivity extends SherlockActivity {
	
	EditText newPasswordInput = null;
	EditText confirmInput = null;
	ImageView newPasswordClear = null;
	ImageView confirmClear = null;
	String newPassword = null;
	String confirmPassword = null;
	LinearLayout errorLayout = null;
	TextView errorInfo = null;
	String token = null;
	
	private TextView submitButton = null;
	ProgressDialog progressDialog = null;
	DatabaseManager settingsStore = null;
	
	/**
	 * -1 and null are the defaults when the launching intent lacks the uid or temp_token extra.
	 */
	int uid = -1;
	String tempToken = null;
	
	/**
	 * Distinct codes sent to handler; checkPasswords chooses among the first five.
	 */
	private final int emptyNewPasswordCode = 0x1001;
	private final int emptyConfirmCode = 0x1002;
	private final int shortPasswordCode = 0x1003;
	private final int shortConfirmCode = 0x1004;
	private final int mismatchCode = 0x1005;
	private final int resetDoneCode = 0x1006;
	private final int resetFailedCode = 0x1007;
	private final int requestErrorCode = 0x1008;
	
	Handler handler = new FindPwResetHandler(this);
	Runnable runnable = new FindPwResetTask(this);
	
	boolean checkPasswords(String password, String passwordAgain){
		// Null and empty strings are treated alike. Checks run in a fixed order and stop at the
		// first failure, posting one code: empty first field, empty second field, first field
		// shorter than 6, mismatch, second field shorter than 6. Example: "abc" and "abd" gives
		// shortPasswordCode rather than the mismatch because length is tested first, while
		// "abcdef" and "abcdeg" gives mismatchCode.
		boolean valid = false;
		if(password != null && !password.equals("")){
			if(passwordAgain != null && !passwordAgain.equals("")){
				if(password.length() < 6){
					handler.sendEmptyMessage(shortPasswordCode);
				}else if(!password.equals(passwordAgain)){
					handler.sendEmptyMessage(mismatchCode);
				}else if(passwordAgain.length() < 6){
					handler.sendEmptyMessage(shortConfirmCode);
				}else{
					valid = true;
				}
			}else{
				handler.sendEmptyMessage(emptyConfirmCode);
			}
		}else{
			handler.sendEmptyMessage(emptyNewPasswordCode);
		}
		return valid;
	}
	
	void goToLogin(){
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the layout is inflated.
        setTheme(R.style.Theme_Chahaoyou_SingleIcon);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpwreset);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.ab_bg));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>重设密码</font>"));
		// The fallback icon is set only when replaceHomeIcon reports failure.
		if(!UiUtils.replaceHomeIcon(this, R.drawable.icon_logo_white)){
			actionBar.setIcon(R.drawable.icon_logo_white);
		}

        Intent intent = getIntent();
        uid = intent.getIntExtra("uid", -1);
        tempToken = intent.getStringExtra("temp_token");
        // The store is obtained by name through DatabaseManager.getInstance, with this activity as
        // context.
        settingsStore = DatabaseManager.getInstance(this, "chahaoyou");
    	newPasswordInput = (EditText)findViewById(R.id.findpw_reset_newpw);
    	confirmInput = (EditText)findViewById(R.id.findpw_reset_newpwagain);
        newPasswordClear = (ImageView)findViewById(R.id.findpw_reset_newpw_clear);
        confirmClear = (ImageView)findViewById(R.id.findpw_reset_newpwagain_clear);
        // Each field gets its own watcher instance; the clear buttons and focus listeners each use
        // a separate instance per view.
        newPasswordInput.addTextChangedListener(new FindPwResetSecondWatcher(this));
        confirmInput.addTextChangedListener(new FindPwResetFirstWatcher(this));
        newPasswordClear.setOnClickListener(new FindPwResetClearListener(this));
        confirmClear.setOnClickListener(new FindPwResetClearListener(this));
        newPasswordInput.setOnFocusChangeListener(new FindPwResetFocusListener(this));
        confirmInput.setOnFocusChangeListener(new FindPwResetFocusListener(this));
        errorLayout = (LinearLayout)findViewById(R.id.findpw_reset_error);
        errorInfo = (TextView)findViewById(R.id.findpw_reset_errorinfo);
        submitButton = (TextView)findViewById(R.id.findpw_reset_submit);
        submitButton.setOnClickListener(new FindPwResetSubmitListener(this));
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so the analytics agent tracks each visible period.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
