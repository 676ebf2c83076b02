/*
 * Caches the text view of a tag row in the group list.
 */
package com.selnevio.adapter;

import android.widget.TextView;

final class TagHolder
{
  TextView text;
}
