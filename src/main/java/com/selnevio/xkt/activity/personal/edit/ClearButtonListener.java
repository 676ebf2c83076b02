/*
 * Handles taps on the form's clear buttons. The tapped view's id selects one field, whose text is
 * emptied, and then that field's own clear button is hidden. One instance can serve every clear
 * button, since the branch is chosen by id at click time rather than by which listener was
 * attached.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.view.View;

import com.selnevio.xkt.activity.R;

final class ClearButtonListener
  implements View.OnClickListener
{
  /**
   * The activity whose edit fields and clear buttons are written directly. It is set once at
   * construction, and every branch dereferences its fields, so they must exist before any clear
   * button can be tapped.
   */
  final PersonalEditActivity activity;

  ClearButtonListener(PersonalEditActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // Ids are tested one after another. A view whose id matches none of the listed clear buttons
    // falls through every branch and changes nothing.
    if (view.getId() == R.id.personaledit_nameClear)
    {
      // Emptying the text comes before hiding, so the last call always leaves the button GONE,
      // whatever a change callback on the field did to it in between.
      this.activity.nameEdit.setText("");
      this.activity.nameClear.setVisibility(View.GONE);
    }
    else if (view.getId() == R.id.personaledit_innerpositionClear)
    {
      this.activity.innerPositionEdit.setText("");
      this.activity.innerPositionClear.setVisibility(View.GONE);
    }
    else if (view.getId() == R.id.personaledit_signClear)
    {
      this.activity.signEdit.setText("");
      this.activity.signClear.setVisibility(View.GONE);
    }
    else if (view.getId() == R.id.personaledit_phone1Clear)
    {
      // Each branch pairs one field with its own clear button, for example phone1Edit with
      // phone1Clear. A new field needs a matching branch with the id, the field and the button
      // kept in line.
      this.activity.phone1Edit.setText("");
      this.activity.phone1Clear.setVisibility(View.GONE);
    }
    else if (view.getId() == R.id.personaledit_phone2Clear)
    {
      this.activity.phone2Edit.setText("");
      this.activity.phone2Clear.setVisibility(View.GONE);
    }
    else if (view.getId() == R.id.personaledit_phone3Clear)
    {
      this.activity.phone3Edit.setText("");
      this.activity.phone3Clear.setVisibility(View.GONE);
    }
    else if (view.getId() == R.id.personaledit_phone4Clear)
    {
      this.activity.phone4Edit.setText("");
      this.activity.phone4Clear.setVisibility(View.GONE);
    }
    else if (view.getId() == R.id.personaledit_emailClear)
    {
      this.activity.emailEdit.setText("");
      this.activity.emailClear.setVisibility(View.GONE);
    }
    else if (view.getId() == R.id.personaledit_qqClear)
    {
      this.activity.qqEdit.setText("");
      this.activity.qqClear.setVisibility(View.GONE);
    }
    else if (view.getId() == R.id.personaledit_weixinClear)
    {
      this.activity.weixinEdit.setText("");
      this.activity.weixinClear.setVisibility(View.GONE);
    }
    else if (view.getId() == R.id.personaledit_weiboClear)
    {
      this.activity.weiboEdit.setText("");
      this.activity.weiboClear.setVisibility(View.GONE);
    }
    else if (view.getId() == R.id.personaledit_companyClear)
    {
      this.activity.companyEdit.setText("");
      this.activity.companyClear.setVisibility(View.GONE);
    }
    else if (view.getId() == R.id.personaledit_departClear)
    {
      this.activity.departEdit.setText("");
      this.activity.departClear.setVisibility(View.GONE);
    }
    else if (view.getId() == R.id.personaledit_positionClear)
    {
      this.activity.positionEdit.setText("");
      this.activity.positionClear.setVisibility(View.GONE);
    }
    else if (view.getId() == R.id.personaledit_addressClear)
    {
      this.activity.addressEdit.setText("");
      this.activity.addressClear.setVisibility(View.GONE);
    }
    else if (view.getId() == R.id.personaledit_schoolClear)
    {
      this.activity.schoolEdit.setText("");
      this.activity.schoolClear.setVisibility(View.GONE);
    }
    else if (view.getId() == R.id.personaledit_majorClear)
    {
      this.activity.majorEdit.setText("");
      this.activity.majorClear.setVisibility(View.GONE);
    }
    else if (view.getId() == R.id.personaledit_gradeClear)
    {
      this.activity.gradeEdit.setText("");
      this.activity.gradeClear.setVisibility(View.GONE);
    }
    else if (view.getId() == R.id.personaledit_classesClear)
    {
      // An id that reaches this branch touches only classesEdit and classesClear. The other fields
      // and buttons keep their state.
      this.activity.classesEdit.setText("");
      this.activity.classesClear.setVisibility(View.GONE);
    }
    else if (view.getId() == R.id.personaledit_studentidClear)
    {
      this.activity.studentIdEdit.setText("");
      this.activity.studentIdClear.setVisibility(View.GONE);
    }
    else if (view.getId() == R.id.personaledit_homeClear)
    {
      this.activity.homeEdit.setText("");
      this.activity.homeClear.setVisibility(View.GONE);
    }
    else if (view.getId() == R.id.personaledit_remarkClear)
    {
      this.activity.remarkEdit.setText("");
      this.activity.remarkClear.setVisibility(View.GONE);
    }
  }
}
