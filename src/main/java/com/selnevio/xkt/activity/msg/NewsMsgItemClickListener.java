/*
 * Opens the news detail screen for the tapped row with a slide-in transition, passing as aid the
 * id of the Message2 at that position.
 */
package com.selnevio.xkt.activity.msg;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.model.Message2;
import com.selnevio.xkt.activity.R;

final class NewsMsgItemClickListener implements AdapterView.OnItemClickListener {
	final NewsMsgListActivity activity;

	NewsMsgItemClickListener(NewsMsgListActivity activityListActivity) {
		this.activity = activityListActivity;
	}

	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		Intent intent = new Intent(activity, NewsMsgDetailActivity.class);
		// position indexes newsItems directly, so the list must show newsItems in the same order
		// with no extra header rows.
		intent.putExtra("aid", ((Message2) activity.newsItems.get(position)).getId());
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
	}
}
