/*
 * Starts the shake search and creates a progress dialog only when the activity holds none, so
 * later taps keep the first dialog rather than stacking new ones.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.app.ProgressDialog;
import android.view.View;

final class ShakeClickListener implements View.OnClickListener {

    final FindLostPeopleResultActivity activity;

    ShakeClickListener(FindLostPeopleResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FindLostPeopleResultActivity.startShake(activity);
        if(activity.progressDialog==null){
            activity.progressDialog = ProgressDialog.show(activity,"正在摇", "摇啊摇，摇到外婆桥~");
            activity.progressDialog.show();
        }

    }

}
