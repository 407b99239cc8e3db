/*
 * Long-pressing a view copies the current text of the practice activity's meaning edit field into
 * its backup field.
 */
package com.alririx.catnip.app.activities;

import android.view.View;

class BackToggleLongClickListener implements View.OnLongClickListener {

    final PracticeActivity activity;

    BackToggleLongClickListener(PracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.meaningBackup = activity.readText(activity.meaningEdit);
        // Returning true consumes the long press so no ordinary click follows.
        return true;
    }
}
