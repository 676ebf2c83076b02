/*
 * On a long press, stores the position in activity.pendingCount and shows a one-item dialog whose
 * only choice goes to ForwardContactListener, which reads that position. Returning true consumes
 * the press, so the normal item click does not also fire.
 */
package com.selnevio.xkt.activity.contacts.search;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class ResultLongClickListener implements android.widget.AdapterView.OnItemLongClickListener
{
	final SearchActivity activity;

	ResultLongClickListener(SearchActivity search)
	{
		activity = search;
	}

	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
	{
		activity.pendingCount = position;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("请选择您要做的事情");
		String items[] = new String[1];
		items[0] = "转发联系人";
		builder.setItems(items, new ForwardContactListener(activity));
		builder.create().show();
		return true;
	}
}
