/*
 * Deletes the card being practised: strips its copies from the in-memory hand, starts a background
 * delete, closes the dialog, then either finishes the activity when the deck held only that card
 * or moves to the next card, and shows a toast.
 */
package com.alririx.catnip.app.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.alririx.catnip.R;
import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.vocab.WordsTableRow;
import com.alririx.catnip.app.views.StyledToast;

import java.util.Iterator;

class DeleteCardConfirmClickListener implements View.OnClickListener {

    final PracticeActivity activity;
    final Dialog dialog;

    DeleteCardConfirmClickListener(PracticeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The count is read before the delete starts, so 1 means the deck becomes empty.
        int cardCount = DeckManager.getInstance(activity.getApplicationContext()).getDeckCardCount(activity.deckId);
        // An explicit Iterator allows removal mid-loop without ConcurrentModificationException;
        // every row sharing the current word id is removed.
        Iterator<WordsTableRow> iterator = activity.hand.iterator();
        while (iterator.hasNext())
        {
            WordsTableRow card = iterator.next();
            if (card.getWordId() == activity.currentCard.getWordId())
                iterator.remove();
        }
        new DeleteCardTask(activity, activity, activity.currentCard).execute("");
        dialog.dismiss();
        String message = activity.getResources().getString(R.string.toast_message_card_deleted);
        if (cardCount == 1)
        {
            message = message + ", " + activity.getResources().getString(R.string.toast_message_deck_empty);
            activity.finish();
        }
        else
            activity.nextCard();
        StyledToast.makeToast(activity, message, Toast.LENGTH_SHORT).show();
    }
}
