package com.selnevio.xkt.activity.contacts.list;

import android.app.ProgressDialog;
import android.view.View;

/**
 * Starts the shake sensor and shows a single progress dialog while the user shakes.
 */
final class ShakeClickListener implements View.OnClickListener {

    final FindLostPeopleResultActivity activity;

    ShakeClickListener(FindLostPeopleResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startSensor();
        // The null check stops repeated clicks from stacking dialogs; the field must be reset to
        // null elsewhere for the dialog to show again.
        if(activity.shakeDialog==null){
            activity.shakeDialog = ProgressDialog.show(activity,"正在摇", "摇啊摇，摇到外婆桥~");
            activity.shakeDialog.show();
        }

    }

}
