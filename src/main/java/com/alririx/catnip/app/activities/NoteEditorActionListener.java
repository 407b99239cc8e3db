/*
 * Treats the done action as a commit of noteEdit against noteBackup through PracticeActivity and
 * consumes it. Any other action is declined with false.
 */
package com.alririx.catnip.app.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class NoteEditorActionListener implements TextView.OnEditorActionListener {
    final PracticeActivity activity;

    NoteEditorActionListener(PracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.commitField(activity.noteEdit, activity.noteBackup);
            return true;
        }
        return false;
    }
}
