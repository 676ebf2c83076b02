package com.selnevio.xkt.activity.personal.edit;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Handles a pick in the option dialog for the field recorded in optionIndex.
 */
final class OptionDialogListener
  implements DialogInterface.OnClickListener
{
  final PersonalEditActivity activity;

  OptionDialogListener(PersonalEditActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // optionIndex must have been set before the dialog opened, or this lookup finds the wrong
    // view.
    EditText editText = (EditText)this.activity.findViewById(this.activity.optionIndex);
    switch (which)
    {
    // Item 0 starts manual entry instead of copying that item's text.
    case 0:
      // the first item lets the user type the value
      editText.setFocusableInTouchMode(true);
      editText.requestFocus();
      InputMethodManager inputMethodManager = (InputMethodManager)editText.getContext().getSystemService("input_method");
      // The soft keyboard is shown only when the focus request actually succeeded.
      if (editText.isFocused())
      {
        inputMethodManager.showSoftInput(editText, 2);
        inputMethodManager.toggleSoftInput(2, 1);
      }
      break;
    default:
      // Any other index copies the matching option, so the list order must match the order shown
      // in the dialog.
      editText.setText((CharSequence)this.activity.currentOptions.get(which));
      break;
    }
  }
}
