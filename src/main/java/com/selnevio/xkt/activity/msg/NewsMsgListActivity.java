/*
 * Lists the user's news and activity messages from the database. onCreate loads the rows and shows
 * either the adapter or an empty hint. When the page is opened from a news notification (entry 1),
 * it first records a visit with the notification's mid and type. Once the list is on screen, it
 * starts NewsMsgFetchThread on a new thread. onResume clears all notifications, and onStop marks
 * the report and refreshes MsgCategoryFragment if one exists.
 */
package com.selnevio.xkt.activity.msg;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.constants.Constants;
import com.selnevio.adapter.MsgNewsListAdapter;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.model.Message2;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.contacts.list.MainActivity;
import com.selnevio.xkt.activity.fragment.MsgCategoryFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
* Description: 新闻列表
*/
@SuppressLint("HandlerLeak")
public class NewsMsgListActivity extends SherlockActivity {
	
	DatabaseManager database;
	int userId;
	private final int listType = 1; // 列表类型
	@SuppressLint("HandlerLeak")
	Handler handler = new NewsMsgListHandler(this);	// 处理更新消息
	/**
	 * NewsMsgFetchThread is used only as a Runnable and gets a new Thread in each onCreate.
	 */
	Runnable loadTask = new NewsMsgFetchThread(this);
	
	/**
	 * Raw list of Message2 holding the rows of getUnreadInvites followed by those of
	 * getReadInvites.
	 */
	List newsItems;	// 列表数据
	private ListView listView;
	private ImageView emptyHint; // 空提示
	private MsgNewsListAdapter adapter;
	
	/**
	* Description: 从数据库中装载新闻数据
	 */
	private void loadNewsItems() {
		newsItems = new ArrayList();	// 用于列表显示的数据
		Cursor cursor = database.getUnreadInvites(userId);
		Message2 viewItem;
		while (cursor.moveToNext()) {
			// The content column becomes the summary; a flag_read of exactly 1 marks the item as
			// read, and any other value leaves it unread.
			String summary = cursor.getString(cursor.getColumnIndex("content")); 
			viewItem = new Message2(
					cursor.getInt(cursor.getColumnIndex("aid")), 
					cursor.getInt(cursor.getColumnIndex("mid")), 
					cursor.getInt(cursor.getColumnIndex("gid")),
					cursor.getString(cursor.getColumnIndex("image_url")),
					cursor.getString(cursor.getColumnIndex("title")),
					summary,
					cursor.getInt(cursor.getColumnIndex("flag_read")) == 1 ? true : false);
			newsItems.add(viewItem);
		}
		cursor.close();
		// Rows from the second cursor are appended after the first, so the list keeps query order
		// with no sorting between the two sources.
		cursor = database.getReadInvites(userId);
		while (cursor.moveToNext()) {
			String summary = cursor.getString(cursor.getColumnIndex("content")); 			
			viewItem = new Message2(
					cursor.getInt(cursor.getColumnIndex("aid")), 
					cursor.getInt(cursor.getColumnIndex("mid")), 
					cursor.getInt(cursor.getColumnIndex("gid")),
					cursor.getString(cursor.getColumnIndex("image_url")),
					cursor.getString(cursor.getColumnIndex("title")),
					summary,
					cursor.getInt(cursor.getColumnIndex("flag_read")) == 1 ? true : false);
			newsItems.add(viewItem);
		}
		cursor.close();
	}
	
	/**
	* Description: 返回上一页面
	 */
	private void returnToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		// Returns to MainActivity page 1, the same page BirthdayMsgListActivity opens.
		intent.putExtra("default_page", 1);
		startActivity(intent);
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		returnToMain();
	    super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.msg_newslist);	// 设置当前窗体布局
	    
	    // TopBar设置
	    ActionBar actionBar = getSupportActionBar();
	    actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.ab_bg));	// 该方法用于改变背景
	    actionBar.setDisplayHomeAsUpEnabled(true);	// 显示图标上的back图标
	    actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>新闻中心</font>"));	// Actionbar的标题
	    if (!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre))	// 更换home图标
			actionBar.setIcon(R.drawable.icon_pre);
		
		// 初始化联系人控件和数据
		database = DatabaseManager.getInstance(this, "chahaoyou");
		userId = database.getLoginId(); // 获取当前用户ID
		listView = (ListView) findViewById(R.id.msg_newslist);
		listView.setOnItemClickListener(new NewsMsgItemClickListener(this));
		emptyHint = (ImageView) findViewById(R.id.msg_newslist_emptyhint);
		
		// 获取intent传入的数据
		Intent intent = getIntent();
		// Same convention as the birthday page: 1 means opened from a notification, 2 when the
		// extra is absent.
		int entryType = intent.getIntExtra("entry", 2);
		if (entryType == 1) {
			// mid and type come from the extras ActivityMsgReceiver puts on news notifications;
			// type is stored as a string and defaults to "7".
			database.insertRecord(userId, 203, intent.getIntExtra("mid", 0), 
					intent.getIntExtra("type", 7)+"", System.currentTimeMillis() / 1000); // 203访问新闻列表统计BI
			Log.d(Constants.testPrefsName, "NewsMsgListActivity -- 汇报打开push的BI。 title="+intent.getStringExtra("title"));
		}
		loadNewsItems();
		
		// 显示新闻列表
		if (newsItems.size() > 0) {			
			adapter = new MsgNewsListAdapter(this, newsItems);
			listView.setAdapter(adapter);
		} else {
			listView.setVisibility(ListView.GONE);
			emptyHint.setVisibility(ImageView.VISIBLE);
		}
		
		// 启动线程更新新闻列表
		Thread thread = new Thread(loadTask);
    	thread.start();
	}	

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
	        switch (item.getItemId()) {
	            case android.R.id.home:
	            	returnToMain();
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
			NotificationManager mNotificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Notifications are cleared before super.onResume runs.
			mNotificationManager.cancelAll();
			super.onResume();
			MobclickAgent.onResume(this);
		}

		@Override
		protected void onStop() {
			// Every time the page stops, it marks the report for the user, and refresh() is called
			// on the static MsgCategoryFragment.instance only when that instance is not null.
			database.markInvitesRead(userId);
			if (MsgCategoryFragment.instance != null) {
				MsgCategoryFragment.instance.refresh();
			}
			super.onStop();
		}
	
}
