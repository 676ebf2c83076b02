/*
 * Keeps the activity's phone3Clear view in step with the watched text: visible while the text
 * holds any character, gone once it is empty.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class Phone3ClearWatcher implements TextWatcher {

    final PersonalEditActivity activity;

    Phone3ClearWatcher(PersonalEditActivity activity) {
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
        // Only a completely empty string hides the view; a lone space still counts as content and
        // keeps it shown.
        if (!s.toString().equals("")) {
            activity.phone3Clear.setVisibility(View.VISIBLE);
        } else {
            activity.phone3Clear.setVisibility(View.GONE);
        }
    }
}
