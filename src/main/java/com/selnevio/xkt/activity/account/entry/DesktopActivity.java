/*
 * Start screen with register and login entries. It styles the action bar, shows the school name in
 * the menu's action view, and gives each entry a click listener that opens the matching screen and
 * finishes this one. Pause and resume are forwarded to the Umeng analytics agent.
 */
package com.selnevio.xkt.activity.account.entry;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.constants.Constants;
import com.selnevio.xkt.activity.R;
import com.umeng.analytics.MobclickAgent;

public class DesktopActivity extends SherlockActivity
{
	private TextView menuTitleView = null;
	private TextView registerView = null;
	private TextView loginView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before super.onCreate and setContentView so that the action bar and
		// layout are built with it.
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.desktop);
		ActionBar ab = this.getSupportActionBar();
		Drawable d = getBaseContext().getResources().getDrawable(R.drawable.ab_bg);
		ab.setBackgroundDrawable(d);
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(false);
		this.registerView = (TextView) this.findViewById(R.id.desktop_register);
		// Orientation is chosen without the sensor, so physically rotating the device does not
		// change it.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		this.registerView.setOnClickListener(new DesktopRegisterListener(this));
		this.loginView = (TextView) this.findViewById(R.id.desktop_login);
		this.loginView.setOnClickListener(new DesktopLoginListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = this.getSupportMenuInflater();
		inflater.inflate(R.menu.desktop, menu);
		MenuItem item = menu.findItem(R.id.desktop_menu_content);
		// This assumes that the desktop menu gives desktop_menu_content an action view containing
		// an ab_title text view; otherwise these calls fail with a null reference.
		menuTitleView = (TextView) item.getActionView().findViewById(R.id.ab_title);
		menuTitleView.setText(Constants.schoolName);
		return super.onCreateOptionsMenu(menu);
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
