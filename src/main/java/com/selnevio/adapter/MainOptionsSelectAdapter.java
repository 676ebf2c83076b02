/*
 * Shows ContactInfo items as single-choice option rows. selectItem marks one item checked and
 * refreshes the list. getView draws the checked item with a grey background and a visible tick,
 * and draws every other row with the selector background and no tick. The checked state lives in
 * the ContactInfo objects, not in the adapter.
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

import com.selnevio.model.ContactInfo;
import com.selnevio.xkt.activity.R;

import java.util.List;

/**
 * 可单选的选项列表，选中项高亮并显示勾选图标
 */
public final class MainOptionsSelectAdapter extends ArrayAdapter {

	private LayoutInflater inflater;

	public MainOptionsSelectAdapter(Context context, List list) {
		super(context, 0, list);
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Visits every item and sets true only at selectPosition. For example, selectItem(2) on four
	 * items leaves only index 2 checked. A position outside 0..getCount()-1 leaves no item
	 * checked.
	 */
	public void selectItem(int selectPosition) {
		for (int i = 0; i < getCount(); ++i) {
			if (i != selectPosition)
				((ContactInfo) getItem(i)).setChecked(false);
			else
				((ContactInfo) getItem(i)).setChecked(true);
		}

		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactInfo item = (ContactInfo) getItem(position);

		MainOptionsSelectViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.main_options_item, null);

			holder = new MainOptionsSelectViewHolder();
			holder.parent = ((RelativeLayout) convertView
					.findViewById(R.id.main_options_item_parent));
			holder.pick = ((ImageView) convertView.findViewById(R.id.main_options_item_pick));
			holder.type = ((TextView) convertView.findViewById(R.id.main_options_item_type));

			convertView.setTag(holder);
		} else {
			holder = (MainOptionsSelectViewHolder) convertView.getTag();
		}

		// Both branches set the background and the tick visibility, because a recycled row may
		// still carry the other state.
		if (item.isChecked()) {
			holder.parent.setBackgroundColor(Color.parseColor("#E9E9E9"));
			holder.pick.setVisibility(View.VISIBLE);
		} else {
			holder.parent.setBackgroundResource(R.drawable.selector_main_options_item);
			holder.pick.setVisibility(View.GONE);
		}
		holder.type.setText(item.getValue());

		return convertView;
	}
}
