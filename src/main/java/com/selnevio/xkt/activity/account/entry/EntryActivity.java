/*
 * Splash screen that decides where the app starts. onCreate starts two background threads: one
 * sets delayDone after a short sleep, and the other runs EntryActivityRunnable. chooseEntry reads
 * the login id, account history, first-open and first-login values, and a check code taken from
 * the database or from incoming SMS. Each navigating branch then either switches screens at once,
 * when delayDone is already set, or stores nextActivity and starts navigateRunnable on a new
 * thread. On the direct path, persistSettings always runs just before the new screen is started.
 */
package com.selnevio.xkt.activity.account.entry;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseApi;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.account.loginregister.LoginActivity;
import com.selnevio.xkt.activity.contacts.list.MainActivity;
import com.umeng.analytics.MobclickAgent;

public class EntryActivity extends Activity
{
  /**
   * Passed to WelcomeActivity as entry_type. chooseEntry sets it to 1281, 1282 or 1283, and
   * WelcomeActivity branches on those values.
   */
  int entryType;
  DatabaseManager accountDb = null;
  /**
   * -1 means no logged-in account; chooseEntry fills it from getLoginId.
   */
  int loginState = -1;
  String username = null;
  private LinearLayout mainLayout;
  /**
   * The screen recorded just before navigateRunnable is started, on paths where the splash delay
   * has not yet ended.
   */
  Class nextActivity = null;
  /**
   * Set true from the delay thread. Every navigating branch checks it to choose between switching
   * directly and deferring.
   */
  boolean delayDone = false;
  int delayMillis = 500;
  
  Runnable delayRunnable = new SplashDelayRunnable(this);
  
  Runnable prefetchRunnable = new EntryActivityRunnable(this);
  
  Runnable navigateRunnable = new EntrySplashRunnable(this);
  
  // Returns the last 8 characters of the first incoming SMS from a 106/021 sender that mentions a download link
  static String findDownloadCode(Cursor cursor)
  {
  	String body = null, address = null, code = null;
  	// Rows are read in cursor order, so with the date-descending query in chooseEntry the newest
  	// matching message wins.
  	while (cursor.moveToNext())
  	{
  		body = cursor.getString(cursor.getColumnIndex("body"));
  		address = cursor.getString(cursor.getColumnIndex("address"));
  		// In the SMS provider, a type of 1 marks a received message.
  		if (cursor.getInt(cursor.getColumnIndex("type")) == 1)
  		{
  			boolean validAddress = false;
  			if (address.length() >= 3)
  			{
  				String addrPrefix1 = address.substring(0, 3);
    			String addrPrefix2 = address.substring(0, 3);
    			if (addrPrefix1.equals("106") || addrPrefix2.equals("021"))
    				validAddress = true;
  			}
    		if (validAddress && body.contains("下载地址"))
    		{
    			// The code is taken as the body's final 8 characters. For example, a body ending
    			// in "...AB12CD34" yields "AB12CD34".
    			code = body.substring(body.length() - 8, body.length());
    			break;
    		}
  		}
  	}
  	// null when no row matches or the cursor has no rows.
  	return code;
  }
  
  final void navigate()
  {
  	// Switches immediately only once delayDone is set; otherwise WelcomeActivity is handed to
  	// navigateRunnable on a new thread.
  	if (delayDone)
    {
  		persistSettings();
  		Intent intent = new Intent(EntryActivity.this, WelcomeActivity.class);
  		intent.putExtra("entry_type", entryType);
			startActivity(intent);
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			// Finishing the activity takes the splash off the back stack.
			finish();
    }
    else {
    	nextActivity = WelcomeActivity.class;
    	new Thread(navigateRunnable).start();
    }
  }
  
  static void markDelayDone(EntryActivity activity)
  {
    activity.delayDone = true;
  }
  
  final void persistSettings()
  {
    // Provinces and cities are saved only while the province table is empty, so later launches do
    // not save them again. Both calls take their data from static DatabaseApi fields.
    if (accountDb.isProvinceTableEmpty())
    {
      accountDb.saveProvinces(DatabaseApi.sourceType, DatabaseApi.sourceKey, DatabaseApi.sourceValue);
      accountDb.saveCities(DatabaseApi.targetType, DatabaseApi.targetKey, DatabaseApi.targetValue);
    }
  }
  
  // Picks the first screen from the login state, the login history and the stored or SMS check code
  static void chooseEntry(EntryActivity activity)
  {
    String checkCode = null;
    activity.loginState = activity.accountDb.getLoginId();
    Cursor history = activity.accountDb.getAccounts();
    // Logged out with an account history: the first_open value chooses between a prefilled login
    // screen and automatic login.
    if (activity.loginState == -1 && history != null)
    {
      String firstOpen = activity.accountDb.getConfigValue("first_open");
      // Only a non-null value other than "1" leads to LoginActivity. A missing value or "1" takes
      // the automatic-login branch.
      if (firstOpen != null && !firstOpen.equals("1"))
      {
        Log.d(Constants.prefsName,
            "EntryActivity -- 程序入口2： 处于未登录状态，读取到了登录历史记录，跳转到登陆界面并自动填写账号。");
        activity.username = history.getString(history.getColumnIndex("username"));
        if (activity.delayDone)
        {
          activity.persistSettings();
          Intent intent = new Intent(activity, LoginActivity.class);
          intent.putExtra("username", activity.username);
          activity.startActivity(intent);
          activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
          activity.finish();
        }
        else
        {
          activity.nextActivity = LoginActivity.class;
          new Thread(activity.navigateRunnable).start();
        }
      }
      else
      {
        // Automatic login stores the history row's uid as the login id and sets first_open to "0",
        // so a later logged-out launch goes to LoginActivity instead.
        int uid = history.getInt(history.getColumnIndex("uid"));
        activity.accountDb.saveLoginId(uid);
        activity.entryType = 1283;
        activity.accountDb.setConfigValue("first_open", "0");
        Log.d(Constants.prefsName,
            "EntryActivity -- 程序入口1： 覆盖安装并且第一次打开，自动登录并且获取数据。");
        activity.navigate();
      }
    }
    else
    {
      // isRunning ends up true only when the first-login value is missing, "1", or the literal
      // text "null".
      Constants.isRunning = false;
      String configText = activity.accountDb.getFirstLoginValue();
      if (configText == null || configText.equals("1") || configText.equals("null"))
        Constants.isRunning = true;
      // A check code stored for loginState takes priority; the SMS inbox is scanned only when none
      // is stored.
      String savedCode = activity.accountDb.getCheckCode(activity.loginState);
      if (savedCode != null)
        checkCode = savedCode;
      else
      {
        Cursor sms = activity.getContentResolver().query(Uri.parse("content://sms/"),
            new String[] {"_id", "address", "body", "type"}, null, null, "date desc");
        String smsCode = findDownloadCode(sms);
        sms.close();
        if (smsCode != null)
          checkCode = smsCode;
      }
      Constants.currentUser = checkCode;
      // A logged-out user with an alphanumeric code reaches this branch. For example, "AB12CD34"
      // matches the pattern and "AB-12" does not. isRunning then picks WelcomeActivity (type 1282)
      // or DesktopActivity.
      if (activity.loginState == -1 && Constants.currentUser != null
          && PhoneStringUtils.matchesRegex(Constants.currentUser, "^[A-Za-z0-9]+$"))
      {
        if (Constants.isRunning)
        {
          Log.d(Constants.prefsName,
              "EntryActivity -- 程序入口3： 第一次打开时读取check_code进入应用，显示引导界面，同时异步读取服务器的数据。");
          activity.entryType = 1282;
          activity.navigate();
        }
        else
        {
          Log.d(Constants.prefsName,
              "EntryActivity -- 程序入口4： 处于未登录状态，读取到了check_code但不是第一次打开，跳转到注册/登录界面。");
          if (activity.delayDone)
          {
            activity.persistSettings();
            activity.startActivity(new Intent(activity, DesktopActivity.class));
            activity.overridePendingTransition(R.anim.appear, R.anim.alpha_out);
            activity.finish();
          }
          else
          {
            activity.nextActivity = DesktopActivity.class;
            new Thread(activity.navigateRunnable).start();
          }
        }
      }
      else if (activity.loginState != -1)
      {
        // Logged in: the first-login flag is cleared and isLoggedIn is set before MainActivity is
        // opened or deferred.
        activity.accountDb.clearFirstLogin();
        Constants.isLoggedIn = true;
        if (activity.delayDone)
        {
          activity.persistSettings();
          activity.startActivity(new Intent(activity, MainActivity.class));
          activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
          activity.finish();
        }
        else
        {
          activity.nextActivity = MainActivity.class;
          new Thread(activity.navigateRunnable).start();
        }
        Log.d(Constants.prefsName,
            "EntryActivity -- 程序入口5： 处于登录状态，直接将进入程序。");
      }
      else
      {
        Log.d(Constants.prefsName,
            "EntryActivity -- 程序入口6： 处于非登录状态，没有check_code，没有登录历史记录，跳转到注册/登录页面。");
        // With no login, no history and no valid code, WelcomeActivity receives type 1281, which
        // it sends on to DesktopActivity.
        activity.entryType = 1281;
        activity.navigate();
      }
    }
    // history is closed on every path, after navigation has been started or deferred.
    if (history != null)
      history.close();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.entry);
    com.igexin.a.a_2.a().a(this.getApplicationContext());
    com.umeng.a.a_2.a();
		com.umeng.a.a_2.c(EntryActivity.this);
		com.umeng.a.a_2.b();
		com.umeng.common.a_2.a = true;
		com.umeng.a.a_2.d(this);
    // Uses the same database name as WelcomeActivity, so both screens read the same settings.
    accountDb = DatabaseManager.getInstance(this, "chahaoyou");
    mainLayout = (LinearLayout) findViewById(R.id.entry_main);
    UiUtils.fitLayoutToScreen(mainLayout, EntryActivity.this);
    delayMillis = 1500;
    // Both threads start together. delayDone is set about 500 ms later, and from then on
    // navigation switches directly instead of deferring.
    new Thread(delayRunnable).start();
    new Thread(prefetchRunnable).start();
  }
  
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
