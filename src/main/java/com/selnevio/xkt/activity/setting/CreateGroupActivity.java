/*
 * Explains how to create an organization's directory. The hint strings are shown in three text
 * views, two of them passed through Html.fromHtml so their font tags show as colored spans. The
 * get-invite button is wired to CreateGroupClickListener and the ok button to GoToMainListener;
 * openSendEmailPage moves on to CreateGroupSendEmailActivity. Orientation is fixed, and the home
 * icon acts as back.
 */
package com.selnevio.xkt.activity.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.constants.Constants;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.xkt.activity.R;
import com.umeng.analytics.MobclickAgent;

public class CreateGroupActivity extends SherlockActivity{
	private TextView customizeHintView;
	private TextView inviteHintView;
	private TextView adminHintView;
	/**
	 * This hint is given to setText as plain text, unlike the two hints below, whose font tags
	 * take effect only through Html.fromHtml.
	 */
	private final String customizeHint="● "+Constants.schoolName+"是示例学苑与【示例通】软件的合作版本，如果您想为自己的组织创建通讯录，可以使用示例通管理员平台。方法如下：";
	private final String inviteHint="● 您可以点击本页下方“ <font color=\"#82B115\">获取邀请</font> ”按钮，系统将会把管理员注册页面的地址和通讯录模板以 <font color=\"#82B115\">邮件</font> 的形式发送给您。";
	private final String adminHint="● 您也可以登录 <font color=\"#82B115\">www.contacts.example</font> 注册成为组织 <font color=\"#82B115\">管理员</font> ，然后在网站上填写组织信息并上传通讯录完成组织创建。";
	private TextView okButton;
	private TextView getInviteButton;//get invite

	/**
	 * Package-visible rather than private. finish() removes this screen, so back from the email
	 * page does not land here. The slide transition is set after startActivity and finish so it
	 * applies to this switch.
	 */
	final void openSendEmailPage() {
		startActivity(new Intent(this, CreateGroupSendEmailActivity.class));
		finish();
		overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.creategroup);
	    // NOSENSOR keeps the natural orientation, whatever the device's rotation.
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	    
	    ActionBar actionBar = getSupportActionBar();
	    actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.ab_bg));
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>创建组织</font>"));
	    if(!UiUtils.replaceHomeIcon(this,R.drawable.icon_pre)){
	    	actionBar.setIcon(R.drawable.icon_pre);
	    }
	    customizeHintView=(TextView)findViewById(R.id.creategroup_hint_customize);
		customizeHintView.setText(customizeHint);
		// Forced visible whatever the layout declares.
		customizeHintView.setVisibility(View.VISIBLE);
	    inviteHintView=(TextView)findViewById(R.id.creategroup_hint1);
	    inviteHintView.setText(Html.fromHtml(inviteHint));
	    adminHintView=(TextView)findViewById(R.id.creategroup_hint2);
	    adminHintView.setText(Html.fromHtml(adminHint));
	    okButton=(TextView)findViewById(R.id.creategroup_ok);
	    okButton.setOnClickListener(new GoToMainListener(this));
	    getInviteButton=(TextView)findViewById(R.id.creategroup_getinvite);
	    getInviteButton.setOnClickListener(new CreateGroupClickListener(this));
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch(item.getItemId()){
	    case android.R.id.home:
	    	onBackPressed();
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
