/*
 * Lists the user's own groups and the public groups from the DatabaseManager store in two
 * CornerListViews. onCreate reads the own-group cursor for userId into groups, and
 * loadPublicGroups reads the public one into publicGroups. Each section's tag and list are hidden
 * when it has no rows. Then both list heights are set from their item counts, so the heights can
 * be worked out only after both lists are filled. Back and home both go to MainActivity through
 * returnToMain. The handler is a ManageGroupResultHandler built with this activity.
 */
package com.selnevio.xkt.activity.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.constants.Constants;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.model.GroupInfo;
import com.selnevio.view.CornerListView;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.contacts.list.MainActivity;

import java.util.ArrayList;
import java.util.List;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("HandlerLeak")
public class ManageGroupActivity extends SherlockActivity  {

    private CornerListView groupListView;
    private CornerListView publicGroupListView;
    
    DatabaseManager accountStore;
    int userId;

	/**
	 * Raw lists of GroupInfo, null until onCreate and loadPublicGroups fill them; the height
	 * methods read their sizes.
	 */
	List groups;
	List publicGroups;
	GroupListAdapter groupAdapter;
	GroupListAdapter publicGroupAdapter;
	ProgressDialog progressDialog;
	AlertDialog alertDialog;

	String pendingName;
	int pendingCount;
	int selectedIndex;
	int pendingIndex;
	
	/**
	 * Message codes 1 to 4 for the handler; only their being distinct matters.
	 */
	private final int groupsLoadedCode = 1;
	private final int publicGroupsLoadedCode = 2;
	private final int groupDeletedCode = 3;
	private final int groupErrorCode =       4;

	Handler handler = new ManageGroupResultHandler(this);

	/**
	 * Rows come from getPhoneGroups for the same userId. Each row's pgid, plus pickReplacement of
	 * name and short_name, builds one GroupInfo tagged viewModeGrid, whereas own groups use
	 * viewModeList.
	 */
	private void loadPublicGroups() {

		Cursor pgroupsCursor = accountStore.getPhoneGroups(userId);
		this.publicGroups = new ArrayList();
		while (pgroupsCursor.moveToNext()) {

			GroupInfo entityHolder = new GroupInfo(
					Constants.viewModeGrid,
					pgroupsCursor.getInt(pgroupsCursor
							.getColumnIndex("pgid")),
							PhoneStringUtils.pickReplacement(pgroupsCursor
							.getString(pgroupsCursor.getColumnIndex("name")),
							pgroupsCursor.getString(pgroupsCursor
									.getColumnIndex("short_name"))));

			this.publicGroups.add(entityHolder);
		}
		pgroupsCursor.close();

		// With no rows, the section tag and list are hidden and no adapter is created, so
		// publicGroupAdapter stays null.
		if (this.publicGroups.size()==0){
			TextView groupTagView = (TextView) findViewById(R.id.managegroup_tag_publicgroup);
			groupTagView.setVisibility(View.GONE);
			this.publicGroupListView.setVisibility(View.GONE);
		}else{
			this.publicGroupAdapter = new GroupListAdapter(this, this,
	                this.publicGroups);
			this.publicGroupListView.setAdapter(this.publicGroupAdapter);
		}	
	}

	/**
	 * Sets the height to exactly fit every row. Example: 3 groups give 50*3 + 0.5*2 = 151dp. With
	 * 0 groups the formula gives -0.5dp, but in that case onCreate has already made the list GONE.
	 */
	final void adjustGroupListHeight() {
		ViewGroup.LayoutParams params = this.groupListView.getLayoutParams();		
		int size = groups.size();
		// 50dp per item plus 0.5dp per divider
		params.height = UiUtils.dpToPx(this, (float)(50.0f*size + 0.5*(size-1)));
		this.groupListView.setLayoutParams(params);		
	}

	/**
	 * Uses the same formula for public groups. It must run after loadPublicGroups, because
	 * publicGroups is null before then.
	 */
	final void adjustPublicGroupListHeight() {
		ViewGroup.LayoutParams params = this.publicGroupListView.getLayoutParams();
		int size = publicGroups.size();
		// 50dp per item plus 0.5dp per divider
		params.height = UiUtils.dpToPx(this, (float)(50.0f*size + 0.5*(size-1)));
		this.publicGroupListView.setLayoutParams(params);
	}

	/**
	 * Unlike the version in FeedbackActivity, this one does not call finish().
	 */
	private void returnToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
        overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managegroup);
		
		ActionBar actionBar=getSupportActionBar();
	    actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.ab_bg));
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>管理组织</font>"));
	    if(!UiUtils.replaceHomeIcon(this,R.drawable.icon_pre)){
	    	actionBar.setIcon(R.drawable.icon_pre);
	    }
	    
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    	accountStore = DatabaseManager.getInstance(this, "chahaoyou");
    	// userId is the value from getLoginId, and it serves as the key for both cursor queries
    	// below.
    	userId=accountStore.getLoginId();

		this.groupListView = (CornerListView) findViewById(R.id.managegroup_grouplist);

		this.groupListView.setVerticalScrollBarEnabled(false);		
		
		this.publicGroupListView = (CornerListView) findViewById(R.id.managegroup_publicgrouplist);

		this.publicGroupListView.setVerticalScrollBarEnabled(false);

		// load groups

		Cursor groupsCursor = accountStore.getAllGroups(userId);
		this.groups = new ArrayList();
		while (groupsCursor.moveToNext()) {

			// Each row's gid, plus pickReplacement of gname and gname_short, becomes one
			// GroupInfo.
			GroupInfo entityHolder = new GroupInfo(
					Constants.viewModeList,
					groupsCursor.getInt(groupsCursor.getColumnIndex("gid")),
					PhoneStringUtils.pickReplacement(groupsCursor.getString(groupsCursor.getColumnIndex("gname")), 
							groupsCursor.getString(groupsCursor.getColumnIndex("gname_short"))));

			this.groups.add(entityHolder);
		}
		groupsCursor.close();
		// An empty own-group list hides both its tag and its list and leaves groupAdapter null.
		if (this.groups.size()==0){
			TextView groupTagView = (TextView) findViewById(R.id.managegroup_tag_group);
			groupTagView.setVisibility(View.GONE);
			this.groupListView.setVisibility(View.GONE);
		}else{
			this.groupAdapter = new GroupListAdapter(this, this,
	                this.groups);
			this.groupListView.setAdapter(this.groupAdapter);
		}	

		// Both lists must be filled before the two height adjustments, since each reads its list's
		// size.
		loadPublicGroups();

		adjustGroupListHeight();
		adjustPublicGroupListHeight();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back's down event goes to MainActivity; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			returnToMain();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch(item.getItemId()){
	    case android.R.id.home:
	    	// Home takes the same route as the back key.
	    	returnToMain();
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
