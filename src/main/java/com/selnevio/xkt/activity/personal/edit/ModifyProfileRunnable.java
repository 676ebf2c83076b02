/*
 * Saves the edited profile in three steps. It writes the activity's saved values to the local
 * contacts database, opens the personal info screen, and sends the same values as query parameters
 * to the remote update endpoint. A log row is inserted before the request and deleted only when
 * the server answers with state true. On that success, the returned user array is synced locally
 * and the saved values are copied into the activity's current fields. Any exception is printed and
 * leaves both the log row and the current fields as they were.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.database.Cursor;
import android.util.Log;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

final class ModifyProfileRunnable implements Runnable {
	
	final PersonalEditActivity activity;
	
	ModifyProfileRunnable(PersonalEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// A null, empty or literal "null" birthday becomes 0000-00-00 before both the database
		// write and the request, so the birthday parameter is never blank.
		if (activity.savedBirthday == null || activity.savedBirthday.equals("") || activity.savedBirthday.equals("null")) {
			activity.savedBirthday = "0000-00-00";
		}
		// The local write comes first and does not depend on the server's answer.
		activity.contactDb.updateProfile(activity.accountId, activity.groupId, activity.selectedGroupId, activity.accountId, activity.savedName, activity.savedGender,
				activity.savedSign, activity.savedInnerPosition, activity.savedPhone1, activity.savedPhone2, activity.savedPhone3, 
				activity.savedPhone4, activity.savedEmail, activity.savedQq, activity.savedWeixin, activity.savedWeibo, activity.savedCompany,
				activity.savedDepart, activity.savedPosition, activity.savedAddress, activity.savedSchool, activity.savedMajor,
				activity.savedGrade, activity.savedClasses, activity.savedStudentId, activity.savedBirthday, activity.residenceProvinceId,
				activity.residenceCityId, activity.hometownProvinceId, activity.hometownCityId, activity.savedHome, activity.savedRemark);
		// Called before the request is built, so switching screens does not wait on the network.
		activity.openPersonalInfo();

		// Builds repeated gid[] parameters, with URLEncoder turning [] into %5B%5D. Example:
		// groupId 0, selected group 5 and account groups 3, 5, 7 in cursor order give
		// &gid%5B%5D=5&gid%5B%5D=3&gid%5B%5D=7.
		String gids = "";
		if (activity.groupId == 0) {
			// All groups: the selected group first, then every other group of the account
			gids += "&gid" + URLEncoder.encode("[]") + "=" + activity.selectedGroupId;
			Cursor cursor = activity.contactDb.getAllGroups(activity.accountId);
			while (cursor.moveToNext()) {
				int groupId = cursor.getInt(cursor.getColumnIndex("gid"));
				if (groupId != activity.selectedGroupId) {
					gids += "&gid" + URLEncoder.encode("[]") + "=" + groupId;
				}
			}
			cursor.close();
		} else {
			// A non-zero groupId sends only that one group.
			gids += "&gid" + URLEncoder.encode("[]") + "=" + activity.groupId;
		}
		
		// Free-text fields go through URLEncoder. The ids, gender and birthday are appended as
		// they are.
		String url = "http://www.contacts-service.example/apiV2/onPersonalUpdateM.php?" + "uid=" + activity.accountId + "&" + "token="
				+ activity.contactDb.getAccountValue(activity.accountId, "token") + "&" + "name=" + URLEncoder.encode(activity.savedName) + "&"
				+ "gender=" + activity.savedGender + "&" + "sign=" + URLEncoder.encode(activity.savedSign) + "&"
				+ "inner_position=" + URLEncoder.encode(activity.savedInnerPosition) + "&"
				+ "phone_1=" + URLEncoder.encode(activity.savedPhone1) + "&" + "phone_2=" + URLEncoder.encode(activity.savedPhone2) + "&" 
				+ "phone_3=" + URLEncoder.encode(activity.savedPhone3) + "&" + "phone_4=" + URLEncoder.encode(activity.savedPhone4) + "&"
				+ "email=" + URLEncoder.encode(activity.savedEmail) + "&" + "qq=" + URLEncoder.encode(activity.savedQq) + "&" + "weixin=" + URLEncoder.encode(activity.savedWeixin) + "&" + "weibo=" + URLEncoder.encode(activity.savedWeibo) + "&" 
				+ "company=" + URLEncoder.encode(activity.savedCompany) + "&" + "depart=" + URLEncoder.encode(activity.savedDepart) + "&"
				+ "position=" + URLEncoder.encode(activity.savedPosition) + "&"
				+ "address=" + URLEncoder.encode(activity.savedAddress) + "&"
				+ "school=" + URLEncoder.encode(activity.savedSchool) + "&" + "major=" + URLEncoder.encode(activity.savedMajor) + "&"
				+ "grade=" + URLEncoder.encode(activity.savedGrade) + "&" + "classes=" + URLEncoder.encode(activity.savedClasses) + "&" + "student_id=" + URLEncoder.encode(activity.savedStudentId) + "&" 
				+ "province=" + activity.residenceProvinceId + "&" + "city=" + activity.residenceCityId + "&"
				+ "province_n=" + activity.hometownProvinceId + "&" + "city_n=" + activity.hometownCityId + "&" + "birthday=" + activity.savedBirthday + "&"
				+ "home=" + URLEncoder.encode(activity.savedHome) + "&" + "remark=" + URLEncoder.encode(activity.savedRemark)
				+ "&eid=" + Constants.protocolVersion + gids;
		
		// Masks the token in the debug log by replacing everything after token= up to the next &
		// with ***.
		Log.d(Constants.prefsName, "PersonalEditActivity -- ModifyThread 修改个人信息:" + url.replaceAll("token=[^&]*", "token=***"));

		// Records the request with type 1 and a timestamp in seconds. The returned id lets the
		// success path delete exactly this entry; a failed request leaves it in place.
		long messageId = activity.contactDb.insertLog(activity.accountId, url, 1, System.currentTimeMillis() / 1000L);

		try {
			JSONObject json = HttpUtils.requestJson(activity, url);

			// Needs a state key whose value is true. A null response, a missing key or false skips
			// every update below.
			if (json != null && json.has("state") && json.getBoolean("state") == true) {
				if (json.has("user")) {
					// Present only on some responses; when it is, the server's user array is
					// passed to syncContacts for this account.
					activity.contactDb.syncContacts(activity.accountId, json.getJSONArray("user"), false, 0L);
				}
				activity.contactDb.deleteLog(activity.accountId, 1, messageId);
				
				// After this copy, the next save compares against the values the server accepted,
				// so an unchanged form counts as unmodified.
				activity.name = activity.savedName;
				activity.gender = activity.savedGender;
				activity.sign = activity.savedSign;
				activity.innerPosition = activity.savedInnerPosition;
				activity.phone1 = activity.savedPhone1;
				activity.phone2 = activity.savedPhone2;
				activity.phone3 = activity.savedPhone3;
				activity.phone4 = activity.savedPhone4;
				activity.email = activity.savedEmail;
				activity.qq = activity.savedQq;
				activity.weixin = activity.savedWeixin;
				activity.weibo = activity.savedWeibo;
				activity.company = activity.savedCompany;
				activity.depart = activity.savedDepart;
				activity.position = activity.savedPosition;
				activity.address = activity.savedAddress;
				activity.school = activity.savedSchool;
				activity.major = activity.savedMajor;
				activity.grade = activity.savedGrade;
				activity.classes = activity.savedClasses;
				activity.studentId = activity.savedStudentId;
				activity.residenceProvinceName = activity.savedResidenceProvince;
				activity.residenceCityName = activity.savedResidenceCity;
				activity.hometownProvinceName = activity.savedHometownProvince;
				activity.hometownCityName = activity.savedHometownCity;
				activity.birthday = activity.savedBirthday;
				activity.home = activity.savedHome;
				activity.remark = activity.savedRemark;
			}
		} catch (Exception e) {
			// Failures are only printed. The log row stays, and the current fields keep their
			// previous values.
			e.printStackTrace();
		}
	}
}
