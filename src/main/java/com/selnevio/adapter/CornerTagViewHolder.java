/*
 * Holds the single text view of a header row, so it can be found again from a recycled view's tag.
 */
package com.selnevio.adapter;

import android.widget.TextView;

final class CornerTagViewHolder {
	TextView tag;
}
