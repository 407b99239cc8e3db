package com.alririx.catnip.app.activities;

import android.view.View;

/**
 * When clicked, shows the add deck dialog.
 * 
 */
class DeckMenuClickListener implements View.OnClickListener {
	
	/**
	 * Reference to the activity which created the listener
	 */
	final DeckSelectorActivity activity;
	
	/**
	 * Listener constructor
	 * 
	 * @param activity Activity which created the listener
	 */
	DeckMenuClickListener(DeckSelectorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View parent) {
		activity.showAddDeckDialog();
	}
}
