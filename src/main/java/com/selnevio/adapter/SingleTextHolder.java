/*
 * Holds the one text view of a single-line row.
 */
package com.selnevio.adapter;

import android.widget.TextView;

// 单行holder
final class SingleTextHolder {
	TextView nameView;
}
