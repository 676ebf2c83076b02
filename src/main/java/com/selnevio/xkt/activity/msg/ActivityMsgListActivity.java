/*
 * Lists the user's activity messages by merging two database queries into one list, in query
 * order, and showing it through ActivityListAdapter. An empty-hint image replaces the list when
 * there are no items. The read-all and delete-all menu items are kept in static fields so that
 * showList can hide them. Because showList may run before the menu exists, onCreateOptionsMenu
 * repeats those visibility checks itself. Item clicks, long clicks and dialog buttons go to
 * listener classes built with this activity, and the package-visible mark and delete methods
 * forward to the adapter. onRestart reloads everything, while onResume refreshes only the item at
 * selectedPosition and cancels every notification.
 */
package com.selnevio.xkt.activity.msg;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.contacts.list.MainActivity;
import com.selnevio.adapter.ActivityListAdapter;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.model.Message2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivityMsgListActivity extends SherlockActivity
{
	/**
	 * These are static, so they point at the last menu created by any instance. showList checks
	 * them for null because it can run before any menu has been built.
	 */
	public static MenuItem readAllItem;
	public static MenuItem deleteAllItem;
	
	private DatabaseManager database;
	private int userId;
	
	ListView listView;
	/**
	 * The same list object is handed to the adapter. deleteItem relies on the adapter removing
	 * from this list when it checks items.size().
	 */
	List items;
	ActivityListAdapter adapter;
	int position;
	
	ImageView emptyHintView;	
	
	// 列表项被点击时，记录position，onResume时更新该项
	int selectedPosition = -1;
	
	/**
	 * Each call replaces items with a new list. Rows from getUnreadNotices come first, then rows
	 * from getReadNotices, and both are mapped the same way. Content is always an empty string,
	 * and each flag is true only when its column equals 1.
	 */
	private void loadItems() {
		items = new ArrayList();
		Cursor cursor = database.getUnreadNotices(userId);
		while (cursor.moveToNext())
		{
			Message2 item = new Message2(cursor.getInt(cursor
					.getColumnIndex("aid")), cursor.getInt(cursor
					.getColumnIndex("mid")), cursor.getInt(cursor
					.getColumnIndex("gid")), cursor.getString(cursor
					.getColumnIndex("image_url")), cursor.getString(cursor
					.getColumnIndex("title")), "",
					cursor.getString(cursor.getColumnIndex("organizer")),
					cursor.getLong(cursor.getColumnIndex("start_time")),
					cursor.getLong(cursor.getColumnIndex("end_time")),
					cursor.getString(cursor.getColumnIndex("location")),					
					cursor.getInt(cursor.getColumnIndex("flag_report")) == 1,
					cursor.getInt(cursor.getColumnIndex("flag_signup")) == 1,
					cursor.getInt(cursor.getColumnIndex("flag_read")) == 1);
			items.add(item);
		}
		cursor.close();
		cursor = database.getReadNotices(userId);
		while (cursor.moveToNext())
		{
			Message2 item = new Message2(cursor.getInt(cursor
					.getColumnIndex("aid")), cursor.getInt(cursor
					.getColumnIndex("mid")), cursor.getInt(cursor
					.getColumnIndex("gid")), cursor.getString(cursor
					.getColumnIndex("image_url")), cursor.getString(cursor
					.getColumnIndex("title")), "",
					cursor.getString(cursor.getColumnIndex("organizer")),
					cursor.getLong(cursor.getColumnIndex("start_time")),
					cursor.getLong(cursor.getColumnIndex("end_time")),
					cursor.getString(cursor.getColumnIndex("location")),
					cursor.getInt(cursor.getColumnIndex("flag_report")) == 1,
					cursor.getInt(cursor.getColumnIndex("flag_signup")) == 1,
					cursor.getInt(cursor.getColumnIndex("flag_read")) == 1);
			items.add(item);
		}		
		cursor.close();

	}
	
	/**
	 * A non-empty list gets a fresh adapter, and read-all is hidden if that adapter reports
	 * nothing unread. An empty list hides the list view and both menu items and shows the empty
	 * hint.
	 */
	private void showList() {		
		if (items.size() > 0) {			
			// 有活动信息，设置Adapter
			listView.setVisibility(View.VISIBLE);
			emptyHintView.setVisibility(View.GONE);
			adapter = new ActivityListAdapter(this, items, database);
			listView.setAdapter(adapter);
			
			// 若未发现未读项，隐藏“全部设为已读”
			if(!adapter.hasUnread()) {
				if(readAllItem != null) {
					readAllItem.setVisible(false);	
				}
			}
		} else {
			// 没有活动信息，隐藏列表
			listView.setVisibility(View.GONE);
			emptyHintView.setVisibility(View.VISIBLE);	
			if(readAllItem != null) {
				readAllItem.setVisible(false);	
			}
			if(deleteAllItem != null) {
				deleteAllItem.setVisible(false);	
			}
		}
	}
	
	// 返回按钮
	private void goBack() {
		Intent intent = new Intent(this, MainActivity.class);
		// Tells MainActivity which page to open; what page 1 is gets decided there.
		intent.putExtra("default_page", 1);
		startActivity(intent);
		this.overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
		this.finish();
	}
	
	// 全部设为已读
	void markAllRead() {
		// A null adapter means the list was empty when last shown, so the same "no unread" toast
		// covers that case.
		if(adapter != null && adapter.hasUnread()) {
			adapter.markAllRead();
			Toast.makeText(this, "设置成功", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "暂无未读消息", Toast.LENGTH_LONG).show();
		}
	}
	
	void markItemRead(int itemPosition) {
		if(adapter != null) {
			adapter.markRead(itemPosition);
		}
	}
	
	void markItemUnread(int itemPosition) {
		if(adapter != null) {
			adapter.markReadUpTo(itemPosition);
		}
	}
	
	// 删除一项，列表为空时显示空提示
	void deleteItem(int itemPosition) {
		if(adapter != null) {
			adapter.removeItem(this, itemPosition);
		}
		// The size is checked after the adapter call, so emptying the list through a delete
		// switches to the empty hint without a reload.
		if(items.size() == 0) {
			listView.setVisibility(View.GONE);
			emptyHintView.setVisibility(View.VISIBLE);
		}
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// Set before super.onCreate so the action bar and layout use this theme.
    	this.setTheme(R.style.Theme_Chahaoyou_SingleIcon);
        super.onCreate(savedInstanceState);
        readAllItem = null;
        deleteAllItem = null;
        setContentView(R.layout.msg_activitylist);
        
        // ActionBar样式
        ActionBar actionBar = this.getSupportActionBar();  
		actionBar.setBackgroundDrawable(this.getBaseContext().getResources().getDrawable(R.drawable.ab_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		CharSequence title = Html.fromHtml("<font color='#ffffff'>活动</font>");
		actionBar.setTitle(title);
		if(!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre)) {
			actionBar.setIcon(R.drawable.icon_pre);
		}	       
        
        // init database and userId
        database = DatabaseManager.getInstance(this, "chahaoyou");
		// The getLoginId value serves as the user id for both queries in loadItems.
		userId = database.getLoginId();
        
        listView = (ListView) findViewById(R.id.msg_activitylist);
        listView.setOnItemClickListener(new MsgItemClickListener(this));
        listView.setOnItemLongClickListener(new MsgItemLongClickListener(this));
        
        emptyHintView = (ImageView) findViewById(R.id.msg_activitylist_emptyhint);
        
        // 获得所有活动信息，填充到items
    	this.loadItems();
    	// 显示列表
    	this.showList();
    }

    
    /**
     * 创建ActionBar右侧的功能菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated items are saved to the statics first, so later showList calls can hide
        // them.
        MenuInflater inflater = this.getSupportMenuInflater();
        inflater.inflate(R.menu.msg_activitylist, menu);
        readAllItem = menu.findItem(R.id.msg_activitylist_readall);
        deleteAllItem = menu.findItem(R.id.msg_activitylist_deleteall);
        // 检查是否存在未读记录
        if(database == null) {
        	database = DatabaseManager.getInstance(this, "chahaoyou");
        }
        userId = database.getLoginId();
        Cursor cursor = database.getUnreadNotices(userId);
        // Read-all is hidden only when getUnreadNotices returns no rows. Read flags and the
        // second query are not consulted here.
        int count = cursor.getCount();
        cursor.close();
        if(count == 0) {
        	readAllItem.setVisible(false);
        }
        // items is null only if loadItems has not run yet; in that case delete-all is left
        // visible.
        if(items != null) {
        	if(items.size() == 0) {
        		deleteAllItem.setVisible(false);
        	}
        }
        
        return true;
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
		}
		// Unlike the detail screen, the key is passed on to super after goBack has already
		// finished this activity.
		return super.onKeyDown(keyCode, event);
	}
    
    
    /**
     * ActionBar菜单项被点击时的响应
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
        	goBack();
        } else if (item.getItemId() == R.id.msg_activitylist_readall) {
        		// Nothing changes until the user confirms; the listener receives this activity to
        		// act on.
        		new AlertDialog.Builder(this)
        	    .setTitle("请确认")
        	    .setMessage("是否全部设为已读？")
        	    .setPositiveButton("是", new MsgMarkAllReadClickListener(this))
        	    .setNegativeButton("否", null)
        	    .create().show();
        } else if (item.getItemId() == R.id.msg_activitylist_deleteall) {
    		new AlertDialog.Builder(this)
    	    .setTitle("请确认")
    	    .setMessage("是否全部删除？")
    	    .setPositiveButton("是", new ActivityMsgClearClickListener(this))
    	    .setNegativeButton("否", null)
    	    .create().show();
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart()
    {
    	super.onRestart();
    	// Rebuilds the list and a new adapter from the database after the user comes back from
    	// another screen.
    	loadItems();
    	showList();
    }


	@SuppressWarnings("unchecked")
	@Override
    protected void onResume() {
        super.onResume();
        // 取消通知
        NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification the app has posted, not only those about activities.
        notificationManager.cancelAll();
        MobclickAgent.onResume(this);
        
        // 更新被点击的列表项
        if(selectedPosition < 0 || selectedPosition >= items.size()) {
        	return;
        }
        
        Message2 item = (Message2) items.get(selectedPosition);
        // Updates the selected item in place from getActivity by its id, then notifies the
        // adapter so the row redraws.
        Cursor cursor = database.getActivity(item.getId());
        if(cursor.moveToNext()) {
			item.setTitle(cursor.getString(cursor.getColumnIndex("image_url")));
			item.setOrganizer(cursor.getString(cursor.getColumnIndex("location")));
			item.setImage(cursor.getString(cursor.getColumnIndex("organizer")));
			item.setRead(cursor.getInt(cursor.getColumnIndex("flag_signup")) == 1);
			item.setUpdateTime(cursor.getLong(cursor.getColumnIndex("start_time")));
			item.setContent(cursor.getString(cursor.getColumnIndex("title")));
			
			// 刷新列表
			if(adapter != null) {
				adapter.notifyDataSetChanged();				
			}
        }
		// Closed whether or not a row was found.
		cursor.close();
    }
}
