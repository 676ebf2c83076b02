/*
 * Caches the views of one selectable person row. InvitePeopleAdapter looks up itemLayout, while
 * PeopleListAdapter leaves it null.
 */
package com.selnevio.adapter;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 选人列表项
 */
final class ItemViewHolder {
    RelativeLayout itemLayout; // 列表项布局
    TextView nameView; // 名字
    TextView phoneView; // 电话号码
    CheckBox checkBox; // 是否选中
    TextView bottomLineView; // 底部分隔线
}
