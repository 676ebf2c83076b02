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
        this.activity.sortAdapter.setSelected(i);
        this.activity.sortPopup.dismiss();
        String label = ((ContactInfo) this.activity.sortOptions.get(i)).getLabel();
        if (!MainActivity.sortKey.equals(label)) {
            RelativeLayout tipLayout = MainActivity.contactList.getTipLayout();
            if (tipLayout != null) {
                tipLayout.setVisibility(View.GONE);
            }
            MainActivity.sortKey = label;
            if (!label.equals("name")) {
                MainActivity.access$2000(this.activity);
            }
            this.activity.handler.sendEmptyMessage(4);
        }
    }
}
