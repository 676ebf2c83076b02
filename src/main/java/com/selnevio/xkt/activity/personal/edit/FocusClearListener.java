/*
 * Keeps the clear buttons in step with focus. On each focus change it first calls the activity's
 * hideClearButtons. When a field has just gained focus, that field's own clear button is shown
 * again, but only if the field holds text. The field is identified by comparing the focused view's
 * id with the form's row ids in turn, so only the focused field's button can be turned on here.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.view.View;

import com.selnevio.xkt.activity.R;

final class FocusClearListener
  implements View.OnFocusChangeListener
{
  /**
   * The activity whose edit fields and clear buttons are read and toggled. Every branch
   * dereferences its fields, so they must be set up before focus events arrive.
   */
  final PersonalEditActivity activity;

  FocusClearListener(PersonalEditActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    // Hiding comes before any showing, so the result does not depend on which field held focus
    // before. When hasFocus is false, this call is all that happens.
    this.activity.hideClearButtons();
    // Only a gain of focus can make a button visible. The event for the view losing focus does
    // nothing beyond the hiding above.
    if (hasFocus)
    {
      // The focused view's id picks the field, and its button is shown only if that field's text
      // is non-empty. Focusing the name row with "abc" typed shows nameClear, while an empty name
      // field leaves it hidden.
      if (view.getId() == R.id.personaledit_nameView)
      {
        // The text is read from the activity's nameEdit, not from the view passed in. The check
        // therefore follows that field whichever view carries the name row id.
        if (!this.activity.nameEdit.getText().toString().equals(""))
          this.activity.nameClear.setVisibility(View.VISIBLE);
      }
      else if (view.getId() == R.id.personaledit_innerpositionView)
      {
        if (!this.activity.innerPositionEdit.getText().toString().equals(""))
          this.activity.innerPositionClear.setVisibility(View.VISIBLE);
      }
      else if (view.getId() == R.id.personaledit_signView)
      {
        if (!this.activity.signEdit.getText().toString().equals(""))
          this.activity.signClear.setVisibility(View.VISIBLE);
      }
      else if (view.getId() == R.id.personaledit_phone1View)
      {
        // The four phone rows each check their own field. Focusing phone1 with "123" shows
        // phone1Clear only, and the other phone buttons stay as hideClearButtons left them.
        if (!this.activity.phone1Edit.getText().toString().equals(""))
          this.activity.phone1Clear.setVisibility(View.VISIBLE);
      }
      else if (view.getId() == R.id.personaledit_phone2View)
      {
        if (!this.activity.phone2Edit.getText().toString().equals(""))
          this.activity.phone2Clear.setVisibility(View.VISIBLE);
      }
      else if (view.getId() == R.id.personaledit_phone3View)
      {
        if (!this.activity.phone3Edit.getText().toString().equals(""))
          this.activity.phone3Clear.setVisibility(View.VISIBLE);
      }
      else if (view.getId() == R.id.personaledit_phone4View)
      {
        if (!this.activity.phone4Edit.getText().toString().equals(""))
          this.activity.phone4Clear.setVisibility(View.VISIBLE);
      }
      else if (view.getId() == R.id.personaledit_emailView)
      {
        // The same pattern holds for email: the button becomes visible only when the email field
        // has text at the moment focus arrives. Later typing is handled by the field's change
        // callback.
        if (!this.activity.emailEdit.getText().toString().equals(""))
          this.activity.emailClear.setVisibility(View.VISIBLE);
      }
      else if (view.getId() == R.id.personaledit_qqView)
      {
        if (!this.activity.qqEdit.getText().toString().equals(""))
          this.activity.qqClear.setVisibility(View.VISIBLE);
      }
      else if (view.getId() == R.id.personaledit_weixinView)
      {
        if (!this.activity.weixinEdit.getText().toString().equals(""))
          this.activity.weixinClear.setVisibility(View.VISIBLE);
      }
      else if (view.getId() == R.id.personaledit_weiboView)
      {
        if (!this.activity.weiboEdit.getText().toString().equals(""))
          this.activity.weiboClear.setVisibility(View.VISIBLE);
      }
      else if (view.getId() == R.id.personaledit_companyView)
      {
        // For fields that also have preset options, such as company, this branch still only
        // decides the clear button. Choosing a preset happens elsewhere.
        if (!this.activity.companyEdit.getText().toString().equals(""))
          this.activity.companyClear.setVisibility(View.VISIBLE);
      }
      else if (view.getId() == R.id.personaledit_departView)
      {
        if (!this.activity.departEdit.getText().toString().equals(""))
          this.activity.departClear.setVisibility(View.VISIBLE);
      }
      else if (view.getId() == R.id.personaledit_positionView)
      {
        if (!this.activity.positionEdit.getText().toString().equals(""))
          this.activity.positionClear.setVisibility(View.VISIBLE);
      }
      else if (view.getId() == R.id.personaledit_addressView)
      {
        // An empty address field leaves addressClear hidden here, even though hideClearButtons has
        // just run.
        if (!this.activity.addressEdit.getText().toString().equals(""))
          this.activity.addressClear.setVisibility(View.VISIBLE);
      }
      else if (view.getId() == R.id.personaledit_schoolView)
      {
        if (!this.activity.schoolEdit.getText().toString().equals(""))
          this.activity.schoolClear.setVisibility(View.VISIBLE);
      }
      else if (view.getId() == R.id.personaledit_majorView)
      {
        if (!this.activity.majorEdit.getText().toString().equals(""))
          this.activity.majorClear.setVisibility(View.VISIBLE);
      }
      else if (view.getId() == R.id.personaledit_gradeView)
      {
        if (!this.activity.gradeEdit.getText().toString().equals(""))
          this.activity.gradeClear.setVisibility(View.VISIBLE);
      }
      else if (view.getId() == R.id.personaledit_classesView)
      {
        if (!this.activity.classesEdit.getText().toString().equals(""))
          this.activity.classesClear.setVisibility(View.VISIBLE);
      }
      else if (view.getId() == R.id.personaledit_studentidView)
      {
        if (!this.activity.studentIdEdit.getText().toString().equals(""))
          this.activity.studentIdClear.setVisibility(View.VISIBLE);
      }
      else if (view.getId() == R.id.personaledit_homeView)
      {
        if (!this.activity.homeEdit.getText().toString().equals(""))
          this.activity.homeClear.setVisibility(View.VISIBLE);
      }
      else if (view.getId() == R.id.personaledit_remarkView)
      {
        // The remark row is the last id tested in the showing chain. A focused view whose id
        // matches no row still gets the hiding above and nothing else.
        if (!this.activity.remarkEdit.getText().toString().equals(""))
          this.activity.remarkClear.setVisibility(View.VISIBLE);
      }
      // the branches below repeat the ids above and are never reached
      else if (view.getId() == R.id.personaledit_nameView)
      {
        this.activity.nameClear.setVisibility(View.GONE);
      }
      else if (view.getId() == R.id.personaledit_innerpositionView)
      {
        this.activity.innerPositionClear.setVisibility(View.GONE);
      }
      else if (view.getId() == R.id.personaledit_signView)
      {
        this.activity.signClear.setVisibility(View.GONE);
      }
      else if (view.getId() == R.id.personaledit_phone1View)
      {
        this.activity.phone1Clear.setVisibility(View.GONE);
      }
      else if (view.getId() == R.id.personaledit_phone2View)
      {
        this.activity.phone2Clear.setVisibility(View.GONE);
      }
      else if (view.getId() == R.id.personaledit_phone3View)
      {
        this.activity.phone3Clear.setVisibility(View.GONE);
      }
      else if (view.getId() == R.id.personaledit_phone4View)
      {
        this.activity.phone4Clear.setVisibility(View.GONE);
      }
      else if (view.getId() == R.id.personaledit_emailView)
      {
        this.activity.emailClear.setVisibility(View.GONE);
      }
      else if (view.getId() == R.id.personaledit_qqView)
      {
        this.activity.qqClear.setVisibility(View.GONE);
      }
      else if (view.getId() == R.id.personaledit_weixinView)
      {
        this.activity.weixinClear.setVisibility(View.GONE);
      }
      else if (view.getId() == R.id.personaledit_weiboView)
      {
        this.activity.weiboClear.setVisibility(View.GONE);
      }
      else if (view.getId() == R.id.personaledit_companyView)
      {
        this.activity.companyClear.setVisibility(View.GONE);
      }
      else if (view.getId() == R.id.personaledit_departView)
      {
        this.activity.departClear.setVisibility(View.GONE);
      }
      else if (view.getId() == R.id.personaledit_positionView)
      {
        this.activity.positionClear.setVisibility(View.GONE);
      }
      else if (view.getId() == R.id.personaledit_addressView)
      {
        this.activity.addressClear.setVisibility(View.GONE);
      }
      else if (view.getId() == R.id.personaledit_schoolView)
      {
        this.activity.schoolClear.setVisibility(View.GONE);
      }
      else if (view.getId() == R.id.personaledit_majorView)
      {
        this.activity.majorClear.setVisibility(View.GONE);
      }
      else if (view.getId() == R.id.personaledit_gradeView)
      {
        this.activity.gradeClear.setVisibility(View.GONE);
      }
      else if (view.getId() == R.id.personaledit_classesView)
      {
        this.activity.classesClear.setVisibility(View.GONE);
      }
      else if (view.getId() == R.id.personaledit_studentidView)
      {
        this.activity.studentIdClear.setVisibility(View.GONE);
      }
      else if (view.getId() == R.id.personaledit_homeView)
      {
        this.activity.homeClear.setVisibility(View.GONE);
      }
      else if (view.getId() == R.id.personaledit_remarkView)
      {
        this.activity.remarkClear.setVisibility(View.GONE);
      }
    }
  }
}
