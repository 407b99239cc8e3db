/*
 * When a flip animation finishes, the practice card switcher moves to its next view.
 */
package com.alririx.catnip.app.activities;

import android.view.animation.Animation;

class FlipAnimationListener implements Animation.AnimationListener {
    final PracticeActivity activity;

    FlipAnimationListener(PracticeActivity activity) { this.activity = activity; }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Alpha drops to 0 around showNext so the view swap is hidden, then returns to 1.
        activity.setCardsAlpha(0);
        activity.cardSwitcher.showNext();
        activity.setCardsAlpha(1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
