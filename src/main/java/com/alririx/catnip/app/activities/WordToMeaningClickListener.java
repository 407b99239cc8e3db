package com.alririx.catnip.app.activities;

import android.app.Dialog;
import android.view.View;

import com.alririx.catnip.app.vocab.QuizDirection;

/**
 * Click listener for word to meaning button.
 * On click, starts quiz activity with word to
 * meaning mode.
 *
 */

class WordToMeaningClickListener implements View.OnClickListener {
	
	/**
	 * Reference to the activity which created the listener
	 */
	final DeckSelectorActivity activity;
	
	/**
	 * Position of the selected deck in {@link deckViews}
	 */
	final int position;
	
	/**
	 * Dialog instance
	 */
	final Dialog dialog;

	/**
	 * Listener constructor
	 * 
	 * @param activity Activity which created the listener
	 * @param position Position of the selected deck in {@link deckViews}
	 * @param dialog Dialog instance
	 */
	WordToMeaningClickListener(DeckSelectorActivity activity, int position, Dialog dialog) {
		this.activity = activity;
		this.position = position;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		activity.startAction(position,QuizDirection.WordToMeaning);	
		
		dialog.dismiss();
	}
}
