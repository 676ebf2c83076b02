/*
 * Reacts to a tap in MainActivity's group list, working on the activity's static state: groupList,
 * groupSelection, db, rootLayout and sortBy. Tapping the row already selected only toggles the
 * menu. Tapping another row hides the banner in rootLayout and updates the selection. On a group's
 * first opening it shows the banner when at least 30% of the counted people lack a number. It then
 * opens CreateGroupActivity, loads recent contacts or starts networkTask on a new thread, and
 * rebuilds the options menu.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.model.GroupItem;
import com.selnevio.xkt.activity.setting.CreateGroupActivity;

final class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    GroupItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        boolean alreadySelected;
        if (MainActivity.groupSelection.getSelectedPosition() == i) {
            alreadySelected = true;
        } else {
            alreadySelected = false;
        }
        if (alreadySelected) {
            this.activity.toggle();
        } else {
            // The banner is hidden first so one left from another group disappears; the ratio
            // check below may show it again.
            MainActivity.rootLayout.setVisibility(View.GONE);
            GroupItem groupItem = (GroupItem) MainActivity.groupList.get(i);
            int type = groupItem.getType();
            // A type 1, sub type 2 row opens CreateGroupActivity rather than a group. The
            // selection therefore stays on the previous group, and the first-open check below runs
            // for that group.
            if (type != 1 || groupItem.getSubType() != 2) {
                MainActivity.groupSelection.setSelectedPosition(i);
            }
            Log.d("Uid and Gid", new StringBuilder(String.valueOf(MainActivity.loginUid)).append(" and ").append(MainActivity.groupSelection.getSelectedGroupId()).toString());
            if (MainActivity.db.isFirstOpen(MainActivity.loginUid, MainActivity.groupSelection.getSelectedGroupId())) {
                Log.d("Phonebook_test", "First Open This Group");
                int gid = MainActivity.groupSelection.getSelectedGroupId();
                int withoutNumber = 0;
                Cursor noNumberCursor = MainActivity.db.queryMembersWithoutNumber(MainActivity.loginUid, gid);
                // An empty cursor leaves withoutNumber at 0; otherwise it takes the cursor's full
                // row count.
                if (noNumberCursor.moveToNext()) {
                    withoutNumber = noNumberCursor.getCount();
                }
                noNumberCursor.close();
                Cursor adminCursor = MainActivity.db.getGroupAdmins(MainActivity.loginUid, gid);
                int count = adminCursor.getCount();
                adminCursor.close();
                Cursor contactCursor = MainActivity.db.getContactByUid(MainActivity.loginUid, gid);
                int count2 = contactCursor.getCount();
                contactCursor.close();
                // Example: 3 without a number, 2 admins and 8 contacts give 3 / 10 = 0.3, enough
                // for the banner. The division is in double: with 0 admins and 0 contacts, 0 / 0
                // gives NaN, which fails the test, and a positive count gives Infinity, which
                // passes.
                double ratio = ((double) withoutNumber) / (count + count2);
                Log.d("PeopleWithoutNumber", "第二次without number: " + withoutNumber);
                Log.d("PeopleWithoutNumber", "admin number: " + count);
                Log.d("PeopleWithoutNumber", "people number:" + count2);
                Log.d("PeopleWithoutNumber", "tofind ratio:" + ratio);
                // Offer the search for lost people when many members have no number
                if (ratio >= 0.3d) {
                    Log.d("Phonebook_test", "ratio >= 0.3");
                    MainActivity.rootLayout.setVisibility(View.VISIBLE);
                    MainActivity.rootLayout.setOnClickListener(new LostPeopleClickListener(this));
                    MainActivity.iconView.setOnClickListener(new HideBannerClickListener(this));
                }
            } else {
                Log.d("Phonebook_test", "No First Open This Group");
            }
            if (type == 1) {
                int subType = groupItem.getSubType();
                if (subType == 2) {
                    Intent intent = new Intent(this.activity, CreateGroupActivity.class);
                    this.activity.startActivity(intent);
                } else if (subType == 1) {
                    // Recent contacts are loaded with hidden entries shown and sorting reset to
                    // name, then message 4 is posted after the toggle.
                    this.activity.showHidden = true;
                    MainActivity.sortBy = "name";
                    MainActivity.loadRecentContacts(this.activity, MainActivity.db.getRecentContacts(MainActivity.loginUid));
                    this.activity.toggle();
                    this.activity.uiHandler.sendEmptyMessage(4);
                }
            } else {
                this.activity.showHidden = false;
                MainActivity.sortBy = "name";
                this.activity.toggle();
                // Any other type fetches through networkTask off the main thread; the toggle runs
                // first on this thread.
                new Thread(this.activity.networkTask).start();
            }
            // Asks the system to rebuild the options menu so it matches the new selection.
            this.activity.invalidateOptionsMenu();
        }
    }
}
