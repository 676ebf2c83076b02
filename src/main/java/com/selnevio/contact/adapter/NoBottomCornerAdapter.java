package com.selnevio.contact.adapter;

/**
 * Marks a CornerListView adapter whose last row is not the list's bottom, so that row is pressed
 * with the middle selector instead of the rounded bottom one.
 */
public interface NoBottomCornerAdapter {
}
