/*
 * Backs the activity message list with a caller-supplied List of Message2 items and a
 * DatabaseManager, and keeps the two in step. Each read or delete action changes the in-memory
 * item, writes the same change to the store, then calls notifyDataSetChanged. That override
 * redraws rows through getView and also toggles the static read-all and delete-all menu items on
 * ActivityMsgListActivity, so those items must be assigned before any mutating call. Rows are
 * bound through ActivityHolder. Icons come from a static ImageLoader that the constructor replaces
 * each time an adapter is built.
 */
package com.selnevio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevio.model.Message2;
import com.selnevio.contact.image.ImageLoader;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.msg.ActivityMsgListActivity;

import java.util.List;

/**
 * 活动消息列表Adapter
 * 
 */

public final class ActivityListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The caller's list itself, not a copy, so removals done by removeItem and removeAllRead are
     * visible to the caller.
     */
    private List items;
    private DatabaseManager store;    
    /**
     * Static, so the loader made by the most recently constructed adapter is the one every
     * instance uses in getView.
     */
    public static ImageLoader imageLoader;

    /*
     * 构造函数
     */
    public ActivityListAdapter(Context context, List items, DatabaseManager store) {

        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.store = store;
        
        imageLoader = new ImageLoader(context);
    }

    /*
     * 标示全部为已读
     */
    public final void markAllRead() {
        // On an empty list this passes -1, so the loop in markReadUpTo never runs and only the
        // menu refresh happens.
        markReadUpTo(items.size() - 1);
    }

    /*
     * 标示该项为已读
     */
    public final void markRead(int position) {
        Message2 item = (Message2) items.get(position);

        // An item that is already dismissed is left alone: nothing is written to the store and no
        // redraw is triggered.
        if (!item.isDismissed()) {

            item.dismiss();
            store.markActivityRead(item.getId());

            notifyDataSetChanged();
        }
    }

    /*
     * 清除某条活动
     */
    public final void removeItem(Context context, int position) {

        Message2 item = (Message2) items.get(position);

        // Deletes only when isRead() is false or the item has expired; a non-expired item whose
        // isRead() is true stays and a toast is shown instead.
        if (!item.isRead() || item.isExpired()) {

            store.deleteActivity(item.getId());

            items.remove(position);
            notifyDataSetChanged();

        } else {
            Toast.makeText(context, "您已报名该活动，无法删除", Toast.LENGTH_LONG).show();
        }
    }

    /*
     * 删除未报名或已结束的活动
     */
    public final void removeAllRead() {

        // Walks from the end so that removing index i does not shift the items still to be
        // visited; a forward loop would skip the element after each removal.
        for (int i = (items.size() - 1); i >= 0; i--) {

            Message2 item = (Message2) items.get(i);


            if (!item.isRead() || item.isExpired()) {

                store.deleteActivity(item.getId());

                items.remove(i);

            }

        }

        // One refresh after the loop, which runs even when nothing was removed.
        notifyDataSetChanged();

    }

    /*
     * 将某条信息及之前的所有信息标记为已读
     */
    public final void markReadUpTo(int pos) {

        Message2 item;

        // pos is inclusive, so pos 2 visits indexes 0, 1 and 2; a pos at or past size() makes
        // items.get throw.
        for (int i = 0; i <= pos; i++) {

            item = (Message2) items.get(i);

            if (!item.isDismissed()) {
                item.dismiss();
                store.markActivityRead(item.getId());
            }
        }

        notifyDataSetChanged();
    }

    /*
     * 是否有未读通知
     */
    public final boolean hasUnread() {
        return hasUnreadUpTo(items.size() - 1);
    }

    /*
     * 到某条消息是否还有未读通知
     */
    public final boolean hasUnreadUpTo(int lastPosition) {

        // Returns at the first non-dismissed item; with lastPosition -1 (an empty list) the loop
        // is skipped and false is returned.
        for (int i = 0; i <= lastPosition; i++) {

            if (!((Message2) items.get(i)).isDismissed()) {
                return true;
            }
        }

        return false;
    }

    /*
     * 获取整个信息条数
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

        Message2 item = (Message2) items.get(position);

        ActivityHolder holder;

        // A new row is inflated and its children are looked up once; a recycled row reuses the
        // holder stored as its tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.msg_activitylist_item, null);

            holder = new ActivityHolder();

            convertView.setTag(holder);

            holder.layout = (RelativeLayout) convertView
                    .findViewById(R.id.msg_activitylist_item_layout);

            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.msg_activitylist_item_icon);

            holder.signupView = (ImageView) convertView
                    .findViewById(R.id.msg_activitylist_item_signup);

            holder.overView = (ImageView) convertView
                    .findViewById(R.id.msg_activitylist_item_over);


            holder.titleView = (TextView) convertView
                    .findViewById(R.id.msg_activitylist_item_title);

            holder.organizerView = (TextView) convertView
                    .findViewById(R.id.msg_activitylist_item_organizer);

            holder.dateView = (TextView) convertView
                    .findViewById(R.id.msg_activitylist_item_date);
            holder.locationView = (TextView) convertView
                    .findViewById(R.id.msg_activitylist_item_location);

        } else {
            holder = (ActivityHolder) convertView.getTag();
        }


        // Background and title colour are set on both branches so a recycled row never keeps the
        // previous item's read styling.
        if (item.isDismissed()) {

            holder.layout.setBackgroundResource(R.drawable.selector_msg_activitylist_item_read);
            holder.titleView.setTextColor(Color.rgb(109, 109, 109));

        } else {

            holder.layout.setBackgroundResource(R.drawable.selector_msg_activitylist_item_unread);
            holder.titleView.setTextColor(Color.rgb(151, 198, 79));
        }


        // The placeholder is set first, so the icon shows something right away and also when
        // getTitle() is empty; otherwise the loader gets the title along with the same placeholder
        // resource.
        int iconResource = ImageLoader.placeholderFor(item.getGroupId());

        holder.iconView.setImageResource(iconResource);

        if (!PhoneStringUtils.isEmpty(item.getTitle())) {
            imageLoader.display(item.getTitle(), holder.iconView, iconResource);
        }

        // When expired, only overView is shown and signupView is hidden.
        if (item.isExpired()) {
            holder.overView.setVisibility(View.VISIBLE);
            holder.signupView.setVisibility(View.GONE);
        } else {
        	holder.overView.setVisibility(View.GONE);
        	// For a live item the signup badge follows isRead(); both branches set visibility
        	// because rows are recycled.
        	if (item.isRead()) {
            	holder.signupView.setVisibility(View.VISIBLE);
        	} else {
        		holder.signupView.setVisibility(View.GONE);
        	}
        }

        holder.titleView.setText(item.getContent());
        holder.organizerView.setText(item.getImage());
        holder.dateView.setText(ContactUtils.formatTimestamp(
                item.getUpdateTime(), "yyyy年MM月dd日"));
        holder.locationView.setText(item.getOrganizer());


        return convertView;
    }

    /*
     * 绘制结束后，设置menu按钮状态
     */
    @Override
    public final void notifyDataSetChanged() {
        // The base call runs first so the list redraws, then the menu follows three cases: an
        // empty list hides both items, an all-dismissed list hides only read-all, and any
        // undismissed item shows both.
        super.notifyDataSetChanged();

        if (getCount() == 0) {

            ActivityMsgListActivity.readAllItem.setVisible(false);
            ActivityMsgListActivity.deleteAllItem.setVisible(false);

        } else if (!hasUnread()) {

            ActivityMsgListActivity.readAllItem.setVisible(false);
            ActivityMsgListActivity.deleteAllItem.setVisible(true);

        } else {

            ActivityMsgListActivity.readAllItem.setVisible(true);
            ActivityMsgListActivity.deleteAllItem.setVisible(true);
        }
    }
}
