/*
 * Applies a sort chosen in MainActivity's group popup. It marks the row and closes the popup. Only
 * when the label differs from the current sortBy does it hide the banner, store the label and post
 * message 4.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.selnevio.model.ContactInfo;

final class SortItemClickListener2 implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    SortItemClickListener2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        this.activity.groupPopupAdapter.selectItem(i);
        this.activity.groupPopup.dismiss();
        String label = ((ContactInfo) this.activity.subGroupList.get(i)).getLabel();
        if (!MainActivity.sortBy.equals(label)) {
            RelativeLayout tipLayout = MainActivity.rootLayout;
            if (tipLayout != null) {
                tipLayout.setVisibility(View.GONE);
            }
            MainActivity.sortBy = label;
            // For "name" no sorted load is made; other labels go through loadSortedContacts first.
            // Example: picking "name" while sortBy is already "name" does nothing past closing the
            // popup.
            if (!label.equals("name")) {
                MainActivity.loadSortedContacts(this.activity);
            }
            this.activity.uiHandler.sendEmptyMessage(4);
        }
    }
}
