package com.alririx.catnip.app.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alririx.catnip.R;
import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.views.StyledToast;

/**
 * Click listener for add button of new deck dialog.
 * On click, creates a new deck, adds its view to the
 * deck container, then dismisses the dialog.
 * 
 *
 */
class AddDeckClickListener implements View.OnClickListener {
	
	/**
	 * Reference to the activity which created the listener
	 */
	final DeckSelectorActivity activity;
	
	/**
	 * Reference to the edit text box where user enters name
	 */
	final EditText nameInput;
	
	/**
	 * Dialog instance
	 */
	final Dialog dialog;

	/**
	 * Listener constructor
	 * 
	 * @param activity Activity which created the listener
	 * @param nameInput Edit text box
	 * @param dialog Dialog instance
	 */
	AddDeckClickListener(DeckSelectorActivity activity, EditText nameInput, Dialog dialog) {
		this.activity = activity;
		this.nameInput = nameInput;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		String deckName = nameInput.getText().toString();
		
		//If deck name is not empty
		if(!deckName.equals(""))
		{
			//Add the deck
			int deckId = DeckManager.getInstance(activity.getApplicationContext()).addDeck(deckName);

			//If addition is successful
			if(deckId != -1)
			{
				activity.deckContainer.removeViewAt(activity.deckContainer.getChildCount() - 1);
				activity.addDeckView(deckId);
				activity.addAddDeckButton();
				
				//Show the success toast
				StyledToast.makeToast(activity, StyledToast.highlightText(activity, deckName, 2) + " " + activity.getResources().getString(R.string.toast_message_deck_added), Toast.LENGTH_SHORT).show();
			
				//Set the title
				activity.titleView.setText(activity.getResources().getString(R.string.deck_selector_menu_title));
			}
			else	//If deck name already exists, show the failure toast
			{
				StyledToast.makeToast(activity, StyledToast.highlightText(activity, deckName, 2) + " " + activity.getResources().getString(R.string.toast_message_deck_already_exists), Toast.LENGTH_SHORT).show();	
			}
			
		}
		
		dialog.dismiss();
	}
}
