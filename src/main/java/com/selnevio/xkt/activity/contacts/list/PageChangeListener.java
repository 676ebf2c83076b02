/*
 * Keeps the action bar tabs and the sliding menu in step with the view pager. On each page change
 * it selects the matching tab. It then sets the menu's touch mode to 1 on the first page and to 2
 * on any other page.
 */
package com.selnevio.xkt.activity.contacts.list;

import com.selnevio.xkt.activity.fragment.MsgCategoryFragment;
import android.support.v4.view.ViewPager;

import com.slidingmenu.lib.SlidingMenu;

final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final MainActivity activity;
    private final SlidingMenu slidingMenu;

    public PageChangeListener(MainActivity activity, SlidingMenu slidingMenu) {
        this.activity = activity;
        this.slidingMenu = slidingMenu;
    }

    @Override
    public final void onPageSelected(int i) {
        // Tab index and page index are taken to be equal, so the tabs must be added in page order.
        this.activity.getSupportActionBar().selectTab(this.activity.getSupportActionBar().getTabAt(i));
        switch (i) {
            case 0:
                this.slidingMenu.setTouchModeAbove(1);
                return;
            case 1:
                // With no break, page 1 refreshes the message categories and then falls through to
                // the default case, so it also gets touch mode 2.
                if (MsgCategoryFragment.instance != null) {
                    MsgCategoryFragment.instance.refresh();
                }
            default:
                this.slidingMenu.setTouchModeAbove(2);
                return;
        }
    }
}
