/*
 * Shows a personal profile held in a ContactRecord, either merged for all groups or for one chosen
 * group, with a group picker and an edit button in the action bar. onCreate binds views,
 * onCreateOptionsMenu creates the action-bar controls, and onResume chooses between an
 * empty-membership hint and the profile, refreshes the group list and, unless returning from
 * editing, starts InfoUpdateRunnable on a new thread. The static personalInfo and groupNameButton
 * are shared with the click listeners, so the record outlives this instance until goToMainActivity
 * clears it. loadPersonalInfo is the one place that turns the record into visible text.
 */
package com.selnevio.xkt.activity.personal.info;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.adapter.MainOptionsAdapter;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.model.ContactRecord;
import com.selnevio.model.Option;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.contacts.list.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoActivity extends SherlockActivity {

	/**
	 * Re-read from getIntent() on each onResume; its 'selectedGID' and 'fromEdit' extras choose
	 * the group and whether the background refresh runs.
	 */
	private Intent launchIntent;
	private ImageButton editButton;						// 编辑
	/**
	 * Static so the popup listeners can anchor to it and rename it; it stays null until the
	 * options menu is created, which updateTitle checks before use.
	 */
	public static Button groupNameButton;				// 组织下拉框
	PopupWindow groupPopup = null;						// 组织下拉框
	/**
	 * Filled by loadGroups: an 'all' Option with code -1 first, then one per synced group; the
	 * popup listeners index it by list position.
	 */
	List groupItems = null;								// 组织选项
	MainOptionsAdapter groupAdapter = null;				// 适配
	private RelativeLayout contentLayout = null;		// 详细内容
	private TextView nameView = null;					// 姓名
	private ImageView genderView = null;				// 性别
	private TextView completenessView = null;			// 信息完整度
	private ImageView completenessImage = null;			// 信息完整度图片
	private TextView phoneView = null;					// 电话号码
	private TextView emailView = null;					// 邮箱
	private TextView qqView = null;						// QQ
	private TextView weixinView = null;					// 微信
	private TextView weiboView = null;					// FB帐号
	private TextView innerPositionView = null;			// 高中
	private TextView joinTimeView = null;				// 加入时间
	private TextView workView = null;					// 企业
	private TextView eduView = null;					// 学校
	private TextView locationView = null;				// 现居地
	private TextView homeView = null;					// 家庭住址
	private TextView birthdayView = null;				// 生日
	private TextView nativePlaceView = null;			// 籍贯
	private TextView signView = null;					// 督导
	private TextView remarkView = null;					// 备注
	private TextView connectTagView = null;				// 联系信息Tag标签
	private TextView workTagView = null;				// 工作信息Tag标签
	private TextView otherTagView = null;				// 其他信息Tag标签
	private RelativeLayout emptyLayout = null;			// 空内容
	private TextView emptyHintView = null;				// 空内容拒绝加入提示
	private TextView createGroupView = null;			// 创建组织
	DatabaseManager database = null;
	/**
	 * Value of database.getLoginId(); passed as the first key to every database query and
	 * ContactRecord built here.
	 */
	int currentGroupId = 0;
	/**
	 * One runnable per instance; each qualifying onResume starts a fresh Thread with this same
	 * object.
	 */
	Runnable updateInfoRunnable = new InfoUpdateRunnable(this);
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The theme has to be set before super.onCreate and setContentView so the inflated layout
    	// picks it up.
    	setTheme(R.style.Theme_Chahaoyou_SingleIcon);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.ab_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		// When replaceHomeIcon reports false, the action bar's own setIcon is used with the same
		// drawable.
		if(!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre)){
			actionBar.setIcon(R.drawable.icon_pre);
		}
		// Opened here because onResume, which runs next, queries the database directly.
		database = DatabaseManager.getInstance(this, "chahaoyou");
		// 当前用户所选组织
        currentGroupId = database.getLoginId();
		contentLayout = (RelativeLayout) findViewById(R.id.personal_content);
		emptyLayout = (RelativeLayout) findViewById(R.id.personal_emptycontent);
	    emptyHintView = (TextView) findViewById(R.id.personal_emptycontent_hint);	// 空内容拒绝加入提示
	    createGroupView = (TextView) findViewById(R.id.personal_emptycontent_creategroup);// 创建组织
		connectTagView = (TextView) findViewById(R.id.personal_connectinfo_tag);	// 联系信息
		workTagView = (TextView) findViewById(R.id.personal_workinfo_tag);			// 工作信息
		otherTagView = (TextView) findViewById(R.id.personal_otherinfo_tag);		// 其他信息
		nameView = (TextView) findViewById(R.id.personal_name);						// 姓名
		genderView = (ImageView) findViewById(R.id.personal_gender);				// 性别
		phoneView = (TextView) findViewById(R.id.personal_phone);					// 电话
		emailView = (TextView) findViewById(R.id.personal_email);					// 邮箱
		qqView = (TextView) findViewById(R.id.personal_qq);							// QQ
		weixinView = (TextView) findViewById(R.id.personal_weixin);					// 微信
		weiboView = (TextView) findViewById(R.id.personal_weibo);					// FB帐号
		innerPositionView = (TextView) findViewById(R.id.personal_innerPosition);	// 高中
		joinTimeView = (TextView) findViewById(R.id.personal_joinTime);				// 加入时间
		workView = (TextView) findViewById(R.id.personal_work);						// 企业
		eduView = (TextView) findViewById(R.id.personal_edu);						// 学校
		locationView = (TextView) findViewById(R.id.personal_location);				// 现居地
		homeView = (TextView) findViewById(R.id.personal_home);						// 家庭住址
		birthdayView = (TextView) findViewById(R.id.personal_birthday);				// 生日
		nativePlaceView = (TextView) findViewById(R.id.personal_location_n);		// 籍贯
		signView = (TextView) findViewById(R.id.personal_sign);						// 督导
		remarkView = (TextView) findViewById(R.id.personal_remark);					// 备注
		completenessView = (TextView) findViewById(R.id.personal_completeness);		// 完整度
		completenessImage = (ImageView) findViewById(R.id.personal_completeness_image);	// 完整度图片
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.personal, menu);
		MenuItem menuItem = menu.findItem(R.id.personal_menu);
		// These buttons live inside the menu item's action view, so they exist only after this
		// inflate; until then both fields are null.
		groupNameButton = (Button) menuItem.getActionView().findViewById(R.id.personal_ab_groupname_btn);
		groupNameButton.setOnClickListener(new GroupSelectClickListener(this));
		editButton = (ImageButton) menuItem.getActionView().findViewById(R.id.personal_ab_edit);
		editButton.setOnClickListener(new EditClickListener(this));
		// Re-opens the database if needed and re-reads the group id so this method does not rely
		// on values from onCreate.
		if(database == null){
			database = DatabaseManager.getInstance(this, "chahaoyou");
		}
		// 当前用户所选组织
        currentGroupId = database.getLoginId();
        // 当前用户没有账户
    	if(!database.hasGroups(currentGroupId)){
			// Without an enabled account the edit button is hidden and the plain action-bar title
			// is shown instead of the group button label.
			editButton.setVisibility(android.view.View.GONE);
			updateTitle(false, 0);
		}else{
			// With an account, the group button gets the default '我的资料' label, which updateTitle
			// uses for gid 0.
			updateTitle(true, 0);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press on key-down goes to MainActivity rather than finishing this screen.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goToMainActivity();
			return true;
		}
		// Every other key reaches the default Activity handling.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
     * 点击系统者按钮，跳转到组织列表
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			case android.R.id.home: // 顶部系统者, 跳转
				goToMainActivity();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume below so the analytics session covers exactly the
		// time this screen is in front.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the shared button only when it belongs to this instance's action bar.
		if(groupNameButton != null && editButton != null && groupNameButton.getRootView() == editButton.getRootView()){
			groupNameButton = null;
		}
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
		MobclickAgent.onResume(this);
        launchIntent = this.getIntent();
        int currentUid = currentGroupId;
        // Every account row is examined; the counts below decide whether the user is
        // shown the profile or the empty hint.
        Cursor cursor3 = database.getGroups(currentGroupId);
        int count3 = 0; // 不是当前登录用户成员的组织个数
        while(cursor3.moveToNext()){
        	int accountGid = cursor3.getInt(cursor3.getColumnIndex("gid"));
        	Cursor cursor4 = database.getContactsByGroup(accountGid);
        	int count2 = 0; // 与现在登录用户uid不同的成员个数
        	// Every contact row of that gid is compared.
        	while (cursor4.moveToNext()) {
        		if (cursor4.getInt(cursor4.getColumnIndex("uid")) != currentUid) {
        			count2++;
        		}
        	}
        	Log.d("Chahaoyou" ,"当前组织中与登录用户uid不同的个数为:count1=" + count2);
        	// Example: one contact row whose uid differs gives count2 = 1 = getCount(), so count3
        	// becomes 1; an empty contact cursor gives 0 = 0 and also counts.
        	if (count2 == cursor4.getCount()) {
        		Log.d("Chahaoyou" ,"登录用户不是该组织成员count+1");
        		count3++;
        	}
        	cursor4.close();
        }
        Log.d("Chahaoyou" , "登录用户不是成员的组织个数为count=" + count3 );
        Boolean isEmpty = false; // 跳转到"如果您是新课堂学员但没有看到通讯录，请反馈姓名/注册手机或邮箱/高中加入通讯录，客服将帮您加入通讯录"
        // An empty account cursor gives 0 == 0 as well, so having no account row leads to the
        // empty-hint layout.
        if (count3 == cursor3.getCount()){
        	Log.d("Chahaoyou" ,"所有组织该用户都不是成员");
        	isEmpty = true;
        } 
        cursor3.close();
        if (isEmpty){
			contentLayout.setVisibility(View.GONE);
			// editButton is null until the options menu exists, which is why both branches check
			// it.
			if(editButton != null){
				editButton.setVisibility(android.view.View.GONE);
			}
			emptyLayout.setVisibility(View.VISIBLE);
			emptyHintView.setText("如果您是新课堂学员但没有看到通讯录，请反馈【姓名】/注册【手机】或【邮箱】/【高中】，客服将帮您加入通讯录");
			createGroupView.setText("反馈联系方式");
			createGroupView.setOnClickListener(new FeedbackClickListener(this));
        }else{
        	contentLayout.setVisibility(View.VISIBLE);
			if(editButton != null){
				editButton.setVisibility(android.view.View.VISIBLE);
			}
	        emptyLayout.setVisibility(View.GONE);
	        showAllFields();
	        Log.d("Chahaoyou" ,"personalInfo======" + personalInfo );
			// A record already held in the static field, from an earlier visit or a group pick, is
			// reused; otherwise one is built for the 'selectedGID' extra, default 0.
			if(personalInfo == null){
				personalInfo = new ContactRecord(database, currentGroupId, launchIntent.getIntExtra("selectedGID", 0));
			}
			Log.d("Chahaoyou" ,"personalInfo======" + personalInfo );
			loadPersonalInfo();
			// The edit screen's return sets 'fromEdit' non-zero, which skips the server refresh;
			// any other resume starts a new thread with the same runnable.
			if(launchIntent != null && launchIntent.getIntExtra("fromEdit", 0) == 0){
				Thread updateInfoThread = new Thread(updateInfoRunnable);
				updateInfoThread.start();
			}
        }
        // Runs after both branches, so the group picker is rebuilt even when the empty hint is
        // shown.
        loadGroups();
    }
    
    /**
	 * 填充组织列表
	 */
	private void loadGroups() {
		// Account rows whose gid lacks the sync flag are left out of the picker entirely.
		Cursor cursor = database.getAllGroups(currentGroupId);
		groupItems = new ArrayList();
		// 加入全部组织
		Option option1 = new Option();
		option1.setCode(-1);
		option1.setText("全部");
		if(personalInfo != null){
			// The 'all' entry is enabled when the record's mode is 0 or below, meaning the merged
			// view; with no record it is enabled.
			option1.setEnabled(personalInfo.getMode() <= 0);
		}else{
			option1.setEnabled(true);
		}
		groupItems.add(option1);
		// 加入具体组织
		while(cursor.moveToNext()){
			Option option2 = new Option();
			int gid = cursor.getInt(cursor.getColumnIndex("gid"));
			if(database.hasSyncFlag(currentGroupId, gid)){
				option2.setCode(gid);
				String gname = cursor.getString(cursor.getColumnIndex("gname"));
				String gnameShort = cursor.getString(cursor.getColumnIndex("gname_short"));
				option2.setText(PhoneStringUtils.pickReplacement(gname, gnameShort));
				// Only the entry whose gid equals the record's mode is enabled, so at most one
				// group entry matches the current record.
				option2.setEnabled(personalInfo != null && gid == personalInfo.getMode());
				groupItems.add(option2);
			}
		}
		cursor.close();
		// With no synced group (the list holds only 'all'), no record, or when the current mode has
		// the sync flag, the plain title is used; otherwise the group button shows the account text
		// for that mode.
		if(groupItems.size() == 1 || personalInfo == null || database.hasSyncFlag(currentGroupId, personalInfo.getMode())){
			updateTitle(false, 0);
		}else{
			updateTitle(true, personalInfo.getMode());
		}
	}
	
	/**
     * 设置单组字段
     */
	private static void setFieldText(TextView tv, String caption, String content){
		// Empty content hides the row; otherwise the caption is drawn in grey before the content,
		// and both pass through Html.fromHtml, so markup in the content is rendered too.
		if(PhoneStringUtils.isEmpty(content)){
			tv.setVisibility(android.view.View.GONE);
		}else{
			tv.setVisibility(android.view.View.VISIBLE);
			tv.setText(Html.fromHtml("<font color='#BBBBBB'>" + caption + "</font>" + "  " + content));
			
		}
	}
	
	/**
     * 设置多组字段
     */
	private static void setListFieldText(TextView tv, String caption, List items){
		int count = 0;
		// A null list is treated like an empty one and hides the view.
		if (items != null) {
			count = items.size();
		}
		if(count == 0){
			tv.setVisibility(android.view.View.GONE);
		}else{
			tv.setVisibility(android.view.View.VISIBLE);
			String content = "";
			// Each item gets its own grey caption on its own line; ['a','b'] becomes caption
			// a<br>caption b with no trailing break.
			for(int i = 0; i < count; i++){
				content += ("<font color='#BBBBBB'>" + caption + "</font>" + "  " + (String)items.get(i));
				if (i != count - 1) {
					content += ("<br>");
				}
			}
			tv.setText(Html.fromHtml(content));
		}
	}
	
	/**
     * 设置列表字段 (企业/学校)
     */
	private static void setListText(TextView tv, List items){
		// No caption here; items are separated by a blank line, so ['x','y'] becomes x<br><br>y,
		// and an empty list hides the view.
		int count = items.size();
		if(count == 0){
			tv.setVisibility(android.view.View.GONE);
		}else{
			tv.setVisibility(android.view.View.VISIBLE);
			String content = "";
			for(int i = 0; i < count; i++){
				if(i != 0){
					content += "<br><br>";
				}
				content += (String)items.get(i);
			}
			tv.setText(Html.fromHtml(content));
		}
	}
    
	/**
     * 设置头部头名称
     */
	private void updateTitle(boolean hasTitle, int selectedGId){
		// True writes to the group button: '我的资料' for gid 0, otherwise the account text for that
		// gid; false turns on the action bar's own white title.
		if(hasTitle){
			if(groupNameButton != null){
				if(selectedGId == 0){
					groupNameButton.setText("我的资料");
				}else{
					groupNameButton.setText(database.getGroupName(currentGroupId, selectedGId));
				}
			}
		}else{
			// Both branches act only once groupNameButton exists, so calls made before the menu is
			// created change nothing.
			if(groupNameButton != null){
				getSupportActionBar().setDisplayShowTitleEnabled(true);
				getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>"+ "我的资料"+"</font>"));
			}
		}
	}
	
	final void loadPersonalInfo(){
		// An all-empty record is only rebuilt here, from the 'selectedGID' extra or gid 0; no view
		// is updated in this pass, so the new data appears on the next call.
		if(personalInfo.isAllEmpty()){
			if(launchIntent != null){
				personalInfo = new ContactRecord(database, currentGroupId, launchIntent.getIntExtra("selectedGID", 0));
			}else{
				personalInfo = new ContactRecord(database, currentGroupId, 0);
			}
		}else{
			// Everything is made visible first so rows hidden for an earlier record reappear; the
			// setters below hide those that are empty now.
			showAllFields();
			updateTitle(true, personalInfo.getMode());
			nameView.setText(personalInfo.getName());
			// 性别
			String gender = personalInfo.getGender();
			// A missing gender becomes an empty string so equals can run; anything other than 'm'
			// or 'f' hides the icon.
			if(gender == null){
				gender = "";
			}
			genderView.setVisibility(android.view.View.VISIBLE);
			if(gender.equals("m")){
				genderView.setImageResource(R.drawable.icon_gender_m);
			}else if(gender.equals("f")){
				genderView.setImageResource(R.drawable.icon_gender_f);
			}else{
				genderView.setVisibility(android.view.View.GONE);
			}

			String summary;
			// 电话
			summary = personalInfo.getSummary();
			// The phone summary is already HTML and is shown as-is, without a caption.
			if(PhoneStringUtils.isEmpty(summary)){
				phoneView.setVisibility(android.view.View.GONE);
			}else{
				phoneView.setVisibility(android.view.View.VISIBLE);
				phoneView.setText(Html.fromHtml(summary));
			}
			
			// 邮箱
			setListFieldText(emailView, "邮箱:", personalInfo.getEmails());
			// QQ
			setListFieldText(qqView, "QQ: &nbsp", personalInfo.getQqs());
			// 微信
			setListFieldText(weixinView, "微信:", personalInfo.getWeixins());
			// FB
			setListFieldText(weiboView, "FB帐号:", personalInfo.getWeibos());
			// 高中
			setListFieldText(innerPositionView, "高中:", personalInfo.getInnerPositions());
			// 加入时间
			setFieldText(joinTimeView, "加入时间:", personalInfo.getJoinTime());
			// 企业
			setListText(workView, personalInfo.getCompanyInfos());
			// 学校
			setListText(eduView, personalInfo.getSchoolInfos());
			// 现居地
			setFieldText(locationView, "常驻地:", PhoneStringUtils.joinWithDot(personalInfo.getProvinceName(), personalInfo.getCityName()));
			// 家庭住址
			setFieldText(homeView, "家庭住址:", personalInfo.getHome());
			// 生日
			setFieldText(birthdayView, "生日:", PhoneStringUtils.normalizeDate(personalInfo.getBirthday()));
			// 籍贯
			setFieldText(nativePlaceView, "籍贯:", PhoneStringUtils.joinWithDot(personalInfo.getHomeProvinceName(), personalInfo.getHomeCityName()));
			// 督导
			setFieldText(signView, "督导:", personalInfo.getSign());
			// 备注
			setFieldText(remarkView, "备注:", personalInfo.getRemark());
			// 资料完整度图片
			completenessImage = (ImageView) findViewById(R.id.personal_completeness_image);//完整度图片
			// The score maps to five display steps: 0.7 is not below 0.65 but is below 0.85, so it
			// shows '65%'. Exactly 0 hides the image; a score above 1.0 matches no branch and
			// leaves the previous text and image.
			float score = personalInfo.getScore();
			completenessImage.setVisibility(android.view.View.VISIBLE);
			if(score == 0){// 0%
				completenessView.setText("0%");
				completenessImage.setVisibility(android.view.View.GONE);
			}else if(score < 0.5){// 30%
				completenessView.setText("30%");
				completenessImage.setImageResource(R.drawable.completeness_30);
			}else if(score < 0.65){// 50%
				completenessView.setText("50%");
				completenessImage.setImageResource(R.drawable.completeness_50);
			}else if(score < 0.85){// 65%
				completenessView.setText("65%");
				completenessImage.setImageResource(R.drawable.completeness_65);
			}else if(score < 1.0){// 85%
				completenessView.setText("85%");
				completenessImage.setImageResource(R.drawable.completeness_85);
			}else if(score == 1.0){// 100%
				completenessView.setText("100%");
				completenessImage.setImageResource(R.drawable.completeness_100);
			}
			// 检查字段是否为空
			if(personalInfo.isContactEmpty()){
				// Section headers are only hidden here; showAllFields at the start of the next
				// pass shows them again.
				connectTagView.setVisibility(View.GONE);
			}
			if(personalInfo.isWorkEmpty()){
				workTagView.setVisibility(View.GONE);
			}
			if(personalInfo.isPersonalEmpty()){
				otherTagView.setVisibility(View.GONE);
			}
			
		}
	}
	
	private void goToMainActivity(){
		// Clearing the static record makes the next visit build a fresh one in onResume; this
		// activity is not finished here.
		personalInfo = null;
		startActivity(new Intent(PersonalInfoActivity.this, MainActivity.class));
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
	}
	
	private void showAllFields(){
		// Resets the three section headers and every text field to visible before they are filled
		// again.
		connectTagView.setVisibility(View.VISIBLE);
		workTagView.setVisibility(View.VISIBLE);
		otherTagView.setVisibility(View.VISIBLE);
		phoneView.setVisibility(View.VISIBLE);
		emailView.setVisibility(View.VISIBLE);
		qqView.setVisibility(View.VISIBLE);
		weixinView.setVisibility(View.VISIBLE);
		weiboView.setVisibility(View.VISIBLE);
		innerPositionView.setVisibility(View.VISIBLE);
		joinTimeView.setVisibility(View.VISIBLE);
		workView.setVisibility(View.VISIBLE);
		eduView.setVisibility(View.VISIBLE);
		locationView.setVisibility(View.VISIBLE);
		homeView.setVisibility(View.VISIBLE);
		birthdayView.setVisibility(View.VISIBLE);
		nativePlaceView.setVisibility(View.VISIBLE);
		signView.setVisibility(View.VISIBLE);
		remarkView.setVisibility(View.VISIBLE);
	}
	
    /**
     * Static so it outlives this activity and is shared with the listeners; onResume builds it
     * only when null, GroupItemClickListener replaces it, and goToMainActivity sets it back to
     * null.
     */
    public static ContactRecord personalInfo;
    
}
