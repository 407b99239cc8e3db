/*
 * Handles a tap on one part-of-speech choice in a dialog by passing that choice's text to the
 * add-cards activity and then closing the dialog.
 */
package com.alririx.catnip.app.activities;

import android.app.Dialog;
import android.view.View;

class AddCardsDialogClickListener implements View.OnClickListener {
    final AddCardsActivity activity;
    final String text;
    final Dialog dialog;

    AddCardsDialogClickListener(AddCardsActivity activity, String text, Dialog dialog) {
        this.activity = activity;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.setPartOfSpeech(text);
        dialog.dismiss();
    }
}
