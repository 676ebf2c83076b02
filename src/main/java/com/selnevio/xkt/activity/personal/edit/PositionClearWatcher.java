/*
 * Ties the activity's positionClear view to the watched field: shown while the field holds text,
 * removed from the layout once the field is cleared.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PositionClearWatcher implements TextWatcher {

    final PersonalEditActivity activity;

    PositionClearWatcher(PersonalEditActivity activity) {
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
        // The activity's positionClear field must already be set before this watcher fires, since
        // it is read on every change.
        if (!s.toString().equals("")) {
            activity.positionClear.setVisibility(View.VISIBLE);
        } else {
            activity.positionClear.setVisibility(View.GONE);
        }
    }
}
