/*
 * Animates the card from a given offset back to zero by passing PracticeActivity a shrinking
 * offset on every frame.
 */
package com.alririx.catnip.app;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides the card back to the centre from its offset.
 */
class CardSlideAnimation extends Animation {
    final PracticeActivity activity;
    final int offset;

    CardSlideAnimation(PracticeActivity activity, int offset) {
        super();
        this.activity = activity;
        this.offset = offset;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // An offset of 120 at interpolated time 0.25 gives 90, and time 1 gives 0, so the card
        // ends centred.
        activity.setCardOffset((int) (offset * (1 - interpolatedTime)));
    }
}
