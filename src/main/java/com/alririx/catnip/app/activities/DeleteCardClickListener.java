/*
 * Deletes a search-result card: starts a background task that removes it by id from the deck
 * store, drops the row from the list adapter, closes the dialog and shows a confirmation toast.
 */
package com.alririx.catnip.app.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.alririx.catnip.R;
import com.alririx.catnip.app.views.StyledToast;

class DeleteCardClickListener implements View.OnClickListener {
    final SearchCardsActivity activity;
    final int cardId;
    final int position;
    final Dialog dialog;

    DeleteCardClickListener(SearchCardsActivity activity, int cardId, int position, Dialog dialog) {
        this.activity = activity;
        this.cardId = cardId;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The string argument is not read by the task.
        new DeleteCardIdTask(activity, cardId).execute("");
        // The row goes from the adapter at once, without waiting for the background delete;
        // position must still index this card.
        activity.adapter.remove(activity.adapter.getItem(position));
        activity.adapter.notifyDataSetChanged();
        dialog.dismiss();
        String message = activity.getResources().getString(R.string.toast_message_card_deleted);
        StyledToast.makeToast(activity, message, Toast.LENGTH_SHORT).show();
    }
}
