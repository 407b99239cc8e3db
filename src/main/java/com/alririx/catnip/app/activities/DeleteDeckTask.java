package com.alririx.catnip.app.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.alririx.catnip.R;
import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.views.StyledToast;

/**
 * Delete the selected deck in background, and show a toast
 * to let the user know delete process is complete.
 * 
 *
 */
class DeleteDeckTask extends AsyncTask<String, Void, Boolean> {
	
	/**
	 * Reference to the activity which created the task
	 */
	final DeckSelectorActivity activity;
	
	/**
	 * Host activity which can access the Deck Manager
	 */
	private final DeckSelectorActivity host;
	
	/**
	 * Deck name
	 */
	private final String deckName;
	
	/**
	 * Delete deck task constructor
	 * 
	 * @param activity Activity which created the task
	 * @param host DeckSelectorActivity instance
	 * @param name Deck name
	 */
	public DeleteDeckTask(DeckSelectorActivity activity, DeckSelectorActivity host, String name) {
		// Callers pass the same activity for both; activity supplies resources, while host goes to
		// DeckManager and the toasts.
		this.activity = activity;
		this.host = host;
		deckName = name;
	}
	
	/**
	 * Delete the deck in deck manager
	 * 
	 * @param p Parameters (not used)
	 * @return Success of the delete process
	 */
	protected Boolean deleteDeck(String... p) {

		// This runs on the worker thread, because doInBackground is its only caller.
		return DeckManager.getInstance(host).deleteDeck(deckName);
	}
	
	/**
	 * Show result of the delete process
	 * @param result Success of the delete process
	 */
	protected void showDeleteResult(Boolean result) {
		// The result is unboxed here, so it must not be null.
		if(result)
		{
			StyledToast.makeToast(host, StyledToast.highlightText(host, deckName, 2) + " " + activity.getResources().getString(R.string.toast_message_deck_deleted), Toast.LENGTH_SHORT).show();
		}
		else
		{
			StyledToast.makeHighlightedToast(host, activity.getResources().getString(R.string.toast_error_deck_could_not_deleted), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected Boolean doInBackground(String... p) {
		return deleteDeck(p);
	}
	
	@Override
    protected void onPostExecute(Boolean result) {
		// onPostExecute runs on the UI thread, which is why the toast is shown from here.
		showDeleteResult(result);
    }
}
