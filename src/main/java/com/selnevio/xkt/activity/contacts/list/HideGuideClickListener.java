/*
 * Hides the guide overlay and records in the database that the selected group's first-open tip is
 * cleared. These are the same steps as FindLostPeopleOpenListener, but no new screen is opened.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.view.View;

final class HideGuideClickListener implements View.OnClickListener {
    
    final MainMessageHandler handler;
    
    HideGuideClickListener(MainMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        MainActivity.rootLayout.setVisibility(View.GONE);
        // 在db中记录该组消除了提示
        MainActivity.db.clearFirstOpen(
                MainActivity.loginUid, 
                MainActivity.groupSelection.getSelectedGroupId());
    }
}
