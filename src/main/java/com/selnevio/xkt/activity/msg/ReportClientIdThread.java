/*
 * Reports the push client id to the server for the logged-in uid, on its own thread. It retries up
 * to three times and stops at the first reply whose state is true.
 */
package com.selnevio.xkt.activity.msg;

import android.content.Context;
import android.util.Log;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.database.DatabaseManager;

import org.json.JSONObject;

final class ReportClientIdThread extends Thread {

    final ActivityMsgReceiver receiver;
    private DatabaseManager user;
    private String cid;
    private Context context;

    public ReportClientIdThread(ActivityMsgReceiver receiver,
            DatabaseManager user, String cid, Context context) {
        this.receiver = receiver;
        this.user = user;
        this.cid = cid;
        this.context = context;
    }

    @Override
    public final void run() {
        int uid = user.getLoginId(); // 用户uid
        // With a uid of zero or below, nothing is sent and the thread ends at once.
        if (uid > 0) {
            String report = "http://www.app-server.example/apiV2/onUserReportBI.php?uid=" + uid
                    + "&token=" + user.getAccountValue(uid, "token")
                    + "&eid=" + Constants.protocolVersion
                    + "&platform=" + Constants.pageSize
                    + "&version=" + "0207011"
                    + "&cid=" + cid;
            // token 不写入日志
            Log.d(Constants.pushPrefsName, "Report ClientID: "
                    + report.replaceAll("token=[^&]*", "token=***"));
            // 最多尝试 3 次，成功即返回
            for (int i = 0; i < 3; i++) {
                // Attempts run back to back with no delay. An exception is printed and the next
                // attempt follows, and after three failures the thread ends without reporting.
                try {
                    JSONObject json = HttpUtils.requestJson(context, report);
                    // has() is checked first, so a reply without state counts as a failed attempt
                    // instead of throwing.
                    if (json.has("state") && json.getBoolean("state")) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
