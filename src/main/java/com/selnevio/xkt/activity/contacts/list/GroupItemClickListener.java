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
        if (MainActivity.groupAdapter.getSelectedPosition() == i) {
            alreadySelected = true;
        } else {
            alreadySelected = false;
        }
        if (alreadySelected) {
            this.activity.toggleMenu();
        } else {
            MainActivity.findLostBanner.setVisibility(View.GONE);
            GroupItem groupItem = (GroupItem) MainActivity.groups.get(i);
            int type = groupItem.getType();
            if (type != 1 || groupItem.getSubType() != 2) {
                MainActivity.groupAdapter.setSelectedPosition(i);
            }
            Log.d("Uid and Gid", new StringBuilder(String.valueOf(MainActivity.uid)).append(" and ").append(MainActivity.groupAdapter.getGroupId()).toString());
            if (MainActivity.dbHelper.isFirstOpenGroup(MainActivity.uid, MainActivity.groupAdapter.getGroupId())) {
                Log.d("Phonebook_test", "First Open This Group");
                int gid = MainActivity.groupAdapter.getGroupId();
                int withoutNumber = 0;
                Cursor noNumberCursor = MainActivity.dbHelper.queryMembersWithoutNumber(MainActivity.uid, gid);
                if (noNumberCursor.moveToNext()) {
                    withoutNumber = noNumberCursor.getCount();
                }
                int count = MainActivity.dbHelper.queryAdmins(MainActivity.uid, gid).getCount();
                int count2 = MainActivity.dbHelper.queryMembers(MainActivity.uid, gid).getCount();
                double ratio = ((double) withoutNumber) / (count + count2);
                Log.d("PeopleWithoutNumber", "第二次without number: " + withoutNumber);
                Log.d("PeopleWithoutNumber", "admin number: " + count);
                Log.d("PeopleWithoutNumber", "people number:" + count2);
                Log.d("PeopleWithoutNumber", "tofind ratio:" + ratio);
                // Offer the search for lost people when many members have no number
                if (ratio >= 0.3d) {
                    Log.d("Phonebook_test", "ratio >= 0.3");
                    MainActivity.findLostBanner.setVisibility(View.VISIBLE);
                    MainActivity.findLostBanner.setOnClickListener(new LostPeopleClickListener(this));
                    MainActivity.findLostCloseButton.setOnClickListener(new HideBannerClickListener(this));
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
                    this.activity.localGroupSelected = true;
                    MainActivity.sortKey = "name";
                    MainActivity.access$3900(this.activity, MainActivity.dbHelper.getLocalContacts(MainActivity.uid));
                    this.activity.toggleMenu();
                    this.activity.handler.sendEmptyMessage(4);
                }
            } else {
                this.activity.localGroupSelected = false;
                MainActivity.sortKey = "name";
                this.activity.toggleMenu();
                new Thread(this.activity.loadGroupTask).start();
            }
            this.activity.invalidateOptionsMenu();
        }
    }
}
