/*
 * Caches the title and count text views of a contact group header row.
 */
package com.selnevio.adapter;

import android.widget.TextView;

final class PeopleGroupViewHolder {
	TextView title;
	TextView count;
}
