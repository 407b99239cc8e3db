/*
 * Animation that moves the practice card from a height offset back to zero.
 */
package com.alririx.catnip.app.activities;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class HeightAnimation extends Animation {
    final PracticeActivity activity;
    final int height;

    HeightAnimation(PracticeActivity activity, int height) {
        super();
        this.activity = activity;
        this.height = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // With height 200: offset is 200 at start, 100 at interpolatedTime 0.5, and 0 at the end.
        int offset = (int) (height * (1 - interpolatedTime));
        activity.moveCard(offset);
    }
}
