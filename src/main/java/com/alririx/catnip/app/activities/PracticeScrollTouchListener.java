/*
 * Feeds every touch on a view straight to a gesture detector and reports the event consumed only
 * when the detector handles it.
 */
package com.alririx.catnip.app.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class PracticeScrollTouchListener implements View.OnTouchListener {
    final PracticeActivity activity;
    final GestureDetector detector;

    PracticeScrollTouchListener(PracticeActivity activity, GestureDetector detector) {
        this.activity = activity;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
