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
        String token = MainActivity.dbHelper.getSetting(MainActivity.uid, "token");
        String updateTime = MainActivity.dbHelper.getSetting(MainActivity.uid, "pg_updatetime");
        String url = "http://www.phonebook.example/apiV2/getUpdatePGList.php?uid=" + MainActivity.uid + "&token=" + token + "&update_time=" + updateTime + "&eid=" + Constants.protocolVersion;
        try {
            JSONObject requestJson = HttpUtils.requestJson(this.activity, url);
            if (!requestJson.has("error")) {
                String newUpdateTime = requestJson.getString("update_time");
                if (requestJson.has("pg_list")) {
                    MainActivity.dbHelper.setSetting(MainActivity.uid, "haspgrouplist", 1);
                    this.activity.hasPgList = true;
                    JSONArray jSONArray = requestJson.getJSONArray("pg_list");
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        int groupId = MainActivity.dbHelper.saveGroup(MainActivity.uid, jSONObject);
                        if (groupId != -1) {
                            if (groupId == MainActivity.groupAdapter.getGroupId()) {
                                this.activity.currentGroupName = Constants.lastSearch;
                                this.activity.handler.sendEmptyMessage(7);
                            } else if (Constants.lastSearch != null && !Constants.lastSearch.equals("") && !Constants.lastSearch.equals("null")) {
                                this.activity.updatedGroups.add(Constants.lastSearch);
                            }
                        } else if (groupId != 0 && !PhoneStringUtils.isEmpty(Constants.lastKeyword)) {
                            this.activity.removedGroups.add(Constants.lastKeyword);
                        }
                    }
                }
                MainActivity.dbHelper.setGroupUpdateTime(MainActivity.uid, newUpdateTime);
            } else if (requestJson.getString("error").equals("token错误")) {
                MainActivity activity = this.activity;
                activity.tokenRetryCount = activity.tokenRetryCount + 1;
                if (this.activity.tokenRetryCount < 2) {
                    new Thread(this.activity.refreshTokenTask).start();
                    return;
                }
                this.activity.handler.sendEmptyMessage(12);
            }
            if (this.activity.hasPgList) {
                this.activity.handler.sendEmptyMessage(6);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (this.activity.updatedGroups.size() != 0) {
                this.activity.handler.sendEmptyMessage(8);
            } else if (this.activity.removedGroups.size() != 0) {
                this.activity.handler.sendEmptyMessage(9);
            }
        }
    }
}
