/*
 * Lets the user edit their own contact profile within one group. onCreate finds the account and
 * the group from the database and the launch intent, builds the group list, and binds every form
 * widget. fillProfile then copies one contact row into the working fields, the saved* snapshot and
 * the edit boxes. Listener classes in the same package share this state through package-visible
 * fields and the static helpers loadProfile, enableManualInput, showSyncDialog and markModified.
 * Birthday, hometown and residence sit in a separate corner list built from saved* values;
 * refreshOtherList rebuilds it, for example after onNewIntent delivers a province/city result to
 * the pair chosen by pickerMode.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.adapter.CornerListAdapter;
import com.selnevio.adapter.MainOptionsAdapter;
import com.selnevio.contact.util.ListViewHeights;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.contact.util.TextCodec;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.model.ContactRecord;
import com.selnevio.model.Notice;
import com.selnevio.model.Option;
import com.selnevio.view.CornerListView;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.personal.info.PersonalInfoActivity;

import java.util.ArrayList;
import java.util.List;
import com.umeng.analytics.MobclickAgent;

public class PersonalEditActivity extends SherlockActivity {

	/**
	 * Group whose profile row is edited. It stays -1 unless the candidate group in onCreate passes
	 * hasSyncFlag, or the fallback in onCreateOptionsMenu assigns it.
	 */
	int groupId = -1;
	/**
	 * Taken from getLoginId in onCreate. It is used both as the account key and as the contact
	 * key passed to queryGroupContacts.
	 */
	int accountId = -1;
	/**
	 * Cached launch intent. onCreate always sets it, so the group-resolving block in
	 * onCreateOptionsMenu runs only while it is still null.
	 */
	private Intent intent;

	/**
	 * Option entries for the groups that pass hasSyncFlag; only the entry whose code equals
	 * groupId is enabled.
	 */
	List groupItems;
	MainOptionsAdapter groupAdapter;


	Button groupNameButton;
	private ImageButton saveButton;

	EditText nameEdit, innerPositionEdit, signEdit, phone1Edit, phone2Edit,
			phone3Edit, phone4Edit, emailEdit, qqEdit, weixinEdit, weiboEdit,
			companyEdit, departEdit, positionEdit, addressEdit, schoolEdit,
			majorEdit, gradeEdit, classesEdit, studentIdEdit, homeEdit,
			remarkEdit;
	ImageView nameClear, innerPositionClear, signClear, phone1Clear,
			phone2Clear, phone3Clear, phone4Clear, emailClear, qqClear,
			weixinClear, weiboClear, companyClear, departClear, positionClear,
			addressClear, schoolClear, majorClear, gradeClear, classesClear,
			studentIdClear, homeClear, remarkClear;
	private RadioGroup genderGroup;
	RadioButton maleButton, femaleButton;

	/**
	 * Snapshot of the values as loaded by fillProfile. Birthday and the four location names are
	 * later replaced by picker results, and refreshOtherList always renders from these, not from
	 * the working fields.
	 */
	String savedName, savedGender, savedInnerPosition, savedSign, savedRemark,
			savedPhone1, savedPhone2, savedPhone3, savedPhone4, savedEmail,
			savedQq, savedWeixin, savedWeibo, savedCompany, savedDepart,
			savedPosition, savedAddress, savedSchool, savedMajor, savedGrade,
			savedClasses, savedStudentId, savedBirthday, savedResidenceProvince,
			savedResidenceCity, savedHometownProvince, savedHometownCity,
			savedHome;

	// 其它
	private CornerListView otherListView;;
	private List otherItems;
	private ImageView birthdayClear;
	AlertDialog dialog;
	/**
	 * Zero means "unset"; onCreateDialog replaces any zero part with a default before opening the
	 * picker.
	 */
	private int birthYear = 0, birthMonth = 0, birthDay = 0;
	/**
	 * Working copies of the columns read from the current contact row.
	 */
	String name, gender, innerPosition, sign, phone1, phone2, phone3, phone4,
			email, qq, weixin, weibo, company, depart, position, address,
			school, major, grade, classes, studentId, birthday, home, remark;

	/**
	 * Location ids read from the province/city and province_n/city_n columns; onNewIntent
	 * overwrites one pair depending on pickerMode.
	 */
	int residenceProvinceId = 0, residenceCityId = 0, hometownProvinceId = 0,
			hometownCityId = 0;
	String residenceProvinceName, residenceCityName, hometownProvinceName,
			hometownCityName;
	/**
	 * Selects which location pair onNewIntent overwrites. Any value other than MODE_RESIDENCE or
	 * MODE_HOMETOWN, including the initial 0, only rebuilds the list.
	 */
	int pickerMode = 0;
	private final int MODE_RESIDENCE = 1;
	private final int MODE_HOMETOWN = 2;

	DatabaseManager contactDb;
	int selectedGroupId = 0;

	// 需要编辑的选项
	int optionIndex = 0;
	/**
	 * These stay null until loadOptionValues fills them. When filled, index 0 always holds the
	 * manual-input entry and the stored values follow it.
	 */
	List innerPositionOptions = null, companyOptions = null,
			departOptions = null, positionOptions = null,
			schoolOptions = null, majorOptions = null, gradeOptions = null,
			classesOptions = null, currentOptions = null;

	/**
	 * Dialog id handled by onCreateDialog to build the birthday DatePickerDialog.
	 */
	private final int DATE_DIALOG_ID = 32769;
	/**
	 * Set to true only through markModified; nothing in this class resets it.
	 */
	boolean modified = false;
	PopupWindow popupWindow;

	/**
	 * Order matters here. The theme is set before super.onCreate and setContentView, the group is
	 * resolved before the profile query that needs it, and widgets are bound before fillProfile
	 * writes into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personaledit);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(
				R.drawable.ab_bg));
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		if (!UiUtils.replaceHomeIcon(this, R.drawable.icon_pre))
			bar.setIcon(R.drawable.icon_pre);

		// 查找群组
		contactDb = DatabaseManager.getInstance(this, "chahaoyou");
		// The account id comes from getLoginId, and every later query is keyed by it.
		accountId = contactDb.getLoginId();
		if (intent == null) {
			intent = getIntent();

			// A missing or non-positive extra falls back to the gid of the first account record,
			// if there is one.
			int selectedGid = intent.getIntExtra("selectedGid", 0);
			if (selectedGid <= 0) {
				Cursor cursor = contactDb.getAllGroups(accountId);
				if (cursor.moveToNext())
					selectedGid = cursor.getInt(cursor
							.getColumnIndex("gid"));
				cursor.close();
			}
			// The candidate group is adopted only when hasSyncFlag holds. Otherwise groupId keeps
			// -1, and the profile query below runs with -1.
			if (contactDb.hasSyncFlag(accountId, selectedGid))
				groupId = selectedGid;
		}

		// 读取群组列表
		Cursor cursor = contactDb.getAllGroups(accountId);
		groupItems = new ArrayList();
		while (cursor.moveToNext()) {
			Option item = new Option();
			int itemCode = cursor.getInt(cursor
					.getColumnIndex("gid"));
			if (contactDb.hasSyncFlag(accountId, itemCode)) {
				item.setCode(itemCode);
				item.setEnabled(itemCode == groupId);
				// The display text comes from pickReplacement applied to the full name and the
				// short name.
				item.setText(PhoneStringUtils.pickReplacement(
						cursor.getString(cursor
								.getColumnIndex("gname")),
						cursor.getString(cursor
								.getColumnIndex("gname_short"))));
				Log.d("Group",
						cursor.getString(cursor
								.getColumnIndex("gname")));
				groupItems.add(item);
			}
		}
		cursor.close();
		// groupNameButton is assigned only in onCreateOptionsMenu. This guard skips the update
		// when the menu has not been built yet; onCreateOptionsMenu sets the text itself.
		if (groupNameButton != null)
			groupNameButton.setText(contactDb.getGroupName(accountId,
					groupId));

		// All views must be bound before fillProfile, which writes into them and hides the clear
		// icons.
		nameEdit = (EditText) findViewById(R.id.personaledit_nameView);
		genderGroup = (RadioGroup) findViewById(R.id.personaledit_genderView);
		maleButton = (RadioButton) findViewById(R.id.personaledit_gender_mBtn);
		femaleButton = (RadioButton) findViewById(R.id.personaledit_gender_fBtn);
		innerPositionEdit = (EditText) findViewById(R.id.personaledit_innerpositionView);
		signEdit = (EditText) findViewById(R.id.personaledit_signView);
		phone1Edit = (EditText) findViewById(R.id.personaledit_phone1View);
		phone2Edit = (EditText) findViewById(R.id.personaledit_phone2View);
		phone3Edit = (EditText) findViewById(R.id.personaledit_phone3View);
		phone4Edit = (EditText) findViewById(R.id.personaledit_phone4View);
		emailEdit = (EditText) findViewById(R.id.personaledit_emailView);
		qqEdit = (EditText) findViewById(R.id.personaledit_qqView);
		weixinEdit = (EditText) findViewById(R.id.personaledit_weixinView);
		weiboEdit = (EditText) findViewById(R.id.personaledit_weiboView);
		companyEdit = (EditText) findViewById(R.id.personaledit_companyView);
		departEdit = (EditText) findViewById(R.id.personaledit_departView);
		positionEdit = (EditText) findViewById(R.id.personaledit_positionView);
		addressEdit = (EditText) findViewById(R.id.personaledit_addressView);
		schoolEdit = (EditText) findViewById(R.id.personaledit_schoolView);
		majorEdit = (EditText) findViewById(R.id.personaledit_majorView);
		gradeEdit = (EditText) findViewById(R.id.personaledit_gradeView);
		classesEdit = (EditText) findViewById(R.id.personaledit_classesView);
		studentIdEdit = (EditText) findViewById(R.id.personaledit_studentidView);
		otherListView = (CornerListView) findViewById(R.id.personaledit_otherListView);
		homeEdit = (EditText) findViewById(R.id.personaledit_homeView);
		remarkEdit = (EditText) findViewById(R.id.personaledit_remarkView);

		nameClear = (ImageView) findViewById(R.id.personaledit_nameClear);
		innerPositionClear = (ImageView) findViewById(R.id.personaledit_innerpositionClear);
		signClear = (ImageView) findViewById(R.id.personaledit_signClear);
		phone1Clear = (ImageView) findViewById(R.id.personaledit_phone1Clear);
		phone2Clear = (ImageView) findViewById(R.id.personaledit_phone2Clear);
		phone3Clear = (ImageView) findViewById(R.id.personaledit_phone3Clear);
		phone4Clear = (ImageView) findViewById(R.id.personaledit_phone4Clear);
		emailClear = (ImageView) findViewById(R.id.personaledit_emailClear);
		qqClear = (ImageView) findViewById(R.id.personaledit_qqClear);
		weixinClear = (ImageView) findViewById(R.id.personaledit_weixinClear);
		weiboClear = (ImageView) findViewById(R.id.personaledit_weiboClear);
		companyClear = (ImageView) findViewById(R.id.personaledit_companyClear);
		departClear = (ImageView) findViewById(R.id.personaledit_departClear);
		positionClear = (ImageView) findViewById(R.id.personaledit_positionClear);
		addressClear = (ImageView) findViewById(R.id.personaledit_addressClear);
		schoolClear = (ImageView) findViewById(R.id.personaledit_schoolClear);
		majorClear = (ImageView) findViewById(R.id.personaledit_majorClear);
		gradeClear = (ImageView) findViewById(R.id.personaledit_gradeClear);
		classesClear = (ImageView) findViewById(R.id.personaledit_classesClear);
		studentIdClear = (ImageView) findViewById(R.id.personaledit_studentidClear);
		birthdayClear = (ImageView) findViewById(R.id.personaledit_clearbirthday);
		homeClear = (ImageView) findViewById(R.id.personaledit_homeClear);
		remarkClear = (ImageView) findViewById(R.id.personaledit_remarkClear);

		// 获得当前联系人信息
		cursor = contactDb.queryGroupContacts(accountId, groupId, accountId);
		fillProfile(cursor);
		cursor.close();

		// The focus listeners, text watchers and clear listeners are attached after fillProfile.
		// The setText calls made while loading therefore fire no watcher and cannot mark the form
		// modified.
		nameEdit.setOnFocusChangeListener(new FocusClearListener(this));
		innerPositionEdit.setOnFocusChangeListener(new FocusClearListener(this));
		signEdit.setOnFocusChangeListener(new FocusClearListener(this));
		phone1Edit.setOnFocusChangeListener(new FocusClearListener(this));
		phone2Edit.setOnFocusChangeListener(new FocusClearListener(this));
		phone3Edit.setOnFocusChangeListener(new FocusClearListener(this));
		phone4Edit.setOnFocusChangeListener(new FocusClearListener(this));
		emailEdit.setOnFocusChangeListener(new FocusClearListener(this));
		qqEdit.setOnFocusChangeListener(new FocusClearListener(this));
		weixinEdit.setOnFocusChangeListener(new FocusClearListener(this));
		weiboEdit.setOnFocusChangeListener(new FocusClearListener(this));
		companyEdit.setOnFocusChangeListener(new FocusClearListener(this));
		departEdit.setOnFocusChangeListener(new FocusClearListener(this));
		positionEdit.setOnFocusChangeListener(new FocusClearListener(this));
		addressEdit.setOnFocusChangeListener(new FocusClearListener(this));
		schoolEdit.setOnFocusChangeListener(new FocusClearListener(this));
		majorEdit.setOnFocusChangeListener(new FocusClearListener(this));
		gradeEdit.setOnFocusChangeListener(new FocusClearListener(this));
		classesEdit.setOnFocusChangeListener(new FocusClearListener(this));
		studentIdEdit.setOnFocusChangeListener(new FocusClearListener(this));
		homeEdit.setOnFocusChangeListener(new FocusClearListener(this));
		remarkEdit.setOnFocusChangeListener(new FocusClearListener(this));

		nameEdit.addTextChangedListener(new NameTextWatcher(this));
		innerPositionEdit.addTextChangedListener(new InnerPositionTextWatcher(this));
		signEdit.addTextChangedListener(new ClearButtonWatcherFour(this));
		phone1Edit.addTextChangedListener(new Phone1TextWatcher(this));
		phone2Edit.addTextChangedListener(new Phone2TextWatcher(this));
		phone3Edit.addTextChangedListener(new Phone3ClearWatcher(this));
		phone4Edit.addTextChangedListener(new Phone4ClearWatcher(this));
		emailEdit.addTextChangedListener(new EmailTextWatcher(this));
		qqEdit.addTextChangedListener(new ClearButtonWatcherOne(this));
		weixinEdit.addTextChangedListener(new ClearButtonWatcherSeven(this));
		weiboEdit.addTextChangedListener(new ClearButtonWatcherSix(this));
		companyEdit.addTextChangedListener(new CompanyTextWatcher(this));
		departEdit.addTextChangedListener(new DepartTextWatcher(this));
		positionEdit.addTextChangedListener(new PositionClearWatcher(this));
		addressEdit.addTextChangedListener(new AddressTextWatcher(this));
		schoolEdit.addTextChangedListener(new ClearButtonWatcherThree(this));
		majorEdit.addTextChangedListener(new MajorTextWatcher(this));
		gradeEdit.addTextChangedListener(new GradeTextWatcher(this));
		classesEdit.addTextChangedListener(new ClassesTextWatcher(this));
		studentIdEdit.addTextChangedListener(new ClearButtonWatcherFive(this));
		homeEdit.addTextChangedListener(new HomeTextWatcher(this));
		remarkEdit.addTextChangedListener(new ClearButtonWatcherTwo(this));

		// Every clear icon gets its own ClearButtonListener instance built from the activity;
		// which field it empties is decided inside that class.
		nameClear.setOnClickListener(new ClearButtonListener(this));
		innerPositionClear.setOnClickListener(new ClearButtonListener(this));
		signClear.setOnClickListener(new ClearButtonListener(this));
		phone1Clear.setOnClickListener(new ClearButtonListener(this));
		phone2Clear.setOnClickListener(new ClearButtonListener(this));
		phone3Clear.setOnClickListener(new ClearButtonListener(this));
		phone4Clear.setOnClickListener(new ClearButtonListener(this));
		emailClear.setOnClickListener(new ClearButtonListener(this));
		qqClear.setOnClickListener(new ClearButtonListener(this));
		weixinClear.setOnClickListener(new ClearButtonListener(this));
		weiboClear.setOnClickListener(new ClearButtonListener(this));
		companyClear.setOnClickListener(new ClearButtonListener(this));
		departClear.setOnClickListener(new ClearButtonListener(this));
		positionClear.setOnClickListener(new ClearButtonListener(this));
		addressClear.setOnClickListener(new ClearButtonListener(this));
		schoolClear.setOnClickListener(new ClearButtonListener(this));
		majorClear.setOnClickListener(new ClearButtonListener(this));
		gradeClear.setOnClickListener(new ClearButtonListener(this));
		classesClear.setOnClickListener(new ClearButtonListener(this));
		studentIdClear.setOnClickListener(new ClearButtonListener(this));
		homeClear.setOnClickListener(new ClearButtonListener(this));
		remarkClear.setOnClickListener(new ClearButtonListener(this));
		// The birthday clear icon uses its own listener type, separate from the text-field clear
		// icons.
		genderGroup.setOnCheckedChangeListener(new GenderCheckListener(this));
		birthdayClear.setOnClickListener(new ClearBirthdayListener(this));
	}

	/**
	 * Built once when the activity is constructed and bound to this instance.
	 */
	Runnable refreshTask = new ModifyProfileRunnable(this);

	/**
	 * Builds the birthday picker from birthYear/birthMonth/birthDay. DatePickerDialog takes a
	 * zero-based month, hence the -1. For example, 1990/3/15 opens on March 15, 1990, and an unset
	 * birthday (0/0/0) opens on 1988/8/8.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			if (birthYear == 0)
				birthYear = 1988;
			if (birthMonth == 0)
				birthMonth = 8;
			if (birthDay == 0)
				birthDay = 8;
			if (birthMonth == 0 && birthDay == 0) {
				birthMonth = 8;
				birthDay = 8;
			}
			dialog = new DatePickerDialog(this, dateSetListener, birthYear,
					birthMonth - 1, birthDay);
			break;
		}
		return dialog;
	}

	/**
	 * Receives the date chosen in the dialog built by onCreateDialog.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new PersonalEditDateListener(this);

	/**
	 * Reads only the first row of the cursor. On an empty cursor nothing is assigned, the edit
	 * boxes stay blank, the clear icons stay as laid out, no option pickers are installed and the
	 * other-list keeps no adapter.
	 */
	private void fillProfile(Cursor cursor) {
		if (cursor.moveToNext()) {

			name = cursor.getString(cursor
					.getColumnIndex("name"));
			gender = cursor.getString(cursor
					.getColumnIndex("gender"));
			innerPosition = cursor.getString(cursor
					.getColumnIndex("inner_position"));
			sign = cursor.getString(cursor
					.getColumnIndex("sign"));
			remark = cursor.getString(cursor
					.getColumnIndex("remark"));
			// Only the four phone columns pass through TextCodec.shiftDecode; all other text
			// columns are shown as stored.
			phone1 = TextCodec.shiftDecode((cursor.getString(cursor
					.getColumnIndex("phone_1"))));
			phone2 = TextCodec.shiftDecode((cursor.getString(cursor
					.getColumnIndex("phone_2"))));
			phone3 = TextCodec.shiftDecode((cursor.getString(cursor
					.getColumnIndex("phone_3"))));
			phone4 = TextCodec.shiftDecode((cursor.getString(cursor
					.getColumnIndex("phone_4"))));
			email = cursor.getString(cursor
					.getColumnIndex("email"));
			qq = cursor.getString(cursor
					.getColumnIndex("qq"));
			weixin = cursor.getString(cursor
					.getColumnIndex("weixin"));
			weibo = cursor.getString(cursor
					.getColumnIndex("weibo"));
			company = cursor.getString(cursor
					.getColumnIndex("company"));
			depart = cursor.getString(cursor
					.getColumnIndex("depart"));
			position = cursor.getString(cursor
					.getColumnIndex("position"));
			address = cursor.getString(cursor
					.getColumnIndex("address"));
			school = cursor.getString(cursor
					.getColumnIndex("school"));
			major = cursor.getString(cursor
					.getColumnIndex("major"));
			grade = cursor.getString(cursor
					.getColumnIndex("grade"));
			classes = cursor.getString(cursor
					.getColumnIndex("classes"));
			studentId = cursor.getString(cursor
					.getColumnIndex("student_id"));
			birthday = cursor.getString(cursor
					.getColumnIndex("birthday"));
			// The birthday is read as a fixed yyyy-MM-dd layout by character position.
			// "1990-03-15" gives 1990, 3 and 15, and "0000-00-00" gives 0, 0 and 0, which
			// onCreateDialog treats as unset.
			if (birthday != null && birthday.length() >= 10) {
				birthYear = Integer.parseInt(birthday.substring(0, 4));
				birthMonth = Integer.parseInt(birthday.substring(5, 7));
				birthDay = Integer.parseInt(birthday.substring(8, 10));
			}
			residenceProvinceId = cursor.getInt(cursor
					.getColumnIndex("province"));
			residenceCityId = cursor.getInt(cursor
					.getColumnIndex("city"));
			// Location names are looked up in the database from the ids: the province by its id
			// alone, the city by the province and city ids together.
			residenceProvinceName = contactDb
					.getProvinceName(residenceProvinceId);
			residenceCityName = contactDb.getCityName(residenceProvinceId,
					residenceCityId);
			hometownProvinceId = cursor.getInt(cursor
					.getColumnIndex("province_n"));
			hometownCityId = cursor.getInt(cursor
					.getColumnIndex("city_n"));
			hometownProvinceName = contactDb
					.getProvinceName(hometownProvinceId);
			hometownCityName = contactDb.getCityName(hometownProvinceId,
					hometownCityId);
			home = cursor.getString(cursor
					.getColumnIndex("home"));
			remark = cursor.getString(cursor
					.getColumnIndex("remark"));

			// The snapshot is taken before any edit. It later feeds refreshOtherList, and picker
			// results replace the birthday and location parts of it.
			savedName = name;
			savedGender = gender;
			savedInnerPosition = innerPosition;
			savedSign = sign;
			savedRemark = remark;
			savedPhone1 = phone1;
			savedPhone2 = phone2;
			savedPhone3 = phone3;
			savedPhone4 = phone4;
			savedEmail = email;
			savedQq = qq;
			savedWeixin = weixin;
			savedWeibo = weibo;
			savedCompany = company;
			savedDepart = depart;
			savedPosition = position;
			savedAddress = address;
			savedSchool = school;
			savedMajor = major;
			savedGrade = grade;
			savedClasses = classes;
			savedStudentId = studentId;
			savedBirthday = birthday;
			savedResidenceProvince = residenceProvinceName;
			savedResidenceCity = residenceCityName;
			savedHometownProvince = hometownProvinceName;
			savedHometownCity = hometownCityName;
			savedHome = home;
			savedRemark = remark;

			nameEdit.setText(name);
			// Only "m" and "f" check a radio button; any other value leaves both unchecked.
			if (gender.equals("m"))
				maleButton.setChecked(true);
			else if (gender.equals("f"))
				femaleButton.setChecked(true);
			innerPositionEdit.setText(innerPosition);
			signEdit.setText(sign);
			phone1Edit.setText(phone1);
			phone2Edit.setText(phone2);
			phone3Edit.setText(phone3);
			phone4Edit.setText(phone4);
			emailEdit.setText(email);
			qqEdit.setText(qq);
			weixinEdit.setText(weixin);
			weiboEdit.setText(weibo);
			companyEdit.setText(company);
			departEdit.setText(depart);
			positionEdit.setText(position);
			addressEdit.setText(address);
			schoolEdit.setText(school);
			majorEdit.setText(major);
			gradeEdit.setText(grade);
			classesEdit.setText(classes);
			studentIdEdit.setText(studentId);
			homeEdit.setText(home);
			remarkEdit.setText(remark);

			// This builds the same three rows as refreshOtherList, but from the freshly read
			// values, so the two must stay in step. A birthday of "0000-00-00" shows the prompt
			// 点击修改生日 instead of the date. A location pair that joins to blank text after trimming
			// shows its own prompt.
			otherItems = new ArrayList();
			Notice birthdayItem = new Notice();
			birthdayItem.setTitle("生日");
			if (birthday != null && birthday.equals("0000-00-00"))
				birthdayItem.setUrl("点击修改生日");
			else
				birthdayItem.setUrl(birthday);
			birthdayItem.markRead();
			otherItems.add(birthdayItem);
			Notice hometownItem = new Notice();
			hometownItem.setTitle("籍贯");
			String hometownText = PhoneStringUtils.joinWithDot(savedHometownProvince,
					savedHometownCity);
			if (hometownText.trim().equals(""))
				hometownItem.setUrl("点击修改籍贯");
			else
				hometownItem.setUrl(hometownText);
			hometownItem.markRead();
			otherItems.add(hometownItem);
			Notice residenceItem = new Notice();
			residenceItem.setTitle("常驻地");
			String residenceText = PhoneStringUtils.joinWithDot(savedResidenceProvince,
					savedResidenceCity);
			if (residenceText.trim().equals(""))
				residenceItem.setUrl("点击修改常驻地");
			else
				residenceItem.setUrl(residenceText);
			residenceItem.markRead();
			otherItems.add(residenceItem);
			CornerListAdapter adapter = new CornerListAdapter(this,
					otherItems, "");
			otherListView.setAdapter(adapter);
			ListViewHeights.fitArrayAdapterListHeight(otherListView);
			// The click listener is set on the ListView itself, so it survives the adapter swaps
			// made later by refreshOtherList.
			otherListView.setOnItemClickListener(new ProvinceChoiceListener(this));

			// 预先获得所有选项的值
			loadGroupOptions();

			// Done last, so every clear icon starts hidden once the profile is loaded.
			hideClearButtons();
		}
	}

	/**
	 * Lets classes in the package reload the form from another cursor through the private
	 * fillProfile.
	 */
	static void loadProfile(PersonalEditActivity activity, Cursor cursor) {
		activity.fillProfile(cursor);
	}

	/**
	 * Each row of getGroup may name up to three columns in groupby1..groupby3, and each
	 * non-empty name gets its option list loaded. A name repeated across rows is loaded again, and
	 * the new list replaces the old one.
	 */
	private void loadGroupOptions() {
		// 读取当前项目组所有可用的属性选项备选值
		Cursor cursor = contactDb.getGroup(accountId, groupId);
		String field1 = "groupby1";
		String field2 = "groupby2";
		String field3 = "groupby3";

		while (cursor.moveToNext()) {
			String field1Name = cursor.getString(cursor
					.getColumnIndex(field1));
			String field2Name = cursor.getString(cursor
					.getColumnIndex(field2));
			String field3Name = cursor.getString(cursor
					.getColumnIndex(field3));
			if (!PhoneStringUtils.isEmpty(field1Name))
				loadOptionValues(field1Name);
			if (!PhoneStringUtils.isEmpty(field2Name))
				loadOptionValues(field2Name);
			if (!PhoneStringUtils.isEmpty(field3Name))
				loadOptionValues(field3Name);
		}
		cursor.close();
	}

	/**
	 * The field name serves both as the query argument and as the column read from each row. The
	 * list always starts with 手动输入 (manual input), followed by one entry per row, duplicates
	 * included.
	 */
	private void loadOptionValues(String field) {
		// 获得属性备选值
		Cursor cursor = contactDb
				.findContactsByText(accountId, groupId, field);
		List items = new ArrayList();
		items.add("手动输入");
		while (cursor.moveToNext())
			items.add(cursor.getString(cursor.getColumnIndex(field)));
		cursor.close();

		// Only these eight names are recognised; for any other name the list is built and then
		// dropped. A recognised field stops taking focus on touch, so a tap reaches
		// OptionPickerListener instead of opening the keyboard.
		if (field.equals("inner_position")) {
			innerPositionOptions = items;
			innerPositionEdit.setOnClickListener(new OptionPickerListener(this));
			innerPositionEdit.setFocusableInTouchMode(false);
		} else if (field.equals("company")) {
			companyOptions = items;
			companyEdit.setOnClickListener(new OptionPickerListener(this));
			companyEdit.setFocusableInTouchMode(false);
		} else if (field.equals("depart")) {
			departOptions = items;
			departEdit.setOnClickListener(new OptionPickerListener(this));
			departEdit.setFocusableInTouchMode(false);
		} else if (field.equals("position")) {
			positionOptions = items;
			positionEdit.setOnClickListener(new OptionPickerListener(this));
			positionEdit.setFocusableInTouchMode(false);
		} else if (field.equals("school")) {
			schoolOptions = items;
			schoolEdit.setOnClickListener(new OptionPickerListener(this));
			schoolEdit.setFocusableInTouchMode(false);
		} else if (field.equals("major")) {
			majorOptions = items;
			majorEdit.setOnClickListener(new OptionPickerListener(this));
			majorEdit.setFocusableInTouchMode(false);
		} else if (field.equals("grade")) {
			gradeOptions = items;
			gradeEdit.setOnClickListener(new OptionPickerListener(this));
			gradeEdit.setFocusableInTouchMode(false);
		} else if (field.equals("classes")) {
			classesOptions = items;
			classesEdit.setOnClickListener(new OptionPickerListener(this));
			classesEdit.setFocusableInTouchMode(false);
		}
	}

	// 把可选字段切回手动输入，编辑框重新可获得焦点
	static void enableManualInput(PersonalEditActivity activity) {
		activity.innerPositionEdit.setOnClickListener(new FocusRequestListener(activity));
		activity.innerPositionEdit.setFocusableInTouchMode(true);
		activity.companyEdit.setOnClickListener(new FocusRequestListener(activity));
		activity.companyEdit.setFocusableInTouchMode(true);
		activity.departEdit.setOnClickListener(new FocusRequestListener(activity));
		activity.departEdit.setFocusableInTouchMode(true);
		activity.positionEdit.setOnClickListener(new FocusRequestListener(activity));
		activity.positionEdit.setFocusableInTouchMode(true);
		activity.schoolEdit.setOnClickListener(new FocusRequestListener(activity));
		activity.schoolEdit.setFocusableInTouchMode(true);
		activity.majorEdit.setOnClickListener(new FocusRequestListener(activity));
		activity.majorEdit.setFocusableInTouchMode(true);
		activity.gradeEdit.setOnClickListener(new FocusRequestListener(activity));
		activity.gradeEdit.setFocusableInTouchMode(true);
		activity.classesEdit.setOnClickListener(new FocusRequestListener(activity));
		activity.classesEdit.setFocusableInTouchMode(true);
	}

	/** 把所有的小叉叉都隐藏起来 */
	final void hideClearButtons() {
		nameClear.setVisibility(View.GONE);
		innerPositionClear.setVisibility(View.GONE);
		signClear.setVisibility(View.GONE);
		phone1Clear.setVisibility(View.GONE);
		phone2Clear.setVisibility(View.GONE);
		phone3Clear.setVisibility(View.GONE);
		phone4Clear.setVisibility(View.GONE);
		emailClear.setVisibility(View.GONE);
		qqClear.setVisibility(View.GONE);
		weixinClear.setVisibility(View.GONE);
		weiboClear.setVisibility(View.GONE);
		companyClear.setVisibility(View.GONE);
		departClear.setVisibility(View.GONE);
		positionClear.setVisibility(View.GONE);
		addressClear.setVisibility(View.GONE);
		schoolClear.setVisibility(View.GONE);
		majorClear.setVisibility(View.GONE);
		gradeClear.setVisibility(View.GONE);
		classesClear.setVisibility(View.GONE);
		studentIdClear.setVisibility(View.GONE);
		homeClear.setVisibility(View.GONE);
		remarkClear.setVisibility(View.GONE);
	}

	// 询问是否把修改同步到其他群组
	static void showSyncDialog(PersonalEditActivity activity) {
		activity.dialog = new AlertDialog.Builder(activity).setTitle("确认修改")
				.setMessage("要将此次修改同步到其他群组吗？")
				.setPositiveButton("同步", new ResetAndSaveDialogListener(activity))
				.setNegativeButton("不同步", new SaveDialogListener(activity)).create();
		activity.dialog.show();
	}

	static void markModified(PersonalEditActivity activity) {
		activity.modified = true;
	}

	/**
	 * Rebuilds the birthday, hometown and residence rows from the saved* values only, using the
	 * same prompt rules as fillProfile. A fresh adapter is created each time, and the list height
	 * is refitted to it.
	 */
	final void refreshOtherList() {
		otherItems = new ArrayList();
		Notice birthdayItem = new Notice();
		birthdayItem.setTitle("生日");
		if (savedBirthday != null && savedBirthday.equals("0000-00-00"))
			birthdayItem.setUrl("点击修改生日");
		else
			birthdayItem.setUrl(savedBirthday);
		birthdayItem.markRead();
		otherItems.add(birthdayItem);
		Notice hometownItem = new Notice();
		hometownItem.setTitle("籍贯");
		String hometownText = PhoneStringUtils.joinWithDot(savedHometownProvince,
				savedHometownCity);
		if (hometownText.trim().equals(""))
			hometownItem.setUrl("点击修改籍贯");
		else
			hometownItem.setUrl(hometownText);
		hometownItem.markRead();
		otherItems.add(hometownItem);
		Notice residenceItem = new Notice();
		residenceItem.setTitle("常驻地");
		String residenceText = PhoneStringUtils.joinWithDot(savedResidenceProvince,
				savedResidenceCity);
		if (residenceText.trim().equals(""))
			residenceItem.setUrl("点击修改常驻地");
		else
			residenceItem.setUrl(residenceText);
		residenceItem.markRead();
		otherItems.add(residenceItem);
		CornerListAdapter adapter = new CornerListAdapter(this,
				otherItems, "");
		otherListView.setAdapter(adapter);
		ListViewHeights.fitArrayAdapterListHeight(otherListView);
	}

	/**
	 * Passes selectedGroupId, not groupId, both as the extra and to the ContactRecord. The static
	 * personalInfo is set before startActivity so the next screen can read it.
	 */
	final void openPersonalInfo() {
		Intent intent = new Intent(this, PersonalInfoActivity.class);
		intent.putExtra("fromEdit", 1);
		intent.putExtra("selectedGID", selectedGroupId);
		PersonalInfoActivity.personalInfo = new ContactRecord(contactDb,
				 accountId, selectedGroupId);
		startActivity(intent);
        // The slide transition is applied right after startActivity, which is where
        // overridePendingTransition takes effect.
        overridePendingTransition(R.anim.pushin_fromleft,
                R.anim.pushout_toright);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
        // Called after super.onBackPressed so the slide animation applies to the finishing
        // transition.
        overridePendingTransition(R.anim.pushin_fromleft,
                R.anim.pushout_toright);
	}

	/**
	 * The group button and the save button both live in the action view of the single
	 * personal_edit_menu item.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getSupportMenuInflater().inflate(R.menu.personal_edit, menu);
		MenuItem optionItem = menu.findItem(R.id.personal_edit_menu);
		groupNameButton = (Button) optionItem.getActionView().findViewById(
				R.id.personal_edit_ab_groupname_btn);
		groupNameButton.setOnClickListener(new GroupPopupListener(this));

		// Fallback resolution of the group. Unlike onCreate, it adopts the intent extra or the
		// first gid without checking hasSyncFlag. It runs only when intent is still null.
		if (intent == null) {
			intent = getIntent();
			groupId = intent.getIntExtra("selectedGid", 0);
			if (groupId <= 0) {
				Cursor cursor = contactDb.getAllGroups(accountId);
				if (cursor.moveToNext())
					groupId = cursor.getInt(cursor
							.getColumnIndex("gid"));
				cursor.close();
			}
			Log.d("Group", "onCreateOptionsMenu");
		}
		// Sets the button text on every menu build, whether groupId was resolved here or in
		// onCreate.
		groupNameButton.setText(contactDb.getGroupName(accountId, groupId));

		saveButton = (ImageButton) optionItem.getActionView().findViewById(
				R.id.personal_edit_ab_save);
		saveButton.setOnClickListener(new SaveProfileClickListener(this));

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The incoming intent carries pid, cid, province and city extras. It is not stored with
	 * setIntent, and pickerMode is not reset, so a later result goes to the same location pair
	 * again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if (pickerMode == MODE_RESIDENCE) {
			residenceProvinceId = intent.getIntExtra("pid", 0);
			residenceCityId = intent.getIntExtra("cid", 0);
			savedResidenceProvince = intent.getStringExtra("province");
			savedResidenceCity = intent.getStringExtra("city");
		} else if (pickerMode == MODE_HOMETOWN) {
			hometownProvinceId = intent.getIntExtra("pid", 0);
			hometownCityId = intent.getIntExtra("cid", 0);
			savedHometownProvince = intent.getStringExtra("province");
			savedHometownCity = intent.getStringExtra("city");
		}
		refreshOtherList();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action-bar home icon opens PersonalInfoActivity instead of only finishing this
			// screen.
			openPersonalInfo();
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
