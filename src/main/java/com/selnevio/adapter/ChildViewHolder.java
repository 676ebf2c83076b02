/*
 * Caches a contact row's views so a recycled row skips the view lookups.
 */
package com.selnevio.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * 联系人
 */
final class ChildViewHolder {
    TextView nameView; // 名字
    TextView phoneView; // 电话号码
    CheckBox checkBox; // 是否选中
}
