/*
 * Caches the icon, count badge, title and summary views of a message-category row for reuse.
 */
package com.selnevio.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MsgCatViewHolder {
	ImageView icon;
	TextView newNum;
	TextView title;
	TextView brief;
}
