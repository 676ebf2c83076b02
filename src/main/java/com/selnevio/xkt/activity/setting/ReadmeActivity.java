/*
 * Shows a web page passed in the intent, with a title and a back target chosen by the "from"
 * extra. onCreate reads "from" and "website", sets the title (101 for the user agreement, 102 for
 * the FAQ), turns on JavaScript, attaches ReadmeWebViewClient (which is handed this activity) and
 * loads the URL. Back and Home both call openNextScreen, which returns to RegisterActivity for 101
 * or MainActivity for 102 and then finishes this screen.
 */
package com.selnevio.xkt.activity.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.account.loginregister.RegisterActivity;
import com.selnevio.xkt.activity.contacts.list.MainActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 显示网址的Activity，用于显示《用户协议》和《常见问题》的网址。
 */
public class ReadmeActivity extends SherlockActivity {
	private WebView webView = null;
	ProgressBar progressBar = null;
	private String websiteUrl = null;
	/**
	 * Set from the "from" extra, which defaults to 0; only 101 and 102 choose a title and a next
	 * screen.
	 */
	private int fromPage = 0;

	private void openNextScreen() {
		Intent intent = new Intent();
		if (fromPage == 101) {
			intent.setClass(this, RegisterActivity.class);
		} else if (fromPage == 102) {
			intent.setClass(this, MainActivity.class);
		}

		startActivity(intent);
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
		// Finishing removes this page from the back stack, so going back from the next screen does
		// not return here.
		finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readme);
		// NOSENSOR keeps the screen from rotating as the device turns, so the page is not
		// recreated and reloaded mid-view.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		ActionBar bar = (ActionBar) getSupportActionBar();
		bar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(
				R.drawable.ab_bg));
		bar.setDisplayHomeAsUpEnabled(true);
		if (!UiUtils
				.replaceHomeIcon(ReadmeActivity.this, R.drawable.icon_pre)) {
			bar.setIcon(R.drawable.icon_pre);
		}

		Intent intent = this.getIntent();
		fromPage = intent.getIntExtra("from", 0);
		websiteUrl = intent.getStringExtra("website");
		if (fromPage == 101) {
			this.getSupportActionBar().setTitle(Html
					.fromHtml("<font color='#ffffff'>用户协议</font>"));
		} else if (fromPage == 102) {
			this.getSupportActionBar().setTitle(Html
					.fromHtml("<font color='#ffffff'>常见问题</font>"));
		}

		progressBar = (ProgressBar) findViewById(R.id.readme_progressBar);
		webView = (WebView) findViewById(R.id.readme_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new ReadmeWebViewClient(this));
		// websiteUrl is taken from the intent exactly as passed, with no default.
		webView.loadUrl(websiteUrl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			openNextScreen();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			openNextScreen();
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
