/*
 * Help screen explaining the shake-to-collect-contacts feature, with a fixed title and text and
 * back navigation that plays a slide-out animation.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.xkt.activity.R;

public class FindLostPeopleAboutActivity extends SherlockActivity
{
  private TextView titleView;
  private TextView textView;

  public void onBackPressed()
  {
    super.onBackPressed();
    // Slides the screen out to the right, reversing the right-to-left entry used when the shake
    // screen opens it.
    overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    // The theme is set before super.onCreate so it applies when the layout is inflated.
    setTheme(R.style.Theme_Chahaoyou_SingleIcon);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.find_people_about);
    setRequestedOrientation(5);
    UiUtils.setupActionBar(this, "功能简介");
    this.titleView = ((TextView)findViewById(R.id.find_people_about_title));
    this.textView = ((TextView)findViewById(R.id.find_people_about_text));
    this.titleView.setText("如何帮组织收集通讯录？");
    this.textView.setText("时间久了，组织中的联系方式总会变陈旧，也总会有新的联系方式存在于我们的通讯录中。\n\n现在您只要轻轻摇晃手机，就可帮助组织找回那些失去联系的成员，把您通讯录中正确的联系方式更新到组织。\n\n再小的力量都是一种改变，\n\n每一次分享都伴随着美好！");
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    // The action bar home button goes through onBackPressed so it plays the same exit animation.
    case android.R.id.home:
      onBackPressed();
      break;
    default:
      break;
    }
    return super.onOptionsItemSelected(item);
  }
}
