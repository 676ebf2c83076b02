/*
 * On a tap in the contact-update list, marks that row read through the adapter. It then opens the
 * contact detail screen for the row's group and level with a slide-in transition. Sixteen
 * field-visibility flags from the summary are passed along.
 */
package com.selnevio.xkt.activity.msg;

import android.view.View;
import android.widget.AdapterView;

import com.selnevio.contact.util.ContactUtils;
import com.selnevio.model.ContactSummary;
import com.selnevio.xkt.activity.R;

final class UserUpdateItemClickListener implements AdapterView.OnItemClickListener {
	final UserUpdateListActivity activity;

	UserUpdateItemClickListener(UserUpdateListActivity activityListActivity) {
		this.activity = activityListActivity;
	}

	public final void onItemClick(AdapterView adapterView, View view, int index, long id) {
		ContactSummary contacSummary = (ContactSummary) activity.updates.get(index);
		// Marking read comes before navigation, so the row is already read when the user returns.
		activity.adapter.markRead(index);

		// The flag array is positional, so its order must match what openContactDetail reads:
		// inner position, four phones, email, QQ, Weixin, Weibo, company, department, position,
		// school, major, grade, classes.
		ContactUtils.openContactDetail(activity, activity.uid, contacSummary.getGroupId(), contacSummary.getLevel(),
				activity.db, true, new boolean[] { contacSummary.isShowInnerPosition(), contacSummary.isShowPhone1(),
						contacSummary.isShowPhone2(), contacSummary.isShowPhone3(), contacSummary.isShowPhone4(),
						contacSummary.isShowEmail(), contacSummary.isShowQq(), contacSummary.isShowWeixin(),
						contacSummary.isShowWeibo(), contacSummary.isShowCompany(), contacSummary.isShowDepart(),
						contacSummary.isShowPosition(), contacSummary.isShowSchool(), contacSummary.isShowMajor(),
						contacSummary.isShowGrade(), contacSummary.isShowClasses() }, 2);
		activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
	}
}
