/*
 * Holds the single tag text view of a recycled category header row.
 */
package com.selnevio.adapter;

import android.widget.TextView;

/**
 * 详细信息列表的分类标签Holder
 * 
 */

final class TagHolder2 {

	TextView tagView;

}
