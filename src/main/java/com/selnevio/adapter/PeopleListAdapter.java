/*
 * Backs a flat list that mixes tag rows with checkable person rows. An item whose value appears in
 * excluded is drawn as a tag row (view type 0) and is disabled; every other item is a person row
 * (view type 1) with a checkbox. Selection is held on the items' primary flags and as labels in
 * selected. PeopleCheckListener changes a single row, while selectAll, deselectAll and setSelected
 * change all rows. The positions map records where each tag row sits.
 */
package com.selnevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.model.LabeledValue;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.contacts.list.GroupSmsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PeopleListAdapter extends BaseAdapter {
    List items;
    List selected;
    /**
     * Values that mark tag rows; they are compared with each item's getValue, not its label.
     */
    List excluded;
    private LayoutInflater inflater;
    private boolean formatPhone;
    /**
     * Maps each tag row's value to its index in items and is built once in the constructor. A
     * repeated value keeps its last index.
     */
    private HashMap positions;

    public PeopleListAdapter(Context context, List items, List excluded, boolean formatPhone) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.excluded = excluded;
        this.formatPhone = formatPhone;

        selected = new ArrayList();
        positions = new HashMap();
        for (int i = 0; i < getCount(); i++) {
            if (excluded.contains(((LabeledValue)items.get(i)).getValue())) {
                positions.put(((LabeledValue)items.get(i)).getValue(), i);
            }
        }
    }

    public final HashMap getPositions() {
        return positions;
    }

    /**
     * Only person rows are checked and counted; tag rows are skipped by view type. The send label
     * falls back to the plain text when there are no person rows.
     */
    public final void selectAll(TextView sendView, TextView selectAllView) {
        selected = new ArrayList();
        for (int i = 0; i < getCount(); i++) {
            if (getItemViewType(i) == 1) {
                LabeledValue item = (LabeledValue) items.get(i);
                item.setPrimary(true);
                selected.add(((LabeledValue) items.get(i)).getLabel());
            }
        }
        if (selected.size() != 0) {
            sendView.setText("发送（" + selected.size() + "）");
        } else {
            sendView.setText("发送");
        }
        // Writes to the TextViews passed in, but still sets the static mode on GroupSmsActivity.
        GroupSmsActivity.selectAllMode = false;
        selectAllView.setText("取消全选");
        notifyDataSetChanged();
    }

    /**
     * Takes the given list itself as selected and sets each item's flag by whether its label is in
     * that list. Tag rows are set too, and the static labels are left unchanged.
     */
    public final void setSelected(List list) {
        selected = list;
        for (int i = 0; i < items.size(); i++) {
            LabeledValue item = (LabeledValue) items.get(i);
            item.setPrimary(list.contains(item.getLabel()));
        }
        notifyDataSetChanged();
    }

    /**
     * Unchecks the person rows and replaces selected with a new empty list, so any list taken
     * earlier from getSelected is left unchanged.
     */
    public final void deselectAll() {
        selected = new ArrayList();
        for (int i = 0; i < getCount(); i++) {
            if (getItemViewType(i) == 1) {
                LabeledValue item = (LabeledValue) items.get(i);
                item.setPrimary(false);
            }
        }
        GroupSmsActivity.sendHint.setText("发送");
        GroupSmsActivity.selectAllMode = true;
        GroupSmsActivity.selectAllHint.setText("全选");
        notifyDataSetChanged();
    }

    public final List getSelected() {
        return selected;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // Each call scans excluded with contains, so the cost grows with the size of excluded.
        if (excluded.contains(((LabeledValue) items.get(position)).getValue())) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public final int getViewTypeCount() {
        // Two view types let the list recycle tag rows and person rows separately, so a
        // convertView matches the type it is offered for.
        return 2;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Tag rows are disabled, so they cannot be clicked as list items.
        return excluded.contains(((LabeledValue) items.get(position)).getValue()) ? false : super.isEnabled(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ItemViewHolder itemHolder = null;
        TagViewHolder tagHolder = null;

        View view;
        LabeledValue item = (LabeledValue) items.get(position);

        // The layout to inflate depends on the type. getItemViewType returns only 0 or 1, so the
        // default branches are never taken.
        if (convertView == null) {
            switch (type) {
                case 0:
                    view = inflater.inflate(R.layout.peoplelist_list_tag, null);
                    tagHolder = new TagViewHolder();
                    tagHolder.tagView = (TextView) view.findViewById(R.id.peoplelist_list_item_tag);
                    view.setTag(tagHolder);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.selectable_list_item, null);
                    itemHolder = new ItemViewHolder();
                    itemHolder.nameView = (TextView) view.findViewById(R.id.selectable_list_item_name);
                    itemHolder.phoneView = (TextView) view.findViewById(R.id.selectable_list_item_phone);
                    itemHolder.checkBox = (CheckBox) view.findViewById(R.id.selectable_list_select);
                    itemHolder.bottomLineView = (TextView) view.findViewById(R.id.selectable_list_item_bottomline);
                    view.setTag(itemHolder);
                    break;
                default:
                    view = null;
            }
        } else {
            switch (type) {
                case 0:
                    view = convertView;
                    tagHolder = (TagViewHolder) view.getTag();
                    break;
                case 1:
                    view = convertView;
                    itemHolder = (ItemViewHolder) view.getTag();
                    itemHolder.checkBox.setChecked(item.isPrimary());
                    break;
                default:
                    view = convertView;
            }
        }

        switch (type) {
            case 0:
                tagHolder.tagView.setText(item.getValue());
                break;
            case 1:
                itemHolder.nameView.setText(item.getValue());
                if (formatPhone) {
                    itemHolder.phoneView.setText(PhoneStringUtils.maskPhone(item.getLabel()));
                } else {
                    itemHolder.phoneView.setText(item.getLabel());
                }
                itemHolder.checkBox.setChecked(item.isPrimary());
                // A new listener binds the box to this position and holder each time the row is
                // shown.
                itemHolder.checkBox.setOnClickListener(new PeopleCheckListener(this, itemHolder, position));
                // The divider is hidden under the last row and under a person row followed
                // directly by a tag row, so each section ends without a line. Example: with 5
                // items where index 3 is a tag, rows 2 and 4 hide their line.
                if (position == getCount()-1 || (position < getCount() - 1 && getItemViewType(position + 1) == 0)) {
                    itemHolder.bottomLineView.setVisibility(View.GONE);
                } else {
                    itemHolder.bottomLineView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

        return view;
    }

}
