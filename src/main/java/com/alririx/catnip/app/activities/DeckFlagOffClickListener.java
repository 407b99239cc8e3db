package com.alririx.catnip.app.activities;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener for the simple mode button of
 * export deck dialog. When a selection is made, opens the
 * export screen in simple mode and dismisses the dialog.
 *
 */
class DeckFlagOffClickListener implements View.OnClickListener {
	
	/**
	 * Reference to the activity which created the listener
	 */
	final DeckSelectorActivity activity;
	
	/**
	 * Dialog instance
	 */
	final Dialog dialog;
	
	/**
	 * Deck index in DeckManager
	 */
	final int position;

	/**
	 * Listener constructor
	 * 
	 * @param activity Activity which created the listener
	 * @param dialog Dialog instance
	 * @param position Deck id
	 */
	DeckFlagOffClickListener(DeckSelectorActivity activity, Dialog dialog, int position) {
		this.activity = activity;
		this.dialog = dialog;
		this.position = position;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
		
		activity.openExportScreen(position, false);
	}
}
