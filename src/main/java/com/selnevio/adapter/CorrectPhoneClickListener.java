/*
 * Opens the phone-correction screen when its view is clicked. It passes along the name of the
 * current activity and this listener's contact number, then plays a slide-in-from-the-right
 * transition.
 */
package com.selnevio.adapter;

import android.content.Intent;
import android.view.View;

import com.selnevio.constants.Constants;
import com.selnevio.model.Contact;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.contacts.detail.CorrectPhoneActivity;

/**
 * 电话纠错监听器
 */
final class CorrectPhoneClickListener implements View.OnClickListener {
	/**
	 * 适配器
	 */
	final DetailPhoneAdapter host;

	/**
	 * 联系人信息
	 */
	private final Contact contact;

	/**
	 * 构造
	 * @param host 宿主
	 * @param contact 联系人信息
	 */
	CorrectPhoneClickListener(DetailPhoneAdapter host, Contact contact) {
		this.host = host;
		this.contact = contact;
	}

	/**
	 * 跳转到纠错页
	 */
	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(host.getContext(), CorrectPhoneActivity.class);
		// The name is read from the global Constants.currentActivity, not from the contact held
		// here, so that field must be set before any click.
		intent.putExtra("contactName", Constants.currentActivity.name);
		intent.putExtra("contactPhone", contact.getNumber());
		host.activity.startActivity(intent);
		// Called right after startActivity so it replaces the default animation for that launch.
		host.activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
	}
}
