/*
 * Caches the three text views of a contact child row in the expandable list.
 */
package com.selnevio.adapter;

import android.widget.TextView;

final class PeopleChildViewHolder {
	TextView name;
	TextView phone;
	TextView groupColumn;
}
