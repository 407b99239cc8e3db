/*
 * On the done action, asks PracticeActivity to commit grammarEdit against grammarBackup and
 * returns true, so the editor's own done handling is skipped. Other actions return false.
 */
package com.alririx.catnip.app.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class GrammarEditorActionListener implements TextView.OnEditorActionListener {
    final PracticeActivity activity;

    GrammarEditorActionListener(PracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.commitField(activity.grammarEdit, activity.grammarBackup);
            return true;
        }
        return false;
    }
}
