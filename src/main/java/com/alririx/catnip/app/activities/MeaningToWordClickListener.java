package com.alririx.catnip.app.activities;

import android.app.Dialog;
import android.view.View;

import com.alririx.catnip.app.vocab.QuizDirection;

/**
 * Starts the quiz activity in the direction 
 * MeaningToWord.
 * 
 */
class MeaningToWordClickListener implements View.OnClickListener {
	
	/**
	 * Reference to the activity which created the listener
	 */
	final DeckSelectorActivity activity;
	
	/**
	 * Position of the selected deck in {@link deckViews}
	 */
	final int position;
	
	/**
	 * Dialog instance (to be dismissed after a selection is made)
	 */
	final Dialog dialog;

	/**
	 * Listener constructor
	 * 
	 * @param activity Activity which created the listener
	 * @param position Position of the selected deck in {@link deckViews}
	 * @param dialog Dialog instance
	 */
	MeaningToWordClickListener(DeckSelectorActivity activity, int position, Dialog dialog) {
		this.activity = activity;
		this.position = position;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		activity.startAction(position, QuizDirection.MeaningToWord);

		dialog.dismiss();
	}
}
