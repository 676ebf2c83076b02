/*
 * Shake screen that searches for group members who have lost contact. onResume attaches a
 * ShakeDetector reporting to LostPeopleCallback. startShake gives vibration, animation and sound
 * feedback, then runs shakeTask on a new background thread. Only one such thread may exist until
 * clearShakeThread resets it. Static fields such as contacts and shakeAnimView are shared with
 * other screens, and startShake uses views looked up in onCreate, so that must have run first.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.contact.sensor.ShakeDetector;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.contact.util.ImageFlipper;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"HandlerLeak"})
public class FindLostPeopleActivity extends SherlockActivity
{
  private final String shakeHint = "摇晃一下\n帮助组织寻找失去联系的人";
  private final String noResultHint = "没有摇到结果\n试试换个组织";
  private final int shakeDelay = 2000;
  List foundNumbers;
  public static List resultList = null;
  // The organisation members LostPeopleLoader matches against the phone's contacts.
  static List members;
  // Reset to an empty list in every onCreate; FindLostPeopleInviteActivity reads it directly to
  // fill its invite list.
  public static List contacts = null;
  public static ImageView shakeAnimView = null;
  ImageView shakeLightView;
  ImageView shakeNoResultView;
  TextView hintView;
  DatabaseManager store;
  private final int resultType = 1;
  int contactCount;
  int groupId;
  Handler handler = new FindLostPeopleHandler(this);
  Runnable shakeTask = new LostPeopleLoader(this);
  // Non-null while a search thread is running; volatile so the unlocked first check in startShake
  // sees writes made from any thread, including through clearShakeThread.
  volatile Thread shakeThread;
  private ShakeDetector shakeSensor;

  // Until this is called, startShake ignores every new shake.
  static void clearShakeThread(FindLostPeopleActivity activity)
  {
    activity.shakeThread = null;
  }

  // Vibrates, animates, plays the shake sound and starts the search thread unless one is running.
  static void startShake(FindLostPeopleActivity activity)
  {
    // Unlocked check so repeated shakes during a search skip the vibration, animation and sound
    // entirely.
    if (activity.shakeThread == null)
    {
      // The string is the standard vibrator service name; the application context is tried if the
      // activity returns none.
      Vibrator vibrator = (Vibrator)activity.getSystemService("vibrator");
      if (vibrator == null)
        vibrator = (Vibrator)activity.getApplicationContext().getSystemService("vibrator");
      vibrator.vibrate(400L);
      ImageFlipper.flip(shakeAnimView, activity.shakeLightView);
      // 8 is View.GONE, hiding any no-result image left from a previous search.
      activity.shakeNoResultView.setVisibility(View.GONE);
      ContactUtils.playSound(activity, R.raw.sound_shake);
      // Rechecked under a lock on shakeTask so two shakes that pass the first check together still
      // start only one thread.
      synchronized (activity.shakeTask)
      {
        if (activity.shakeThread == null)
        {
          activity.shakeThread = new Thread(activity.shakeTask);
          activity.shakeThread.start();
        }
      }
    }
  }

  public void onBackPressed()
  {
    super.onBackPressed();
    overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    setTheme(R.style.Theme_Chahaoyou_SingleIcon);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.find_people);
    setRequestedOrientation(5);
    UiUtils.setupActionBar(this, "收集通讯录");
    // Opens the shared "chahaoyou" database; contactCount is read from its config size once, at
    // creation.
    this.store = DatabaseManager.getInstance(this, "chahaoyou");
    this.contactCount = this.store.getLoginId();
    // Group id from the launching intent, defaulting to 1 when absent.
    this.groupId = getIntent().getIntExtra("gid", 1);
    contacts = new ArrayList();
    shakeAnimView = (ImageView)findViewById(R.id.find_people_icon_shake_light_anim);
    this.shakeLightView = ((ImageView)findViewById(R.id.find_people_icon_shake_light));
    this.shakeNoResultView = ((ImageView)findViewById(R.id.find_people_icon_shake_noresult));
    this.hintView = ((TextView)findViewById(R.id.find_people_hint));
  }

  public boolean onCreateOptionsMenu(Menu menu)
  {
    getSupportMenuInflater().inflate(R.menu.find_people, menu);
    return super.onCreateOptionsMenu(menu);
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == android.R.id.home)
      onBackPressed();
    else if (item.getItemId() == R.id.find_people_menu_about)
      ContactUtils.startActivityWithTransition(this, FindLostPeopleAboutActivity.class, R.anim.pushin_fromright, R.anim.pushout_toleft);
    return super.onOptionsItemSelected(item);
  }

  protected void onResume()
  {
    super.onResume();
    // A fresh detector and listener are made on every resume, replacing the one that onStop
    // unregistered.
    this.shakeSensor = new ShakeDetector(this);
    this.shakeSensor.setListener(new LostPeopleCallback(this));
  }

  protected void onStop()
  {
    super.onStop();
    this.shakeSensor.setListener(null);
    this.shakeSensor.unregister();
  }
}
