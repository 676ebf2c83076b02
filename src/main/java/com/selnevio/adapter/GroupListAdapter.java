/*
 * Lists GroupItem entries as three row kinds, chosen by each item's view type: selectable groups,
 * non-clickable tags and function rows. At most one item is selected at a time. The selection is
 * held both as the item's selected flag and as the adapter's position, type and group id, and
 * setSelectedPosition keeps these in step. The constructor picks the initial selection by type and
 * group id, and getView gives the selected group row a distinct background.
 */
package com.selnevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevio.model.GroupItem;
import com.selnevio.xkt.activity.R;

import java.util.List;

public final class GroupListAdapter extends ArrayAdapter
{
  private LayoutInflater inflater = null;
  private int selectedType;
  private int selectedGroupId;
  /**
   * -1 means no item is selected, and it stays so if the constructor finds no match.
   */
  private int selectedPosition = -1;

  public GroupListAdapter(Context context, List list, int selectedType, int selectedGroupId) {
    super(context, 0, list);
    this.inflater = LayoutInflater.from(context);
    this.selectedType = selectedType;
    this.selectedGroupId = selectedGroupId;

    for (int i = 0; i < getCount(); i++) {
      GroupItem item = (GroupItem)getItem(i);
      // Only the first item matching both type and group id is selected; later matches are left
      // alone.
      if ((item.getType() == selectedType) && (item.getGroupId() == selectedGroupId)) {
        item.setSelected(true);
        this.selectedPosition = i;
        break;
      }
    }
  }

  public final int getSelectedPosition() {
    return this.selectedPosition;
  }

  public final void setSelectedPosition(int position)
  {
    // Positions outside 0..count-1 and the already selected position are ignored, so they cause no
    // redraw.
    if (position < getCount()) {
      if (position < 0)
        return;

      GroupItem newItem = (GroupItem)getItem(position);
      if (position != this.selectedPosition) {
        // The stored position is range-checked again because the list may have shrunk since it was
        // stored.
        if ((this.selectedPosition < getCount()) && (this.selectedPosition >= 0)) {
          GroupItem oldItem = (GroupItem)getItem(this.selectedPosition);
          oldItem.setSelected(false);
        }
        this.selectedType = newItem.getType();
        this.selectedPosition = position;
        this.selectedGroupId = newItem.getGroupId();
        newItem.setSelected(true);
        notifyDataSetChanged();
      }
    }
  }

  public final int getSelectedType() {
    return this.selectedType;
  }

  /**
   * Returns the first position whose item has type 2 and a group id equal to the argument, or -1
   * when there is none.
   */
  public final int findFunctionItem(int index) {
    for (int i = 0; i < getCount(); i++) {
      GroupItem item = (GroupItem)getItem(i);
      if ((item.getType() == 2) && (item.getGroupId() == index)) {
        return i;
      }
    }
    return -1;
  }

  public final int getSelectedGroupId() {
    return this.selectedGroupId;
  }

  @Override
  public final int getItemViewType(int position)
  {
    return ((GroupItem)getItem(position)).getViewType();
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    GroupHolder groupHolder = null;
    TagHolder tagHolder = null;
    FunctionHolder functionHolder = null;
    // The view type decides both which layout to inflate and which holder class a recycled view's
    // tag holds. ListView only hands back views made for the same type.
    int itemViewType = getItemViewType(position);

    if (convertView == null) {
      switch (itemViewType) {
      case 0:
        convertView = inflater.inflate(R.layout.peoplelist_grouplist_item, parent, false);
        groupHolder = new GroupHolder();
        groupHolder.layout = ((RelativeLayout)convertView.findViewById(R.id.grouplist_item_parent));
        groupHolder.name = ((TextView)convertView.findViewById(R.id.grouplist_item_name));
        convertView.setTag(groupHolder);
        break;
      case 1:
        convertView = inflater.inflate(R.layout.peoplelist_grouplist_tag, parent, false);
        tagHolder = new TagHolder();
        tagHolder.text = ((TextView)convertView.findViewById(R.id.grouplist_tag));
        convertView.setTag(tagHolder);
        break;
      case 2:
        convertView = inflater.inflate(R.layout.peoplelist_grouplist_function, parent, false);
        functionHolder = new FunctionHolder();
        functionHolder.text = ((TextView)convertView.findViewById(R.id.grouplist_function_item));
        convertView.setTag(functionHolder);
      }
    }
    else {
      switch (itemViewType) {
      case 0:
        groupHolder = (GroupHolder)convertView.getTag();
        break;
      case 1:
        tagHolder = (TagHolder)convertView.getTag();
        break;
      case 2:
        functionHolder = (FunctionHolder)convertView.getTag();
      }
    }

    switch (itemViewType)
    {
    case 0:
      if (((GroupItem)getItem(position)).isSelected())
        groupHolder.layout.setBackgroundResource(R.drawable.grouplist_item_selected);
      else
        groupHolder.layout.setBackgroundResource(R.drawable.selector_grouplist);
      groupHolder.name.setText(((GroupItem)getItem(position)).getName());

      break;
    case 1:
      tagHolder.text.setText(((GroupItem)getItem(position)).getName());
      break;
    case 2:
      functionHolder.text.setText(((GroupItem)getItem(position)).getName());
    }

    return convertView;
  }

  @Override
  public final int getViewTypeCount() {
    // Must cover view types 0, 1 and 2 returned by getItemViewType.
    return 3;
  }

  @Override
  public final boolean isEnabled(int position) {
    // Tag rows (view type 1) can't be tapped or selected in the list.
    if (((GroupItem)getItem(position)).getViewType() == 1) {
      return false;
    }
    return super.isEnabled(position);
  }
}
