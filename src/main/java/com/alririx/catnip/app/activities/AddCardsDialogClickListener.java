package com.alririx.catnip.app.activities;

import android.app.Dialog;
import android.view.View;

class AddCardsDialogClickListener implements View.OnClickListener {
    final AddCardsActivity activity;
    final String text;
    final Dialog dailog;

    AddCardsDialogClickListener(AddCardsActivity activity, String text, Dialog dialog) {
        this.activity = activity;
        this.text = text;
        this.dailog = dialog;
    }

    @Override
    public void onClick(View v) {
        AddCardsActivity.access$100(activity, text);
        dailog.dismiss();
    }
}
