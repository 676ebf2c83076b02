/*
 * Turns push broadcasts into stored records and notifications. Action 10001 carries a JSON byte
 * payload that is parsed, saved through DatabaseManager and announced with a notification. Tapping
 * it opens BirthdayMsgListActivity, ActivityMsgDetailActivity, NewsMsgListActivity or a web page.
 * Action 10002 carries a client id that is stored and, when it changed and a user exists, reported
 * on a ReportClientIdThread. The payload is handled only when getLoginId returns a positive
 * value, which is used as the user id.
 */
package com.selnevio.xkt.activity.msg;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.database.DatabaseManager;

import java.util.Calendar;

import org.json.JSONObject;

public class ActivityMsgReceiver extends BroadcastReceiver {	
	/**
	 * Shared by every broadcast handled in this process and raised before each notify, so a new
	 * notification gets a new id instead of replacing the previous one; it starts again at 0
	 * whenever the process restarts.
	 */
	private static int notificationId = 0;

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {		
        Bundle bundle = intent.getExtras();
        int action = bundle.getInt("action");

        switch (action) {
        case 10001: {
            byte[] payload = bundle.getByteArray("payload");

            if (payload != null) {
                String data = new String(payload);
                Log.d(Constants.pushPrefsName, "Got Payload: " + data);
                // A missing type, gid, title or mid key throws inside this block and lands in the
                // catch below, so a malformed message is only printed and no notification is
                // posted.
                try {
                	JSONObject json = new JSONObject(data);
                	Log.d(Constants.pushPrefsName, "Got Payload JSON: " + json.toString());
                	DatabaseManager database = DatabaseManager.getInstance(context, "chahaoyou");
                	int userId = database.getLoginId();
					if (userId > 0) {
						int type = json.getInt("type");
						// A type 6 message is a birthday reminder, posted only when
						// isBirthdayNotifyEnabled is true; the break ends the switch either way, so it
						// never reaches the gid match.
						NotificationManager mNotificationManager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						
						// 生日短信消息
						if (type == 6) {
							if (!database.isBirthdayNotifyEnabled(userId)) {
								break;
							}
							Calendar calendar = Calendar.getInstance();
							int today = calendar.get(Calendar.DAY_OF_MONTH);
							int activityDay = database.getBirthdayDay(userId);
							// No reminder is posted when the day returned by getBirthdayDay equals
							// today's day of month.
							if (today != activityDay) {
								// 生日提醒
								notificationId++;
								// Removes every earlier notification of the app, so only this
								// reminder stays visible.
								mNotificationManager.cancelAll(); // 取消以前的通知
								String getName = database.getBirthdayMessage(userId);
								if (getName != null && !getName.equals("")) {
									Intent intentAlert = new Intent(context, BirthdayMsgListActivity.class);	
									intentAlert.putExtra("entry", 1);
									// BirthdayMsgListActivity compares this day with the date it
									// is opened on to spot a notification from an earlier day.
									intentAlert.putExtra("day", today);							
									// Names longer than 8 characters are cut to their first 6 plus
									// "...": a 10-character name shows 6 characters and the dots,
									// while a 7- or 8-character name is shown whole.
									String name = getName.length() > 8 ? "" + getName.substring(0, 6) + "..." : getName;
									// 发出通知，点开后直接查看生日列表页
									mNotificationManager.notify(
											notificationId, 
											ContactUtils.buildNotification(context, "[生日小闹钟]", "[生日小闹钟]", name + "要过生日啦，去祝福吧！", intentAlert, notificationId));
								}
							}
							break;
						}
						
						// 组织匹配时才提醒
						if (database.isActivityNotifyEnabled(userId, json.getInt("gid"))) {
							// The counter only advances for messages whose gid matches the user.
							notificationId++;	
							Log.d(Constants.pushPrefsName, "type=" + type);

							if (type == 5) {
								// 活动消息，入库并发出通知
								int aid = database.saveActivityAndGetId(userId, json);
								Intent intentAlert = new Intent(context, ActivityMsgDetailActivity.class);
								intentAlert.putExtra("entry", 1);
								intentAlert.putExtra("aid", aid);
								mNotificationManager.notify(
										notificationId, 
										ContactUtils.buildNotification(context, "收到通知", "您有新的活动通知", json.getString("title"), intentAlert, notificationId));							
							} else if (type == 7 || type == 8) {
								// 如果是新闻消息，直接入库，并发出通知
								database.saveActivityAndGetId(userId, json);
								Intent intentAlert = new Intent(context, NewsMsgListActivity.class);
								intentAlert.putExtra("entry", 1);
								intentAlert.putExtra("title", json.getString("title"));
								intentAlert.putExtra("type", type);
								intentAlert.putExtra("mid", json.getInt("mid"));
								mNotificationManager.notify(
										notificationId, 
										ContactUtils.buildNotification(context, "收到组织新闻", "您有新的组织新闻", json.getString("title"), intentAlert, notificationId));
							} else {
								// 其他消息：提示版本过低，点开后打开更新网页
								Intent intentAlert = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app.example/d.php"));
								mNotificationManager.notify(
										notificationId, 
										ContactUtils.buildNotification(context, "收到通知", "您有新的活动通知", "收到新消息，版本过低请更新后查看", intentAlert, notificationId));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
            
            break;
        }
        
        case 10002: {
            // 获取ClientID(CID)
        	String cid = bundle.getString("clientid");
            Log.d(Constants.pushPrefsName, "Got ClientID: " + cid);
            
            // 保存CID，并启动上报线程
        	DatabaseManager database = DatabaseManager.getInstance(context, "chahaoyou");
        	// Saving and reporting happen only when the id differs from the stored one, so a
        	// repeated delivery of the same id costs one database read.
        	String getCid = database.getConfigValue(Constants.clientIdKey);
            if (getCid == null || !getCid.equals(cid)) {
            	database.setConfigValue(Constants.clientIdKey, cid);
            	Log.d(Constants.pushPrefsName, "Save ClientID: " + cid);
            	// With no user yet, the new id is still saved but no report thread is started.
            	if (database.getLoginId() > 0) {
            		Thread thread = new ReportClientIdThread(this, database, cid, context);
                	thread.start();
            	}
            }
            
            break;
        }

        default:
            break;
    }
	}
	
}
