/*
 * Background task that deletes one card by id through the deck manager singleton, off the UI
 * thread.
 */
package com.alririx.catnip.app.activities;

import android.os.AsyncTask;

import com.alririx.catnip.app.vocab.DeckManager;

class DeleteCardIdTask extends AsyncTask<String, Void, Boolean> {
    private int cardId;
    final SearchCardsActivity activity;

    public DeleteCardIdTask(SearchCardsActivity parentActivity, int cardId) {
        super();
        this.activity = parentActivity;
        this.cardId = cardId;
        if (getStatus() == Status.RUNNING)
            cancel(true);
    }

    protected Boolean deleteInBackground(String... params)
    {
        DeckManager.getInstance(activity).deleteCard(cardId);
        // Returns true whenever deleteCard returns normally; the result carries no other
        // information.
        return true;
    }

    @Override
    protected Boolean doInBackground(String... params)
    {
        return deleteInBackground(params);
    }
}
