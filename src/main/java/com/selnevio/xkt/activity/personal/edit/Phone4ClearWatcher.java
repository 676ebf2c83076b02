/*
 * Shows the activity's phone4Clear view while the watched field has text and hides it when the
 * field becomes empty, re-checked on every text change.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class Phone4ClearWatcher implements TextWatcher {

    final PersonalEditActivity activity;

    Phone4ClearWatcher(PersonalEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // GONE rather than INVISIBLE, so the view gives up its layout space while the field is
        // empty; any character, even whitespace, shows it.
        if (!s.toString().equals("")) {
            activity.phone4Clear.setVisibility(View.VISIBLE);
        } else {
            activity.phone4Clear.setVisibility(View.GONE);
        }
    }
}
