/*
 * Screen for entering a 4-character SMS code, shared by the register flow (typeRegister) and the
 * password recovery flow (typeFindPw); the launching intent chooses which. onCreate reads type,
 * uid, username and pw, wires the package's listener classes to its views and starts a 60-second
 * resend countdown. ConfirmClickListener runs verifyRunnable on a worker thread. verifyCode is the
 * blocking request step: it builds the URL for the current flow, posts failures to handler as
 * message codes and passes successful responses to saveResult. toMain and toResetPw are the exits
 * for the two flows.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.account.managepw.FindPwActivity;
import com.selnevio.xkt.activity.account.managepw.FindPwResetActivity;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import com.umeng.analytics.MobclickAgent;

/**
 * 中间页面 - 通过手机验证码
 */
@SuppressLint("HandlerLeak")
public class ValidByPhoneActivity extends SherlockActivity {
	// UI
	EditText codeText = null;
	ImageView clearButton = null;
	
	// variant
	String code = null;;
	
	// resend
	TextView resendView = null;
	// 重新登录
	TextView confirmView = null;
	
	// 是否需要转到登录页面
	boolean needLogin = false;
	
	// label
	private final String loginLabel = "转到登录";
	
	// countdown timer
	private ResendTimer resendTimer = null;
	
	// first load
	private boolean firstLoad = true;
	
	// 数据库
	DatabaseManager db = null;
	
	// 要验证的用户uid
	int uid = -1;
	
	// 找回密码的临时token
	String tempToken = null;
	
	// 注册模式需要的参数，登录时用
	String username = null;
	/**
	 * username and pw are read only by ConfirmClickListener, which forwards them to LoginActivity
	 * after a failed register check.
	 */
	String pw = null;
	
	// 页面流程，类型为注册或找回密码
	int type = 0;
	// 注册流程
	private final int typeRegister = 65537;
	// 找回密码流程
	private final int typeFindPw = 65538;
	
	// 进度条
	ProgressDialog progressDialog = null;
	
	/**
	 * Holds the server's error text from the last response that had an error key; responses
	 * without one leave it unchanged.
	 */
	String error = null;
	
	// UI
	LinearLayout errorLayout = null;
	TextView errorText = null;
	
	// 提示信息
	private final int msgRegisterResend = 1;
	private final int msgNoCode = 65539;
	private final int msgEmptyCode = 65540;
	private final int msgCodeLength = 65541;
	private final int msgServerError = 65542;
	private final int msgFindPwFailed = 65543;
	private final int msgTokenInvalid = 65544;
	
	
	/**
	 * 提交验证码并检查服务器返回
	 * @return
	 */
	final boolean verifyCode() {
		// Returns true only when the response has no error key and saveResult finishes without
		// throwing. Every other path posts a handler message and returns false.
		boolean successful = false;
		String requestUrl = null;
		
		// Any type other than typeRegister, including the default 0, takes the recovery request.
		if (type == typeRegister) {
			// URLEncoder.encode keeps characters such as & in the code from breaking the query
			// string.
			requestUrl = "http://www.app-server.example/apiV2/onUserValidByPhone.php?uid=" + uid +
					"&temp_token=" + db.getAccountValue(uid, "temp_token") +
					"&phone_valid_code=" + URLEncoder.encode(code) +
					"&eid=" + Constants.protocolVersion +
					"&platform=" + Constants.pageSize +
					"&version=0207011&cid=" +
					db.getConfigValue(Constants.clientIdKey);
			// The temp_token value is masked before logging, so the log line does not show it.
			Log.d(Constants.prefsName, "确认手机验证码是否正确（手机注册）：" + requestUrl.replaceAll("temp_token=[^&]*", "temp_token=***"));
		} else {
			requestUrl = "http://www.app-server.example/apiV2/onUserValidRetrivePwByPhone.php?" +
					"uid=" + uid +
					"&phone_valid_code=" + URLEncoder.encode(code) +
					"&eid=" + Constants.protocolVersion;
			Log.d(Constants.prefsName, "确认手机验证码是否正确（手机找回密码）：" + requestUrl);
		}
		
		try {
			JSONObject json = HttpUtils.requestJson(this, requestUrl);
			if (json.has("error")) {
				error = json.getString("error");
				// A temp_token rejection is handled per flow: register sets needLogin so the next
				// confirm click goes to LoginActivity, while recovery posts msgTokenInvalid.
				if (!PhoneStringUtils.isEmpty(error) && error.equals("temp_token错误")) {
					if (type == typeRegister) {
						needLogin = true;
						handler.sendEmptyMessage(msgRegisterResend);
					} else {
						// 需要重新获取temp_token
						handler.sendEmptyMessage(msgTokenInvalid);
					}
				} else {
					// Any other error value is reported as a generic server error.
					handler.sendEmptyMessage(msgServerError);
				}
			} else {
				successful = saveResult(json);
			}
		} catch (Exception e) {
			// Network and parse failures follow the same split: register falls back to login
			// through needLogin, and recovery posts msgFindPwFailed.
			if (type == typeRegister) {
				needLogin = true;
				handler.sendEmptyMessage(msgRegisterResend);
			} else {
				handler.sendEmptyMessage(msgFindPwFailed);
			}
			e.printStackTrace();
		}
		return successful;
	}
	
	/**
	 * 保存服务器返回的数据
	 * @param json
	 * @return
	 */
	private boolean saveResult(JSONObject json) {
		// Starts out true and flips to false if any lookup or database write throws. A response
		// missing group, user or update_time therefore reports failure, but writes made before the
		// throw stay in place.
		boolean successful = true;
		
		try {
			if (type == typeRegister) {
				// 注册
				db.saveAccountInfo(json);
				// 管理员列表
				JSONObject groupJson = json.getJSONObject("group");
				JSONObject userJson = json.getJSONObject("user");
				// This local uid comes from the response and shadows the field, so the register
				// data is stored under the server's uid.
				int uid = userJson.getInt("uid");
				String updateTime = groupJson.getString("update_time");
				db.setUpdateTime(uid, updateTime);
				if (groupJson.has("groupadmin_list")) {
					JSONArray adminArray = groupJson.getJSONArray("groupadmin_list");
					db.updateAccountInfo(uid, "info_admin", adminArray.toString());
					db.updateAdminFlags(uid, adminArray);
				}
				// 重置同步信息
				db.dumpPersonalTable();
			} else {
				// 需要操作临时的
				tempToken = json.getString("temp_token");
				// The token is kept both on the activity, for toResetPw, and in the database under
				// the field uid.
				db.setTempToken(uid, json.getString("temp_token"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			successful = false;
		}
		return successful;
	}

	/**
	 * 倒数计时
	 */
	final void startCountdown() {
		// Each call creates a new timer, whose constructor disables resendView at once.
		this.resendTimer = new ResendTimer(this);
		resendTimer.start();
	}

	// 检查输入的验证码，必须为4位
	static boolean checkCode(ValidByPhoneActivity activity) {
		// Stores the field text in activity.code, which verifyCode later encodes, and accepts
		// exactly 4 characters. An empty field posts msgEmptyCode and any other length, such as 3
		// or 5, posts msgCodeLength; both return false.
		boolean valid = false;
		activity.code = activity.codeText.getText().toString();
		if (activity.code != null && activity.code.length() != 0) {
			if (activity.code.length() != 4) {
				activity.handler.sendEmptyMessage(activity.msgCodeLength);
			} else {
				valid = true;
			}
		} else {
			activity.handler.sendEmptyMessage(activity.msgEmptyCode);
		}
		return valid;
	}

	// 转到主页面
	static void toMain(ValidByPhoneActivity activity) {
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}

	// 转到重置密码页面
	static void toResetPw(ValidByPhoneActivity activity) {
		// Passes uid and the tempToken set by saveResult; if saveResult never stored one,
		// tempToken is still null.
		Intent intent = new Intent(activity, FindPwResetActivity.class);
		intent.putExtra("uid", activity.uid);
		intent.putExtra("temp_token", activity.tempToken);
		activity.startActivity(intent);
		activity.finish();
	}
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) 
    {
    	setTheme(R.style.Theme_Chahaoyou_SingleIcon);
        super.onCreate(savedInstanceState);
        
        // Layout
        setContentView(R.layout.validbyphone);

    	// Configure action bar
    	ActionBar actionBar = getSupportActionBar();
    	actionBar.setBackgroundDrawable(this.getBaseContext().getResources().getDrawable(R.drawable.ab_bg));
    	actionBar.setDisplayHomeAsUpEnabled(true);
    	actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>输入验证码</font>"));
        boolean notALargePhoneSize = UiUtils.replaceHomeIcon(this, R.drawable.icon_pre);
        if (!notALargePhoneSize) {
        	actionBar.setIcon(R.drawable.icon_pre);
        }
        
        
        // Get parameters
        Intent intent = this.getIntent();
        type = intent.getIntExtra("type", 0);
        uid = intent.getIntExtra("uid", -1);
        username = intent.getStringExtra("username");
        pw = intent.getStringExtra("pw");
        
        // Ignore the orientation sensor
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        
        // Database
        db = DatabaseManager.getInstance(this, "chahaoyou");
        
        
        // Text
        this.codeText = (EditText) this.findViewById(R.id.validbyphone_checkcode_text);
        this.codeText.addTextChangedListener(new CheckCodeWatcher(this));
        
        this.clearButton = (ImageView) this.findViewById(R.id.validbyphone_checkcode_clear);
        this.clearButton.setOnClickListener(new ClearCodeListener(this));
        
        // Error tips
        this.errorLayout = (LinearLayout) this.findViewById(R.id.validbyphone_error);
        this.errorText = (TextView) this.findViewById(R.id.validbyphone_errorinfo);
        
        this.resendView = (TextView) this.findViewById(R.id.validbyphone_resend);
        this.resendView.setOnClickListener(new ResendClickListener(this));
        
        this.confirmView = (TextView) this.findViewById(R.id.validbyphone_confirm);
        this.confirmView.setOnClickListener(new ConfirmClickListener(this));

        // firstLoad is true on every new instance, so each newly created activity starts the
        // countdown once.
        if (firstLoad) {
        	startCountdown();
        	this.firstLoad = false;
        }
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         // The back key is always reported as handled, so it never finishes this activity; the
         // home intent is sent only on ACTION_DOWN.
         if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
             final Intent intent = new Intent(Intent.ACTION_MAIN); 
             intent.addCategory(Intent.CATEGORY_HOME); 
             startActivity(intent); 
         }
         return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
     } 
	 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	// Up
    	case android.R.id.home:
    		// Up goes to the previous screen of the flow: RegisterActivity for register, or
    		// FindPwActivity with findpw_type 16897 for recovery.
    		Intent intent = new Intent();
    		if (type == typeRegister) {
    			intent.setClass(this, RegisterActivity.class);
    		} else if (type == typeFindPw) {
    			intent.setClass(this, FindPwActivity.class);
    			intent.putExtra("findpw_type", 16897);
    		}
            startActivity(intent);
            this.overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
            this.finish();
            break;
    	}
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Field initializers run before onCreate, so handler and both runnables exist before any
     * listener wired in onCreate can fire.
     */
    Handler handler = new PhoneValidHandler(this);
    
    Runnable verifyRunnable = new PhoneValidRunnable(this);
      
	Runnable resendRunnable = new ResendSmsRunnable(this);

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
