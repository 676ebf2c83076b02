/*
 * Click handler that empties and hides a MyExpandListView's pinned view, removes the pinned view,
 * then collapses group indexes 0 through getCount() - 1.
 */
package com.selnevio.view;

import android.view.View;

final class CollapseClickListener implements View.OnClickListener
{
  final MyExpandListView listView;
  
  CollapseClickListener(MyExpandListView listView)
  {
    this.listView = listView;
  }

  @Override
  public final void onClick(View v)
  {
    listView.pinnedView.removeAllViews();
    listView.pinnedView.setVisibility(View.GONE);
    listView.removePinnedView();
    for (int i = 0; i < listView.getCount(); i++)
      listView.collapseGroup(i);
  }
}
