/*
 * Renders RecordInfo items in the birthday reminder list using ArrayAdapter's own item storage,
 * binding each row through BirthdayHolder. Every bind attaches a fresh BirthdaySendClickListener,
 * which reads this adapter's context and resource fields when the button is pressed.
 */
package com.selnevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevio.model.RecordInfo;
import com.selnevio.xkt.activity.R;

import java.util.List;

/**
 * 生日提醒列表Adapter
 * 
 */

public final class BirthdayListAdapter extends ArrayAdapter {

    /**
     * Read by BirthdaySendClickListener to open the database and start the email or SMS activity.
     */
    Context context;
    private LayoutInflater inflater;
    /**
     * The layout id from the constructor is not inflated; it is passed to insertRecord by the click
     * listener.
     */
    int resource;

    /*
     * 构造函数
     */
    public BirthdayListAdapter(Context context, int resource, List items) {

        // Resource 0 is given to ArrayAdapter because getView is overridden and always inflates
        // msg_birthdaylist_item itself.
        super(context, 0, items);

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resource = resource;

    }

    /*
     * 获取每行条目的View
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        RecordInfo item = (RecordInfo) getItem(position);
        BirthdayHolder holder;

        // Child lookups happen only for a newly inflated row; a recycled row carries its holder in
        // the tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.msg_birthdaylist_item, null);

            holder = new BirthdayHolder();
            convertView.setTag(holder);

            holder.layout = (RelativeLayout) convertView.findViewById(R.id.msg_birthdaylist_item_layout);
            holder.todayIcon = (ImageView) convertView.findViewById(R.id.msg_birthdaylist_item_icon_today);
            holder.nameView = (TextView) convertView.findViewById(R.id.msg_birthdaylist_item_name);
            holder.groupNameView = (TextView) convertView.findViewById(R.id.msg_birthdaylist_item_groupname);
            holder.dateView = (TextView) convertView.findViewById(R.id.msg_birthdaylist_item_date);

            holder.sendButton = (LinearLayout) convertView.findViewById(R.id.msg_birthdaylist_item_sendbtn);

        } else {
            holder = (BirthdayHolder) convertView.getTag();
        }

        holder.layout.setBackgroundResource(R.drawable.selector_msg_birthdaylist_item);

        // A record count of 1 shows the today badge and any other value hides it; both branches
        // run so recycled rows are reset.
        if (item.getCount() == 1) {
            holder.todayIcon.setVisibility(View.VISIBLE);
        } else {
            holder.todayIcon.setVisibility(View.GONE);
        }

        holder.nameView.setText(item.getTitle());
        holder.groupNameView.setText(item.getSubtitle());
        holder.dateView.setText(item.getSummary());

        // A new listener is attached on every bind so a recycled row's button acts on the item now
        // shown, not the one the row held before.
        holder.sendButton.setOnClickListener(new BirthdaySendClickListener(this,item));


        return convertView;
    }

}
