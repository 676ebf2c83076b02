/*
 * Click handler that hides the birthday reminder bar; GONE also frees the bar's space in the
 * layout, unlike INVISIBLE.
 */
package com.selnevio.xkt.activity.msg;

import android.view.View;

final class BirthdayHideBarClickListener implements View.OnClickListener {

    final BirthdayMsgListActivity activity;

    BirthdayHideBarClickListener(BirthdayMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.setBirthdayLayout.setVisibility(View.GONE);
    }
}
