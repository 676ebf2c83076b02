/*
 * Supplies the three pages of MainActivity's view pager: the contact list at position 0, message
 * categories at 1 and settings at 2.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selnevio.xkt.activity.fragment.ContactListFragment;
import com.selnevio.xkt.activity.fragment.MsgCategoryFragment;
import com.selnevio.xkt.activity.fragment.SettingFragment;

public final class MainPagerAdapter extends FragmentPagerAdapter {
    final MainActivity activity;

    public MainPagerAdapter(MainActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    /**
     * Builds a new fragment on each call; FragmentPagerAdapter calls this only for a position
     * whose fragment its manager does not yet hold.
     */
    @Override
    public final Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new ContactListFragment();
            case 1:
                return new MsgCategoryFragment();
            case 2:
                return new SettingFragment();
            default:
                throw new IllegalStateException("No fragment at position " + i);
        }
    }

    @Override
    public final int getCount() {
        // Must match the cases in getItem, because any higher position would reach the exception
        // there.
        return 3;
    }
}
