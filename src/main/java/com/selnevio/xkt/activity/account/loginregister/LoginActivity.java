/*
 * Runs the login screen: it fills the username from the starting intent or the cached account,
 * checks the form, sends the credentials to the login service and turns each outcome into a
 * message code posted to messageHandler. attemptLogin builds the request, reads the JSON reply and
 * either stores the account through saveAccount or records errorMessage, username, accountType and
 * needsVerification before posting a code. Listener, watcher, handler and runnable classes in this
 * package reach the views and state through package-private fields and the static helpers
 * validateInput, openMainScreen and clearNeedsVerification. onCreate assigns the views and
 * accountStore, and everything else depends on them.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.constants.Constants;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.contact.util.TextCodec;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.account.entry.DesktopActivity;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录界面，实现登录动作。
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends SherlockActivity {
	/**
	 * Package-private so the listener and watcher classes in this package can read and change
	 * them.
	 */
	EditText usernameField = null, passwordField = null;
	ImageView usernameClearButton = null, passwordClearButton = null;
	private TextView forgetButton = null;
	TextView confirmButton = null;

	/**
	 * Created outside this class and closed in openMainScreen through UiUtils.dismissDialog.
	 */
	ProgressDialog progressDialog = null;

	LinearLayout errorLayout = null;
	TextView errorText = null;
	/**
	 * Holds the server's "error" text. It is set before serverErrorCode or accountExistsCode is
	 * posted, so the handler can read it when the message arrives.
	 */
	String errorMessage = null;

	private DatabaseManager accountStore = null;

	/**
	 * Both are overwritten from the input fields at the start of attemptLogin. The server's
	 * "username" can then replace username in the account-exists and verification branches.
	 */
	String username = "";
	String password = "";
	/**
	 * Set to Constants.codeUpdate when the server reports type 1 and to Constants.codeNews for
	 * type 2. Constants.codeUpdate is the default.
	 */
	int accountType = Constants.codeUpdate;
	/**
	 * Set to true only next to a posted accountTypeCode, and set back to false only by
	 * clearNeedsVerification.
	 */
	boolean needsVerification = false;

	String loginLabel = "登录";
	String registerLabel = "注册";

	/**
	 * Each code stands for one outcome sent to messageHandler. The same numbers mean other things
	 * in RegisterActivity, so a code only makes sense to this class's own handler.
	 */
	private final int emptyUsernameCode = 11;
	private final int emptyPasswordCode = 12;
	private final int shortPasswordCode = 13;
	private final int networkErrorCode = 14;
	private final int serverErrorCode = 15;
	private final int saveErrorCode = 16;
	private final int accountExistsCode = 17;
	private final int accountTypeCode = 18;

	/**
	 * Built while the object is constructed, before onCreate has assigned any view, so both keep a
	 * reference to this activity rather than to views.
	 */
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new LoginHandler(this);
	Runnable loginTask = new LoginRunnable(this);

	/**
	 * Returns true only when the reply has no "error" key and saveAccount succeeds. Every false
	 * result has either posted a message code or come from an "available_flag" that is neither 0
	 * nor 1, which posts nothing.
	 */
	final boolean attemptLogin() {
		username = usernameField.getText().toString();
		password = passwordField.getText().toString();
		boolean logged = false;
		// The username is URL-encoded, for example "a b" becomes "a+b". The password is sent only
		// as TextCodec.md5Salted output, and the client id comes from the stored config value
		// under Constants.clientIdKey.
		String urlStr = "https://www.service.example/apiV2/onUserLogin.php?username="
				+ URLEncoder.encode(username) + "&pw="
				+ TextCodec.md5Salted(password) + "&eid=" + Constants.protocolVersion
				+ "&platform=" + Constants.pageSize + "&version=0207011&cid="
				+ accountStore.getConfigValue(Constants.clientIdKey);
		// 日志中隐去密码
		Log.d(Constants.prefsName, "登录表单递交：" + urlStr.replaceAll("&pw=[^&]*", "&pw=***"));

		try {
			JSONObject result = HttpUtils.requestJson(this, urlStr);
			// A reply without an "error" key counts as success. The other keys are read only
			// inside the error branch.
			if (result.has("error")) {
				if (result.has("available_flag")) {
					int flag = result.getInt("available_flag");
					// A flag of 0 with a "username" posts accountExistsCode and replaces the typed
					// username with the server's. Without a "username" it posts serverErrorCode.
					if (flag == 0) {
						if (result.has("username")) {
							username = result.getString("username");
							errorMessage = result.getString("error");
							messageHandler.sendEmptyMessage(accountExistsCode);
						} else {
							errorMessage = result.getString("error");
							messageHandler.sendEmptyMessage(serverErrorCode);
						}
					} else if (flag == 1) {
						// A flag of 1 needs both a known type and a "username". For example, type
						// 2 with username "u" sets accountType to codeNews and needsVerification
						// to true before accountTypeCode is posted. Any other type posts
						// serverErrorCode.
						if (result.has("type")) {
							int type = result.getInt("type");
							if (type == 1 && result.has("username")) {
								needsVerification = true;
								username = result.getString("username");
								accountType = Constants.codeUpdate;
								messageHandler.sendEmptyMessage(accountTypeCode);
							} else if (type == 2 && result.has("username")) {
								needsVerification = true;
								username = result.getString("username");
								accountType = Constants.codeNews;
								messageHandler.sendEmptyMessage(accountTypeCode);
							} else {
								errorMessage = result.getString("error");
								messageHandler.sendEmptyMessage(serverErrorCode);
							}
						} else {
							errorMessage = result.getString("error");
							messageHandler.sendEmptyMessage(serverErrorCode);
						}
					}
				} else {
					errorMessage = result.getString("error");
					messageHandler.sendEmptyMessage(serverErrorCode);
				}
			} else {
				// 登录成功，刷新帐号信息
				logged = saveAccount(result);
			}
		} catch (IOException e) {
			// A malformed JSON reply is reported with the same code as an I/O failure, so the user
			// sees a network error in both cases.
			messageHandler.sendEmptyMessage(networkErrorCode);
			e.printStackTrace();
		} catch (JSONException e) {
			messageHandler.sendEmptyMessage(networkErrorCode);
			e.printStackTrace();
		}
		return logged;
	}

	/**
	 * Stores the reply together with the typed username, the salted hash and the password length,
	 * never the plain password. Any exception, from the store or from the dump, posts
	 * saveErrorCode and returns false.
	 */
	private boolean saveAccount(JSONObject result) {
		boolean saved = false;
		try {
			accountStore.saveLoginResult(result, username,
					TextCodec.md5Salted(password), password.length());
			accountStore.dumpPersonalTable();
			saved = true;
		} catch (Exception e) {
			messageHandler.sendEmptyMessage(saveErrorCode);
			e.printStackTrace();
		}
		return saved;
	}

	/**
	 * Sets the global Constants.isLoggedIn before starting MainActivity. It then closes the
	 * progress dialog and finishes this activity, so going back does not return to the login form.
	 */
	static void openMainScreen(LoginActivity activity) {
		Constants.isLoggedIn = true;
		ContactUtils.hideKeyboard(activity.usernameField);
		activity.startActivity(new Intent(activity, MainActivity.class));
		UiUtils.dismissDialog(activity.progressDialog);
		activity.finish();
	}

	/**
	 * Checks the fields directly in this order: empty username, empty password, password shorter
	 * than 6. Only the first failure posts its code, so "" with "abc12" reports only
	 * emptyUsernameCode, and "bob" with "abc12" reports shortPasswordCode.
	 */
	static boolean validateInput(LoginActivity activity) {
		boolean valid = false;
		String name = activity.usernameField.getText().toString();
		String pw = activity.passwordField.getText().toString();
		if (name != null && !name.equals("")) {
			if (pw != null && !pw.equals("")) {
				if (pw.length() < 6) {
					activity.messageHandler.sendEmptyMessage(activity.shortPasswordCode);
				} else {
					valid = true;
				}
			} else {
				activity.messageHandler.sendEmptyMessage(activity.emptyPasswordCode);
			}
		} else {
			activity.messageHandler.sendEmptyMessage(activity.emptyUsernameCode);
		}
		return valid;
	}

	/**
	 * Called from helper classes to drop the verification state set by attemptLogin.
	 */
	static void clearNeedsVerification(LoginActivity activity) {
		activity.needsVerification = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 放在super之前
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		// actionbar
		ActionBar actionbar = getSupportActionBar();
		actionbar.setBackgroundDrawable(getBaseContext().getResources()
				.getDrawable(R.drawable.ab_bg));
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle(Html
				.fromHtml("<font color='#ffffff'>" + "登录" + "</font>"));
		if (!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre)) {
			actionbar.setIcon(R.drawable.icon_pre);
		}

		// attemptLogin and saveAccount both use this store, so it must be assigned before either
		// can run.
		accountStore = DatabaseManager.getInstance(this, "chahaoyou");
		// 之前界面传入的用户名和密码信息
		Intent intent = getIntent();
		// The "pw" extra is kept in password but never written into passwordField. attemptLogin
		// reads the password from the field again in any case.
		username = intent.getStringExtra("username");
		password = intent.getStringExtra("pw");
		// 自动填入账号，优先前界面传入，否则默认用缓存的帐号登录
		if (PhoneStringUtils.isEmpty(username)) {
			// Used only when no username came with the intent. The cursor is closed right after
			// the one "username" value is read.
			Cursor fd = accountStore.getAccounts();
			if (fd != null) {
				username = fd
						.getString(fd.getColumnIndex("username"));
				fd.close();
			}
		}
		usernameField = (EditText) findViewById(R.id.login_id);
		passwordField = (EditText) findViewById(R.id.login_pw);
		usernameClearButton = (ImageView) findViewById(R.id.login_id_clear);
		passwordClearButton = (ImageView) findViewById(R.id.login_pw_clear);
		usernameField.setText(username);
		// Each listener is given this activity and works on its fields, not on the views passed to
		// it.
		usernameField.addTextChangedListener(new LoginTextWatcher2(this));
		passwordField.addTextChangedListener(new LoginTextWatcher(this));
		usernameField.setOnFocusChangeListener(new FocusChangeListener(this));
		passwordField.setOnFocusChangeListener(new FocusChangeListener(this));
		usernameClearButton.setOnClickListener(new ClearClickListener(this));
		passwordClearButton.setOnClickListener(new ClearClickListener(this));
		forgetButton = (TextView) findViewById(R.id.login_forget);
		forgetButton.setOnClickListener(new FindPwDialogListener(this));
		confirmButton = (TextView) findViewById(R.id.login_confirm);
		confirmButton.setOnClickListener(new LoginClickListener(this));

		errorLayout = (LinearLayout) findViewById(R.id.login_error);
		errorText = (TextView) findViewById(R.id.login_errorinfo);
	}

	/**
	 * The up button starts DesktopActivity explicitly and finishes this screen with a
	 * slide-to-the-right animation. The result of super is still returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(this, DesktopActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.pushin_fromleft,
					R.anim.pushout_toright);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * onPause and onResume forward to the Umeng MobclickAgent, so this screen's sessions are
	 * counted by the analytics library.
	 */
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
