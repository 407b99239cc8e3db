package com.alririx.catnip.app.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.alririx.catnip.R;
import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.views.StyledToast;

/**
 * Rename deck task.
 * 
 *
 */
class RenameDeckTask extends AsyncTask<String, Void, Boolean> {
	
	/**
	 * Reference to the activity which created the task
	 */
	final DeckSelectorActivity activity;
	
	/**
	 * Host activity which can access the Deck Manager
	 */
	private final DeckSelectorActivity host;
	
	/**
	 * Old deck name
	 */
	private final String oldName;
	
	/**
	 * New deck name
	 */
	private final String newName;
	
	/**
	 * Rename deck task constructor
	 * 
	 * @param activity Activity which created the task
	 * @param host Activity which can access Deck Manager
	 * @param oldName Old deck name
	 * @param newName New deck name
	 */
	public RenameDeckTask(DeckSelectorActivity activity, DeckSelectorActivity host, String oldName, String newName) {
		// Callers pass the same activity for both; activity supplies resources, while host goes to
		// DeckManager and the toasts.
		this.activity = activity;
		this.host = host;
		this.oldName = oldName;
		this.newName = newName;
	}
	
	/**
	 * Rename the deck in deck manager
	 * @param p Parameters (not used)
	 * @return Success of the rename process
	 */
	protected Boolean renameDeck(String... p) {
		// This runs on the worker thread via doInBackground; the success flag comes straight from
		// DeckManager.
		return DeckManager.getInstance(host).renameDeck(oldName, newName);
	}
	
	/**
	 * Show result of rename process
	 * 
	 * @param result Success of the rename process
	 */
	protected void showRenameResult(Boolean result) {
		// The result is unboxed here, so it must not be null.
		if(result)
		{
			// The toast names the old deck first and the new name second, both highlighted with
			// the same style.
			StyledToast.makeToast(host, StyledToast.highlightText(host, oldName, 2) + " " + activity.getResources().getString(R.string.toast_message_deck_renamed) + " " + StyledToast.highlightText(host, newName, 2), Toast.LENGTH_SHORT).show();
		}
		else
		{
			StyledToast.makeHighlightedToast(host, activity.getResources().getString(R.string.toast_error_deck_could_not_renamed), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected Boolean doInBackground(String... p) {
		return renameDeck(p);
	}
	
	@Override
    protected void onPostExecute(Boolean result) {
		// onPostExecute runs on the UI thread, so showing a toast here is allowed.
		showRenameResult(result);
    }
}
