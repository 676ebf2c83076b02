/*
 * Caches the text view of a function row in the group list.
 */
package com.selnevio.adapter;

import android.widget.TextView;

final class FunctionHolder
{
  TextView text;
}
