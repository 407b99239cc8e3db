package com.alririx.catnip.app.activities;

import android.os.AsyncTask;

import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.vocab.WordsTableRow;

/**
 * Updates the selected card. Runs in background.
 * 
 *
 */
class UpdateCardTask extends AsyncTask<String, Void, Boolean> {
	
	/**
	 * Reference to the activity which created the task
	 */
	final EditCardActivity activity;
	
	/**
	 * Card instance
	 */
	private WordsTableRow card;

    /**
     * Task constructor
     * 
     * @param activity Activity which created the task
     * @param card Card instance
     */
	public UpdateCardTask(EditCardActivity activity, WordsTableRow card) {
		// The activity also serves as the context handed to DeckManager.
		this.activity = activity;
		this.card = card;
		
		//If task is running, cancel it
		if(getStatus() == Status.RUNNING)
		{
			this.cancel(true);
		}
	}	
	 /**
	 * Updates the selected card through DeckManager.
	 * 
     * @param p - not used
     */
	protected Boolean saveCard(String... p) {
		
		// This runs on the worker thread via doInBackground; the card object is passed as given,
		// so it must not change until the update ends.
		return DeckManager.getInstance(activity).updateCard(card);
	}
	
	@Override
    protected Boolean doInBackground(String... p) {
		return saveCard(p);
    }
}
