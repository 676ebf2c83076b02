/*
 * Shows a list of PhoneSelection rows, each a name with one or more phone numbers and a check box,
 * and keeps each row's selection state in its PhoneSelection object. SelectPeopleListener toggles
 * a row. Rows with more than one phone open a number list through OpenNumListListener. After each
 * bulk or single change, the host activity rechecks its select-all state and text, and then the
 * list is redrawn. The context must be a FindLostPeopleResultActivity, because it is cast to that
 * type.
 */
package com.selnevio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevio.model.PhoneSelection;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.contacts.list.FindLostPeopleResultActivity;

import java.util.List;

public final class FindLostPeopleAdapter extends BaseAdapter {
    Context context;
    /**
     * Raw list of PhoneSelection items; the listeners in this package read it directly by
     * position.
     */
    List people;
    /**
     * Only forwarded to the number list screen as the gid extra.
     */
    int groupId;
    private LayoutInflater inflater;
    int logCount = 0;

    public FindLostPeopleAdapter(Context context, List people, int groupId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.people = people;
        this.groupId = groupId;
    }

    /**
     * Marks every row as auto-selected and puts all of its phones into its selected set. The
     * activity then refreshes its select-all state before the rows are redrawn with checked boxes.
     */
    public final void selectAll() {
        for (int i = 0; i < getCount(); i++) {
            PhoneSelection selection = (PhoneSelection) this.people.get(i);
            selection.setAutoSelect(true);
            selection.addAllToSelected();
        }
        ((FindLostPeopleResultActivity) this.context).isAllSelected();
        ((FindLostPeopleResultActivity) this.context).updateSelectAllText();
        notifyDataSetChanged();
    }

    public final void clearSelection() {
        for (int i = 0; i < getCount(); i++) {
            PhoneSelection selection = (PhoneSelection) this.people.get(i);
            selection.setAutoSelect(false);
            // Clears only the row's selected phones and leaves its phone groups as they are.
            selection.getSelectedPhones().clear();
        }
        ((FindLostPeopleResultActivity) this.context).isAllSelected();
        ((FindLostPeopleResultActivity) this.context).updateSelectAllText();
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.people.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        FindPeopleHolder holder;
        PhoneSelection selection = (PhoneSelection) this.people.get(position);
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.find_people_item, null);
            holder = new FindPeopleHolder();
            holder.layout = ((RelativeLayout) convertView.findViewById(R.id.find_result_item_layout));
            holder.checkBox = ((CheckBox) convertView.findViewById(R.id.selectable_people_select));
            holder.name = ((TextView) convertView.findViewById(R.id.find_people_name_left_up));
            holder.column = ((TextView) convertView.findViewById(R.id.find_people_column));
            holder.pic = ((ImageView) convertView.findViewById(R.id.find_people_linkpic));
            holder.nameRight = ((TextView) convertView.findViewById(R.id.find_people_name_right_up));
            holder.warning = ((TextView) convertView.findViewById(R.id.multi_record_warning));
            holder.phone = ((TextView) convertView.findViewById(R.id.phone_number));
            holder.morePhone = ((TextView) convertView.findViewById(R.id.phone_more_number));
            holder.phoneListIcon = ((ImageView) convertView.findViewById(R.id.people_phone_list));
            convertView.setTag(holder);
        } else {
            holder = (FindPeopleHolder) convertView.getTag();
            holder.checkBox.setChecked(selection.isAutoSelect());
        }
        // Listeners are built anew on each bind because a recycled row view may now stand for
        // another position.
        holder.checkBox.setOnClickListener(new SelectPeopleListener(this, position));
        holder.checkBox.setChecked(selection.isAutoSelect());

        holder.name.setText(selection.getTitle());
        Log.d("columnLog", this.logCount++ + "次，people为" + selection.getTitle() + "  " + selection.getLabel() + "  " + selection.getGroupCount() + "  " + selection.getIndex());
        holder.column.setText(selection.getLabel());

        holder.nameRight.setText(selection.getTitle());

        // Visibility is set on both branches because a recycled view keeps whatever its last row
        // set.
        if (selection.getGroupCount() > 1) {
            holder.warning.setVisibility(View.VISIBLE);
            holder.warning.setText("(" + selection.getGroupCount() + "条重名记录)");
        } else {
            holder.warning.setVisibility(View.GONE);
        }

        // Only the first of the row's phones is shown; the count text tells how many there are in
        // all.
        holder.phone.setText((CharSequence) selection.getAllPhones().get(0));

        int phoneCount = selection.countPhones();
        // With two or more phones, a tap on the row opens the number list. With one phone, it
        // toggles selection the same way the check box does.
        if (phoneCount > 1) {
            holder.morePhone.setVisibility(View.VISIBLE);
            holder.morePhone.setText("等" + phoneCount + "个电话");
            holder.phoneListIcon.setVisibility(View.VISIBLE);
            holder.layout.setOnClickListener(new OpenNumListListener(this, position));
        } else {
            holder.morePhone.setVisibility(View.GONE);
            holder.phoneListIcon.setVisibility(View.GONE);
            holder.layout.setOnClickListener(new SelectPeopleListener(this, position));
        }

        return convertView;
    }
}
