package com.alririx.catnip.app.activities;

import android.os.AsyncTask;

import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.vocab.WordsTableRow;

import java.util.ArrayDeque;

class LoadCardsTask extends AsyncTask<String, Void, Boolean> {

    private final int deckId;
    private final PracticeActivity activity2;
    final PracticeActivity activity;
    private ArrayDeque<WordsTableRow> cards;

    public LoadCardsTask(PracticeActivity parentActivity, PracticeActivity activity, int deckId) {
        super();
        this.activity = parentActivity;
        this.activity2 = activity;
        parentActivity.fetchingHand = true;
        this.deckId = deckId;
    }

    protected Boolean loadCards(String... params)
    {
        cards = DeckManager.getInstance(activity2).getQuizCards(activity.deckId, activity.taskDirection, deckId, activity.hand);
        return true;
    }

    protected void onCardsLoaded(Boolean result)
    {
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
