/*
 * Submits the activity postscript from the thread started by PsSubmitClickListener. It stores the
 * text locally, sends it to the server with the user's token, and marks the record signed up on
 * success. The outcome goes to PsSubmitHandler as code 2 or 3.
 */
package com.selnevio.xkt.activity.msg;

import android.util.Log;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;

import org.json.JSONObject;

import java.net.URLEncoder;

final class PsSubmitRunnable implements Runnable {

    final ActivityMsgPsActivity activity;

    PsSubmitRunnable(ActivityMsgPsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The local copy is written before the request, so it remains even if the submission
        // fails.
        activity.database.updateActivityPs(activity.activityInfo.getRecordId(), activity.content);
        int uid = activity.database.getLoginId(); // 我的uid
        // Only the content is URL-encoded, which keeps spaces, ampersands and non-ASCII text
        // inside the ps parameter; uid, token and ids are appended as they are.
        String url_signup = "http://www.app-server.example/apiV2/onUserReplyMessage.php?uid=" + uid
                + "&token=" + activity.database.getAccountValue(uid, "token")
                + "&mid=" + activity.activityInfo.getMessageId()
                + "&gid=" + activity.activityInfo.getGroupId()
                + "&attend=1" // 参加
                + "&eid=" + Constants.protocolVersion
                + "&ps=" + URLEncoder.encode(activity.content); // 活动附言
        // token 不写入日志
        Log.d(Constants.prefsName, "ActivityMsgPsActivity -- 提交附言："
                + url_signup.replaceAll("token=[^&]*", "token=***"));
        try {
            JSONObject json = HttpUtils.requestJson(activity, url_signup);
            // A missing state key or a null response throws, and the catch below turns that into
            // failure code 3.
            if (json.getBoolean("state")) { // 提交成功
                // The signup flag is set only after the server confirms, and before the success
                // message is posted.
                activity.database.setSignupFlag(activity.activityInfo.getRecordId(), "flag_signup",
                        1);
                activity.handler.sendEmptyMessage(2);
            } else {
                Log.d(Constants.prefsName, "ActivityMsgPsActivity -- 提交附言失败：state=false.");
                activity.handler.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(Constants.prefsName, "ActivityMsgPsActivity -- 提交附言失败：Exception");
            activity.handler.sendEmptyMessage(3);
        }
    }
}
