/*
 * Opens the card editor for one search result: records the card id on the activity, passes it as
 * an intent extra, closes the dialog and starts EditCardActivity.
 */
package com.alririx.catnip.app.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alririx.catnip.R;

class OpenEditCardClickListener implements View.OnClickListener {
    final SearchCardsActivity activity;
    final int cardId;
    final Dialog dialog;

    OpenEditCardClickListener(SearchCardsActivity activity, int cardId, Dialog dialog) {
        this.activity = activity;
        this.cardId = cardId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.pendingCardId = cardId;
        Intent startCardEditor = new Intent(activity, EditCardActivity.class);
        // The extra key comes from a string resource, so the editor must read it with that same
        // key.
        startCardEditor.putExtra(activity.getString(R.string.EXTRA_CARD_ID), cardId);
        dialog.dismiss();
        activity.startActivity(startCardEditor);
    }
}
