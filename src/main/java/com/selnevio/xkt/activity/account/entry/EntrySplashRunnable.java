/*
 * Waits delayMillis on its own thread, then saves settings and starts the EntryActivity's
 * nextActivity with an entry_type extra. The username is added only when that target is
 * LoginActivity. The transition animation depends on whether the target is DesktopActivity, and
 * the entry activity is finished afterward.
 */
package com.selnevio.xkt.activity.account.entry;

import android.content.Intent;

import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.account.loginregister.LoginActivity;

final class EntrySplashRunnable implements Runnable{

	final EntryActivity activity;
	
	EntrySplashRunnable(EntryActivity activity){
		this.activity = activity;
	}
	
    @Override
    public final void run() {
		try {
			Thread.sleep(activity.delayMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}finally{
	        activity.persistSettings();
			Intent desktopIntent = new Intent(activity, activity.nextActivity);
			desktopIntent.putExtra("entry_type", activity.entryType);
			if(activity.nextActivity == LoginActivity.class){
				desktopIntent.putExtra("username", activity.username);
			}
	        activity.startActivity(desktopIntent);
	        if(activity.nextActivity == DesktopActivity.class){
	        	activity.overridePendingTransition(R.anim.appear, R.anim.alpha_out);
	        }else{
	        	activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	        }
	        activity.finish();
		}
    }

}
