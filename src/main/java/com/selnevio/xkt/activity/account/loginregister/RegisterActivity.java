/*
 * Runs the registration screen with two action-bar tabs, one for phone and one for email.
 * accountType (Constants.codeUpdate for phone, Constants.codeNews for email) decides which field
 * is read, how it is checked, which endpoint is called and which verification screen opens next. A
 * submission flows through readInput, which copies the form into inputAccount and inputPassword,
 * then validateInput, then submitRegistration, which stores the new account or records that it
 * already exists, and finally openValidation, which passes the new uid on. Helper classes in this
 * package drive these steps through package-private fields and static methods, and outcomes reach
 * the UI as message codes posted to messageHandler.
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
import android.view.View;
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
import com.selnevio.contact.util.TextCodec;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.account.entry.DesktopActivity;

import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONObject;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册界面，输入手机号或邮箱和密码
 */
@SuppressLint("HandlerLeak")
public class RegisterActivity extends SherlockActivity {

	/**
	 * Usernames the server returned when an account already exists, kept separately for the phone
	 * form and the email form.
	 */
	String phoneUsername, emailUsername;
	/**
	 * Constants.codeUpdate selects the phone form and Constants.codeNews selects the email form.
	 * The phone form is the default.
	 */
	int accountType = Constants.codeUpdate;

	private TextView formIdHint = null;
	EditText phoneInput = null, emailInput = null, pwInput = null;
	ImageView phoneClearButton = null, emailClearButton = null,
			pwClearButton = null;

	/**
	 * Filled only by readInput. validateInput calls inputAccount.length() and equals(), so
	 * readInput must run first or a null is dereferenced.
	 */
	String inputAccount = null;
	String inputPassword = null;
	/**
	 * Stays -1 until a successful registration sets it from "uid". openValidation passes it on as
	 * the "uid" extra.
	 */
	int userId = -1;

	/**
	 * Set by submitRegistration when the server reports the account is taken. While a flag is set,
	 * switching to that form shows the go-to-login state.
	 */
	boolean phoneRegistered = false, emailRegistered = false;

	TextView confirmButton = null;

	/**
	 * Starts true. When it is false, validateInput stops with termsNotAcceptedCode after the
	 * account and password checks pass.
	 */
	boolean termsAccepted = true;
	ImageView readmeIcon = null;
	private TextView readmeHint = null;

	private DatabaseManager accountStore = null;
	ProgressDialog progressDialog = null;
	LinearLayout errorLayout = null;
	TextView errorText = null;
	String errorMessage = null;

	String confirmLabel = "确认";
	String loginLabel = "转到登录";

	/**
	 * The same numbers mean other things in LoginActivity, so they only make sense to this class's
	 * handler.
	 */
	private final int phoneLengthCode = 11;
	private final int emailEmptyCode = 12;
	private final int emailFormatCode = 13;
	private final int shortPasswordCode = 14;
	private final int termsNotAcceptedCode = 15;
	private final int registerFailedCode = 21;
	private final int networkErrorCode = 22;
	private final int accountTakenCode = 23;

	/**
	 * Created during construction, before onCreate runs. The tab listener must exist before addTab
	 * attaches it.
	 */
	Handler messageHandler = new RegisterHandler(this);
	private final ActionBar.TabListener tabListener = new RegisterTabListener(
			this);
	Runnable registerTask = new RegisterRunnable(this);

	/**
	 * Together with clearEmailRegistered, lets helper classes reset the taken flag for one form
	 * without touching the other.
	 */
	static void clearPhoneRegistered(RegisterActivity activity) {
		activity.phoneRegistered = false;
	}

	static void clearEmailRegistered(RegisterActivity activity) {
		activity.emailRegistered = false;
	}

	/**
	 * 显示手机注册表单
	 */
	final void showPhoneForm() {
		// The password is cleared on every switch so it is not carried from one form to the other.
		accountType = Constants.codeUpdate; // 切换到手机注册
		formIdHint.setText(R.string.register_info_form_phone);
		phoneInput.setVisibility(View.VISIBLE);
		emailInput.setVisibility(View.GONE);
		phoneInput.requestFocus();
		pwInput.setText("");
		emailClearButton.setVisibility(View.GONE);
		// The button label and colour follow the flag, so the same button either submits or sends
		// the user to login.
		if (phoneRegistered) {
			confirmButton.setText(loginLabel);
			confirmButton.setBackgroundResource(R.drawable.selector_btn_orange);
			UiUtils.setTextAndShow(errorLayout, errorText, "您已用账号"
					+ phoneUsername + "注册，请转到登录");
		} else {
			confirmButton.setText(confirmLabel);
			confirmButton.setBackgroundResource(R.drawable.selector_btn_green);
			errorLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Tabs are added in call order, so the phone tab is index 0 and the email tab is index 1,
	 * which onCreate relies on in getTabAt. When custom is true, the remark view in the tab layout
	 * is shown.
	 */
	private void addTab(String label, boolean custom) {
		ActionBar.Tab tab = getSupportActionBar().newTab();
		tab.setContentDescription(label);
		tab.setText(label); // 设置Text内容，如果Tab显示Icon，这里就可以不用设置
		tab.setTabListener(tabListener);
		tab.setCustomView(R.layout.register_tab);
		((TextView) tab.getCustomView().findViewById(R.id.register_tab_title))
				.setText(label);
		if (custom) {
			((TextView) tab.getCustomView().findViewById(
					R.id.register_tab_remark)).setVisibility(View.VISIBLE);
		}
		getSupportActionBar().addTab(tab);
	}

	/**
	 * The mirror of showPhoneForm for email: it sets Constants.codeNews and shows the
	 * existing-account notice only when emailRegistered is set.
	 */
	final void showEmailForm() {
		accountType = Constants.codeNews; // 切换到邮箱注册
		formIdHint.setText(R.string.register_info_form_email);
		phoneInput.setVisibility(View.GONE);
		emailInput.setVisibility(View.VISIBLE);
		emailInput.requestFocus();
		pwInput.setText("");
		phoneClearButton.setVisibility(View.GONE);
		if (emailRegistered) {
			confirmButton.setText(loginLabel);
			confirmButton.setBackgroundResource(R.drawable.selector_btn_orange);
			UiUtils.setTextAndShow(errorLayout, errorText, "您已用账号"
					+ emailUsername + "注册，请转到登录");
		} else {
			confirmButton.setText(confirmLabel);
			confirmButton.setBackgroundResource(R.drawable.selector_btn_green);
			errorLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 向服务器提作注册信息
	 * 
	 * @return boolean 注册是否成功
	 */
	final boolean submitRegistration() {
		// Starts true, and only the success branch leaves it that way. Every error branch and
		// every exception sets it to false.
		boolean registered = true;
		try {
			String urlStr = null;
			// Both endpoints get the URL-encoded account, the salted password hash and the
			// protocol version. If accountType is neither value, urlStr stays null, which
			// String.valueOf allows the log line to print.
			if (accountType == Constants.codeUpdate) {
				urlStr = "http://www.service.example/apiV2/onUserRegByPhone.php?phone="
						+ URLEncoder.encode(inputAccount) + "&pw="
						+ TextCodec.md5Salted(inputPassword) + "&eid="
						+ Constants.protocolVersion;
			} else if (accountType == Constants.codeNews) {
				urlStr = "http://www.service.example/apiV2/onUserRegByEmail.php?email="
						+ URLEncoder.encode(inputAccount) + "&pw="
						+ TextCodec.md5Salted(inputPassword) + "&eid="
						+ Constants.protocolVersion;
			}
			// 日志中隐去密码
			Log.d(Constants.prefsName, "Url="
					+ String.valueOf(urlStr).replaceAll("&pw=[^&]*", "&pw=***"));
			JSONObject result = HttpUtils.requestJson(this, urlStr);
			// errorMessage is set before the flag is checked, so every error code posted below has
			// the server's text available.
			if (result.has("error")) {
				Log.d(Constants.prefsName,
						"结果有error：" + result.getString("error"));
				errorMessage = result.getString("error");
				if (result.has("available_flag")) {
					int flag = result.getInt("available_flag");
					// A flag of 1 means the account is taken. The returned username and the taken
					// flag are recorded only for the form that was submitted. Any other flag, or
					// no flag at all, posts registerFailedCode.
					if (flag == 1) {
						if (accountType == Constants.codeUpdate) {
							phoneUsername = result.getString("username");
							phoneRegistered = true;
						} else if (accountType == Constants.codeNews) {
							emailUsername = result.getString("username");
							emailRegistered = true;
						}
						messageHandler.sendEmptyMessage(accountTakenCode);
						registered = false;
					} else {
						messageHandler.sendEmptyMessage(registerFailedCode);
						registered = false;
					}
				} else {
					messageHandler.sendEmptyMessage(registerFailedCode);
					registered = false;
				}
			} else {
				Log.d(Constants.prefsName, "注册成功！");
				// A missing "uid" or "temp_token" throws JSONException. The catch below reports
				// that as networkErrorCode and returns false.
				userId = result.getInt("uid");
				// 注册后保存帐号信息
				accountStore.saveFieldDetails(userId,
						result.getString("temp_token"), inputAccount,
						TextCodec.md5Salted(inputPassword), inputPassword.length());
				accountStore.dumpPersonalTable();
			}
		} catch (Exception e) {
			e.printStackTrace();
			messageHandler.sendEmptyMessage(networkErrorCode);
			registered = false;
		}
		return registered;
	}

	/**
	 * Only Constants.codeUpdate reads the phone field. Any other accountType reads the email
	 * field.
	 */
	static void readInput(RegisterActivity activity) {
		if (activity.accountType == Constants.codeUpdate) {
			activity.inputAccount = activity.phoneInput.getText().toString();
		} else {
			activity.inputAccount = activity.emailInput.getText().toString();
		}
		activity.inputPassword = activity.pwInput.getText().toString();
	}

	/**
	 * Checks the account first, then the password length, then the terms, and posts only the first
	 * failure. A phone account must be exactly 11 characters of any kind, so "1381234567" with 10
	 * characters posts phoneLengthCode.
	 */
	static boolean validateInput(RegisterActivity activity) {
		boolean valid = false;
		if (activity.accountType == Constants.codeUpdate) {
			if (activity.inputAccount.length() != 11) {
				activity.messageHandler.sendEmptyMessage(activity.phoneLengthCode);
				return valid;
			}
		} else if (activity.accountType == Constants.codeNews) {
			if (activity.inputAccount.equals("")) {
				activity.messageHandler.sendEmptyMessage(activity.emailEmptyCode);
				return valid;
			}
			if (!Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+",
					Pattern.CASE_INSENSITIVE).matcher(activity.inputAccount).matches()) {
				activity.messageHandler.sendEmptyMessage(activity.emailFormatCode);
				return valid;
			}
		}
		if (activity.inputPassword.length() < 6) {
			activity.messageHandler.sendEmptyMessage(activity.shortPasswordCode);
		} else if (!activity.termsAccepted) {
			activity.messageHandler.sendEmptyMessage(activity.termsNotAcceptedCode);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * The phone path adds the "type" extra. The email path instead passes the email and password
	 * read from the visible fields rather than from inputAccount. The dialog is closed before
	 * starting the next screen, and this activity is finished so back skips it.
	 */
	static void openValidation(RegisterActivity activity) {
		Intent intent = new Intent();
		intent.putExtra("uid", activity.userId);
		if (activity.accountType == Constants.codeUpdate) {
			intent.setClass(activity, ValidByPhoneActivity.class);
			intent.putExtra("type", 65537);
		} else if (activity.accountType == Constants.codeNews) {
			intent.putExtra("email", activity.emailInput.getText().toString());
			intent.putExtra("pw", activity.pwInput.getText().toString());
			intent.setClass(activity, RegisterByEmailValidActivity.class);
		}
		UiUtils.dismissDialog(activity.progressDialog);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.pushin_fromright,
				R.anim.pushout_toleft);
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate, as in LoginActivity.
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		// actionbar
		final ActionBar actionbar = getSupportActionBar();
		// Tab navigation must be on before addTab puts tabs in the action bar.
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionbar.setBackgroundDrawable(getBaseContext().getResources()
				.getDrawable(R.drawable.ab_bg));
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle(Html.fromHtml("<font color='#ffffff'>" + "注册"
				+ "</font>"));
		if (!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre)) {
			actionbar.setIcon(R.drawable.icon_pre);
		}

		// add the tabs
		addTab("手机注册", false);
		addTab("邮箱注册", true);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		// submitRegistration needs this store to save the new account.
		accountStore = DatabaseManager.getInstance(this, "chahaoyou");

		// UI元素初始化和监听器设置
		formIdHint = (TextView) findViewById(R.id.register_info_form_id_hint);
		phoneInput = (EditText) findViewById(R.id.register_info_form_phone_text);
		emailInput = (EditText) findViewById(R.id.register_info_form_email_text);
		pwInput = (EditText) findViewById(R.id.register_info_form_pw_text);
		phoneClearButton = (ImageView) findViewById(R.id.register_info_form_phone_clear);
		emailClearButton = (ImageView) findViewById(R.id.register_info_form_email_clear);
		pwClearButton = (ImageView) findViewById(R.id.register_info_form_pw_clear);
		// Each listener gets this activity and works through its package-private fields.
		phoneInput.addTextChangedListener(new RegisterPhoneTextWatcher(this));
		emailInput.addTextChangedListener(new RegisterEmailTextWatcher(this));
		pwInput.addTextChangedListener(new RegisterPasswordTextWatcher(this));
		phoneInput.setOnFocusChangeListener(new RegisterFocusChangeListener(
				this));
		emailInput.setOnFocusChangeListener(new RegisterFocusChangeListener(
				this));
		pwInput.setOnFocusChangeListener(new RegisterFocusChangeListener(this));
		phoneClearButton.setOnClickListener(new RegisterClearClickListener(this));
		emailClearButton.setOnClickListener(new RegisterClearClickListener(this));
		pwClearButton.setOnClickListener(new RegisterClearClickListener(this));

		confirmButton = (TextView) findViewById(R.id.register_info_confirm);
		confirmButton.setOnClickListener(new RegisterSubmitClickListener(this));

		errorLayout = (LinearLayout) findViewById(R.id.register_error);
		errorText = (TextView) findViewById(R.id.register_errorinfo);

		readmeIcon = (ImageView) findViewById(R.id.register_readme);
		readmeIcon.setOnClickListener(new RegisterAgreementCheckListener(this));
		readmeHint = (TextView) findViewById(R.id.register_readme_hint);
		readmeHint.setOnClickListener(new UserAgreementClickListener(this));

		// 找出之前登录界面传入的用户名和密码，并直接初始化到UI中
		Intent intent = getIntent();
		// Prefill happens only when a non-empty username is passed. The showXForm call comes
		// before setting the text because it clears pwInput, so the password is written
		// afterwards. A "type" other than the two known values leaves the form untouched.
		if (intent != null) {
			String username = intent.getStringExtra("username");
			String password = intent.getStringExtra("pw");
			int dashBoardType = intent.getIntExtra("type", Constants.codeUpdate);
			if (!PhoneStringUtils.isEmpty(username)) {
				if (dashBoardType == Constants.codeUpdate) {
					showPhoneForm();
					phoneInput.setText(username);
					pwInput.setText(password);
					getSupportActionBar().getTabAt(0).select();
				} else if (dashBoardType == Constants.codeNews) {
					showEmailForm();
					emailInput.setText(username);
					pwInput.setText(password);
					getSupportActionBar().getTabAt(1).select();
				}
			}
		}
	}

	/**
	 * The up button behaves as on the login screen: it starts DesktopActivity explicitly with a
	 * slide-to-the-right animation.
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
	 * Forwards the pause and resume to the Umeng MobclickAgent so this screen's sessions are
	 * counted.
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
