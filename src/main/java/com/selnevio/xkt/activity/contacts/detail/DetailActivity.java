/*
 * Shows one contact's details on a single screen and offers to save that contact to the phone's
 * address book. onCreate reads the contact's fields from the launching Intent and wraps them in a
 * new ActivityDetail stored in the shared static Constants.currentActivity. It then fills six
 * header-led ListViews from that object, hides the empty ones, and records the visit in
 * DatabaseManager. The action bar's save button, name and column views only exist after
 * onCreateOptionsMenu inflates the menu. The listener classes receive this activity and call back
 * into promptSaveContact, showEmailOptions and showMergeOptions, which work on the same shared
 * contact.
 */
package com.selnevio.xkt.activity.contacts.detail;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.constants.Constants;
import com.selnevio.adapter.DetailInfoAdapter;
import com.selnevio.adapter.DetailPhoneAdapter;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.contact.util.ListViewHeights;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.model.ActivityDetail;
import com.selnevio.model.Contact;
import com.selnevio.model.Notice;
import com.selnevio.model.SignupList;
import com.selnevio.xkt.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends SherlockActivity {
	/**
	 * Static handle to the most recent instance, assigned only at the very end of onCreate, so
	 * code reading it never sees a half-built screen.
	 */
	public static DetailActivity instance;
	Intent intent = null;
	
	/**
	 * Chosen from the "entryType" extra (default 1): 1 shows the column text and hides the save
	 * button; 2 hides the column and shows save only when there is contact data.
	 */
	private int entryType = 0;
	private LinearLayout bigButtons = null;
	private TextView bottomLine = null;
	private ScrollView scrollView = null;
	
	private ImageButton phoneButton = null;
	private ImageButton smsButton = null;
	CharSequence[] labels = null;
	CharSequence[] values = null;
	
	private ListView phoneList = null;
	private List phoneItems = null;
	private ListView connectList = null;
	List<Notice> connectItems = null;
	private ListView workList = null;
	private List workItems = null;
	private ListView educationList = null;
	private List educationItems = null;
	
	private ListView familyList = null;
	private List familyItems = null;
	private ListView otherList = null;
	private List otherItems = null;
	
	private final String commMethodLabel = "通讯方式";
	private final String networkAccountLabel = "网络账号";
	private final String workInfoLabel = "工作信息";
	private final String educationInfoLabel = "教育信息";
	private final String familyInfoLabel = "家庭信息";
	private final String otherInfoLabel = "其他信息";
	
	/**
	 * Filled by promptSaveContact and read back by showMergeOptions, so the merge dialog must
	 * never be shown before a save prompt has run.
	 */
	List<SignupList> matchingContacts = null;
	DatabaseManager database = null;
	
	private TextView nameText;
	private TextView columnText;
	private TextView adminHintText;
	private ImageView installedIcon;
	private ImageButton saveButton;
	
	/**
	 * Looks up local contacts by the current contact's name and picks a dialog. With no name
	 * match, it asks to save through FriendShareListener. With matches but none passing the field
	 * checks, it asks through DeleteConfirmListener. If one passes, the toast appears only when
	 * alert is true.
	 */
	final void promptSaveContact(boolean alert) {
		matchingContacts = ContactUtils.queryContactsByName(this, Constants.currentActivity.name);
		final int matchingSize = matchingContacts.size();
		
		if(matchingSize == 0) { 
			new AlertDialog.Builder(this)
			 .setTitle("保存联系人")
			 .setMessage("您是否要保存【" + Constants.currentActivity.name + "】到本地通讯录？")
			 .setPositiveButton("保存", new FriendShareListener(this))
			 .setNegativeButton("取消",null)
			 .setCancelable(true)
			 .show();
		} else {
			boolean matched = false;
			/* Matched once any local contact holds all the numbers and the email */
			for(int i = 0; i < matchingSize; i++) {
				final SignupList matching = (SignupList)matchingContacts.get(i);
				
				// OR-ing with the previous value makes the flag sticky. With two matches where the
				// first fails and the second passes, matched ends true, and a later failing match
				// cannot clear it.
				matched = (matching.isSignedName(Constants.currentActivity.getPhone1()) &&
						matching.isSignedName(Constants.currentActivity.getPhone2()) &&
					matching.isSignedName(Constants.currentActivity.getPhone3()) &&
					matching.isPendingName(Constants.currentActivity.email)) || matched;
			}
			
			if(!matched) new AlertDialog.Builder(this)
			 .setTitle("保存联系人")
			 .setMessage("您是否要保存【" + Constants.currentActivity.name + "】到本地通讯录？")
			 .setPositiveButton("保存", new DeleteConfirmListener(this))
			 .setNegativeButton("取消",null)
			 .setCancelable(true)
			 .show();
			else if(alert)
				Toast.makeText(this, "本地通讯录已有该联系人", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Both item clicks go to ClipboardCopyListener, which receives the index: 0 for the first
	 * entry, 1 for the second.
	 */
	void showEmailOptions() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择您要做的事情");
		builder.setItems(new String[] { "复制邮箱", "发送邮件" }, new ClipboardCopyListener(this));
		builder.create().show();
	}
	
	/**
	 * Builds one "name: phone" row per matching contact, then one extra row. With two matches,
	 * rows 0 and 1 are those contacts and row 2 is the create-new entry, so the last index always
	 * equals the match count.
	 */
	void showMergeOptions() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("本地已有【" + Constants.currentActivity.name + "】，点击合并");
		int size = matchingContacts.size();
		List options = new ArrayList();
		for(int i = 0; i < size; i++) {
			SignupList matching = (SignupList)matchingContacts.get(i);
			options.add(new StringBuilder(String.valueOf(matching.getName())).append(": ")
					.append(matching.getRemark()).toString());
		}
		options.add("创建新的联系人");
		// toArray gets an array of only size slots while the list holds size + 1 entries, so a new
		// correctly sized array is returned.
		builder.setItems((String[])options.toArray(new String[size]), new ShareItemClickListener(this));
		builder.create().show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		switch(requestCode) {
		// Request codes 1 and 2 both re-run the save check when the user returns. Passing false
		// keeps quiet if the contact is already stored.
		case 1:
		case 2:
			promptSaveContact(false); /* do not alert if the contact exists */
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Called after super so the slide-out animation applies to the exit that
		// super.onBackPressed starts.
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
	}
	
	/** Android lifecycle callback */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate and setContentView so the inflated views pick up this
		// theme.
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		/* Custom action bar with up navigation and no title */
		ActionBar actionbar = getSupportActionBar();
		actionbar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.ab_bg));
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowTitleEnabled(false);
		
		// Falls back to the standard action bar icon only when UiUtils reports that it could not
		// replace the home icon itself.
		boolean customHomeIcon = UiUtils.replaceHomeIcon(this, R.drawable.icon_pre);
		if(!customHomeIcon) actionbar.setIcon(R.drawable.icon_pre);
		
		database = DatabaseManager.getInstance(this, "chahaoyou");
		intent = getIntent();
		
		entryType = intent.getIntExtra("entryType", 1);
		int ufid = intent.getIntExtra("contactUfid", 0);
		int uid = intent.getIntExtra("contactUid", 0);
		int gid = intent.getIntExtra("contactGid", 0);
		String name = intent.getStringExtra("contactName");
		String gender = intent.getStringExtra("contactGender");
		String column = intent.getStringExtra("contactColumn");
		
		String phone1 = intent.getStringExtra("contactPhone1");
		String phone2 = intent.getStringExtra("contactPhone2");
		String phone3 = intent.getStringExtra("contactPhone3");
		String phone4 = intent.getStringExtra("contactPhone4");
		String email = intent.getStringExtra("contactEmail");
		
		String qq = intent.getStringExtra("contactQQ");
		String weixin = intent.getStringExtra("contactWeixin");
		String weibo = intent.getStringExtra("contactWeibo");
		
		String company = intent.getStringExtra("contactCompany");
		String depart = intent.getStringExtra("contactDepart");
		String position = intent.getStringExtra("contactPosition");
		String address = intent.getStringExtra("contactAddress");
		
		String school = intent.getStringExtra("contactSchool");
		String major = intent.getStringExtra("contactMajor");
		String grade = intent.getStringExtra("contactGrade");
		String classes = intent.getStringExtra("contactClasses");
		String studentId = intent.getStringExtra("contactStudentId");
		
		String birthday = intent.getStringExtra("contactBirthday");
		// Province and city extras are numeric ids that the database turns into text. The city
		// lookup needs its province id too, and the "N" pair below is resolved the same way.
		String province = database.getProvinceName(intent.getIntExtra("contactProvince", 0));
		String city = database.getCityName(intent.getIntExtra("contactProvince", 0), intent.getIntExtra("contactCity", 0));
		
		String provinceN = database.getProvinceName(intent.getIntExtra("contactProvinceN", 0));
		String cityN = database.getCityName(intent.getIntExtra("contactProvinceN", 0), intent.getIntExtra("contactCityN", 0));
		
		String home = intent.getStringExtra("contactHome");
		
		String innerPosition = intent.getStringExtra("contactInnerPosition");
		String joinTime = intent.getStringExtra("contactJoinTime");
		String sign = intent.getStringExtra("contactSign");
		String remark = intent.getStringExtra("contactRemark");
		boolean hidden = intent.getIntExtra("hidden_flag", 0) == 1;
		boolean displayUpdate = intent.getBooleanExtra("displayUpdate", false);
		boolean[] updateFlags = intent.getBooleanArrayExtra("updateFlags");
		intent.getIntExtra("contactAdminFlag", 0);
		
		// Replaces the shared current contact. Everything below, the menu and the listener classes
		// read it from Constants rather than from local variables.
		Constants.currentActivity = new ActivityDetail(ufid, uid, gid, name, 
				gender, column, 
				phone1, phone2, phone3, phone4, email, 
				qq, weixin, weibo,
				company, depart, position, address,
				school, major, grade, classes, studentId, 
				birthday, province, city, provinceN, cityN,
				home, innerPosition, joinTime, sign, remark,
				hidden, displayUpdate, updateFlags);
		
		bigButtons = (LinearLayout)findViewById(R.id.detail_bigbuttons);
		// Brought to the front so the bottom buttons and line draw over the scroll view they
		// overlap.
		bigButtons.bringToFront();
		bottomLine = (TextView)findViewById(R.id.detail_bottomline);
		bottomLine.bringToFront();
		phoneButton = (ImageButton)findViewById(R.id.detail_phoneButton);
		phoneButton.setOnClickListener(new CallOptionsClickListener(this));
		smsButton = (ImageButton)findViewById(R.id.detail_smsButton);
		smsButton.setOnClickListener(new ContactPhoneClickListener(this));
		
		scrollView = (ScrollView)findViewById(R.id.detail_scrollview);
		
		if(entryType == 1) {
			if(columnText != null) columnText.setVisibility(View.VISIBLE);
			if(saveButton != null) saveButton.setVisibility(View.GONE);
		} else if(entryType == 2) {
			
			if(columnText != null) columnText.setVisibility(View.GONE);
			
			// When all four contact values are empty, the call and SMS bar is removed and the
			// scroll view's bottom padding is set to 20.
			if(PhoneStringUtils.isEmpty(Constants.currentActivity.getContactName()) 
					&& PhoneStringUtils.isEmpty(Constants.currentActivity.getContactAlias()) 
					&& PhoneStringUtils.isEmpty(Constants.currentActivity.getContactPhone())
					&& PhoneStringUtils.isEmpty(Constants.currentActivity.getContactEmail())) {
				bigButtons.setVisibility(View.GONE);
				bottomLine.setVisibility(View.GONE);
				scrollView.setPadding(0, 0, 0, 20);
			} else {
				if(saveButton != null) saveButton.setVisibility(View.VISIBLE);
			}
		}
		
		/* Render contact's comm methods, phone alias, etc */
		phoneList = (ListView)findViewById(R.id.detail_phoneList);
		// Each section list starts with a header item carrying the section label, so a list of
		// size 1 later means "no data" and is hidden.
		phoneItems = new ArrayList();
		
		Contact phoneListHeader = new Contact(commMethodLabel, null, null, false);
		phoneItems.add(phoneListHeader);
		// Each row pairs the raw value with a display form from the non-raw getter, plus a
		// per-field boolean from ActivityDetail. The raw value decides whether the row exists.
		if(!PhoneStringUtils.isEmpty(Constants.currentActivity.getPhone1())) { 
			String val = Constants.currentActivity.getPhone1();
			String desc = Constants.currentActivity.getContactName(); 
			boolean isFavorite = Constants.currentActivity.isOpen;
			
			Contact item = new Contact("手机", val, desc, isFavorite);
			phoneItems.add(item); 
		}
		if(!PhoneStringUtils.isEmpty(Constants.currentActivity.getPhone2())) { 
			String val = Constants.currentActivity.getPhone2();
			String desc = Constants.currentActivity.getContactAlias(); 
			boolean isFavorite = Constants.currentActivity.allowSignup;
			
			Contact item = new Contact("电话", val, desc, isFavorite);
			phoneItems.add(item); 
		}
		if(!PhoneStringUtils.isEmpty(Constants.currentActivity.getPhone3())) { 
			String val = Constants.currentActivity.getPhone3();
			String desc = Constants.currentActivity.getContactPhone(); 
			boolean isFavorite = Constants.currentActivity.isTop;
			
			Contact item = new Contact("固话", val, desc, isFavorite);
			phoneItems.add(item); 
		}
		if(!PhoneStringUtils.isEmpty(Constants.currentActivity.getPhone4())) { 
			String val = Constants.currentActivity.getPhone4();
			String desc = Constants.currentActivity.getContactEmail(); 
			boolean isFavorite = Constants.currentActivity.needAudit;
			
			Contact item = new Contact("短号", val, desc, isFavorite);
			phoneItems.add(item); 
		}
		
		
		// Besides the items, the adapter gets the header label and this activity.
		DetailPhoneAdapter phoneAdapter = new DetailPhoneAdapter(this, phoneItems, commMethodLabel, this);
		
		phoneList.setAdapter(phoneAdapter);
		
		/* Render contact's network accounts */
		connectList = (ListView)findViewById(R.id.detail_connectList);
		connectItems = new ArrayList();
		
		Notice connectListHeader = new Notice(networkAccountLabel, null, false);
		connectItems.add(connectListHeader);
		if(!PhoneStringUtils.isEmpty(Constants.currentActivity.email)) {
			String val = Constants.currentActivity.email;
			boolean isFavorite = Constants.currentActivity.allowCancel;
			
			Notice item = new Notice("邮箱", val, isFavorite);
			connectItems.add(item);
		}
		if(!PhoneStringUtils.isEmpty(Constants.currentActivity.ownerPhone)) {
			String val = Constants.currentActivity.ownerPhone;
			boolean isFavorite = Constants.currentActivity.isHot;
			
			Notice item = new Notice("QQ", val, isFavorite);
			connectItems.add(item);
		}
		if(!PhoneStringUtils.isEmpty(Constants.currentActivity.ownerAddress)) {
			String val = Constants.currentActivity.ownerAddress;
			boolean isFavorite = Constants.currentActivity.isRecommended;
			
			Notice item = new Notice("微信", val, isFavorite);
			connectItems.add(item);
		}
		if(!PhoneStringUtils.isEmpty(Constants.currentActivity.ownerEmail)) {
			String val = Constants.currentActivity.ownerEmail;
			boolean isFavorite = Constants.currentActivity.isFree;
			
			Notice item = new Notice("FB帐号", val, isFavorite);
			connectItems.add(item);
		}
		
		DetailInfoAdapter connectAdapter = new DetailInfoAdapter(this, connectItems, networkAccountLabel);
		connectList.setAdapter(connectAdapter);
		// Taps on network-account rows go to MailItemClickListener.
		connectList.setOnItemClickListener(new MailItemClickListener(this));
		
		/* Render working information for user */
		workList = (ListView)findViewById(R.id.detail_workList);
		workItems = new ArrayList();
		
		Notice workListHeader = new Notice(workInfoLabel, null, false);
		workItems.add(workListHeader);
		if(!PhoneStringUtils.isEmpty(Constants.currentActivity.ownerNote)) {
			String val = Constants.currentActivity.ownerNote;
			boolean isFavorite = Constants.currentActivity.companyUpdated;
			
			Notice item = new Notice("单位", val, isFavorite);
			workItems.add(item);
		}
		if(!PhoneStringUtils.isEmpty(Constants.currentActivity.startTimeText)) {
			String val = Constants.currentActivity.startTimeText;
			boolean isFavorite = Constants.currentActivity.hasFile;
			
			Notice item = new Notice("部门", val, isFavorite);
			workItems.add(item);
		}
		if(!PhoneStringUtils.isEmpty(Constants.currentActivity.endTimeText)) {
			String val = Constants.currentActivity.endTimeText;
			boolean isFavorite = Constants.currentActivity.hasImage;
			
			Notice item = new Notice("职位", val, isFavorite);
			workItems.add(item);
		}
		if(!PhoneStringUtils.isEmpty(Constants.currentActivity.venue)) {
			String val = Constants.currentActivity.venue;
			boolean isFavorite = false;
			
			Notice item = new Notice("办公地址", val, isFavorite);
			workItems.add(item);
		}
		
		DetailInfoAdapter workAdapter = new DetailInfoAdapter(this, workItems, workInfoLabel);
		workList.setAdapter(workAdapter);
		
		/* Render contact's educational information */
		educationList = (ListView)findViewById(R.id.detail_educationList);
		educationItems = new ArrayList();
		
		Notice educationListHeader = new Notice(educationInfoLabel, null, false);
		educationItems.add(educationListHeader);
		if(!PhoneStringUtils.isEmpty(Constants.currentActivity.venueAddress)) {
			String val = Constants.currentActivity.venueAddress;
			boolean isFavorite = Constants.currentActivity.allowComment;
			
			Notice item = new Notice("学校", val, isFavorite);
			educationItems.add(item);
		}
		if(!PhoneStringUtils.isEmpty(Constants.currentActivity.signupDeadline)) {
			String val = Constants.currentActivity.signupDeadline;
			boolean isFavorite = Constants.currentActivity.isVerified;
			
			Notice item = new Notice("专业", val, isFavorite);
			educationItems.add(item);
		}
		if(!PhoneStringUtils.isEmpty(Constants.currentActivity.capacity)) {
			String val = Constants.currentActivity.capacity;
			boolean isFavorite = Constants.currentActivity.isLocked;
			
			Notice item = new Notice("年级", val, isFavorite);
			educationItems.add(item);
		}
		if(!PhoneStringUtils.isEmpty(Constants.currentActivity.fee)) {
			String val = Constants.currentActivity.fee;
			boolean isFavorite = Constants.currentActivity.isFinished;
			
			Notice item = new Notice("班级", val, isFavorite);
			educationItems.add(item);
		}
		if(!PhoneStringUtils.isEmpty(Constants.currentActivity.contactInfo)) {
			String val = Constants.currentActivity.contactInfo;
			boolean isFavorite = false;
			
			Notice item = new Notice("学号", val, isFavorite);
			educationItems.add(item);
		}
		
		DetailInfoAdapter educationAdapter = new DetailInfoAdapter(this, educationItems, educationInfoLabel);
		educationList.setAdapter(educationAdapter);
		
		/* Render contact's family information */
		familyList = (ListView)findViewById(R.id.detail_familyList);
		familyItems = new ArrayList();
		
		Notice familyListHeader = new Notice(familyInfoLabel, null, false);
		familyItems.add(familyListHeader);
		
		// notes is read as a yyyy-MM-dd string: month from characters 5–7 and day from 8–10. It
		// needs at least ten characters.
		if(!PhoneStringUtils.isBlankOrZeroDate(Constants.currentActivity.notes)) {
			Notice item = new Notice();
			item.setTitle("生日");
			
			int parsedMonth = Integer.parseInt(Constants.currentActivity.notes.substring(5, 7));
			int parsedDay = Integer.parseInt(Constants.currentActivity.notes.substring(8, 10));
			
			// A year of "0000" means the year is unknown, so only MM-dd is shown. For example,
			// "0000-03-15" shows "03-15" plus the zodiac sign for month 3, day 15, while
			// "1990-03-15" keeps the full date.
			if(Constants.currentActivity.notes.substring(0, 4).equals("0000")) {
				String val = String.valueOf(Constants.currentActivity.notes.substring(5, 10));
				item.setUrl(new StringBuilder(val).append("  ")
						.append(ContactUtils.getZodiacSign(parsedMonth, parsedDay)).toString());
			}
			else {
				String val = String.valueOf(Constants.currentActivity.notes);
				item.setUrl(new StringBuilder(val).append("  ")
						.append(ContactUtils.getZodiacSign(parsedMonth, parsedDay)).toString());
			}
			
			item.markRead();
			familyItems.add(item);
		}
		
		// The two null slots leave only sortOrder and extraA to count. One non-empty part is
		// enough to add the row, and joinWithDot builds its text from both parts.
		if(PhoneStringUtils.countNonEmptyThree(Constants.currentActivity.extraLabel, Constants.currentActivity.extraA, null, null) != 0) {
			String nativeText = PhoneStringUtils.joinWithDot(Constants.currentActivity.extraLabel, Constants.currentActivity.extraA);
			
			Notice item = new Notice("常驻地", nativeText, false);
			familyItems.add(item);
		}
		
		if(PhoneStringUtils.countNonEmptyThree(Constants.currentActivity.extraB, Constants.currentActivity.extraC, null, null) != 0) {
			String householdText = PhoneStringUtils.joinWithDot(Constants.currentActivity.extraB, Constants.currentActivity.extraC);
			
			Notice item = new Notice("籍贯", householdText, false);
			familyItems.add(item);
		}
		
		if(!PhoneStringUtils.isEmpty(Constants.currentActivity.home)) {
			String val = Constants.currentActivity.home;
			
			Notice item = new Notice("家庭住址", val, false);
			familyItems.add(item);
		}
		
		DetailInfoAdapter familyAdapter = new DetailInfoAdapter(this, familyItems, familyInfoLabel);
		familyList.setAdapter(familyAdapter);
		
		/* Render contact's miscellaneous information */
		otherList = (ListView)findViewById(R.id.detail_otherList);
		otherItems = new ArrayList();
		
		Notice otherListHeader = new Notice(otherInfoLabel, null, false);
		otherItems.add(otherListHeader);
		if(!PhoneStringUtils.isEmpty(Constants.currentActivity.rawTitle)) {
			String val = Constants.currentActivity.rawTitle;
			boolean isFavorite = Constants.currentActivity.highSchoolUpdated;
			
			Notice item = new Notice("高中", val, isFavorite);
			otherItems.add(item);
		}
		if(!PhoneStringUtils.isBlankOrZeroDate(Constants.currentActivity.extraF)) {
			Notice item = new Notice();
			item.setTitle("加入时间");
			// The length check guards the substring calls. Values shorter than ten characters or
			// with a real year are shown as they are; "0000-MM-dd" values are cut to MM-dd.
			if(Constants.currentActivity.extraF.length() < 10 || 
					!Constants.currentActivity.extraF.substring(0, 4).equals("0000")) {
				item.setUrl(Constants.currentActivity.extraF);
			} else {
				item.setUrl(String.valueOf(Constants.currentActivity.extraF.substring(5, 10)));
			}
			
			item.markRead();
			otherItems.add(item);
		}
		if(!PhoneStringUtils.isEmpty(Constants.currentActivity.extraG)) {
			String val = Constants.currentActivity.extraG;
			
			Notice item = new Notice("督导", val, false);
			otherItems.add(item);
		}
		if(!PhoneStringUtils.isEmpty(Constants.currentActivity.extraH)) {
			String val = Constants.currentActivity.extraH;
			
			Notice item = new Notice("备注", val, false);
			otherItems.add(item);
		}
		
		DetailInfoAdapter otherAdapter = new DetailInfoAdapter(this, otherItems, otherInfoLabel);
		otherList.setAdapter(otherAdapter);
		
		// Run only after every adapter is set, since each list is sized from its adapter's rows.
		// The phone list uses the unpadded variant.
		ListViewHeights.fitArrayAdapterListHeight(phoneList);
		ListViewHeights.fitArrayAdapterListHeightPadded(connectList);
		ListViewHeights.fitArrayAdapterListHeightPadded(workList);
		ListViewHeights.fitArrayAdapterListHeightPadded(educationList);
		ListViewHeights.fitArrayAdapterListHeightPadded(familyList);
		ListViewHeights.fitArrayAdapterListHeightPadded(otherList);
		
		// A size of 1 means only the header was added, so the whole section is hidden.
		if(phoneItems.size() == 1) phoneList.setVisibility(View.GONE);
		if(connectItems.size() == 1) connectList.setVisibility(View.GONE);
		if(workItems.size() == 1) workList.setVisibility(View.GONE);
		if(educationItems.size() == 1) educationList.setVisibility(View.GONE);
		if(familyItems.size() == 1) familyList.setVisibility(View.GONE);
		if(otherItems.size() == 1) otherList.setVisibility(View.GONE);
		
		/* Record user access history */
		int efficiency = database.getLoginId();
		// Logs the visit with the config size, the contact's id and type, the fixed value 2, and
		// the current time in whole seconds. For example, 12345678 ms becomes 12345.
		database.addRecentVisit(efficiency, Constants.currentActivity.id, Constants.currentActivity.type, 2, System.currentTimeMillis() / 1000);
		
		// Loads the "selected_phone" config value only when no tag has been set yet, so an
		// existing value is kept.
		if(PhoneStringUtils.isEmpty(Constants.currentTag)) {
			Constants.currentTag = database.getConfigValue("selected_phone");
		}
		instance = this;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The save button, name, column, admin hint and installed icon all live in the action view
		// of detail_menu_content, so these fields stay null until this method runs.
		getSupportMenuInflater().inflate(R.menu.detail, menu);
		
		MenuItem item = menu.findItem(R.id.detail_menu_content);
		saveButton = (ImageButton)item.getActionView().findViewById(R.id.detail_ab_save);
		saveButton.setOnClickListener(new ButtonClickListener(this));
		if(entryType == 1) {
			saveButton.setVisibility(View.GONE);
		} else if(entryType == 2) { 
			// With entryType 2, the button is made visible when any of the four contact values is
			// non-empty. Otherwise its visibility is left as the layout defines it.
			final int contactInfos = PhoneStringUtils.countNonEmptyThree(Constants.currentActivity.getContactName(), 
					Constants.currentActivity.getContactAlias(), 
					Constants.currentActivity.getContactPhone(), 
					Constants.currentActivity.getContactEmail());
			if(contactInfos > 0) saveButton.setVisibility(View.VISIBLE);
			
		}
		
		nameText = (TextView)item.getActionView().findViewById(R.id.detail_ab_name);
		nameText.setOnClickListener(new DetailNoopClickListener(this));
		columnText = (TextView)item.getActionView().findViewById(R.id.detail_ab_column);
		if(Constants.currentActivity.name != null) nameText.setText(Constants.currentActivity.name);
		
		// Repeats the entryType choice from onCreate for the column text, now that the view
		// exists.
		if(entryType == 1) {
			columnText.setVisibility(View.VISIBLE);
			if(Constants.currentActivity.column != null) columnText.setText(Constants.currentActivity.column);
		} else if(entryType == 2) { 
			columnText.setVisibility(View.GONE);
		}
		
		adminHintText = (TextView)item.getActionView().findViewById(R.id.detail_ab_hint_admin);
		installedIcon = (ImageView)item.getActionView().findViewById(R.id.detail_ab_icon_installed);
		
		if(ActivityDetail.isDebug) adminHintText.setVisibility(View.VISIBLE);
		// The installed icon appears only for a status above zero.
		if(Constants.currentActivity.getStatus() > 0) installedIcon.setVisibility(View.VISIBLE);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()) {
		// The up arrow takes the same path as the back key, including its exit animation.
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Called after super.onPause, paired with the MobclickAgent.onResume call in onResume.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
