/*
 * Gesture callback: a double tap starts the practice activity's card fade-out and returns true to
 * mark the event handled.
 */
package com.alririx.catnip.app.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    final PracticeActivity activity;

    DoubleTapListener(PracticeActivity activity) { this.activity = activity; }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        activity.fadeOutCard();
        return true;
    }
}
