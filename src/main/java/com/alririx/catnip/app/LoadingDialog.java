package com.alririx.catnip.app;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Dialog with a message, shown while waiting for data from the mobile.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setCancelable(false);
    }
}
