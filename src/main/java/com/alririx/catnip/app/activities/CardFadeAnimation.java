package com.alririx.catnip.app.activities;

import android.annotation.SuppressLint;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Fades in the foreground card view.
 * 
 */
class CardFadeAnimation extends Animation {
	
	/**
	 * Reference to the activity which created this animation
	 */
	final AddCardsActivity activity;
	
	/**
	 * Constructor that stores the reference to the 
	 * associated activity.
	 * 
	 * @param activity Activity which created this animation
	 */
	CardFadeAnimation(AddCardsActivity activity) {
		super();
		this.activity = activity;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void applyTransformation(float time, Transformation trans) 
	{
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			activity.foregroundLayout.setAlpha(time);
	}
}
