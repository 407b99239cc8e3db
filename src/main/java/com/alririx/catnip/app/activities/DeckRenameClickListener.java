package com.alririx.catnip.app.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alririx.catnip.R;

/**
 * Click listener for rename button of rename deck dialog.
 * On click, initiates a rename deck sequence (asynchronously),
 * and dismiss the dialog.
 *
 */
class DeckRenameClickListener implements View.OnClickListener {
	
	/**
	 * Reference to the activity which created the listener
	 */
	final DeckSelectorActivity activity;
	
	/**
	 * Reference to the edit text box where user enters name
	 */
	final EditText nameInput;
	
	/**
	 * Old name of the deck
	 */
	final String oldName;
	
	/**
	 * Position of the selected deck (for changing the text of deck views as a result of renaming deck)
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
	 * @param nameInput Edit text box
	 * @param oldName Old name of the deck
	 * @param position Deck's position in {@link deckViews}
	 * @param dialog Dialog instance
	 */
	DeckRenameClickListener(DeckSelectorActivity activity, EditText nameInput, String oldName, int position, Dialog dialog) {
		this.activity = activity;
		this.nameInput = nameInput;
		this.oldName = oldName;
		this.position = position;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		String newName = nameInput.getText().toString();

		// An empty name, or one equal to the old name, sends no request and only closes the
		// dialog. The text is not trimmed, so a name of spaces passes.
		if(!newName.equals("") && !newName.equals(oldName))
		{
			//Send the rename request
			new RenameDeckTask(activity, activity, oldName, newName).execute(new String[]{""});
			
			//Get the layout
			RelativeLayout rootLayout =  activity.deckViews.get(position);
			
			//Change name
			TextView name = (TextView) rootLayout.findViewById(R.id.deck_item_deck_name);
			// The label shows the new name at once, whether or not the rename succeeds; only the
			// toast reports a failure.
			name.setText(newName);
		}
		
		dialog.dismiss();		
	}
}
