/*
 * Runs when the save button is pressed. It copies the edit fields, trimmed, into the activity's
 * saved fields, requires a name, then compares the saved values with the current ones. Gender,
 * birthday and the location names are not read here; their saved fields keep whatever they already
 * hold. A change with a single group starts refreshTask at once, a change with more groups opens
 * the sync dialog, and no change opens the info screen without any request.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.view.View;
import android.widget.Toast;

import com.selnevio.contact.util.ContactUtils;
import com.selnevio.contact.util.PhoneStringUtils;

final class SaveProfileClickListener implements View.OnClickListener {
	
	final PersonalEditActivity activity;
	
	SaveProfileClickListener(PersonalEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		ContactUtils.hideKeyboard(v);
		
		// Trimming makes whitespace-only input empty, so it equals an empty current value.
		activity.savedName = activity.nameEdit.getText().toString().trim();

		activity.savedInnerPosition = activity.innerPositionEdit.getText().toString().trim();
		activity.savedSign = activity.signEdit.getText().toString().trim();

		activity.savedPhone1 = activity.phone1Edit.getText().toString().trim();
		activity.savedPhone2 = activity.phone2Edit.getText().toString().trim();
		activity.savedPhone3 = activity.phone3Edit.getText().toString().trim();
		activity.savedPhone4 = activity.phone4Edit.getText().toString().trim();
		activity.savedEmail = activity.emailEdit.getText().toString().trim();
		activity.savedQq = activity.qqEdit.getText().toString().trim();
		activity.savedWeixin = activity.weixinEdit.getText().toString().trim();
		activity.savedWeibo = activity.weiboEdit.getText().toString().trim();

		activity.savedCompany = activity.companyEdit.getText().toString().trim();
		activity.savedDepart = activity.departEdit.getText().toString().trim();
		activity.savedPosition = activity.positionEdit.getText().toString().trim();
		activity.savedAddress = activity.addressEdit.getText().toString().trim();

		activity.savedSchool = activity.schoolEdit.getText().toString().trim();
		activity.savedMajor = activity.majorEdit.getText().toString().trim();
		activity.savedGrade = activity.gradeEdit.getText().toString().trim();
		activity.savedClasses = activity.classesEdit.getText().toString().trim();
		activity.savedStudentId = activity.studentIdEdit.getText().toString().trim();

		activity.savedHome = activity.homeEdit.getText().toString().trim();
		activity.savedRemark = activity.remarkEdit.getText().toString().trim();

		// A name that PhoneStringUtils.isEmpty reports as empty stops the save with a toast. No
		// other field is checked.
		if (PhoneStringUtils.isEmpty(activity.savedName)) {
			Toast.makeText(activity, "请填写姓名", Toast.LENGTH_LONG).show();
		} else {
			// Any single difference marks the activity modified. The comparison calls equals on
			// the saved values, so each of them must be non-null at this point.
			if (!activity.savedName.equals(activity.name) 
					|| !activity.savedGender.equals(activity.gender)

					|| !activity.savedInnerPosition.equals(activity.innerPosition)
					|| !activity.savedSign.equals(activity.sign)
					
					|| !activity.savedPhone1.equals(activity.phone1) 
					|| !activity.savedPhone2.equals(activity.phone2) 
					|| !activity.savedPhone3.equals(activity.phone3) 
					|| !activity.savedPhone4.equals(activity.phone4) 
					|| !activity.savedEmail.equals(activity.email) 
					|| !activity.savedQq.equals(activity.qq) 
					|| !activity.savedWeixin.equals(activity.weixin) 
					|| !activity.savedWeibo.equals(activity.weibo)
					
					|| !activity.savedCompany.equals(activity.company) 
					|| !activity.savedDepart.equals(activity.depart) 
					|| !activity.savedPosition.equals(activity.position)
					|| !activity.savedAddress.equals(activity.address)

					|| !activity.savedSchool.equals(activity.school) 
					|| !activity.savedMajor.equals(activity.major) 
					|| !activity.savedGrade.equals(activity.grade)
					|| !activity.savedClasses.equals(activity.classes)
					|| !activity.savedStudentId.equals(activity.studentId)
					
					|| !activity.savedBirthday.equals(activity.birthday)
					|| !activity.savedResidenceProvince.equals(activity.residenceProvinceName)
					|| !activity.savedResidenceCity.equals(activity.residenceCityName)
					|| !activity.savedHometownProvince.equals(activity.hometownProvinceName)
					|| !activity.savedHometownCity.equals(activity.hometownCityName)
					|| !activity.savedHome.equals(activity.home)

					|| !activity.savedRemark.equals(activity.remark)) {
				PersonalEditActivity.markModified(activity);
			}
			// This code only sets modified and never clears it, so a change marked earlier still
			// counts.
			if (activity.modified) {
				// With one group the update starts right away for groupId; with more groups,
				// showSyncDialog takes over.
				if (activity.groupItems.size() == 1) {
					Toast.makeText(activity, "修改成功！", Toast.LENGTH_SHORT).show();
					new Thread(activity.refreshTask).start();
					activity.selectedGroupId = activity.groupId;
				} else {
					PersonalEditActivity.showSyncDialog(activity);
				}
			} else {
				// With nothing marked modified, the success toast still appears but no request is
				// sent; openPersonalInfo returns to the info screen.
				activity.selectedGroupId = activity.groupId;
				Toast.makeText(activity, "修改成功！", Toast.LENGTH_SHORT).show();
				activity.openPersonalInfo();
			}
		}
	}
}
