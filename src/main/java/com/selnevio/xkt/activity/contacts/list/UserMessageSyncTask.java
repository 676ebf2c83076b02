/*
 * Fetches the user's messages into the database. It then sends the ids from getUnreportedMids back
 * in one acknowledgement request and posts message 20 to uiHandler. Both of those steps sit in the
 * finally block, so they run even when the fetch fails.
 */
package com.selnevio.xkt.activity.contacts.list;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;

final class UserMessageSyncTask implements Runnable {
    final MainActivity activity;

    UserMessageSyncTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            JSONObject requestJson = HttpUtils.requestJson(this.activity, "http://www.phonebook.example/apiV2/getUserMessage.php?uid=" + MainActivity.loginUid + "&token=" + MainActivity.db.getAccountValue(MainActivity.loginUid, "token") + "&eid=" + Constants.protocolVersion);
            // Messages are saved only when state is true and a message array exists; a missing
            // state key throws and is caught below.
            if (requestJson.getBoolean("state") && requestJson.has("message")) {
                MainActivity.db.saveActivities(MainActivity.loginUid, requestJson.getJSONArray("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Acknowledge all stored messages that the server has not confirmed yet
            List messageIds = MainActivity.db.getUnreportedMids(MainActivity.loginUid);
            int size = messageIds.size();
            if (size > 0) {
                String str = "";
                for (int i = 0; i < size; i++) {
                    // URLEncoder turns "[]" into "%5B%5D", so ids 4 and 9 give
                    // "&mid%5B%5D=4&mid%5B%5D=9", an array parameter in the query.
                    str = str + "&mid" + URLEncoder.encode("[]") + "=" + messageIds.get(i);
                }
                String ackUrl = "http://www.phonebook.example/apiV2/onUserAckMessage.php?uid=" + MainActivity.loginUid + "&token=" + MainActivity.db.getAccountValue(MainActivity.loginUid, "token") + "&eid=" + Constants.protocolVersion + str;
                try {
                    // Ids are marked reported only on a true state, so after a failed
                    // acknowledgement getUnreportedMids returns them again on the next run.
                    if (HttpUtils.requestJson(this.activity, ackUrl).getBoolean("state")) {
                        MainActivity.db.markReported(MainActivity.loginUid, messageIds);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.activity.uiHandler.sendEmptyMessage(20);
        }
    }
}
