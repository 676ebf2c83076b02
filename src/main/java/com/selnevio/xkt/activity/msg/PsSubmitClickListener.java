/*
 * Starts submitting the postscript typed into the activity's text field, or asks the handler to
 * warn when the field is empty.
 */
package com.selnevio.xkt.activity.msg;

import android.app.ProgressDialog;
import android.view.View;

final class PsSubmitClickListener implements View.OnClickListener {

    final ActivityMsgPsActivity activity;

    PsSubmitClickListener(ActivityMsgPsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The text is stored on the activity so that PsSubmitRunnable can read it from its own
        // thread.
        activity.content = activity.contentEdit.getText().toString();
        // Empty text never reaches the network; message 1 makes the handler show a warning
        // instead.
        if (activity.content == null || activity.content.equals("")) {
            activity.handler.sendEmptyMessage(1); // 您必须输入一些内容才可以提交
        } else {
            // The progress dialog is stored before the thread starts, so PsSubmitHandler can
            // dismiss it whichever result arrives.
            activity.progressDialog = ProgressDialog.show(activity, "请稍等", "正在提交，请稍等...");
            new Thread(activity.submitRunnable).start();
        }
    }
}
