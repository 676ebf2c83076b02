/*
 * Renders TypedMessage entries as category rows with an icon, a count badge, an HTML title and a
 * plain summary. The list passed in is kept by reference, so getCount and getView always read its
 * current contents. After changing the list, notifyDataSetChanged must be called for the rows to
 * redraw.
 */
package com.selnevio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevio.model.TypedMessage;
import com.selnevio.xkt.activity.R;

import java.util.List;

/**
 * 消息类别列表的展示
 */
public final class MsgCategoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List categories;

	public MsgCategoryAdapter(Context context, List categories) {
		this.inflater = LayoutInflater.from(context);

		this.categories = categories;
	}

	@Override
	public int getCount() {
		return this.categories.size();
	}

	@Override
	public Object getItem(int position) {
		return (TypedMessage) categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TypedMessage category = (TypedMessage) categories.get(position);

		MsgCatViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.msg_catlist_item, null);

			holder = new MsgCatViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.msg_catlist_item_icon);
			holder.newNum = (TextView) convertView.findViewById(R.id.msg_catlist_item_newnum);
			holder.title = (TextView) convertView.findViewById(R.id.msg_catlist_item_title);
			holder.brief = (TextView) convertView.findViewById(R.id.msg_catlist_item_brief);

			convertView.setTag(holder);
		} else {
			holder = (MsgCatViewHolder) convertView.getTag();
		}

		// getLevel is used directly as a drawable resource id, so it must hold a valid resource.
		holder.icon.setImageResource(category.getLevel());
		// Priority drives the badge: 0 hides it, values up to 20 show the number, and anything
		// above 20 shows the capped text. For example, 7 shows 7 and 35 shows 20+. A negative
		// value is not 0, so it is shown as it is.
		if (category.getPriority() == 0) {
			holder.newNum.setVisibility(View.GONE);
		} else {
			holder.newNum.setVisibility(View.VISIBLE);
			if (category.getPriority() > 20)
				holder.newNum.setText("20+");
			else
				holder.newNum.setText(category.getPriority() + "");
		}
		holder.title.setText(Html.fromHtml(category.getTitle()));
		holder.brief.setText(category.getBody());

		return convertView;
	}
}
