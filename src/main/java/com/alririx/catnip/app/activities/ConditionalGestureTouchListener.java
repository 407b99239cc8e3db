/*
 * Passes touch events to a gesture detector only while the practice activity's swipe check accepts
 * them.
 */
package com.alririx.catnip.app.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class ConditionalGestureTouchListener implements View.OnTouchListener {
    final PracticeActivity activity;
    final GestureDetector detector;

    ConditionalGestureTouchListener(PracticeActivity activity, GestureDetector detector) {
        this.activity = activity;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The && short-circuits: when handleSwipe returns false the detector never sees the event
        // and the touch is reported unconsumed.
        return activity.handleSwipe(event) && detector.onTouchEvent(event);
    }
}
