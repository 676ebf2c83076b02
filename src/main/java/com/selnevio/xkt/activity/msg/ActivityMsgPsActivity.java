/*
 * Edits the postscript (remark) for one activity message. It rebuilds ActivityMessage from the aid
 * extra, prefills the edit box with any saved remark, and hands submission to
 * PsSubmitClickListener, PsSubmitRunnable and PsSubmitHandler, all built with this activity. The
 * package-visible activityInfo, contentEdit, content, progressDialog and database fields are what
 * those helpers can reach. Back and home just pop this screen with a slide animation instead of
 * starting another.
 */
package com.selnevio.xkt.activity.msg;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.xkt.activity.R;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.model.ActivityMessage;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("HandlerLeak")
public class ActivityMsgPsActivity extends SherlockActivity {
	
	// 当前活动的信息
	ActivityMessage activityInfo;
	EditText contentEdit;
	String content;
    private Button submitButton;		
	
	ProgressDialog progressDialog;
	DatabaseManager database;
	
	private final int codeSubmit = 1;
	private final int codeSuccess = 2;
	private final int codeFail = 3;
	
	/**
	 * Created when the object is constructed, before onCreate has looked up any views.
	 */
	Handler handler = new PsSubmitHandler(this);
	
	Runnable submitRunnable = new PsSubmitRunnable(this);
	
	
	// 处理返回键事件
	@Override
	public void onBackPressed() {
		// The animation is set after the default back handling has finished the activity, so it
		// applies to leaving this screen.
		super.onBackPressed();
		this.overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		this.setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_activity_ps);
		
		// ActionBar样式
		ActionBar actionBar = this.getSupportActionBar();  
		actionBar.setBackgroundDrawable(this.getBaseContext().getResources().getDrawable(R.drawable.ab_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		CharSequence title = Html.fromHtml("<font color='#ffffff'>活动附言</font>");
		actionBar.setTitle(title);
		if(!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre)) {
			actionBar.setIcon(R.drawable.icon_pre);
		}
		
		// The orientation no longer follows the sensor, so turning the device while typing does
		// not rotate the screen.
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		database = DatabaseManager.getInstance(this, "chahaoyou");
		Intent intent = this.getIntent();
		// A missing aid extra gives 0 to the constructor.
		activityInfo = new ActivityMessage(intent.getIntExtra("aid", 0), database);
		
		contentEdit = (EditText) findViewById(R.id.msg_activity_ps_content);
		// 初始化已经输入的内容
		if(activityInfo.getRemark() != null) {
			contentEdit.setText(activityInfo.getRemark());
		}
		
        submitButton = (Button) findViewById(R.id.msg_activity_ps_submit);	
        submitButton.setOnClickListener(new PsSubmitClickListener(this));	
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
        case android.R.id.home:
            // Home goes through onBackPressed, so both ways out share the same animation.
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
