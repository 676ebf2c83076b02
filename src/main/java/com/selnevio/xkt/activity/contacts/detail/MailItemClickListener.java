/*
 * Item listener for the connect list. It looks up the tapped row in activity.connectItems by
 * position and calls showEmailOptions only when the row's title is 邮箱; taps on other rows do nothing.
 */
package com.selnevio.xkt.activity.contacts.detail;

import android.view.View;
import android.widget.AdapterView;

import com.selnevio.model.Notice;

final class MailItemClickListener implements AdapterView.OnItemClickListener {

	final DetailActivity activity;
	
	MailItemClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		Notice menuInfo = activity.connectItems.get(arg2);
		if (menuInfo.getTitle().equals("邮箱")) {
			activity.showEmailOptions();
		}
		
	}

}
