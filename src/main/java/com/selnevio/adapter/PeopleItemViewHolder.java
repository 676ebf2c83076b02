/*
 * Caches the text views of a contact row, including the divider line whose visibility getView
 * toggles.
 */
package com.selnevio.adapter;

import android.widget.TextView;

final class PeopleItemViewHolder {
	TextView name;
	TextView phone;
	TextView column;
	TextView bottomLine;
}
