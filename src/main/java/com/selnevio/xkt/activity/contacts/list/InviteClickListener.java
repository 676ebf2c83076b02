/*
 * Opens FindLostPeopleInviteActivity from the upload-success screen, passing the activity's sms
 * text and group id as the "sms" and "gid" extras.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.Intent;
import android.view.View;

import com.selnevio.xkt.activity.R;

final class InviteClickListener implements View.OnClickListener {
    
    final FindLostPeopleUploadSuccessActivity activity;
    
    InviteClickListener(FindLostPeopleUploadSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent inviteIntent = new Intent(activity,
                FindLostPeopleInviteActivity.class);
        inviteIntent.putExtra("sms", activity.sms);
        inviteIntent.putExtra("gid", activity.groupId);
        // overridePendingTransition must be called right after startActivity for the slide
        // animation to apply to this launch.
        activity.startActivity(inviteIntent);
        // 右向左切入动画
        activity.overridePendingTransition(R.anim.pushin_fromright,
                R.anim.pushout_toleft);
    }
}
