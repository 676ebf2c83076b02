/*
 * Shows one stored news message as HTML in a WebView. onCreate reads the message id from the "aid"
 * extra and builds an ActivityMessage from the database. It renders that content at once and then
 * starts loadTask on a new thread. reloadContent later rereads the same id from the database and
 * renders it again. Back and the home icon open NewsMsgListActivity and close this page.
 */
package com.selnevio.xkt.activity.msg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.model.ActivityMessage;
import com.selnevio.xkt.activity.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Description: 新闻详情页面
 */
@SuppressLint("HandlerLeak")
public class NewsMsgDetailActivity extends SherlockActivity {
	
	static int openCount = 0;
	DatabaseManager database;
	int userId;
	WebView webView;
	ActivityMessage newsDetail;
	/**
	 * Set to -2 in every onCreate.
	 */
	public int loadState;	// 数据加载状态，初始为-2
	private final int maxRetries = 4;
	@SuppressLint("HandlerLeak")
	Handler handler = new NewsMsgDetailHandler(this);	// 处理更新消息
	Runnable loadTask = new NewsMsgUpdateRunnable(this);
	
	/**
	* Description: 重新读取新闻内容并刷新网页
	 */
	static void reloadContent(NewsMsgDetailActivity activity) {
		// Builds a new ActivityMessage from the same id instead of reusing newsDetail, so content
		// written to the database after onCreate appears. Because it touches the WebView, it must
		// be called on the main thread.
		activity.newsDetail = new ActivityMessage(activity.newsDetail.getRecordId(), activity.database);
		activity.webView.loadDataWithBaseURL(null, activity.newsDetail.getContent(), "text/html", "utf-8", null);
	}
	
	private void returnToNewsList() {
		Intent intent = new Intent(this, NewsMsgListActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// The list is started before super finishes this page.
		returnToNewsList();
	    super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.msg_news_detail);	// 设置当前窗体布局
	    
	    // TopBar设置
	    ActionBar actionBar = getSupportActionBar();
	    actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.ab_bg));	// 该方法用于改变背景
	    actionBar.setDisplayHomeAsUpEnabled(true);	// 显示图标上的back图标
	    actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>阅读新闻</font>"));	// Actionbar的标题
	    if (!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre))	// 更换home图标
			actionBar.setIcon(R.drawable.icon_pre);
		
		// 获取新闻编号
		Intent intent = getIntent();
		// A missing extra gives id 0.
		int msgId = intent.getIntExtra("aid", 0);
		
		// 打开数据库，加载网页内容
		database = DatabaseManager.getInstance(this, "chahaoyou");
		userId = database.getLoginId(); // 获取当前用户ID
		newsDetail = new ActivityMessage(msgId, database);
		loadState = -2;
		
		// 设置网页视图
	    webView = (WebView) findViewById(R.id.msg_news_detail_webview);
	    
	    WebSettings webSettings = webView.getSettings();  
	    webSettings.setJavaScriptEnabled(true);//支持JS
                
	    webView.setWebViewClient(new NewsMsgWebViewClient(this));  

        // No base URL is given, and the content is passed as UTF-8 text/html.
        webView.loadDataWithBaseURL(null, newsDetail.getContent(), "text/html", "utf-8", null);
	    
	    // 启动线程更新内容
	    Thread thread = new Thread(loadTask);
    	thread.start();
	}	

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
	        switch (item.getItemId()) {
	            case android.R.id.home:
	            	returnToNewsList();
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
		protected void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
		}
	
}
