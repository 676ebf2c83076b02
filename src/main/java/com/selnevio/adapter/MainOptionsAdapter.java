/*
 * Shows a list of Option items where at most one, chosen by selectItem, is marked through the
 * option's enabled flag. That row is drawn highlighted with a visible icon. The flag only changes
 * how the row looks: isEnabled isn't overridden, so no row is blocked from clicks.
 */
package com.selnevio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevio.model.Option;
import com.selnevio.xkt.activity.R;

import java.util.List;

public final class MainOptionsAdapter extends ArrayAdapter {
    private LayoutInflater inflater;

    public MainOptionsAdapter(Context context, List list) {
        super(context, 0, list);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Sets the enabled flag on the option at the given index and clears it on all others; an index
     * outside the list leaves every option cleared.
     */
    public final void selectItem(int selected) {
        for (int i = 0; i < getCount(); i++) {
            if (i != selected)
                ((Option) getItem(i)).setEnabled(false);
            else {
                ((Option) getItem(i)).setEnabled(true);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MainOptionHolder holder;
        Option item = (Option) getItem(position);
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.main_options_item, null);
            holder = new MainOptionHolder();
            holder.layout = ((RelativeLayout) convertView.findViewById(R.id.main_options_item_parent));
            holder.icon = ((ImageView) convertView.findViewById(R.id.main_options_item_pick));
            holder.type = ((TextView) convertView.findViewById(R.id.main_options_item_type));
            convertView.setTag(holder);
        } else {
            holder = (MainOptionHolder) convertView.getTag();
        }

        // Both branches set the background and icon because a recycled row keeps the look of the
        // option it showed before.
        if (item.isEnabled()) {
            holder.layout.setBackgroundColor(Color.parseColor("#E9E9E9"));
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.layout.setBackgroundResource(R.drawable.selector_main_options_item);
            holder.icon.setVisibility(View.GONE);
        }
        holder.type.setText(item.getText());
        return convertView;
    }
}
