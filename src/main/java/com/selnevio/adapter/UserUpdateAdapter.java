/*
 * Backs the user update list with a caller-supplied List of ContactSummary items and a
 * DatabaseManager. Each in-memory read or delete is paired with a store call keyed by the item's
 * sort order or by an account id. getView looks up each row's contact name and group name in the
 * store, using the groupId fixed at construction together with values from the item. As in the
 * activity adapter, notifyDataSetChanged also sets the static read-all and delete-all menu items
 * on UserUpdateListActivity, which must be assigned before any mutating call.
 */
package com.selnevio.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevio.model.ContactSummary;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.msg.UserUpdateListActivity;

import java.util.List;

/**
 * 用户屏的活动Adapter
 * 
 */

public final class UserUpdateAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The caller's list itself, so removeItem and clearAll remove entries from it directly.
     */
    private List items;
    private DatabaseManager store;

    /**
     * One group id for the whole adapter, used for both the group-name and the contact lookups in
     * getView.
     */
    private int groupId;


    /*
     * 构造函数
     */
    public UserUpdateAdapter(Context context, List items, DatabaseManager store, int groupId) {

        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.store = store;

        this.groupId = groupId;
    }

    /*
     * 标记该项已读
     */
    public final void markRead(int position) {
        ContactSummary item = (ContactSummary) items.get(position);

        // Only items not yet done are changed, written to the store and redrawn, so repeating the
        // call on the same position does nothing.
        if (!item.isDone()) {

            item.markDone();
            item.loadSummary();               
            store.markUpdateRead(item.getSortOrder());

            notifyDataSetChanged();
        }
    }

    /*
     * 列表中有未读项
     */
    public final boolean hasUnread() {
        return hasUnreadUpTo(items.size() - 1);
    }

    /*
     * 将该位置及之前的消息标记为已读
     */
    public final void markReadUpTo(int position) {

        ContactSummary item;

        // position is inclusive, so 1 covers indexes 0 and 1; each newly done item is written to
        // the store individually.
        for (int i = 0; i <= position; i++) {

            item = (ContactSummary) items.get(i);

            if (!item.isDone()) {
                item.markDone();
                item.loadSummary();
                store.markUpdateRead(item.getSortOrder());
            }
        }

        notifyDataSetChanged();
    }

    /*
     * 全部标示为已读
     */
    public final void markAllRead(int accountId) {

        int length = items.size();
        ContactSummary item;

        // Unlike markReadUpTo, there is no per-item store write here; the store is updated once,
        // through resetActivity for the account, after the loop.
        for (int i = 0; i < length; i++) {

            item = (ContactSummary) items.get(i);

            if (!item.isDone()) {
                item.markDone();
                item.loadSummary();
            }
        }

        store.resetActivity(accountId);
        notifyDataSetChanged();
    }

    /*
     * 删除某项
     */
    public final void removeItem(int position) {

        ContactSummary item = (ContactSummary) items.get(position);
        // The store row is deleted before the list entry is removed, with no read-state check.
        store.deleteUpdate(item.getSortOrder());

        items.remove(position);
        notifyDataSetChanged();

    }

    /*
     * 清空列表
     */
    public final void clearAll(int accountId) {

        // Empties the list from the end down to index 0, then clears the store for the whole
        // account in one call, whatever the list held.
        for (int i = (items.size() - 1); i >= 0; i--) {
            items.remove(i);
        }

        store.deleteAllUpdates(accountId);

        notifyDataSetChanged();
    }

    /*
     * 到某条是否还有未读
     */
    public final boolean hasUnreadUpTo(int position) {

        // The bound is inclusive; -1 from an empty list skips the loop and returns false.
        for (int i = 0; i <= position; i++) {
            if (!((ContactSummary) items.get(i)).isDone()) {
                return true;
            }
        }

        return false;
    }

    /*
     * 获取整个列表条目数
     */
    @Override
    public final int getCount() {
        return items.size();
    }

    /*
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    /*
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
        return 0;
    }

    /*
     * 调用显示每行的条目
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        UserUpdateHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.msg_userupdatelist_item, null);

            holder = new UserUpdateHolder();
            convertView.setTag(holder);

            holder.layout = (RelativeLayout) convertView
                    .findViewById(R.id.msg_userupdatelist_item_layout);

            holder.nameView = (TextView) convertView
                    .findViewById(R.id.msg_userupdatelist_item_name);

            holder.groupView = (TextView) convertView
                    .findViewById(R.id.msg_userupdatelist_item_group);

            holder.dateView = (TextView) convertView
                    .findViewById(R.id.msg_userupdatelist_item_date);

            holder.contentView = (TextView) convertView
                    .findViewById(R.id.msg_userupdatelist_item_content);

        } else {
            holder = (UserUpdateHolder) convertView.getTag();
        }

        // The item's group id serves as the contact id, and its level as the account id, in the
        // store lookups below.
        ContactSummary item = (ContactSummary) items.get(position);

        int updId = item.getGroupId();
        int accountId = item.getLevel();

        // Both branches set the background so a recycled row does not keep the previous item's
        // read state.
        if (item.isDone()) {
            holder.layout.setBackgroundResource(R.drawable.selector_msg_activitylist_item_read);
        } else {
            holder.layout.setBackgroundResource(R.drawable.selector_msg_activitylist_item_unread);
        }

        holder.groupView.setText(store.getGroupName(groupId, accountId));

        holder.dateView.setText(ContactUtils.formatTimestamp(item.getTimestamp(),
                                            "yyyy-MM-dd"));

        //name
        Cursor c = store.getContact(groupId, updId);

        // The cursor is closed in finally, so it is released even if binding throws; only its
        // first row is used.
        try {

            // When no contact matches, name and content are cleared and the colour follows the
            // item's read state.
            if (c.moveToNext()) {

                // Reads the 'name' column of the first matching contact row.
                holder.nameView.setText(c.getString(c.getColumnIndex("name")));

                if (item.isDone()) {
                    holder.nameView.setTextColor(Color.rgb(0, 0, 0));
                } else {

                    holder.nameView.setTextColor(Color.rgb(151, 198, 79));
                }

                //status
                holder.contentView.setText(Html.fromHtml(item.getSummary()));
            } else {
                holder.nameView.setText("");
                holder.nameView.setTextColor(item.isDone() ? Color.rgb(0, 0, 0)
                        : Color.rgb(151, 198, 79));
                holder.contentView.setText("");
            }

        } finally {            
            c.close();                       
        }

        return convertView;
    }

    /*
     * 条目绘制完毕后，menu按钮状态
     */
    @Override
    public final void notifyDataSetChanged() {
        // Menu states: an empty list hides both items, a list with everything done shows only
        // delete-all, and any undone item shows both.
        super.notifyDataSetChanged();

        if (getCount() == 0) {

            UserUpdateListActivity.readAllMenuItem.setVisible(false);
            UserUpdateListActivity.deleteAllMenuItem.setVisible(false);

        } else if (!hasUnread()) {

            UserUpdateListActivity.readAllMenuItem.setVisible(false);
            UserUpdateListActivity.deleteAllMenuItem.setVisible(true);

        } else {

            UserUpdateListActivity.readAllMenuItem.setVisible(true);
            UserUpdateListActivity.deleteAllMenuItem.setVisible(true);
        }
    }

}
