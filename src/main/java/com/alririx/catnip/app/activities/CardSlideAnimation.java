package com.alririx.catnip.app.activities;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

/**
 * Slides the foreground card back by shrinking its horizontal margins to zero.
 * 
 */
class CardSlideAnimation extends Animation {
	
	/**
	 * Reference to the activity which created this animation
	 */
	final AddCardsActivity activity;
	
	/**
	 * Right margin of the card when the animation was made
	 */
	private final int startMargin;
	
	/**
	 * Constructor that stores the reference to the 
	 * associated activity.
	 * 
	 * @param activity Activity which created this animation
	 */
	CardSlideAnimation(AddCardsActivity activity) {
		super();
		this.activity = activity;
		// The margin is read once, here, so the slide starts from the margin the card had when
		// this object was built.
		startMargin = ((FrameLayout.LayoutParams) activity.foregroundLayout.getLayoutParams()).rightMargin;
	}
	
	@Override
	protected void applyTransformation(float time, Transformation trans) 
	{
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.foregroundLayout.getLayoutParams();
			// This interpolates linearly from startMargin at time 0 down to 0 at time 1; for
			// example, 200 at time 0.25 gives 150.
			params.rightMargin = (int) (startMargin * (1.0 - time));
			// The left margin mirrors the right one with the opposite sign, so the card shifts
			// sideways without the space given to it changing.
			params.leftMargin = -params.rightMargin;
			activity.foregroundLayout.setLayoutParams(params);
	}
}
