package com.alririx.catnip.app.activities;

import android.app.Dialog;
import android.view.View;

import com.alririx.catnip.R;

/**
 * Click listener for delete button of delete deck dialog.
 * On click, initiates a delete deck sequence (asynchronously),
 * and dismiss the dialog.
 *
 */

class DeckDeleteClickListener implements View.OnClickListener {
	
	/**
	 * Reference to the activity which created the listener
	 */
	final DeckSelectorActivity activity;
	
	/**
	 * Name of the selected deck
	 */
	final String deckName;
	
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
	 * @param deckName Name of the deck
	 * @param position Position of the deck in {@link deckViews}
	 * @param dialog Dialog instance
	 */
	DeckDeleteClickListener(DeckSelectorActivity activity, String deckName, int position, Dialog dialog) {
		this.activity = activity;
		this.deckName = deckName;
		this.position = position;
		this.dialog = dialog;
	}
	
	/**
	 * The views are removed at once, without waiting for the delete task's result, so only its
	 * toast reports a failure. Position must still index deckViews at click time.
	 */
	@Override
	public void onClick(View view) {
		//Send the delete request
		new DeleteDeckTask(activity, activity, deckName).execute(new String[]{""});
		
		//Delete the selected view from the deck container
		activity.deckContainer.removeView(activity.deckViews.get(position));
		
		//Delete the selected view from decks list
		activity.deckViews.remove(position);
		
		//If size of deck views is zero, change the title 
		if(activity.deckViews.size() == 0)
		{
			// The title switches to the no-deck text only once the last deck view is gone.
			activity.titleView.setText(activity.getResources().getString(R.string.deck_selector_menu_title_no_deck));
		}
		
		dialog.dismiss();			
	}

}
