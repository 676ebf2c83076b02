/*
 * Invite screen that lists the contacts gathered by FindLostPeopleActivity, starts with all of
 * them selected, and prepares the SMS text for the invitation. The select-all and send buttons use
 * InviteToggleClickListener and InviteSendClickListener. Their hint views are public static
 * fields, reachable from other classes. The invite text is taken once from static fields left by
 * the result or number-list screen, which are then cleared.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.adapter.InvitePeopleAdapter;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.R;

public class FindLostPeopleInviteActivity extends SherlockActivity
{
  DatabaseManager store;
  int count;
  private RelativeLayout selectAllButton;
  public static TextView selectAllHint;
  public static RelativeLayout sendButton = null;
  public static TextView sendHint = null;
  /**
   * True only during the initial selectAll call in onCreate.
   */
  public static boolean initializing = false;
  /**
   * True when the select-all button will select everyone (nothing is selected), false after all
   * were selected (as onCreate leaves it); kept by the toggle and the row check boxes.
   */
  public static boolean selectAllMode = false;
  private ListView inviteList;
  InvitePeopleAdapter adapter;
  int groupId;
  /**
   * Placeholder; onCreate always replaces it.
   */
  String inviteText = "test";

  protected void onCreate(Bundle savedInstanceState)
  {
    setTheme(R.style.Theme_Chahaoyou_SingleIcon);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.find_people_invite);
    UiUtils.setupActionBar(this, "邀请好友");
    this.store = DatabaseManager.getInstance(this, "chahaoyou");
    this.count = this.store.getLoginId();
    this.selectAllButton = ((RelativeLayout)findViewById(R.id.findpeople_invite_selectall));
    this.selectAllButton.setOnClickListener(new InviteToggleClickListener(this));
    selectAllHint = (TextView)findViewById(R.id.findpeople_invite_selectall_hint);
    sendButton = (RelativeLayout)findViewById(R.id.findpeople_invite_send);
    sendButton.setOnClickListener(new InviteClickListener2(this));
    sendHint = (TextView)findViewById(R.id.findpeople_invite_send_hint);
    this.inviteList = ((ListView)findViewById(R.id.findpeople_invite_list));
    // FindLostPeopleActivity.contacts is null until that screen's onCreate has run, so this screen
    // relies on being opened after it.
    this.adapter = new InvitePeopleAdapter(this, FindLostPeopleActivity.contacts);
    this.inviteList.setAdapter(this.adapter);
    initializing = true;
    this.adapter.selectAll(sendHint, selectAllHint);
    initializing = false;
    selectAllMode = false;
    // Defaults to 0 here, unlike 1 on the shake screen.
    this.groupId = getIntent().getIntExtra("gid", 0);
    this.inviteText = FindLostPeopleResultActivity.smsText;
    // Fallback order: the result screen's smsText, then the number-list screen's sms, then a
    // built-in download message.
    if (this.inviteText == null)
    {
      this.inviteText = FindLostPeopleNumListActivity.sms;
      if (this.inviteText == null)
        this.inviteText = "您的好友邀请您安装新课堂同学录客户端，下载地址： http://app.example/download";
    }
    // Both sources are cleared after being read so a later visit does not reuse an old message.
    FindLostPeopleResultActivity.smsText = null;
    FindLostPeopleNumListActivity.sms = null;
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case android.R.id.home:
      // Home starts FindLostPeopleActivity with a slide-back animation instead of calling
      // onBackPressed.
      ContactUtils.startActivityWithTransition(this, FindLostPeopleActivity.class, R.anim.pushin_fromleft, R.anim.pushout_toright);
      break;
    default:
      break;
    }
    return super.onOptionsItemSelected(item);
  }
}
