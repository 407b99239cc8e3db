package com.alririx.catnip.app.activities;

import android.view.View;
import android.widget.Toast;

import com.alririx.catnip.R;
import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.vocab.QuizDirection;
import com.alririx.catnip.app.views.StyledToast;

/**
 * Click listener for deck images. In practice mode, shows an error toast
 * if the deck is empty, else shows the deck task dialog.
 * Otherwise starts the action in word to meaning direction.
 * 
 */
class DeckPracticeClickListener implements View.OnClickListener {
	
	/**
	 * Reference to the activity which created the listener
	 */
	final DeckSelectorActivity activity;
	
	/**
	 * Name of the selected deck
	 */
	final String deckName;
	
	/**
	 * Listener constructor
	 * 
	 * @param activity Activity which created this listener
	 * @param deckName Name of the deck
	 */
	DeckPracticeClickListener(DeckSelectorActivity activity, String deckName) {
		this.activity = activity;
		this.deckName = deckName;
	}
	
	@Override
	public void onClick(View parent) {
		int deckId = (Integer) parent.getTag(R.id.VIEW_TAG_ID);
		
		//Get the selected action type
		if(activity.actionType.equals(activity.getResources().getString(R.string.ACTION_PRACTICE)))
		{
			//If deck is empty, show empty deck toast
			if(DeckManager.getInstance(activity.getApplicationContext()).getDeckCardCount(deckId) < 1)
			{
				StyledToast.makeToast(activity, StyledToast.highlightText(activity, deckName, 2) + " " + activity.getResources().getString(R.string.toast_message_deck_empty), Toast.LENGTH_SHORT).show();
			}
			else
				activity.showDeckTaskDialog(deckId);
		}
		else
			activity.startAction(deckId,QuizDirection.WordToMeaning);
	}

}
