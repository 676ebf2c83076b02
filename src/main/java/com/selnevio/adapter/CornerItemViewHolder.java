/*
 * Caches the two text views of a cornerlist_item row, so a recycled row can be rebound without
 * looking the views up again.
 */
package com.selnevio.adapter;

import android.widget.TextView;

final class CornerItemViewHolder {
	TextView type;
	TextView value;
}
