/*
 * Fetches up to handSize quiz cards in the background and appends them to the practice activity's
 * hand on the UI thread, with fetchingHand marking a fetch in progress.
 */
package com.alririx.catnip.app.activities;

import android.os.AsyncTask;

import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.vocab.WordsTableRow;

import java.util.ArrayDeque;

class LoadCardsTask extends AsyncTask<String, Void, Boolean> {

    private final int handSize;
    private final PracticeActivity host;
    final PracticeActivity activity;
    private ArrayDeque<WordsTableRow> cards;

    public LoadCardsTask(PracticeActivity parentActivity, PracticeActivity host, int handSize) {
        super();
        this.activity = parentActivity;
        this.host = host;
        // Raised in the constructor, so the flag is already set before execute starts any
        // background work.
        parentActivity.fetchingHand = true;
        this.handSize = handSize;
    }

    protected Boolean loadCards(String... params)
    {
        // The deck id, the task direction and the current hand are read from the activity on the
        // background thread.
        cards = DeckManager.getInstance(host).getQuizCards(activity.deckId, activity.taskDirection, handSize, activity.hand);
        return true;
    }

    protected void onCardsLoaded(Boolean result)
    {
        // If getQuizCards returns null, no cards are added and fetchingHand stays true.
        if (cards != null) {
            for (WordsTableRow card : cards) {
                activity.hand.add(card);
            }
            activity.fetchingHand = false;
        }
    }

    @Override
    protected Boolean doInBackground(String... params)
    {
        return loadCards(params);
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        onCardsLoaded(result);
    }
}
