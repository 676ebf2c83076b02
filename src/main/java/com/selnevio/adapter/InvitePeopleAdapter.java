/*
 * Backs a flat, checkable list of people to invite, with one LabeledValue per row. Selection is
 * kept both on each item's primary flag and as labels in the selected list. InviteCheckListener
 * changes both for a single row. selectAll and deselectAll rebuild them for every row and write to
 * the TextViews passed in. Rows are recycled through ItemViewHolder tags.
 */
package com.selnevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevio.model.LabeledValue;
import com.selnevio.xkt.activity.R;

import java.util.ArrayList;
import java.util.List;

public final class InvitePeopleAdapter extends BaseAdapter {
    /**
     * Shared with InviteCheckListener, which looks items up by position and compares the size of
     * selected with the size of items.
     */
    List items;
    List selected;
    private LayoutInflater inflater;

    public InvitePeopleAdapter(Context context, List items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        // Starts empty, whatever primary flags the items already carry.
        selected = new ArrayList();
    }

    public final List getSelected() {
        return selected;
    }

    /**
     * Rebuilds selected from scratch with every label, so no label is doubled even if some rows
     * were already checked. Example: 4 items give 发送（4）.
     */
    public final void selectAll(TextView sendView, TextView selectAllView) {
        selected = new ArrayList();
        for (int i = 0; i < getCount(); i++) {
            LabeledValue item = (LabeledValue) items.get(i);
            item.setPrimary(true);
            selected.add(((LabeledValue) items.get(i)).getLabel());
        }
        selectAllView.setText("取消全选");
        sendView.setText("发送（" + selected.size() + "）");
        notifyDataSetChanged();
    }

    /**
     * Returns the label count. If selected is null, it installs an empty list and returns 0.
     */
    public final int getSelectedCount() {
        if (selected == null) {
            selected = new ArrayList();
            return 0;
        }
        return selected.size();
    }

    /**
     * Replaces selected with a new empty list rather than clearing it, so a list taken earlier
     * from getSelected keeps its entries.
     */
    public final void deselectAll(TextView sendView, TextView selectAllView) {
        selected = new ArrayList();
        for (int i = 0; i < getCount(); i++) {
            LabeledValue item = (LabeledValue) items.get(i);
            item.setPrimary(false);
        }
        selectAllView.setText("全选");
        sendView.setText("发送");
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ItemViewHolder holder;
        LabeledValue item = (LabeledValue) items.get(position);
        if (convertView == null) {
            view = inflater.inflate(R.layout.selectable_list_item, null);
            holder = new ItemViewHolder();
            holder.itemLayout = (RelativeLayout) view
                    .findViewById(R.id.invite_people_item);
            holder.nameView = (TextView) view
                    .findViewById(R.id.selectable_list_item_name);
            holder.phoneView = (TextView) view
                    .findViewById(R.id.selectable_list_item_phone);
            holder.checkBox = (CheckBox) view
                    .findViewById(R.id.selectable_list_select);
            holder.bottomLineView = (TextView) view
                    .findViewById(R.id.selectable_list_item_bottomline);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemViewHolder) view.getTag();
        }

        holder.nameView.setText(item.getValue());
        holder.phoneView.setText(item.getLabel());
        holder.checkBox.setChecked(item.isPrimary());
        // A new listener on each bind ties the box to its current position and holder, which
        // matters once the row is recycled.
        holder.checkBox.setOnClickListener(new InviteCheckListener(this, holder, position));

        // The divider under the last row is hidden. It is set in both branches because a recycled
        // view may carry either state.
        if (position == getCount() - 1) {
            holder.bottomLineView.setVisibility(View.GONE);
        } else {
            holder.bottomLineView.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
