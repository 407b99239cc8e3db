/*
 * Animation that fades the three loading bars' opacity on each frame instead of transforming the
 * view it is attached to.
 */
package com.alririx.catnip.app.views;

import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class PulseAnimation extends Animation {

    final LoadingScreen loadingScreen;
    
    PulseAnimation (LoadingScreen loadingScreen) {
        this.loadingScreen = loadingScreen;
    }

    @Override
    protected void applyTransformation (float interpolatedTime, Transformation transformation) {
        // View.setAlpha exists only from API 11, so on older devices the bars stay static.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Alpha is sin squared, so it peaks twice per cycle. Bar2 lags by 1/8 cycle and bar3
            // by 1/4. At t=0.25 the alphas are 1, 0.5 and 0.
            loadingScreen.bar1.setAlpha ((float) Math.pow (Math.sin(2 * Math.PI * interpolatedTime), 2));
            loadingScreen.bar2.setAlpha ((float) Math.pow (Math.sin(2 * Math.PI * interpolatedTime - Math.PI / 4), 2));
            loadingScreen.bar3.setAlpha ((float) Math.pow (Math.sin(2 * Math.PI * interpolatedTime - Math.PI / 2), 2));
        }
    }
}
