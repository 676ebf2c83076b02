/*
 * Downloads the public group field list as JSON in the background and saves it to the database. It
 * then reloads public contacts from the saved fields of the selected group and posts 4 so the
 * handler renders them. Any exception posts 5 instead, which the handler counts as a retryable
 * failure. It reads static MainActivity state and the shared Constants.isFirstRun flag.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.util.Log;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;

import java.io.IOException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

final class PublicDataFetchTask implements Runnable {
    
    final MainActivity activity;

    PublicDataFetchTask(MainActivity activity){
        this.activity = activity;
    }    
    
    @Override
    public void run() {
            try {
                int gid = MainActivity.groupSelection.getSelectedGroupId();
                String url = null;
                // The first-run request omits the pgid parameter; later requests add the selected
                // group id. Both carry the uid, the stored account token and
                // Constants.protocolVersion.
                if (Constants.isFirstRun == true) {
                    url = "https://www.contacts-service.example/" + 
                            "apiV2/getPGFieldList.php?uid=" + MainActivity.loginUid + 
                            "&token=" + MainActivity.db.getAccountValue(MainActivity.loginUid, "token") +
                            "&eid=" + Constants.protocolVersion;
                } else {
                    url = "https://www.contacts-service.example/" + 
                            "apiV2/getPGFieldList.php?uid=" + MainActivity.loginUid +
                            "&token=" + MainActivity.db.getAccountValue(MainActivity.loginUid, "token") + 
                            "&pgid=" + gid + 
                            "&eid=" + Constants.protocolVersion;
                }

                JSONObject json = HttpUtils.requestJson (activity, url);

                MainActivity.db.savePhoneGroupDetail(MainActivity.loginUid, json);

                MainActivity.reloadPublicContacts(activity, MainActivity.db.getPhoneGroupFields(MainActivity.loginUid, gid));
                // isFirstRun is cleared only after the save and reload succeed, so a failed first
                // run sends the request without pgid again.
                Constants.isFirstRun = false;
                activity.uiHandler.sendEmptyMessage(4);
            } catch (org.apache.http.conn.ConnectTimeoutException e) {
                Log.d(Constants.prefsName,
                        "GetPublicData: ConnectTimeoutException.");
                e.printStackTrace();
                activity.uiHandler.sendEmptyMessage(5);
            } catch (IOException e1) {
                Log.d(Constants.prefsName, "GetPublicData: IOException.");
                activity.uiHandler.sendEmptyMessage(5);
                e1.printStackTrace();
            } catch (Exception e2) {
                Log.d(Constants.prefsName, "GetPublicData: Exception.");
                e2.printStackTrace();
                activity.uiHandler.sendEmptyMessage(5);
            }
    }

}
