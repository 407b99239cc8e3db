package com.alririx.catnip.app.activities;

import android.view.View;

import com.alririx.catnip.R;

/**
 * Long click on deck view. Shows the deck dialog.
 * 
 */
class DeckLongClickListener implements View.OnLongClickListener {
	
	/**
	 * Reference to the activity which created the listener
	 */
	final DeckSelectorActivity activity;
	
	/**
	 * Listener constructor
	 * 
	 * @param activity Activity which created the listener
	 */
	DeckLongClickListener(DeckSelectorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onLongClick(View parent) {
		int index = (Integer) parent.getTag(R.id.VIEW_TAG_ID);
		
		activity.showDeckOptionsDialog(index);
		
		return true;
	}
}
