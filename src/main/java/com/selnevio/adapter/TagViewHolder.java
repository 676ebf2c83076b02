/*
 * Caches a tag row's single text view for reuse by PeopleListAdapter.
 */
package com.selnevio.adapter;

import android.widget.TextView;

/**
 * 标签列表项
 */
final class TagViewHolder {
    TextView tagView;
}
