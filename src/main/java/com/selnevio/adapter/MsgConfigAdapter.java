package com.selnevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnevio.database.DatabaseManager;
import com.selnevio.model.MsgConfigItem;
import com.selnevio.view.SlipSwitch;
import com.selnevio.xkt.activity.R;

import java.util.List;

/**
 * Lists message settings as switch rows; turning a switch off writes the flag straight to the
 * database.
 */
public final class MsgConfigAdapter extends BaseAdapter {
    List items;
    private DatabaseManager db;
    private LayoutInflater inflater;
    private LinearLayout.LayoutParams itemLayoutParams;
    private int groupId;

    public MsgConfigAdapter(Context context, List items, DatabaseManager db, int group, LinearLayout.LayoutParams itemLayoutParams) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.db = db;
        this.groupId = group;
        this.itemLayoutParams = itemLayoutParams;
    }

    /**
     * Switching all on gives every row its last state back and lets it be switched; switching all
     * off keeps each row's state as its last one (persisted), turns the row off and locks it.
     */
    public final void setAllSwitches(boolean on) {
        int count = getCount();
        MsgConfigItem item;
        if (on)
            for (int i = 0; i < count; i++) {
                item = (MsgConfigItem) this.items.get(i);
                // The row gets back the state it had before the all-switch went off.
                item.setActivityOn(item.isLastOn());
                item.setEnabled(true);
            }
        else
            for (int i = 0; i < count; i++) {
                item = (MsgConfigItem) this.items.get(i);
                item.setLastOn(item.isActivityOn());
                item.setActivityOn(false);
                item.setEnabled(false);
                // Stores the state the row had, to be given back when the all-switch goes on.
                this.db.updateGroupInfo(this.groupId, item.getId(), "flag_msg_activity_last", item.isLastOn() ? 1 : 0);
            }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount()
    {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        SwitchItemHolder holder;
        MsgConfigItem item = (MsgConfigItem) this.items.get(position);

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.msg_config_activity_item, null);
            holder = new SwitchItemHolder();
            holder.titleView = ((TextView) convertView.findViewById(R.id.msg_config_activity_item_name));
            holder.container = ((LinearLayout) convertView.findViewById(R.id.msg_config_activity_item_switch_layout));
            holder.switchView = ((SlipSwitch) convertView.findViewById(R.id.msg_config_activity_item_switch));
            convertView.setTag(holder);
        } else {
            holder = (SwitchItemHolder) convertView.getTag();
        }

        holder.titleView.setText(item.getTitle());
        holder.container.setLayoutParams(this.itemLayoutParams);
        // The switch shows the state the row now has.
        holder.switchView.setChecked(item.isActivityOn());
        holder.switchView.refresh();
        // A fresh listener is attached each bind so a recycled view acts on its current position.
        holder.switchView.setListener(new ItemCheckListener(this, position));
        holder.switchView.setEnabled(item.isEnabled());

        return convertView;
    }
}
