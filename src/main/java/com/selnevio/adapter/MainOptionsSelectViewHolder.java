/*
 * Caches the background layout, tick icon and label of an option row, so getView can restyle a
 * recycled row directly.
 */
package com.selnevio.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class MainOptionsSelectViewHolder {
	RelativeLayout parent;
	ImageView pick;
	TextView type;
}
