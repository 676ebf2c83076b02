/*
 * Shows ContactDetails in one flat list, where any item whose name appears in tagNames is a
 * disabled section header and every other item is a contact row. The constructor records the index
 * of each header name in tagPositions, which getTagPositions exposes. getItemViewType, isEnabled
 * and getView each repeat the same tagNames lookup. Contact rows can render the name and email as
 * HTML. The divider under a row is hidden before a header and, if requested, after the last row.
 */
package com.selnevio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selnevio.model.ContactDetails;
import com.selnevio.xkt.activity.R;

import java.util.HashMap;
import java.util.List;

/**
 * 带分组标签的通信录列表
 */
public final class PeopleListAdapter2 extends ArrayAdapter {

	private final int tagViewType = 0;
	private final int itemViewType = 1;
	private final int extraViewType = 2;

	private LayoutInflater inflater;
	private List tagNames;
	private HashMap tagPositions;
	private boolean nameAsHtml = false;
	private boolean phoneAsHtml = false;
	private boolean showLastDivider = true;

	@SuppressWarnings("unused")
	private Bitmap placeholder;

	/**
	 * Returns the map itself, so callers see the adapter's own map of header name to index and can
	 * change it.
	 */
	public HashMap getTagPositions() {
		return tagPositions;
	}

	public PeopleListAdapter2(Context context, List items, List tagNames, boolean[] asHtml,
			boolean showLastDivider) {
		super(context, 0, items);

		this.inflater = LayoutInflater.from(context);

		this.tagNames = tagNames;

		this.placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.img);
		this.tagPositions = new HashMap();
		// Scans every item once. If a header name occurs twice, put overwrites the earlier entry,
		// so the map holds the last index. For example, header A at index 0 and header B at index
		// 5 give {A=0, B=5}.
		for (int i = 0; i < getCount(); ++i) {
			String name = ((ContactDetails) getItem(i)).getName();
			if (tagNames.contains(name)) {
				this.tagPositions.put(name, i);
			}
		}

		// asHtml must have at least two elements: index 0 controls the name and index 1 controls
		// the email field.
		this.nameAsHtml = asHtml[0];
		this.phoneAsHtml = asHtml[1];

		this.showLastDivider = showLastDivider;
	}

	@Override
	public int getItemViewType(int position) {
		ContactDetails item = (ContactDetails) getItem(position);
		if (this.tagNames.contains(item.getName()))
			return 0;
		else
			return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		ContactDetails item = (ContactDetails) getItem(position);
		// Header rows are disabled so taps on them are ignored.
		return this.tagNames.contains(item.getName()) ? false : super.isEnabled(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ContactDetails contact = (ContactDetails) getItem(position);
		int type = getItemViewType(position);

		PeopleItemViewHolder itemHolder = null;
		PeopleTagViewHolder tagHolder = null;

		if (convertView == null) {
			switch (type) {
			case 0:
				convertView = this.inflater.inflate(R.layout.peoplelist_list_tag, parent, false);

				tagHolder = new PeopleTagViewHolder();
				tagHolder.tag = (TextView) convertView.findViewById(R.id.peoplelist_list_item_tag);

				convertView.setTag(tagHolder);
				break;

			case 1:
				convertView = this.inflater.inflate(R.layout.peoplelist_list_item, parent, false);

				itemHolder = new PeopleItemViewHolder();
				itemHolder.name = (TextView) convertView.findViewById(R.id.peoplelist_list_item_name);
				itemHolder.phone = (TextView) convertView
						.findViewById(R.id.peoplelist_list_item_phone);
				itemHolder.column = (TextView) convertView
						.findViewById(R.id.peoplelist_list_item_column);
				itemHolder.bottomLine = (TextView) convertView
						.findViewById(R.id.peoplelist_list_item_bottomline);

				convertView.setTag(itemHolder);
				break;
			}
		} else {
			switch (type) {
			case 0:
				tagHolder = (PeopleTagViewHolder) convertView.getTag();
				break;

			case 1:
				itemHolder = (PeopleItemViewHolder) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case 0:
			// Header height is 18 px, because setHeight takes pixels.
			tagHolder.tag.setHeight(18);
			tagHolder.tag.setText(contact.getName());
			break;

		case 1:
			if (nameAsHtml)
				itemHolder.name.setText(Html.fromHtml(contact.getName()));
			else
				itemHolder.name.setText(contact.getName());

			if (phoneAsHtml)
				itemHolder.phone.setText(Html.fromHtml(contact.getEmail()));
			else
				itemHolder.phone.setText(contact.getEmail());

			itemHolder.column.setText(contact.getPhone());

			// The divider shows only when both conditions hold: the row is not the last or
			// showLastDivider is true, and the row is the last or the next row is not a header.
			// Checking position >= getCount() - 1 first stops getItemViewType(position + 1) from
			// reading past the end. For example, with 5 rows and showLastDivider false, row 4
			// hides the divider. Row 2 followed by a header at row 3 also hides it, while row 1
			// followed by a contact shows it.
			if (((this.showLastDivider) || (position != getCount() - 1))
					&& ((position >= getCount() - 1) || (getItemViewType(position + 1) != 0))) {
				itemHolder.bottomLine.setVisibility(View.VISIBLE);
			} else {
				itemHolder.bottomLine.setVisibility(View.GONE);
			}

			break;

		}

		return convertView;
	}
}
