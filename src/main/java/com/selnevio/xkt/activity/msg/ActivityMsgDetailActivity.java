/*
 * Shows one activity message by rebuilding an ActivityMessage from the local database with the aid
 * extra, marking it read and binding its fields to the layout. updateSignupButton then chooses
 * among four button states: intro, expired, signed up and not signed up. After the first bind,
 * onCreate starts a load runnable on a new thread. For any type other than -1 it also starts a
 * refresh runnable. The runnables, the handler and the click listeners are all built with this
 * activity, so its package-visible fields are what they can reach. onNewIntent and onRestart
 * replace activityInfo and bind again. Back and the home icon both open the list screen and finish
 * this one.
 */
package com.selnevio.xkt.activity.msg;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.account.loginregister.LoginActivity;
import com.selnevio.adapter.ActivityListAdapter;
import com.selnevio.contact.image.ImageLoader;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.model.ActivityMessage;
import com.umeng.analytics.MobclickAgent;

/**
 * 活动消息的详情。
 */
@SuppressLint("HandlerLeak")
public class ActivityMsgDetailActivity extends SherlockActivity {
	// onNewIntent被调用的次数
	static int x=0;
	

	/**
	 * The message being shown. It is replaced as a whole on a new intent and on restart, and
	 * bindData and updateSignupButton both read it, so it must be set before either runs.
	 */
	ActivityMessage activityInfo;
	// 当前id，必填
	int userId;
	// token值，必填
	String token;
	/**
	 * Set in onCreate before any other use; onNewIntent and onRestart reuse the same instance.
	 */
	DatabaseManager database;
	
	private ImageView iconView;
	private ImageView overIconView;
	private ImageView signupIconView;
	private TextView titleView;
	private TextView organizerView;
	private TextView dateView;
	private TextView intervalView;
	private TextView locationView;
	private Button signupButton;
	private LinearLayout unsignupLayout;
	private Button unsignupButton;
	private Button psButton;
	private RelativeLayout contentLayout;
	private TextView contentView;
	private TextView recentTagView;
	private TextView recentView;
	
	ProgressDialog progressDialog;
	
	/**
	 * Only markNeedsRefresh sets this; no method in this class reads it.
	 */
	boolean needsRefresh = false;
	
	private final int codeLoad = 1;
	private final int codeSignup = 2;
	private final int codeUnsignup = 3;
	private final int codePs = 4;
	private final int codeRefresh = 5;
	private final int codeFinish = 6;
	
	/**
	 * Built while the object is constructed, before onCreate has run, so no views have been looked
	 * up at the moment it receives this activity.
	 */
	Handler handler = new ActivityMsgDetailHandler(this);
	
	Runnable loadRunnable = new ActivityMsgFetchThread(this);
	
	Runnable reportRunnable = new ActivityMsgSignupThread(this);
	
	Runnable refreshRunnable = new ActivityMsgUpdateThread(this);
	
	// 绑定活动数据到布局上。
	final void bindData() {
		// The placeholder depends on the message id. It is used directly when the image URL is
		// empty, and otherwise passed to the loader together with the URL.
		int placeHolder = ImageLoader.placeholderFor(activityInfo.getMessageId());
		if(PhoneStringUtils.isEmpty(activityInfo.getImageUrl())) {
			iconView.setImageResource(placeHolder);
		} else {
			// The loader is a static field shared with the list adapter. It is created here on
			// first need, so the detail screen can show images even if the list never built one.
			if(ActivityListAdapter.imageLoader == null) {
				ActivityListAdapter.imageLoader = new ImageLoader(this);
			}			
			ActivityListAdapter.imageLoader.display(activityInfo.getImageUrl(), iconView, placeHolder);
		}	
		titleView.setText(activityInfo.getTitle());
		organizerView.setText(activityInfo.getOrganizer());
		dateView.setText(activityInfo.getTimeRange());
		intervalView.setText(activityInfo.getCountdown());
		locationView.setText(activityInfo.getLocation());
		
		// 更新报名按钮的状态
		updateSignupButton();
		// Example: a 60-character text is cut to its first 45 characters plus "...", giving 48
		// shown characters; a text of exactly 45 is left whole. An empty text shows a tap prompt
		// instead.
		String content = activityInfo.getContent();
		if(PhoneStringUtils.isEmpty(content)) {
			contentView.setText("点击查看");
		} else {
			if(content.length() > 45) {
				// 最多显示45个字
				content = content.substring(0, 45) + "...";
			}
			contentView.setText(content);
		}
	}
	
	/**
	 * Type -1 marks an intro: the button opens the intro and the recent-signup area shows fixed
	 * sample text. Other types show the count and names from the record. The button state then
	 * follows two checks: isExpired first, then isSignedUp.
	 */
	final void updateSignupButton() {
		unsignupLayout.setVisibility(View.GONE);
		signupButton.setVisibility(View.VISIBLE);
		if(activityInfo.getType() == -1) {
			// 活动介绍
			signupButton.setBackgroundResource(R.drawable.selector_btn_green);  
			signupButton.setText("功能介绍");  
			signupButton.setTextColor(Color.parseColor("#ffffff"));
			signupButton.setOnClickListener(new ActivityMsgIntroClickListener(this));
			recentTagView.setText("最近报名[此处将显示报名人数]");
			recentView.setText("此处显示已报名人员的名单");
			overIconView.setVisibility(View.GONE);
			signupIconView.setVisibility(View.GONE);
		} else {
			recentTagView.setText("最近报名[" + activityInfo.getSignupCount() + "]");
			recentView.setText(activityInfo.getSignupNames());
			if(activityInfo.isExpired()) {
				signupButton.setBackgroundResource(R.drawable.btn_disabled);   
				signupButton.setText("活动已结束");
				signupButton.setTextColor(Color.parseColor("#aaaaaa"));
				// Clearing the listener makes taps on the greyed-out button do nothing.
				signupButton.setOnClickListener(null);
				overIconView.setVisibility(View.VISIBLE);
				signupIconView.setVisibility(View.GONE);
			} else {
				overIconView.setVisibility(View.GONE);
				if(activityInfo.isSignedUp()) {
					// 已经报名，显示取消报名和附言按钮
					unsignupLayout.setVisibility(View.VISIBLE);
					// Cancelling uses the same listener class that the signup button gets when the
					// user has not signed up.
					unsignupButton.setOnClickListener(new ActivityMsgSignupClickListener(this));
					psButton.setOnClickListener(new ActivityMsgPsClickListener(this));
					signupIconView.setVisibility(View.VISIBLE);
					signupButton.setVisibility(View.GONE);
				} else {
					// 尚未报名，显示报名按钮
					unsignupLayout.setVisibility(View.GONE);
					signupIconView.setVisibility(View.GONE);
					signupButton.setVisibility(View.VISIBLE);
					signupButton.setOnClickListener(new ActivityMsgSignupClickListener(this));
				}
			}
		}
	}
	
	/**
	 * Opens the list screen explicitly instead of relying on the back stack. The slide animation
	 * is set straight after startActivity so that it applies to this transition.
	 */
	final void goBack() {
		Intent intent = new Intent(this, ActivityMsgListActivity.class);
		startActivity(intent);
		this.overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
		this.finish();	
	}

	// 标记需要刷新
	void markNeedsRefresh() {
		needsRefresh = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so that the action bar and
		// layout are built with it.
		this.setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);		
		
		// 检查账号是否已注销
		database = DatabaseManager.getInstance(this, "chahaoyou");
		// The value from getLoginId is used as the user id. Zero or less is treated as a
		// signed-out account, which shows a toast, opens the login screen and finishes.
		userId = database.getLoginId();
		if(userId <= 0) {
			Toast.makeText(this, "您的账号已经注销，请重新登录", Toast.LENGTH_LONG).show();
			Intent intent2 = new Intent(this, LoginActivity.class);
			startActivity(intent2);
			this.finish();
			return;
		}
		

		this.setContentView(R.layout.msg_activity_detail);
		
		// ActionBar样式
		ActionBar actionBar = this.getSupportActionBar();  
		actionBar.setBackgroundDrawable(this.getBaseContext().getResources().getDrawable(R.drawable.ab_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		CharSequence title = Html.fromHtml("<font color='#ffffff'>活动详情</font>");
		actionBar.setTitle(title);
		if(!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre)) {
			actionBar.setIcon(R.drawable.icon_pre);
		}	   
	    
	    // Looked up with the userId read above, so it depends on that value.
	    token = database.getAccountValue(userId, "token");
	    
	    // A missing aid extra gives 0 to the ActivityMessage constructor.
	    Intent intent = this.getIntent();
	    // 用传递过来的aid进行初始化。
	    activityInfo = new ActivityMessage(intent.getIntExtra("aid", 0), database);
	    // 设置为已读。
	    database.markActivityRead(activityInfo.getRecordId());	    
	    
	    // entry defaults to 2. Only 1 records a visit, with code 203, the message id, the type as
	    // a string and the current time in whole seconds.
	    int entry = intent.getIntExtra("entry", 2);
	    if(entry == 1) {
	    	// 跳转
	    	database.insertRecord(userId, 203, activityInfo.getMessageId(), activityInfo.getType() + "", System.currentTimeMillis() / 1000);
	    }
	    
	    iconView = (ImageView) findViewById(R.id.msg_activity_detail_icon);
	    overIconView = (ImageView) findViewById(R.id.msg_activity_detail_icon_over);
	    signupIconView = (ImageView) findViewById(R.id.msg_activity_detail_icon_signup);
	    titleView = (TextView) findViewById(R.id.msg_activity_detail_title);
	    organizerView = (TextView) findViewById(R.id.msg_activity_detail_organizer);
	    dateView = (TextView) findViewById(R.id.msg_activity_detail_date);
	    intervalView = (TextView) findViewById(R.id.msg_activity_detail_interval);
	    locationView = (TextView) findViewById(R.id.msg_activity_detail_location);
	    signupButton = (Button) findViewById(R.id.msg_activity_detail_signup);
	    unsignupLayout = (LinearLayout) findViewById(R.id.msg_activity_detail_unsignup_layout);
	    unsignupButton = (Button) findViewById(R.id.msg_activity_detail_unsignup);
	    psButton = (Button) findViewById(R.id.msg_activity_detail_ps);
	    contentLayout = (RelativeLayout) findViewById(R.id.msg_activity_detail_content_layout);
	    contentView = (TextView) findViewById(R.id.msg_activity_detail_content);
	    contentLayout.setOnClickListener(new ActivityMsgIntroContentClickListener(this));
	    recentTagView = (TextView) findViewById(R.id.msg_activity_detail_tag_recent);
	    recentView = (TextView) findViewById(R.id.msg_activity_detail_recent);
	    
	    // 数据绑定到布局
	    bindData();
	    
	    // 加载活动详情
	    new Thread(loadRunnable).start();
	    
	    // 活动介绍不需更新
	    if(activityInfo.getType() != -1) {
	    	// Both threads run with nothing here waiting for them. The refresh thread is skipped
	    	// for type -1 intros.
	    	new Thread(refreshRunnable).start();
	    }
	    
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of Back navigates. True is returned for Back, so Back's own finish is
		// skipped; other keys reach the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		x++;
		// 用跳转过来的aid重新初始化
		activityInfo = new ActivityMessage(intent.getIntExtra("aid", 0), database);
	    // 设置为已读。
	    database.markActivityRead(activityInfo.getRecordId());	  
	    
	    // Unlike onCreate, this records no visit, ignores the entry extra and starts no threads.
	    // getIntent keeps returning the old intent because setIntent is not called.
	    bindData();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{	
		case android.R.id.home:
			goBack();
			break;
		default:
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
	protected void onRestart() {
		super.onRestart();
		
		// Rebuilds from the current record id and binds again, so anything changed in the database
		// while this screen was stopped shows when it returns.
		activityInfo = new ActivityMessage(activityInfo.getRecordId(), database);
		bindData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
