/*
 * Long-pressing a view copies the current text of the practice activity's note edit field into its
 * backup field.
 */
package com.alririx.catnip.app.activities;

import android.view.View;

class ExampleToggleLongClickListener implements View.OnLongClickListener {

    final PracticeActivity activity;

    ExampleToggleLongClickListener(PracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.noteBackup = activity.readText(activity.noteEdit);
        // Returning true consumes the long press so no ordinary click follows.
        return true;
    }
}
