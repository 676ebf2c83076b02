/*
 * Shows contacts whose birthdays fall today, tomorrow or the day after, built from DatabaseManager
 * rows for the current user. onCreate records a visit when the page is opened from the birthday
 * notification (entry 1). If that notification is from an earlier day and getBirthdayDay differs
 * from today, it shows a progress dialog and runs updateTask on a new thread. It then stores
 * today's day and shows the set-birthday bar when the user has no own contact record. Finally it
 * runs loadBirthdays, saveUpdateTime and showBirthdayList in that order, because the last two read
 * the list the first one builds. Back and the home icon return to MainActivity.
 */
package com.selnevio.xkt.activity.msg;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.adapter.BirthdayListAdapter;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.model.RecordInfo;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.contacts.list.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
* Description: 生日短信列表，即“生日小闹钟”列表
*/
@SuppressLint("HandlerLeak")
public class BirthdayMsgListActivity extends SherlockActivity {
	
	DatabaseManager database;
	int userId;
	private int entryType;
	private final int dateDialogId = 101; // 日期插件编号
	RelativeLayout setBirthdayLayout;
	private ImageView clearButton;	// 生日设置区域的关闭按钮
	@SuppressLint("HandlerLeak")
	Handler handler = new BirthdayRefreshHandler(this);	// 处理更新消息
	ProgressDialog progressDialog;	// 正在更新数据的等待提示
	Runnable updateTask = new BirthdayRefreshRunnable(this); // 更新生日数据
	private int birthdayDay;
	
	/**
	 * Raw list of RecordInfo filled by loadBirthdays; saveUpdateTime and showBirthdayList call
	 * size() on it, so it must be loaded before either runs.
	 */
	List birthdayItems;	// 列表数据
	private ListView listView;
	private ImageView emptyHint; // 空提示
	/**
	 * Sent to MainActivity as "default_page" when this page is left.
	 */
	private final int defaultPage = 1;	// 主页面默认页
	private BirthdayListAdapter adapter;
	
	/**
	* Description: 保存生日列表更新时间
	 */
	final void saveUpdateTime() {
		// Only a non-empty list records today's day of month under msg_birthday_lastupdate and
		// then clears the upcoming rows; an empty list leaves both untouched.
		if (birthdayItems.size() > 0) {
			Calendar calendar = Calendar.getInstance();
			database.setAccountValue(userId, "msg_birthday_lastupdate", calendar.get(Calendar.DAY_OF_MONTH));
			database.markBirthdaysRead(userId);
		}
	}
	
	/**
	* Description: 生日设置区域
	 */
	final void setupSetBirthdayView() {
		// The bar appears only when hasBirthday is false; otherwise its views are never
		// looked up and clearButton stays null.
		if (!database.hasBirthday(userId)) {	// 显示生日设置区域
			setBirthdayLayout = (RelativeLayout) findViewById(R.id.msg_birthdaylist_setbirthday_layout);
			clearButton = (ImageView) findViewById(R.id.msg_birthdaylist_clear);
			
			// 设置点击事件
			setBirthdayLayout.setOnClickListener(new BirthdaySetDateClickListener(this));	
			clearButton.setOnClickListener(new BirthdayHideBarClickListener(this));
				
			setBirthdayLayout.setVisibility(RelativeLayout.VISIBLE);
			// Raises the bar above its siblings in the layout so the list does not cover it.
			setBirthdayLayout.bringToFront();
		}
	}
	
	/**
	* Description: 从数据库中装载联系人数据
	 */
	final void loadBirthdays() {
		birthdayItems = new ArrayList();	// 用于列表显示的数据
		// Each row gives a contact (ufid), an organisation (gid) and which_day; the contact's name
		// and primary phone come from a second query.
		Cursor cursor = database.getBirthdays(userId);
		while (cursor.moveToNext()) {
			RecordInfo item = new RecordInfo();
			int ufid = cursor.getInt(cursor.getColumnIndex("ufid"));
			int gid = cursor.getInt(cursor.getColumnIndex("gid"));
			item.setCode(ufid);
			item.setPosition(gid);
			item.setSubtitle(database.getGroupName(userId, gid));
			Cursor contacts = database.getContact(userId, ufid);
			// Rows whose ufid has no contact are skipped with continue, so the list can be shorter
			// than the cursor.
			if (contacts.moveToNext()) {
				item.setTitle(contacts.getString(contacts.getColumnIndex("name")));
				item.setRemark(PhoneStringUtils.getPrimaryPhone(contacts));
				contacts.close();
			} else {
				contacts.close();
				continue;
			}
			int which_day = cursor.getInt(cursor.getColumnIndex("which_day"));
			item.setCount(which_day);
			// which_day 1, 2 and 3 mean today, tomorrow and the day after, and today's entry also
			// shows the date as MM-dd; any other value still adds the item but leaves its summary
			// unset.
			if (which_day == 1) {
				item.setSummary(ContactUtils.formatToday("MM-dd") + " 今天生日");
			} else if (which_day == 2) {
				item.setSummary("明天生日");
			} else if (which_day == 3) {
				item.setSummary("后天生日");
			}
			birthdayItems.add(item);
		}
		cursor.close();
	}
	
	/**
	* Description: 显示联系人列表
	 */
	final void showBirthdayList() {
		// With an empty list no adapter is set; the ListView is hidden and the empty hint image is
		// shown instead. A list rebuilt after an empty one (the refresh) is shown again.
		if (birthdayItems.size() > 0) {
			// 显示列表
			listView.setVisibility(ListView.VISIBLE);
			emptyHint.setVisibility(ImageView.GONE);
			adapter = new BirthdayListAdapter(this, userId, birthdayItems);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new BirthdayItemClickListener(this));			
		} else {
			listView.setVisibility(ListView.GONE);
			emptyHint.setVisibility(ImageView.VISIBLE);
		}
	}
	
	/**
	* Description: 返回上一页面
	 */
	private void returnToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("default_page", defaultPage);
		startActivity(intent);
		// Slides in from the left, and finish closes this page so it does not stay under
		// MainActivity.
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.msg_birthdaylist);	// 设置当前窗体布局
	    
	    // TopBar设置
	    ActionBar actionBar = getSupportActionBar();
	    actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.ab_bg));	// 该方法用于改变背景
	    actionBar.setDisplayHomeAsUpEnabled(true);	// 显示图标上的back图标
	    actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>生日提醒</font>"));	// Actionbar的标题
	    if (!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre))	// 更换home图标
			actionBar.setIcon(R.drawable.icon_pre);
		
		// 初始化联系人控件和数据
		database = DatabaseManager.getInstance(this, "chahaoyou");
		userId = database.getLoginId(); // 获取当前用户ID
		listView = (ListView) findViewById(R.id.msg_birthdaylist);
		emptyHint = (ImageView) findViewById(R.id.msg_birthdaylist_emptyhint);
		
		// 获取intent传入的数据
		Intent intent = getIntent();
		// 1 marks an open from the birthday notification; a missing extra reads as 2.
		entryType = intent.getIntExtra("entry", 2);
		if (entryType == 1) {
			database.insertRecord(userId, 202, 0, "", System.currentTimeMillis() / 1000); // 202访问生日列表统计BI
		}
		// The day the notification was posted, or 0 when absent, which turns the stale check off.
		// Example: a reminder posted on the 14th and opened on the 15th gives 15 ≠ 14, so the
		// toast shows, and if getBirthdayDay is not 15 a refresh starts.
		birthdayDay = intent.getIntExtra("day", 0);
		Calendar calendar = Calendar.getInstance();
		int today = calendar.get(Calendar.DAY_OF_MONTH);
		if (entryType == 1
				&& today != birthdayDay 
				&& birthdayDay != 0) {
			Toast.makeText(this, "该生日消息已过时", Toast.LENGTH_LONG).show();
			// 刷新生日数据
			int activityDay = database.getBirthdayDay(userId);
			if (today != activityDay) {
				progressDialog = ProgressDialog.show(this, "请稍候", "正在更新生日提醒列表，请稍候...");
				// updateTask runs off the main thread while the dialog kept in progressDialog is
				// on screen.
				new Thread(updateTask).start();
			}
		}
		// 记录今天日期
		database.setBirthdayLastUpdate(userId, today);
	    
		// 生日设置区域
		setupSetBirthdayView();
		
		// 数据加载和显示
		loadBirthdays();
		// The list is loaded right after the refresh thread starts, so it reflects the rows
		// present now and does not wait for updateTask.
		saveUpdateTime();
		showBirthdayList();
	}
	
	/**
	* Description: 创建日期对话框及其监听
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog = null;
		DatePickerDialog.OnDateSetListener onDateSet = null;
		switch (id) {
			case dateDialogId:
				// Opens at 8 August 1988, since DatePickerDialog months count from 0. onDateSet is
				// null, so the chosen date is handled only by the positive button's
				// BirthdayDateSetClickListener, which is given the dialog.
				dialog = new DatePickerDialog(this, 
					onDateSet, 
					1988, 7, 8);
		        // 创建确定事件和取消事件的响应监听
		        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "设置", new BirthdayDateSetClickListener(this, dialog));
		        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new BirthdayNoOpClickListener(this));
		        // 设置对话框关闭监听
		        dialog.setOnDismissListener(new BirthdayDismissListener(this));
	        	break;
		}
		
		// Null for any id other than dateDialogId.
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// 处理返回事件
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// returnToMain has already finished this activity before the default key handling
			// runs.
			returnToMain();
		}
	    
	    return super.onKeyDown(keyCode, event);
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
			super.onResume();
			NotificationManager mNotificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Opening or returning to this page removes all of the app's notifications, including
			// the reminder that led here.
			mNotificationManager.cancelAll();
			MobclickAgent.onResume(this);
		}
	
}
