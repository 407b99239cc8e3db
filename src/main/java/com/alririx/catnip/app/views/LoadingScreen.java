/*
 * Replaces an Activity's content with a loading layout that shows a title in the bold font and
 * three bars. It then pulses the bars with a PulseAnimation that reads the bar fields back from
 * this object. The constructor sets up the views, start begins the pulse, and stop cancels it.
 */
package com.alririx.catnip.app.views;

import android.app.Activity;
import android.view.animation.Animation;
import android.widget.TextView;

import com.alririx.catnip.R;
import com.alririx.catnip.app.util.FontManager;

public class LoadingScreen {
    
    /**
     * These fields are package-private so that PulseAnimation can set their alpha directly.
     */
    TextView bar1;
    TextView bar2;
    TextView bar3;
    
    private Animation pulseAnimation;
    private boolean animating;

    public LoadingScreen (Activity activity, String title) {
        activity.setContentView (R.layout.activity_bars_loading_screen);
        
        TextView textView = (TextView) activity.findViewById (R.id.progress_activity_title);
        bar1 = (TextView) activity.findViewById (R.id.loading_screen_bar_1);
        bar2 = (TextView) activity.findViewById (R.id.loading_screen_bar_2);
        bar3 = (TextView) activity.findViewById (R.id.loading_screen_bar_3);
        
        textView.setTypeface (FontManager.getInstance(activity).getBoldFont());
        textView.setText (title);
    }
    
    public void start () {
        // If the layout lacks any bar, no animation is created and animating stays false, so stop
        // then does nothing.
        if (bar1 == null || bar2 == null || bar3 == null) {
            return;
        }
        
        pulseAnimation = new PulseAnimation (this);
        pulseAnimation.setRepeatCount (Animation.INFINITE);
        // Each pulse cycle lasts 2000 ms and repeats until it is cancelled.
        pulseAnimation.setDuration (2000);

        // Only bar1 runs the animation, but its per-frame callback fades all three bars.
        bar1.startAnimation (pulseAnimation);
        animating = true;
    }

    public void stop () {
        if (animating) {
            pulseAnimation.cancel();
        }
    }
}
