package com.alririx.catnip.app.activities;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that dismisses its dialog.
 *
 */
class DeckDismissClickListener implements View.OnClickListener {
	
	/**
	 * Reference to the activity which created the listener
	 */
	final DeckSelectorActivity activity;
	
	/**
	 * Dialog instance
	 */
	final Dialog dialog;

	/**
	 * Listener constructor
	 * 
	 * @param activity Activity which created the listener
	 * @param dialog Dialog instance
	 */
	DeckDismissClickListener(DeckSelectorActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
