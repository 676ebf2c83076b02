/*
 * Links a slide switch to a MsgConfigAdapter row. When the switch changes, the checked flag of the
 * MsgConfigItem at the stored position is set to the new state, and the adapter redraws.
 */
package com.selnevio.adapter;

import com.selnevio.model.MsgConfigItem;
import com.selnevio.view.SlipSwitchListener;

final class ItemCheckListener implements SlipSwitchListener
{
  /**
   * The position is fixed here, so the listener writes to whatever item sits at that index in the
   * adapter's items when the switch fires.
   */
  ItemCheckListener(MsgConfigAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onStateChanged(boolean on)
  {
    ((MsgConfigItem)this.adapter.items.get(this.position)).setChecked(on);
    // Redraws the list so the row shows the flag now stored in the model.
    this.adapter.notifyDataSetChanged();
  }

  private final int position;
  final MsgConfigAdapter adapter;
}
