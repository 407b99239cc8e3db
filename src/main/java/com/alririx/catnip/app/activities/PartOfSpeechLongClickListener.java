/*
 * Long-pressing a view opens the practice activity's part-of-speech selector, passing it that
 * view, and consumes the press.
 */
package com.alririx.catnip.app.activities;

import android.view.View;

class PartOfSpeechLongClickListener implements View.OnLongClickListener {

    final PracticeActivity activity;

    PartOfSpeechLongClickListener(PracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.showPartOfSpeechSelector(v);
        return true;
    }
}
