package com.alririx.catnip.app.activities;

import android.os.AsyncTask;

import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.vocab.WordsTableRow;

class SaveCardTask extends AsyncTask<String, Void, Boolean> {
    private final PracticeActivity context;
    final PracticeActivity activity;
    private final WordsTableRow card;
    private final boolean keepHistory;
    private final boolean deleteFirst;

    public SaveCardTask(PracticeActivity parentActivity, PracticeActivity context, WordsTableRow currentCard, boolean keepAnswerHistory, boolean deleteCardFirstAndReinsertIt) {
        super();
        this.activity = parentActivity;
        this.context = context;
        this.card = currentCard;
        this.keepHistory = keepAnswerHistory;
        this.deleteFirst = deleteCardFirstAndReinsertIt;
        if (getStatus() == Status.RUNNING)
            cancel(true);
    }
    protected Boolean saveInBackground(String... params)
    {
        if (deleteFirst)
            DeckManager.getInstance(context).updateCard(card);
        DeckManager.getInstance(context).recordAnswer(card, keepHistory, activity.taskDirection);
        return true;
    }

    @Override
    protected Boolean doInBackground(String... params)
    {
        return saveInBackground(params);
    }
}
