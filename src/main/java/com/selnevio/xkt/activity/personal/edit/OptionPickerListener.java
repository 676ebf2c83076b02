/*
 * Opens a titled list dialog of preset values for one of eight form fields. The clicked view's id
 * selects the option list, which becomes the activity's currentOptions, and the same id is stored
 * in optionIndex before the dialog is built. OptionDialogListener later reads both to find the
 * field and the chosen value.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.app.AlertDialog;
import android.view.View;

import com.selnevio.contact.util.ContactUtils;
import com.selnevio.xkt.activity.R;

final class OptionPickerListener
  implements View.OnClickListener
{
  final PersonalEditActivity activity;

  OptionPickerListener(PersonalEditActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // Clear buttons and the keyboard are dismissed first, so neither stays over the dialog.
    this.activity.hideClearButtons();
    ContactUtils.hideKeyboard(view);
    // An id outside the eight listed ones keeps whatever currentOptions held before.
    if (view.getId() == R.id.personaledit_innerpositionView)
      this.activity.currentOptions = this.activity.innerPositionOptions;
    else if (view.getId() == R.id.personaledit_companyView)
      this.activity.currentOptions = this.activity.companyOptions;
    else if (view.getId() == R.id.personaledit_departView)
      this.activity.currentOptions = this.activity.departOptions;
    else if (view.getId() == R.id.personaledit_positionView)
      this.activity.currentOptions = this.activity.positionOptions;
    else if (view.getId() == R.id.personaledit_schoolView)
      this.activity.currentOptions = this.activity.schoolOptions;
    else if (view.getId() == R.id.personaledit_majorView)
      this.activity.currentOptions = this.activity.majorOptions;
    else if (view.getId() == R.id.personaledit_gradeView)
      this.activity.currentOptions = this.activity.gradeOptions;
    else if (view.getId() == R.id.personaledit_classesView)
      this.activity.currentOptions = this.activity.classesOptions;
    this.activity.optionIndex = view.getId();
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setTitle("请选择");
    int size = this.activity.currentOptions.size();
    // The options are copied into an array of their own size. Position 0 of that array is the one
    // OptionDialogListener handles as the free-typing entry.
    builder.setItems((String[])this.activity.currentOptions.toArray(new String[size]), new OptionDialogListener(this.activity));
    builder.create().show();
  }
}
