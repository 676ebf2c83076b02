/*
 * Shows a wait dialog kept in waitDialog and then runs the activity's messageTask on a new thread,
 * so the submission leaves the main thread free.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.app.ProgressDialog;
import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
    final MainActivity activity;

    SubmitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.waitDialog = ProgressDialog.show(this.activity, "请稍等", "正在提交，请稍等...");
        new Thread(this.activity.messageTask).start();
    }
}
