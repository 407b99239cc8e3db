/*
 * Long-pressing a view copies the current text of the practice activity's grammar edit field into
 * its backup field.
 */
package com.alririx.catnip.app.activities;

import android.view.View;

class HintToggleLongClickListener implements View.OnLongClickListener {

    final PracticeActivity activity;

    HintToggleLongClickListener(PracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.grammarBackup = activity.readText(activity.grammarEdit);
        // Returning true consumes the long press so no ordinary click follows.
        return true;
    }
}
