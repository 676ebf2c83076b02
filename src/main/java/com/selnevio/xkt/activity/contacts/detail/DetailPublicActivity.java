/*
 * Shows a public group entry's name, phone number and group, read from the local database by the
 * pgfid and pgid extras. onCreate looks up the row, builds a ContactRecord2, writes the current
 * time in seconds against the entry, and wires the call and SMS buttons. The name and group views
 * live in the action view of a menu item, which only exists once onCreateOptionsMenu has run.
 * Because that can happen before or after contact is filled, each side sets those views only when
 * the other side is already ready.
 */
package com.selnevio.xkt.activity.contacts.detail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.model.ContactRecord2;
import com.selnevio.xkt.activity.R;
import com.umeng.analytics.MobclickAgent;

public class DetailPublicActivity extends SherlockActivity {

	private TextView nameView;
	private TextView phoneView;
	private TextView columnView;
	
	private ImageButton phoneButton;
	private ImageButton smsButton;
	
	/**
	 * Stays null until onCreate has read the database; onCreateOptionsMenu checks it for that
	 * reason.
	 */
	ContactRecord2 contact = null;
	private DatabaseManager dbHelper = null;
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_publicgroup);
	    
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	    
	    com.actionbarsherlock.app.ActionBar actionBar = getSupportActionBar();
	    actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.ab_bg));
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    
	    if (!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre)) {
	    	actionBar.setIcon(R.drawable.icon_pre);
	    }
	    
		dbHelper = DatabaseManager.getInstance(this, "chahaoyou");
		
		Intent intent = getIntent();

		// Both ids default to 0 when the intent lacks them.
		int pgfid = intent.getIntExtra("pgfid", 0);
		int pgid = intent.getIntExtra("pgid", 0);
		
		// The config size is the first argument to both the lookup and the update below.
		int len = dbHelper.getLoginId();
		
		Cursor cursor = dbHelper.getSettingsByKey(len, pgfid);
		// Only the first matching row is used; with no row the record gets empty strings, so the
		// views below never receive null from this step.
		if (cursor.moveToNext()) {
			contact = new ContactRecord2(pgfid, pgid, 
					cursor.getString(cursor.getColumnIndex("name")),
					cursor.getString(cursor.getColumnIndex("phone")),
					cursor.getString(cursor.getColumnIndex("groupby")));
		} else {
			contact = new ContactRecord2(pgfid, pgid, "", "", "");
		}
		cursor.close();
		
		// Integer division turns milliseconds into whole seconds, e.g. 1500 becomes 1.
		long currentTime = System.currentTimeMillis() / 1000;
		
		// 写入当前时间（秒）
		dbHelper.addRecentVisit(dbHelper.getLoginId(), contact.pgfid, contact.pgid, 3, currentTime);
			
		// 填充名字
		if (nameView != null) {
			// Skipped when the options menu has not been created yet; onCreateOptionsMenu then
			// fills the name from contact.
			nameView.setText(contact.name);
		}
				
		// 填充电话号码
		phoneView = (TextView) findViewById(R.id.detail_publicgroup_phone);
		phoneView.setText(contact.phone);
    	
		if (columnView != null) {
			columnView.setText(contact.groupby);
		}
		
    	phoneButton = (ImageButton) findViewById(R.id.detail_publicgroup_phoneButton);
    	phoneButton.setOnClickListener(new CallDetailClickListener(this));
    	
    	smsButton = (ImageButton) findViewById(R.id.detail_publicgroup_smsButton);
    	smsButton.setOnClickListener(new SmsDetailClickListener(this));
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getSupportMenuInflater().inflate(R.menu.detail_public, menu);
    	// The action view of this item holds the name and group text views, so those fields are
    	// assigned here and not in onCreate.
    	MenuItem viewPhoneMenuItem = menu.findItem(R.id.detail_public_menu_content);
       
    	//填充姓名
        nameView = (TextView)viewPhoneMenuItem.getActionView().findViewById(R.id.detail_public_ab_name);
        if (contact != null) {
			nameView.setText(contact.name);
		}
        
        //填充号码栏目
        columnView = (TextView)viewPhoneMenuItem.getActionView().findViewById(R.id.detail_public_ab_column);
        if (contact != null) {
			columnView.setText(contact.groupby);
		}
        
        return super.onCreateOptionsMenu(menu);
    }
    
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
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
