/*
 * Long-pressing a view copies the current text of the practice activity's word edit field into its
 * backup field.
 */
package com.alririx.catnip.app.activities;

import android.view.View;

class FrontToggleLongClickListener implements View.OnLongClickListener {
    final PracticeActivity activity;

    FrontToggleLongClickListener(PracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.wordBackup = activity.readText(activity.wordEdit);
        // Returning true consumes the long press so no ordinary click follows.
        return true;
    }
}
