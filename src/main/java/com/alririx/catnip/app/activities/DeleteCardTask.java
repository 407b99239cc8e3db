/*
 * Deletes one card by its word id on a background thread through the DeckManager singleton and
 * returns the result of that deletion.
 */
package com.alririx.catnip.app.activities;

import android.os.AsyncTask;

import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.vocab.WordsTableRow;

class DeleteCardTask extends AsyncTask<String, Void, Boolean> {
    private final PracticeActivity host;
    final PracticeActivity activity;
    private final WordsTableRow card;

    public DeleteCardTask(PracticeActivity parentActivity, PracticeActivity host, WordsTableRow card) {
        super();
        this.activity = parentActivity;
        this.host = host;
        this.card = card;
        if (getStatus() == Status.RUNNING)
            cancel(true);
    }

    protected Boolean deleteInBackground(String... params)
    {
        // The params are ignored, since the card comes from the constructor, and with no
        // onPostExecute the returned Boolean is not acted on.
        return DeckManager.getInstance(host).deleteCard(card.getWordId());
    }

    @Override
    protected Boolean doInBackground(String... params)
    {
        return deleteInBackground(params);
    }
}
