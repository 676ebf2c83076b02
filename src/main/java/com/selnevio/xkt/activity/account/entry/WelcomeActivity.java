/*
 * Screen shown after the splash that either pages through guide views or moves straight on.
 * onCreate reads entry_type and the first-login value. On a first run with a nonzero initialCount,
 * it builds up to five guide pages plus a final desktop page; it then either picks nextActivity
 * directly or starts DownloadDataRunnable on a new thread. goToNextScreen opens nextActivity, and
 * showLoadingDialog either calls goToNextScreen when loadReady is set or only shows a progress
 * dialog.
 */
package com.selnevio.xkt.activity.account.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.ContactsListLoader;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

import java.util.ArrayList;
import java.util.List;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends Activity
{
	private LinearLayout mainLayout;
	private ImageView desktopPicture;
	private ViewPager viewPager = null;
	private WelcomePagerAdapter pagerAdapter = null;
	private LayoutInflater inflater = null;
	/**
	 * Pages for WelcomePagerAdapter in display order; the desktop page is always added last.
	 */
	List guidePages = null;
	DatabaseManager settingsDb = null;
	ProgressDialog progressDialog = null;
	private ContactsListLoader guideHelper;
	int entryType = 0;
	/**
	 * Set once the next screen can be opened; markLoadReady is a static way to set it.
	 */
	boolean loadReady = false;
	int guideCount = 0;
	Class nextActivity = null;
	Runnable loadRunnable = new DownloadDataRunnable(this);
	
	/**
	 * When loading is not yet ready, this only shows a dialog and does not move on. entryType 1282
	 * selects the network-check text; any other type selects the contacts-loading text.
	 */
	final void showLoadingDialog()
	{
		if (loadReady) goToNextScreen();
		else
		{
			if (entryType == 1282)
				progressDialog = ProgressDialog.show(
						WelcomeActivity.this, "请稍候", "正在检测网络环境，请稍候...");
			else
				progressDialog = ProgressDialog.show(
						WelcomeActivity.this, "请稍候", "初次载入通讯录列表，请稍候...");
		}
	}
  
	final void goToNextScreen()
	{
		// A first-login value of "1" sets isRunning and is cleared before leaving.
		String intentStatusString = settingsDb.getFirstLoginValue();
  	if ((intentStatusString != null) && intentStatusString.equals("1"))
    {
    	Constants.isRunning = true;
      settingsDb.clearFirstLogin();
    }
  	// nextActivity must already be set, because the Intent is built from it.
  	startActivity(new Intent(WelcomeActivity.this, nextActivity));
		finish();
	}
	
	static void markLoadReady(WelcomeActivity activity)
	{
		activity.loadReady = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		settingsDb = DatabaseManager.getInstance(WelcomeActivity.this, "chahaoyou");
		guideHelper = new ContactsListLoader(WelcomeActivity.this);
		mainLayout = (LinearLayout) findViewById(R.id.welcome_main);
		UiUtils.fitLayoutToScreen(mainLayout, WelcomeActivity.this);
		Intent intent = getIntent();
		entryType = intent.getIntExtra("entry_type", 0);
    // A missing first-login entry is created before the value is read below.
    if (settingsDb.isFirstLoginMissing())
    {
    	Log.d(Constants.prefsName, "FirstOpen.");
    	settingsDb.setFirstLogin();
    }
    String nodeText = settingsDb.getFirstLoginValue();
		// The guide path runs on a first-login value of "1" or entry type 1283, and the value is
		// cleared straight away.
		if (nodeText.equals("1") || entryType == 1283)
		{
			settingsDb.clearFirstLogin();
      if (Constants.initialCount != 0)
      {
        inflater = getLayoutInflater();
        guidePages = new ArrayList();
        // initialCount selects the guide pages. For example, 3 adds guide_01 to guide_03 and then
        // the desktop page, 4 pages in all; a negative count adds only the desktop page.
        if (Constants.initialCount > 0)
          guidePages.add(inflater.inflate(R.layout.guide_01, null));
        if (Constants.initialCount >= 2)
          guidePages.add(inflater.inflate(R.layout.guide_02, null));
        if (Constants.initialCount >= 3)
          guidePages.add(inflater.inflate(R.layout.guide_03, null));
        if (Constants.initialCount >= 4)
          guidePages.add(inflater.inflate(R.layout.guide_04, null));
        if (Constants.initialCount >= 5)
          guidePages.add(inflater.inflate(R.layout.guide_05, null));
        View view = inflater.inflate(R.layout.guide_desktop, null);
        guidePages.add(view);
        desktopPicture = (ImageView) view.findViewById(R.id.guide_desktop_picture);
        desktopPicture.setOnClickListener(new WelcomeClickListener(this));
        pagerAdapter = new WelcomePagerAdapter(this, (byte) 0);
        viewPager = (ViewPager) findViewById(R.id.viewPager_guide);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new WelcomePageChangeListener(this));
        android.view.ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
				// The pager is made 20 px shorter than the screen height.
				lp.height = UiUtils.getScreenHeight(WelcomeActivity.this) - 20;
				viewPager.setLayoutParams(lp);
      }
			// 1283 goes to MainActivity and 1281 to DesktopActivity, both ready immediately. Any
			// other type starts loadRunnable on a new thread and leaves loadReady false here.
			if (entryType == 1283)
			{
				nextActivity = MainActivity.class;
				loadReady = true;
			}
			else if (entryType == 1281)
			{
				nextActivity = DesktopActivity.class;
				loadReady = true;
			}
			else new Thread(loadRunnable).start();
      // With no guide pages there is nothing to swipe, so the loading step is entered directly.
      if (Constants.initialCount == 0) showLoadingDialog();
		}
		else
		{
			// Not a first run: type 1281 reaches the desktop through goToNextScreen, and any other
			// type opens MainActivity directly.
			if (entryType == 1281)
			{
				nextActivity = DesktopActivity.class;
				loadReady = true;
				goToNextScreen();
			}
			else
			{
				Intent intoMain = new Intent();
				intoMain.setClass(WelcomeActivity.this, MainActivity.class);
				startActivity(intoMain);
				this.finish();
			}
		}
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
