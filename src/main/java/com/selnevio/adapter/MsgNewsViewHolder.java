/*
 * Caches the icon, heading and preview views of a news row for reuse.
 */
package com.selnevio.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MsgNewsViewHolder {
	ImageView icon;
	TextView title;
	TextView content;
}
