/*
 * Adapts a list of plain strings into option-menu rows built from the main_options_item layout.
 * Each row view is inflated once and then rebound through a holder, so later binds only set the
 * label. Items must be String objects, because getItem and getView both cast them.
 */
package com.selnevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevio.xkt.activity.R;

import java.util.List;

/**
 * 选项菜单的文字列表
 */
public final class ActionHelper extends ArrayAdapter {

	private LayoutInflater inflater;

	public ActionHelper(Context context, List list) {
		super(context, 0, list);
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Casts the stored element to String. A non-String element throws ClassCastException here, and
	 * both getItem and getView reach this cast.
	 */
	private String getItemText(final int position) {
		return (String) super.getItem(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemText(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String item = getItemText(position);

		MainOptionsViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.main_options_item, null);

			holder = new MainOptionsViewHolder();
			holder.parent = ((RelativeLayout) convertView.findViewById(R.id.main_options_item_parent));
			holder.pick = ((ImageView) convertView.findViewById(R.id.main_options_item_pick));
			holder.type = ((TextView) convertView.findViewById(R.id.main_options_item_type));

			convertView.setTag(holder);
		} else {
			holder = (MainOptionsViewHolder) convertView.getTag();
		}

		// The tick icon is hidden on every bind, so rows from this adapter never show a selection
		// mark.
		holder.pick.setVisibility(View.GONE);
		holder.type.setText(item);

		return convertView;
	}

	public static void noOp() {
	}
}
