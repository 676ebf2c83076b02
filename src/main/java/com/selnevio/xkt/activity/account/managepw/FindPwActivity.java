/*
 * First step of password recovery, run in phone mode or e-mail mode chosen by the findpw_type
 * extra, which sets the label, keyboard type, hint and explanation text. checkAccount validates
 * input and reports problems by posting codes to handler rather than touching views.
 * goToValidByPhone and goToValidByEmail continue the flow, and each finishes this screen. The
 * watcher, listeners, handler and request task are all built with this activity and share its
 * package fields, such as accountInput, account, uid and progressDialog.
 */
package com.selnevio.xkt.activity.account.managepw;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.account.loginregister.ValidByPhoneActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

@SuppressLint("HandlerLeak")
public class FindPwActivity extends SherlockActivity {
	
	/**
	 * Left package-visible, so the helper classes built with this activity can reach these fields.
	 */
	EditText accountInput = null;
	ImageView clearButton = null;
	String account = null;
	
	private TextView submitButton = null;
	private TextView accountHint = null;
	private TextView hintText = null;
	LinearLayout errorLayout = null;
	TextView errorInfo = null;
	String pendingInput = null;
	/**
	 * Stays 0 when the extra is absent; onCreate then keeps the layout's default labels, and
	 * checkAccount only tests for emptiness.
	 */
	int mode = 0;
	/**
	 * Stays -1 until set elsewhere, and is passed unchanged as the uid extra.
	 */
	int uid = -1;
	
	ProgressDialog progressDialog = null;
	/**
	 * Both are created at field initialisation, so they exist before any listener can fire.
	 */
	Handler handler = new FindPwHandler(this);
	Runnable runnable = new FindPwRequestTask(this);
	
	/**
	 * Message codes posted to handler; checkAccount decides which condition sends which code.
	 */
	private final int emptyAccountCode = 0x1001;
	private final int phoneLengthCode = 0x1002;
	private final int emailFormatCode = 0x1003;
	private final int validByPhoneCode = 0x1004;
	private final int validByEmailCode = 0x1005;
	private final int requestErrorCode = 0x1006;
	
	// mode 16897: by phone number, 16898: by e-mail
	boolean checkAccount(String input){
		// Exactly one message is posted whenever false is returned, and true posts nothing.
		// Example: in phone mode "1380000" (7 characters) posts phoneLengthCode, while any
		// 11-character string passes because its characters are not checked.
		boolean valid = false;
		if(input != null && !input.equals("")){
			if(mode == 16897 && input.length() != 11){
				handler.sendEmptyMessage(phoneLengthCode);
			}else if(mode == 16898
					&& !Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+", Pattern.CASE_INSENSITIVE).matcher(input).matches()){
				handler.sendEmptyMessage(emailFormatCode);
			}else{
				valid = true;
			}
		}else{
			handler.sendEmptyMessage(emptyAccountCode);
		}
		return valid;
	}
	
	void goToValidByPhone(){
		// Hands the uid held for the account, and its phone for a resend, to the phone-validation screen.
		Intent intent = new Intent(this, ValidByPhoneActivity.class);
		intent.putExtra("type", 65538);
		intent.putExtra("uid", uid);
		intent.putExtra("username", account);
		startActivity(intent);
		overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
		// finish takes this screen off the back stack, so pressing back does not return to the
		// account form.
		finish();
	}
	
	void goToValidByEmail(){
		startActivity(new Intent(this, FindPwValidByEmailActivity.class));
		overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
		finish();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in effect when the layout is inflated.
        setTheme(R.style.Theme_Chahaoyou_SingleIcon);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpw);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.ab_bg));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>找回密码</font>"));
		// The action bar's own icon is set only if replaceHomeIcon reports that it could not swap
		// the home icon.
		if(!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre)){
			actionBar.setIcon(R.drawable.icon_pre);
		}
        
        Intent intent = getIntent();
        mode = intent.getIntExtra("findpw_type", 0);
        
    	accountInput = (EditText)findViewById(R.id.findpw_account);
        clearButton = (ImageView)findViewById(R.id.findpw_account_clear);
        accountInput.addTextChangedListener(new FindPwTextWatcher(this));
        clearButton.setOnClickListener(new FindPwClearListener(this));
        accountHint = (TextView)findViewById(R.id.findpw_account_hint);
        hintText = (TextView)findViewById(R.id.findpw_hint);
        
        if(mode == 16897){
        	accountHint.setText("手机号");
        	accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
        	accountInput.setHint("请输入注册手机号");
        	hintText.setText("您将收到一条包含验证码的短信（该短信免费）。");
        }else if(mode == 16898){
        	accountHint.setText("邮箱");
        	accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        	accountInput.setHint("请输入注册邮箱");
        	hintText.setText("请输入您的注册邮箱，并点击“下一步”。您将会收到由系统发送的一封身份验证邮件。");
        }
        
        errorLayout = (LinearLayout)findViewById(R.id.findpw_error);
        errorInfo = (TextView)findViewById(R.id.findpw_errorinfo);
        submitButton = (TextView)findViewById(R.id.findpw_submit);
        submitButton.setOnClickListener(new FindPwSubmitListener(this));
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			// Up navigation behaves the same as the back button.
			case android.R.id.home:{
				onBackPressed();
				break;
			}
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the call in onResume, so the analytics agent sees each period in which the
		// screen is visible.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
