/*
 * Records a practice answer for one card on a background thread, and can first write the card's
 * own changes.
 */
package com.alririx.catnip.app.activities;

import android.os.AsyncTask;

import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.vocab.WordsTableRow;

class SaveCardTask extends AsyncTask<String, Void, Boolean> {
    private final PracticeActivity context;
    final PracticeActivity activity;
    private final WordsTableRow card;
    private final boolean correct;
    private final boolean updateFirst;

    public SaveCardTask(PracticeActivity parentActivity, PracticeActivity context, WordsTableRow currentCard, boolean correct, boolean updateFirst) {
        super();
        this.activity = parentActivity;
        this.context = context;
        this.card = currentCard;
        this.correct = correct;
        this.updateFirst = updateFirst;
        if (getStatus() == Status.RUNNING)
            cancel(true);
    }
    protected Boolean saveInBackground(String... params)
    {
        // updateCard runs before recordAnswer, so any changes to the card are stored before the
        // answer is recorded.
        if (updateFirst)
            DeckManager.getInstance(context).updateCard(card);
        // taskDirection is read when the task runs, not when it is built, and the method returns
        // true whatever the calls do.
        DeckManager.getInstance(context).recordAnswer(card, correct, activity.taskDirection);
        return true;
    }

    @Override
    protected Boolean doInBackground(String... params)
    {
        return saveInBackground(params);
    }
}
