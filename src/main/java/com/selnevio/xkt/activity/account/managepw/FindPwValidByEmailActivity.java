/*
 * Confirmation screen shown after a reset link is sent by e-mail. It displays the hint and offers
 * a link back to login through FindPwValidEmailListener, and the up button returns to the e-mail
 * form. goToLogin opens LoginActivity and finishes this screen.
 */
package com.selnevio.xkt.activity.account.managepw;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.account.loginregister.LoginActivity;
import com.umeng.analytics.MobclickAgent;

public class FindPwValidByEmailActivity extends SherlockActivity{
	
	private TextView loginLink = null;
	private TextView hintText = null;
	
	void goToLogin(){
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate to take effect for this layout.
        setTheme(R.style.Theme_Chahaoyou_SingleIcon);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpw_validbyemail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.ab_bg));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>验证邮箱</font>"));
		if(!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre)){
			actionBar.setIcon(R.drawable.icon_pre);
		}
		
		hintText = (TextView)findViewById(R.id.findpw_validbyemail_hint);
		// Html.fromHtml renders the font tag, so the spam-folder reminder appears in a different
		// colour from the rest of the hint.
		hintText.setText(Html.fromHtml("密码重置链接已经发送到您的邮箱<font color=\"#82B115\">（可能会在垃圾邮件中）</font>"));
        loginLink = (TextView)findViewById(R.id.findpw_validbyemail_login);
        loginLink.setOnClickListener(new FindPwValidEmailListener(this));
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			case android.R.id.home:{
				// Up does not simply go back. It opens FindPwActivity again in e-mail mode (16898)
				// with a slide-from-left transition and finishes this screen, so the form starts
				// fresh instead of being restored.
				Intent intent = new Intent(this, FindPwActivity.class);
				intent.putExtra("findpw_type", 16898);
				startActivity(intent);
				overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
				finish();
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		// Paired with onResume so the analytics agent sees when this screen stops being visible.
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
