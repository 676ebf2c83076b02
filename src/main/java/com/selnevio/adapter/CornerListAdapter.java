/*
 * Shows Notice items as a list in which any item whose title equals the constructor's tag name
 * becomes a non-clickable header row, and every other item becomes a title/value row.
 * getItemViewType picks the row kind, and getView inflates or recycles the layout and holder for
 * that kind. isEnabled applies the same title test to disable headers. Titles must be non-null,
 * because equals is called on them.
 */
package com.selnevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selnevio.contact.util.UiUtils;
import com.selnevio.model.Notice;
import com.selnevio.xkt.activity.R;

import java.util.List;

/**
 * 带标题标签的信息列表
 */
public final class CornerListAdapter extends ArrayAdapter {
	private final int tagViewType = 0;
	private final int itemViewType = 1;
	private final int extraViewType = 2;

	private LayoutInflater inflater;
	/**
	 * Title that marks header rows. With a null value no title matches, so every row is a normal
	 * item.
	 */
	private String selectedTag;

	public CornerListAdapter(Context context, List items, String tagName) {
		super(context, 0, items);
		this.inflater = LayoutInflater.from(context);
		this.selectedTag = tagName;
	}

	@Override
	public int getItemViewType(int position) {
		Notice item = (Notice) getItem(position);
		if (item.getTitle().equals(this.selectedTag))
			return 0;
		else
			return 1;
	}

	@Override
	public int getViewTypeCount() {
		// There are two kinds, so ListView keeps a separate recycle pool for each and only hands
		// back a convertView built for the same type. The getTag casts below rely on this.
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		Notice item = (Notice) getItem(position);
		// Header rows return false, so taps on them are ignored. All other rows defer to
		// ArrayAdapter.
		return item.getTitle().equals(this.selectedTag) ? false : super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Notice contact = (Notice) getItem(position);
		int type = getItemViewType(position);

		CornerItemViewHolder itemHolder = null;
		CornerTagViewHolder tagHolder = null;

		if (convertView == null) {
			switch (type) {
			case 0:
				convertView = this.inflater.inflate(R.layout.peoplelist_list_tag, parent, false);

				tagHolder = new CornerTagViewHolder();
				tagHolder.tag = ((TextView) convertView.findViewById(R.id.peoplelist_list_item_tag));

				convertView.setTag(tagHolder);
				break;

			case 1:
				convertView = this.inflater.inflate(R.layout.cornerlist_item, parent, false);

				itemHolder = new CornerItemViewHolder();
				itemHolder.type = ((TextView) convertView.findViewById(R.id.cornerlist_item_type));
				itemHolder.value = ((TextView) convertView.findViewById(R.id.cornerlist_item_value));

				convertView.setTag(itemHolder);
				break;
			}
		} else {
			switch (type) {
			case 0:
				tagHolder = (CornerTagViewHolder) convertView.getTag();
				break;

			case 1:
				itemHolder = (CornerItemViewHolder) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case 0:
			// setHeight takes pixels, so the header text is 20 px tall on every screen density.
			tagHolder.tag.setHeight(20);
			tagHolder.tag.setText(this.selectedTag);
			break;

		case 1:
			itemHolder.type.setText(contact.getTitle());
			itemHolder.value.setText(contact.getUrl());

			// 限定宽度以便换行
			ViewGroup.LayoutParams params = itemHolder.value.getLayoutParams();
			// The width is the screen width, minus 78 dp converted to pixels, minus a further 48
			// px. For example, if the screen is 1080 px and 78 dp converts to 234 px, the value
			// column gets 1080 - 234 - 48 = 798 px.
			params.width = UiUtils.getScreenWidth(getContext())
					- UiUtils.dpToPx(getContext(), 78.0F) - 48;
			itemHolder.value.setLayoutParams(params);

			break;

		}

		return convertView;
	}
}
