/*
 * Asks the server for group list changes since the stored pg_updatetime and saves each returned
 * group through savePhoneGroups. The returned id picks one of three outcomes: the selected group,
 * another positive id, or 0. Names are gathered in the activity's removedGroupNames and
 * joinedGroupNames lists. Results reach the UI only as empty messages to uiHandler.
 */
package com.selnevio.xkt.activity.contacts.list;

import org.json.JSONArray;
import org.json.JSONObject;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;
import com.selnevio.contact.util.PhoneStringUtils;

final class PgListSyncTask implements Runnable {
    final MainActivity activity;

    PgListSyncTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String token = MainActivity.db.getAccountValue(MainActivity.loginUid, "token");
        String updateTime = MainActivity.db.getAccountValue(MainActivity.loginUid, "pg_updatetime");
        String url = "http://www.phonebook.example/apiV2/getUpdatePGList.php?uid=" + MainActivity.loginUid + "&token=" + token + "&update_time=" + updateTime + "&eid=" + Constants.protocolVersion;
        try {
            JSONObject requestJson = HttpUtils.requestJson(this.activity, url);
            if (!requestJson.has("error")) {
                // The new time is read before the list is processed but stored only after the
                // loop. An exception partway therefore keeps the old time, and the next run asks
                // again from it.
                String newUpdateTime = requestJson.getString("update_time");
                if (requestJson.has("pg_list")) {
                    MainActivity.db.setAccountValue(MainActivity.loginUid, "haspgrouplist", 1);
                    this.activity.pendingRefresh = true;
                    JSONArray jSONArray = requestJson.getJSONArray("pg_list");
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        // A positive id equal to the selected group copies Constants.lastSearch to
                        // removedByName and sends message 7. Another positive id collects a
                        // non-empty lastSearch, and 0 collects a non-empty lastKeyword. Negative
                        // ids are skipped.
                        int groupId = MainActivity.db.savePhoneGroups(MainActivity.loginUid, jSONObject);
                        if (groupId > 0) {
                            if (groupId == MainActivity.groupSelection.getSelectedGroupId()) {
                                this.activity.removedByName = Constants.lastSearch;
                                this.activity.uiHandler.sendEmptyMessage(7);
                            } else if (Constants.lastSearch != null && !Constants.lastSearch.equals("") && !Constants.lastSearch.equals("null")) {
                                this.activity.removedGroupNames.add(Constants.lastSearch);
                            }
                        } else if (groupId == 0 && !PhoneStringUtils.isEmpty(Constants.lastKeyword)) {
                            this.activity.joinedGroupNames.add(Constants.lastKeyword);
                        }
                    }
                }
                MainActivity.db.setPgUpdateTime(MainActivity.loginUid, newUpdateTime);
            } else if (requestJson.getString("error").equals("token错误")) {
                MainActivity activity = this.activity;
                // Token failures are counted across runs: the first starts sessionTask and
                // returns, the second and later send message 12.
                activity.tokenRetryCount = activity.tokenRetryCount + 1;
                if (this.activity.tokenRetryCount < 2) {
                    new Thread(this.activity.sessionTask).start();
                    // The finally block still runs on this return.
                    return;
                }
                this.activity.uiHandler.sendEmptyMessage(12);
            }
            // pendingRefresh is not cleared here, so a flag left true by an earlier run also sends
            // message 6.
            if (this.activity.pendingRefresh) {
                this.activity.uiHandler.sendEmptyMessage(6);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only one of messages 8 and 9 is sent, and removed names take precedence. This block
            // runs even after an exception, so names gathered before it still reach the UI.
            if (this.activity.removedGroupNames.size() != 0) {
                this.activity.uiHandler.sendEmptyMessage(8);
            } else if (this.activity.joinedGroupNames.size() != 0) {
                this.activity.uiHandler.sendEmptyMessage(9);
            }
        }
    }
}
