/*
 * Shows submission results on the handler's thread. Every message first dismisses any progress
 * dialog. Code 1 then warns about empty input, code 2 reports success and opens the detail screen,
 * and code 3 reports failure; other codes only close the dialog.
 */
package com.selnevio.xkt.activity.msg;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selnevio.xkt.activity.R;

final class PsSubmitHandler extends Handler {

    final ActivityMsgPsActivity activity;

    PsSubmitHandler(ActivityMsgPsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Checked for null because code 1 can arrive before any submit has created a dialog.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        switch (msg.what) {
            case 1:
                Toast.makeText(activity, "您必须输入一些内容才可以提交", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(activity, "提交成功！", Toast.LENGTH_LONG)
                        .show();
                // The detail screen opens for the same record id and then this screen finishes.
                // The transition set after finish slides the new screen in from the left.
                Intent intent = new Intent(activity, ActivityMsgDetailActivity.class);
                intent.putExtra("aid", activity.activityInfo.getRecordId());
                activity.startActivity(intent);
                activity.finish();
                activity.overridePendingTransition(R.anim.pushin_fromleft,
                        R.anim.pushout_toright);
                break;
            case 3:
                Toast.makeText(activity, "提交失败，请稍后重试", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}
