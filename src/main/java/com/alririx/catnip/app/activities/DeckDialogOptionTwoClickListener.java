package com.alririx.catnip.app.activities;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener for second option of deck options dialog.
 * Delete deck option is handled by this.
 * 
 *
 */
class DeckDialogOptionTwoClickListener implements View.OnClickListener {
	
	/**
	 * Reference to the activity which created the listener
	 */
	final DeckSelectorActivity activity;
	
	/**
	 * Dialog instance
	 */
	final Dialog dialog;
	
	/**
	 * Position of the selected deck in {@link deckViews}
	 */
	final int position;

	/**
	 * Listener constructor
	 * 
	 * @param activity Activity which created the listener
	 * @param dialog Dialog instance
	 * @param position Deck position in {@link deckViews}
	 */
	DeckDialogOptionTwoClickListener(DeckSelectorActivity activity, Dialog dialog, int position) {
		this.activity = activity;
		this.dialog = dialog;
		this.position = position;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
		
		//Show the delete dialog
		activity.showDeleteDeckDialog(position);
	}
}
