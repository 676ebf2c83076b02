/*
 * Shows the upload-success screen with an invite button. onCreate reads the sms and gid extras and
 * substitutes a fixed placeholder when sms is absent. Back runs the default handling and then
 * starts FindLostPeopleActivity with the reverse slide; the home item goes through onBackPressed.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.xkt.activity.R;

/**
 * 摇一摇通讯录上传成功
 */
public class FindLostPeopleUploadSuccessActivity extends SherlockActivity {

	private Button inviteButton;
	
	String sms;
	int groupId;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ContactUtils.startActivityWithTransition(FindLostPeopleUploadSuccessActivity.this, 
				FindLostPeopleActivity.class, R.anim.pushin_fromleft, R.anim.pushout_toright);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpeople_upload_success);

		UiUtils.setupActionBar(this, "上传成功");
		
		inviteButton = (Button) findViewById(R.id.find_people_to_invite);
		// The listener receives this activity; sms and groupId are assigned just below, before
		// onCreate returns and any click can arrive.
		inviteButton.setOnClickListener(new InviteClickListener(this));
		
		Intent intent = getIntent();
		sms = intent.getStringExtra("sms");
		groupId = intent.getIntExtra("gid", 0);
		
		// Keeps sms non-null for every later reader.
		if (sms == null) {
			sms = "1*************";
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

}
