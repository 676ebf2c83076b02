/*
 * Caches a row's container, title text and SlipSwitch for reuse when the row is recycled.
 */
package com.selnevio.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnevio.view.SlipSwitch;

/**
 * 拥有开关的条目列表Holder
 * 
 */

final class SwitchItemHolder {
    
    LinearLayout container;
    TextView titleView;
    SlipSwitch switchView;
}
