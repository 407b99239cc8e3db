/*
 * On the done action, hides the soft keyboard through KeyboardUtils and consumes the action. Any
 * other action returns false and is left to the editor's default handling.
 */
package com.alririx.catnip.app.activities;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alririx.catnip.app.util.KeyboardUtils;

/**
 * Hides the keyboard when the note field's "done" is pressed.
 */
class EditorActionListener implements TextView.OnEditorActionListener {
    final Activity activity;

    EditorActionListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            KeyboardUtils.hideKeyboard(activity);
            return true;
        }
        return false;
    }
}
