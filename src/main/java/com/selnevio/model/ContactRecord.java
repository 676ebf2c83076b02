/*
 * Builds a read-only profile of one contact from database rows. In mode 0 it merges every row the
 * contact has; in any other mode it reads the single row returned for that mode. The constructor
 * does all the work: it reads cursor columns and sends repeated values through the add methods,
 * which create their lists and drop duplicates. It then turns the four phone lists into an HTML
 * summary, resolves region codes to names through the database, and scores how many of 17 items
 * are filled. After construction the object is read through its getters and the empty checks.
 */
package com.selnevio.model;

import android.database.Cursor;
import android.util.Log;

import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.contact.util.TextCodec;
import com.selnevio.database.DatabaseManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 保持一个联系人的各详细信息汇总信息类
 * 
 */
public final class ContactRecord implements Serializable {
	/**
	 * Must equal the number of checks in computeCompleteness, which is 17, so that score reaches
	 * 1.0 when every item is present; adding or removing a check means changing this too.
	 */
	private final int TOTAL_FIELDS = 17;

	private int contactId;

	private String name;

	private String summary;

	/**
	 * Phone lists by addPhone slot: mobiles is slot 1, phones slot 2, landlines slot 3,
	 * shortNumbers slot 4. Each holds decoded numbers that are unique across all four lists.
	 */
	private List phones;

	private List mobiles;

	private List landlines;

	private List shortNumbers;

	private List emails;

	private String gender, birthday, remark, sign, provinceName, cityName,
			homeProvinceName, homeCityName, joinTime, home;

	/**
	 * companyInfos and schoolInfos hold HTML fragments built from several columns; the other lists
	 * hold the column strings as read, each without duplicates.
	 */
	private List qqs, weixins, weibos, companyInfos, schoolInfos,
			innerPositions;

	/**
	 * 0 merges all rows of the contact; any other value is passed to queryGroupContacts, and only
	 * the first row of that result is read.
	 */
	private int mode;

	/**
	 * Counts rows merged in mode 0; stays 0 in the other mode and when the contact has no rows.
	 */
	private int rowCount;

	/**
	 * Share of the 17 completeness items that are filled, from 0.0 to 1.0, set at the end of the
	 * constructor.
	 */
	private float score;

	/**
	 * During merging, a code of 0 or -1 counts as not yet set.
	 */
	private int provinceCode, cityCode, homeProvinceCode, homeCityCode;

	public ContactRecord(DatabaseManager db, int contactId, int mode) {
		super();
		this.contactId = contactId;
		this.mode = mode;
		String phone;
		Cursor cursor;
		if (mode == 0) { // 逐行读取并合并该联系人的所有记录
			rowCount = 0;
			cursor = db.getContactsOfUser(this.contactId);
			while (cursor.moveToNext()) {
				// Single-valued fields keep the first non-empty value across rows; later rows only
				// fill gaps, so row order decides which value wins.
				if (PhoneStringUtils.isEmpty(name)) {
					name = cursor.getString(cursor
							.getColumnIndex("name"));
				}
				if (PhoneStringUtils.isEmpty(gender)) {
					gender = cursor.getString(cursor
							.getColumnIndex("gender"));
				}
				// Phone columns pass through TextCodec.shiftDecode before use. The slot number
				// given to addPhone picks the list.
				phone = TextCodec
						.shiftDecode(cursor
								.getString(cursor
										.getColumnIndex("phone_1")));
				addPhone(phone, 1);
				phone = TextCodec
						.shiftDecode(cursor
								.getString(cursor
										.getColumnIndex("phone_2")));
				addPhone(phone, 2);
				phone = TextCodec
						.shiftDecode(cursor
								.getString(cursor
										.getColumnIndex("phone_3")));
				addPhone(phone, 3);
				phone = TextCodec
						.shiftDecode(cursor
								.getString(cursor
										.getColumnIndex("phone_4")));
				addPhone(phone, 4);
				// Multi-value columns feed lists that grow across rows, with a value repeated in a
				// later row stored only once.
				addEmail(cursor.getString(cursor
						.getColumnIndex("email")));
				addQq(cursor.getString(cursor
						.getColumnIndex("qq")));
				addWeixin(cursor.getString(cursor
						.getColumnIndex("weixin")));
				addWeibo(cursor.getString(cursor
						.getColumnIndex("weibo")));
				addInnerPosition(cursor.getString(cursor
						.getColumnIndex("inner_position")));

				if (PhoneStringUtils.isEmpty(joinTime)) {
					joinTime = cursor.getString(cursor
							.getColumnIndex("join_time"));
				}
				// Each row's work columns become one fragment, so two rows with the same company
				// but different departments give two entries.
				addWorkInfo(
						cursor.getString(cursor
								.getColumnIndex("company")),
						cursor.getString(cursor
								.getColumnIndex("depart")),
						cursor.getString(cursor
								.getColumnIndex("position")),
						cursor.getString(cursor
								.getColumnIndex("address")));
				addSchoolInfo(
						cursor.getString(cursor
								.getColumnIndex("school")),
						cursor.getString(cursor
								.getColumnIndex("major")),
						cursor.getString(cursor
								.getColumnIndex("grade")),
						cursor.getString(cursor
								.getColumnIndex("classes")),
						cursor.getString(cursor
								.getColumnIndex("student_id")));

				// The province and city codes are taken as a pair. A row overwrites both only
				// while both still read 0 or -1, so the first row carrying either code fixes the
				// pair. For example, starting from (0,0), a row with (11,0) stores 11 and 0, and
				// later rows no longer change them.
				if ((provinceCode == -1 || provinceCode == 0)
						&& (cityCode == -1 || cityCode == 0)) {
					provinceCode = cursor
							.getInt(cursor
									.getColumnIndex("province"));
					cityCode = cursor
							.getInt(cursor
									.getColumnIndex("city"));
				}

				if (PhoneStringUtils.isEmpty(home)) {
					home = cursor
							.getString(cursor
									.getColumnIndex("home"));
				}
				if (PhoneStringUtils.isEmpty(birthday)) {
					birthday = cursor.getString(cursor
							.getColumnIndex("birthday"));
				}
				if ((homeProvinceCode == -1 || homeProvinceCode == 0)
						&& (homeCityCode == -1 || homeCityCode == 0)) {

					homeProvinceCode = cursor
							.getInt(cursor
									.getColumnIndex("province_n"));
					homeCityCode = cursor
							.getInt(cursor
									.getColumnIndex("city_n"));
				}
				if (PhoneStringUtils.isEmpty(sign)) {
					sign = cursor.getString(cursor
							.getColumnIndex("sign"));
				}
				if (PhoneStringUtils.isEmpty(remark)) {
					remark = cursor.getString(cursor
							.getColumnIndex("remark"));
				}
				rowCount++;
			}
			// Closed once every row has been merged; nothing after this point reads the cursor.
			cursor.close();
			// Runs after the loop so the summary covers numbers from every row. It relies on
			// addPhone having created all four lists, which it does for every row read, even for
			// empty numbers.
			if (rowCount > 0) {
				buildSummary();
			}
			// Lookups are skipped only for -1. A code left at 0, as when no row was read, is still
			// looked up.
			if (provinceCode != -1) {
				provinceName = db.getProvinceName(provinceCode);
			}
			// The city lookup needs both codes, since getCityName takes the province code together
			// with the city code.
			if (provinceCode != -1 && cityCode != -1) {
				cityName = db.getCityName(provinceCode, cityCode);
			}
			if (homeProvinceCode != -1) {
				homeProvinceName = db.getProvinceName(homeProvinceCode);
			}
			if (homeProvinceCode != -1 && homeCityCode != -1) {
				homeCityName = db.getCityName(homeProvinceCode, homeCityCode);
			}
			// Runs last because it reads the summary, the lists and the region names set above.
			computeCompleteness();
		} else { // 只读取一条记录
			// Only the first row is used. If the result is empty, every field and list stays null
			// and the score is computed from that empty state.
			cursor = db.queryGroupContacts(this.contactId, this.mode, this.contactId);
			if (cursor.moveToNext()) {
				name = cursor.getString(cursor
						.getColumnIndex("name"));
				gender = cursor.getString(cursor
						.getColumnIndex("gender"));
				phone = TextCodec
						.shiftDecode(cursor
								.getString(cursor
										.getColumnIndex("phone_1")));
				addPhone(phone, 1);
				phone = TextCodec
						.shiftDecode(cursor
								.getString(cursor
										.getColumnIndex("phone_2")));
				addPhone(phone, 2);
				phone = TextCodec
						.shiftDecode(cursor
								.getString(cursor
										.getColumnIndex("phone_3")));
				addPhone(phone, 3);
				phone = TextCodec
						.shiftDecode(cursor
								.getString(cursor
										.getColumnIndex("phone_4")));
				addPhone(phone, 4);
				// Called right after the four addPhone calls, which have created all four lists
				// that buildSummary reads.
				buildSummary();
				addEmail(cursor.getString(cursor
						.getColumnIndex("email")));
				addQq(cursor.getString(cursor
						.getColumnIndex("qq")));
				addWeixin(cursor.getString(cursor
						.getColumnIndex("weixin")));
				addWeibo(cursor.getString(cursor
						.getColumnIndex("weibo")));
				addInnerPosition(cursor.getString(cursor
						.getColumnIndex("inner_position")));
				joinTime = cursor.getString(cursor
						.getColumnIndex("join_time"));
				addWorkInfo(
						cursor.getString(cursor
								.getColumnIndex("company")),
						cursor.getString(cursor
								.getColumnIndex("depart")),
						cursor.getString(cursor
								.getColumnIndex("position")),
						cursor.getString(cursor
								.getColumnIndex("address")));
				addSchoolInfo(
						cursor.getString(cursor
								.getColumnIndex("school")),
						cursor.getString(cursor
								.getColumnIndex("major")),
						cursor.getString(cursor
								.getColumnIndex("grade")),
						cursor.getString(cursor
								.getColumnIndex("classes")),
						cursor.getString(cursor
								.getColumnIndex("student_id")));
				// Unlike the merge branch, codes are taken as the row gives them and looked up
				// without the -1 check.
				provinceCode = cursor.getInt(cursor
						.getColumnIndex("province"));
				cityCode = cursor.getInt(cursor
						.getColumnIndex("city"));
				provinceName = db.getProvinceName(provinceCode);
				cityName = db.getCityName(provinceCode, cityCode);

				home = cursor.getString(cursor
						.getColumnIndex("home"));
				birthday = cursor.getString(cursor
						.getColumnIndex("birthday"));
				homeProvinceCode = cursor.getInt(cursor
						.getColumnIndex("province_n"));
				homeCityCode = cursor.getInt(cursor
						.getColumnIndex("city_n"));
				homeProvinceName = db.getProvinceName(homeProvinceCode);
				homeCityName = db.getCityName(homeProvinceCode, homeCityCode);

				sign = cursor.getString(cursor
						.getColumnIndex("sign"));
				remark = cursor.getString(cursor
						.getColumnIndex("remark"));
			}
			cursor.close();
			computeCompleteness();
		}
	}

	/**
	 * 拼接所有电话号码的HTML摘要
	 */
	private void buildSummary() {
		// Lists are written in the fixed order mobile, phone, landline, short number, with hasLast
		// placing a <br> before every entry but the first. For mobiles [A] and shortNumbers [B],
		// the result is the mobile label and A, then <br>, then the short-number label and B.
		// Leaves an empty string, not null, when all four lists are empty, but needs all four
		// lists to exist.
		summary = "";
		Log.d("Chahaoyou", "phone1Infos=====" + this.mobiles);
		boolean hasLast = false;
		int count;
		count = mobiles.size();
		for (int i = 0; i < count; i++) {
			if (hasLast) {
				summary += "<br>";
			}
			summary += "<font color='#BBBBBB'>手机:</font>  "
					+ (String) mobiles.get(i);
			hasLast = true;
		}
		count = phones.size();
		for (int i = 0; i < count; i++) {
			if (hasLast) {
				summary += "<br>";
			}
			summary += "<font color='#BBBBBB'>电话:</font>  "
					+ (String) phones.get(i);
			hasLast = true;
		}
		count = landlines.size();
		for (int i = 0; i < count; i++) {
			if (hasLast) {
				summary += "<br>";
			}
			summary += "<font color='#BBBBBB'>固话:</font>  "
					+ (String) landlines.get(i);
			hasLast = true;
		}
		count = this.shortNumbers.size();
		for (int i = 0; i < count; i++) {
			if (hasLast) {
				summary += "<br>";
			}
			summary += "<font color='#BBBBBB'>短号:</font>  "
					+ (String) shortNumbers.get(i);
			hasLast = true;
		}

	}

	/**
	 * Creates the list before checking the text, so after any call emails is non-null even when
	 * the text is null or empty. Equal strings are stored once, in first-seen order.
	 */
	private void addEmail(String text) {
		if (this.emails == null) {
			this.emails = new ArrayList();
		}
		if (text == null || text.equals("")) {
			return;
		}
		String curString;
		boolean hasEmail = false;
		for (int i = 0; i < this.emails.size(); i++) {
			curString = (String) this.emails.get(i);
			if (curString.equals(text)) {
				hasEmail = true;
			}
		}
		if (!hasEmail) {
			this.emails.add(text);
		}

	}

	/**
	 * 按类型添加电话：1 手机，2 电话，3 固话，4 短号；已存在于任一类型中的号码不再添加
	 */
	private void addPhone(String phone, int type) {
		// Creates only the list named by type, before the empty check, so any call with type 1 to
		// 4 leaves that list non-null. A type outside 1 to 4 creates nothing and adds nothing.
		switch (type) {
		case 1:
			if (mobiles == null) {
				mobiles = new ArrayList();
			}
			break;
		case 2:
			if (phones == null) {
				phones = new ArrayList();
			}
			break;
		case 3:
			if (landlines == null) {
				landlines = new ArrayList();
			}
			break;
		case 4:
			if (shortNumbers == null) {
				shortNumbers = new ArrayList();
			}
			break;

		}
		if (phone == null || phone.equals("")) {
			return;
		}
		// The duplicate check spans all four lists, so a number keeps the type under which it was
		// first seen. A later row listing it in another slot neither moves nor copies it.
		boolean newPhone = true;
		if (mobiles != null && mobiles.contains(phone)) {
			newPhone = false;
		} else if (phones != null && phones.contains(phone)) {
			newPhone = false;
		} else if (landlines != null && landlines.contains(phone)) {
			newPhone = false;
		} else if (shortNumbers != null && this.shortNumbers.contains(phone)) {
			newPhone = false;
		}
		if (newPhone) {
			switch (type) {
			case 1:
				mobiles.add(phone);
				break;
			case 2:
				phones.add(phone);
				break;
			case 3:
				landlines.add(phone);
				break;
			case 4:
				shortNumbers.add(phone);
				break;
			}
		}
	}

	/**
	 * Joins the non-empty parts into one HTML fragment with <br> between them, in the order
	 * company, department, position, office address. The whole fragment is compared with stored
	 * ones, so only an exact repeat is dropped. All-empty parts add nothing but still leave the
	 * list created.
	 */
	private void addWorkInfo(String companyName, String department,
			String position, String address) {
		if (companyInfos == null) {
			companyInfos = new ArrayList();
		}
		String summary = "";
		boolean hasLast = false;
		if (!PhoneStringUtils.isEmpty(companyName)) {
			summary += "<font color='#BBBBBB'>单位:</font>  " + companyName;
			hasLast = true;
		}
		if (!PhoneStringUtils.isEmpty(department)) {
			if (hasLast) {
				summary += "<br>";
			} else {
				hasLast = true;
			}
			summary += "<font color='#BBBBBB'>部门:</font>  " + department;
		}
		if (!PhoneStringUtils.isEmpty(position)) {
			if (hasLast) {
				summary += "<br>";
			} else {
				hasLast = true;
			}
			summary += "<font color='#BBBBBB'>职位:</font>  " + position;
		}
		if (!PhoneStringUtils.isEmpty(address)) {
			if (hasLast) {
				summary += "<br>";
			}
			summary += "<font color='#BBBBBB'>办公地址:</font>  " + address;
		}
		if (summary.equals("")) {
			return;
		}
		boolean hasInfo = false;
		String curInfo;
		for (int i = 0; i < companyInfos.size(); i++) {
			curInfo = (String) companyInfos.get(i);
			if (curInfo.equals(summary)) {
				hasInfo = true;
			}
		}
		if (!hasInfo) {
			companyInfos.add(summary);
		}

	}

	/**
	 * Same scheme as addWorkInfo, for school, major, grade, class and student id, in that order.
	 */
	private void addSchoolInfo(String school, String major, String grade,
			String classes, String studentId) {
		if (this.schoolInfos == null) {
			this.schoolInfos = new ArrayList();
		}
		String summary = "";
		boolean hasLast = false;
		if (!PhoneStringUtils.isEmpty(school)) {
			summary += "<font color='#BBBBBB'>学校:</font>  " + school;
			hasLast = true;
		}
		if (!PhoneStringUtils.isEmpty(major)) {
			if (hasLast) {
				summary += "<br>";
			} else {
				hasLast = true;
			}
			summary += "<font color='#BBBBBB'>专业:</font>  " + major;
		}
		if (!PhoneStringUtils.isEmpty(grade)) {
			if (hasLast) {
				summary += "<br>";
			} else {
				hasLast = true;
			}
			summary += "<font color='#BBBBBB'>年级:</font>  " + grade;
		}
		if (!PhoneStringUtils.isEmpty(classes)) {
			if (hasLast) {
				summary += "<br>";
			} else {
				hasLast = true;
			}
			summary += "<font color='#BBBBBB'>班级:</font>  " + classes;
		}
		if (!PhoneStringUtils.isEmpty(studentId)) {
			if (hasLast) {
				summary += "<br>";
			}
			summary += "<font color='#BBBBBB'>学号:</font>  " + studentId;
		}
		if (summary.equals("")) {
			return;
		}
		boolean hasInfo = false;
		String curInfo;
		for (int i = 0; i < this.schoolInfos.size(); i++) {
			curInfo = (String) this.schoolInfos.get(i);
			if (curInfo.equals(summary)) {
				hasInfo = true;
			}
		}
		if (!hasInfo) {
			this.schoolInfos.add(summary);
		}

	}

	/**
	 * 添加QQ信息
	 * 
	 * @param text
	 */
	private void addQq(String text) {
		// Same steps as addEmail: create the list, skip null or empty text, then store the value
		// only if no equal string is present. addWeixin, addWeibo and addInnerPosition work the
		// same way.
		if (this.qqs == null) {
			this.qqs = new ArrayList();
		}
		if (text == null || text.equals("")) {
			return;
		}
		String curString;
		boolean hasQq = false;
		for (int i = 0; i < this.qqs.size(); i++) {
			curString = (String) this.qqs.get(i);
			if (curString.equals(text)) {
				hasQq = true;
			}
		}
		if (!hasQq) {
			this.qqs.add(text);
		}
	}

	/**
	 * 添加微信号信息
	 * 
	 * @param text
	 */
	private void addWeixin(String text) {
		if (this.weixins == null) {
			this.weixins = new ArrayList();
		}
		if (text == null || text.equals("")) {
			return;
		}
		String curString;
		boolean hasInfo = false;
		for (int i = 0; i < this.weixins.size(); i++) {
			curString = (String) this.weixins.get(i);
			if (curString.equals(text)) {
				hasInfo = true;
			}
		}
		if (!hasInfo) {
			this.weixins.add(text);
		}
	}

	/**
	 * 添加微博信息
	 * 
	 * @param text
	 */
	private void addWeibo(String text) {
		if (this.weibos == null) {
			this.weibos = new ArrayList();
		}
		if (text == null || text.equals("")) {
			return;
		}
		String curString;
		boolean hasInfo = false;
		for (int i = 0; i < this.weibos.size(); i++) {
			curString = (String) this.weibos.get(i);
			if (curString.equals(text)) {
				hasInfo = true;
			}
		}
		if (!hasInfo) {
			this.weibos.add(text);
		}
	}

	/**
	 * 添加内线信息
	 * 
	 * @param text
	 */
	private void addInnerPosition(String text) {
		if (this.innerPositions == null) {
			this.innerPositions = new ArrayList();
		}
		if (text == null || text.equals("")) {
			return;
		}
		String curString;
		boolean hasInfo = false;
		for (int i = 0; i < this.innerPositions.size(); i++) {
			curString = (String) this.innerPositions.get(i);
			if (curString.equals(text)) {
				hasInfo = true;
			}
		}
		if (!hasInfo) {
			this.innerPositions.add(text);
		}
	}

	/**
	 * 计算联系人信息完整分
	 */
	private void computeCompleteness() {
		// Adds one point per filled item, 17 in all. Lists count when non-null and non-empty, and
		// a region counts when countNonEmptyThree returns nonzero for its province and city names.
		// Birthday counts unless isBlankOrZeroDate is true. For example, a name, a gender and one
		// phone give 3/17, about 0.18.
		int mark = 0;
		if (!PhoneStringUtils.isEmpty(name)) {
			mark++;
		}
		if (!PhoneStringUtils.isEmpty(gender)) {
			mark++;
		}
		if (!PhoneStringUtils.isEmpty(summary)) {
			mark++;
		}
		if (this.emails != null && this.emails.size() > 0) {
			mark++;
		}
		if (this.qqs != null && this.qqs.size() > 0) {
			mark++;
		}
		if (this.weixins != null && this.weixins.size() > 0) {
			mark++;
		}
		if (this.weibos != null && this.weibos.size() > 0) {
			mark++;
		}
		if (this.innerPositions != null && this.innerPositions.size() > 0) {
			mark++;
		}
		if (!PhoneStringUtils.isEmpty(joinTime)) {
			mark++;
		}
		if (this.companyInfos != null && this.companyInfos.size() > 0) {
			mark++;
		}
		if (this.schoolInfos != null && this.schoolInfos.size() > 0) {
			mark++;
		}
		if (PhoneStringUtils.countNonEmptyThree(provinceName, cityName, null,
				null) != 0) {
			mark++;
		}
		if (!PhoneStringUtils.isEmpty(home)) {
			mark++;
		}
		if (!PhoneStringUtils.isBlankOrZeroDate(birthday)) {
			mark++;
		}
		if (PhoneStringUtils.countNonEmptyThree(homeProvinceName,
				homeCityName, null, null) != 0) {
			mark++;
		}
		if (!PhoneStringUtils.isEmpty(sign)) {
			mark++;
		}
		if (!PhoneStringUtils.isEmpty(remark)) {
			mark++;
		}
		// Float division, so the result is a fraction rather than an integer quotient.
		score = ((float) mark / (float) TOTAL_FIELDS);
	}

	/**
	 * 联系方式是否为空
	 * 
	 * @return
	 */
	public final boolean isContactEmpty() {
		// True only when there is no phone summary and the emails, qqs, weixins and weibos lists
		// are empty; innerPositions is not considered. The lists are dereferenced, so this expects
		// the constructor to have read a row.
		boolean emptyAll = true;
		if (PhoneStringUtils.isEmpty(summary) && this.emails.size() == 0
				&& this.qqs.size() == 0 && this.weixins.size() == 0
				&& this.weibos.size() == 0) {
			emptyAll = true;
		} else {
			emptyAll = false;
		}
		return emptyAll;
	}

	/**
	 * 工作信息是否为空
	 * 
	 * @return
	 */
	public final boolean isWorkEmpty() {
		boolean emptyAll = true;
		// Looks at join time, company and school entries, and the work region, which counts as
		// empty when joinWithDot of the province and city names is empty.
		if (PhoneStringUtils.isEmpty(joinTime)
				&& this.companyInfos.size() == 0
				&& this.schoolInfos.size() == 0
				&& PhoneStringUtils.isEmpty(PhoneStringUtils.joinWithDot(
						provinceName, cityName))) {
			emptyAll = true;
		} else {
			emptyAll = false;
		}
		return emptyAll;
	}

	/**
	 * 个人信息是否为空
	 * 
	 * @return
	 */
	public final boolean isPersonalEmpty() {
		boolean emptyAll = true;
		// Birthday goes through normalizeDate first, so a value that normalizes to empty counts as
		// missing.
		if (PhoneStringUtils.isEmpty(home)
				&& PhoneStringUtils.isEmpty(PhoneStringUtils
						.normalizeDate(birthday))
				&& PhoneStringUtils.isEmpty(sign)
				&& PhoneStringUtils.isEmpty(remark)
				&& PhoneStringUtils.isEmpty(PhoneStringUtils.joinWithDot(
						homeProvinceName, homeCityName))) {
			emptyAll = true;
		} else {
			emptyAll = false;
		}
		return emptyAll;
	}

	/**
	 * 所有信息是否为空
	 * 
	 * @return
	 */
	public final boolean isAllEmpty() {
		boolean emptyAll = true;
		// Unlike the three section checks, lists here count as empty only when null. Once a row
		// has been read, the add methods have created them, so even empty lists make this false.
		if (PhoneStringUtils.isEmpty(name) && PhoneStringUtils.isEmpty(summary)
				&& emails == null && qqs == null && weixins == null
				&& weibos == null && PhoneStringUtils.isEmpty(joinTime)
				&& companyInfos == null && schoolInfos == null
				&& PhoneStringUtils.isEmpty(PhoneStringUtils.joinWithDot(
						provinceName, cityName)) && PhoneStringUtils.isEmpty(home)
				&& PhoneStringUtils.isEmpty(PhoneStringUtils
						.normalizeDate(birthday)) && PhoneStringUtils.isEmpty(sign)
				&& PhoneStringUtils.isEmpty(remark)
				&& PhoneStringUtils.isEmpty(PhoneStringUtils.joinWithDot(
						homeProvinceName, homeCityName))) {
			emptyAll = true;
		} else {
			emptyAll = false;
		}
		return emptyAll;
	}

	public final String getName() {
		return name;
	}

	public final String getGender() {
		return gender;
	}

	public final String getBirthday() {
		return birthday;
	}

	public final String getRemark() {
		return remark;
	}

	public final String getSign() {
		return sign;
	}

	/**
	 * Null when no row was read; otherwise an HTML string, which may be empty.
	 */
	public final String getSummary() {
		return summary;
	}

	public final List getEmails() {
		return emails;
	}

	public final List getQqs() {
		return qqs;
	}

	public final float getScore() {
		return score;
	}

	public final int getMode() {
		return mode;
	}

	public final String getProvinceName() {
		return provinceName;
	}

	public final String getCityName() {
		return cityName;
	}

	public final String getHomeProvinceName() {
		return homeProvinceName;
	}

	public final String getHomeCityName() {
		return homeCityName;
	}

	public final List getWeixins() {
		return weixins;
	}

	public final List getWeibos() {
		return weibos;
	}

	public final String getJoinTime() {
		return joinTime;
	}

	public final List getCompanyInfos() {
		return companyInfos;
	}

	public final List getSchoolInfos() {
		return schoolInfos;
	}

	public final String getHome() {
		return home;
	}

	public final List getInnerPositions() {
		return innerPositions;
	}

}
