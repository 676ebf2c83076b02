/*
 * Opens ReadmeActivity on the bundled user agreement page, passing from set to 101 and the asset
 * URL as extras. The register activity is not finished, so back returns to the form.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.content.Intent;
import android.view.View;

import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.setting.ReadmeActivity;

final class UserAgreementClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	UserAgreementClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, ReadmeActivity.class);
		intent.putExtra("from", 101);
		intent.putExtra("website", "file:///android_asset/user_agreement.html");
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.pushin_fromright,
				R.anim.pushout_toleft);
	}
}
