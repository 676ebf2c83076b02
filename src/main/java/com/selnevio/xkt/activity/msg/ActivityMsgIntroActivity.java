/*
 * Shows an activity's introduction using only intent extras: aid, title, content, type and from.
 * For type -1 the title is hidden. If from is also 1, a bundled HTML asset is shown in a
 * JavaScript-enabled WebView instead of the text. Any other type shows the title and content as
 * plain text. Back and home both reopen the detail screen with the same aid and finish this one.
 */
package com.selnevio.xkt.activity.msg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.xkt.activity.R;
import com.selnevio.contact.util.UiUtils;
import com.umeng.analytics.MobclickAgent;

public class ActivityMsgIntroActivity extends SherlockActivity {

	// 活动id
	private int activityId;
	// 标题
	private String title;
	// 内容
	private String content;
	// 类型
	private int type;
	// 入口
	private int from;
	
	private TextView titleView;
	private WebView contentWebView;
	private TextView contentTextView;
	
	/**
	 * The detail screen rebuilds its message from the aid extra, so passing activityId here is
	 * what brings back the same message. If no aid came in, 0 is sent.
	 */
	private void goBack() {
		Intent intent = new Intent(this, ActivityMsgDetailActivity.class);
		intent.putExtra("aid", activityId);
		startActivity(intent);
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
		this.finish();
	}
	
    @Override  
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) 
    {  
    	// Set before super.onCreate so the action bar and layout take this theme.
    	setTheme(R.style.Theme_Chahaoyou_SingleIcon);
        super.onCreate(savedInstanceState);  
        
        // 视图设置
        this.setContentView(R.layout.msg_activity_intro);
        ActionBar actionBar = this.getSupportActionBar();  
		actionBar.setBackgroundDrawable(this.getBaseContext().getResources().getDrawable(R.drawable.ab_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		CharSequence barTitle = Html.fromHtml("<font color='#ffffff'>活动介绍</font>");
		actionBar.setTitle(barTitle);
		if(!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre)) {
			actionBar.setIcon(R.drawable.icon_pre);
		}	       
       
        // 从Extra中获取数据
        Intent intent = this.getIntent();
        // aid and type default to 0 and from defaults to 2, so only an explicit from of 1 selects
        // the web view.
        activityId = intent.getIntExtra("aid", 0);
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        type = intent.getIntExtra("type", 0);
        from = intent.getIntExtra("from", 2);
       
        titleView = (TextView) findViewById(R.id.msg_activity_intro_title);
        contentWebView = (WebView) findViewById(R.id.msg_activity_intro_content_web);
        contentTextView = (TextView) findViewById(R.id.msg_activity_intro_content_text);
        
        if(type == -1) {
        	// 介绍
        	titleView.setVisibility(View.GONE);       	
        	
        	if(from == 1) {
        		contentTextView.setVisibility(View.GONE);
            	contentWebView.setVisibility(View.VISIBLE);
            	contentWebView.getSettings().setJavaScriptEnabled(true);
            	// The page comes from the app's own assets folder, so nothing here depends on the
            	// network.
            	contentWebView.loadUrl("file:///android_asset/messages.html");  
        	} else {
        		// For type -1 with any other from, the title stays hidden and only the content
        		// text shows.
        		contentTextView.setText(content);    
        	}
        } else {
        	titleView.setText(title);
        	contentTextView.setText(content);
        }
   
    }  
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			// True is returned for Back, so the default Back handling never runs; goBack does the
			// finishing.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
        case android.R.id.home:
            goBack();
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
