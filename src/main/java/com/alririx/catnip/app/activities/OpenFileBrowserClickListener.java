package com.alririx.catnip.app.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alririx.catnip.R;

/**
 * Click listener that dismisses the dialog and starts
 * the file browser activity for a result.
 *
 */
class OpenFileBrowserClickListener implements View.OnClickListener {
	
	/**
	 * Reference to the activity which created the listener
	 */
	final DeckSelectorActivity activity;
	
	/**
	 * Dialog instance
	 */
	final Dialog dialog;

	/**
	 * Listener constructor
	 * 
	 * @param activity Activity which created the listener
	 * @param dialog Dialog instance
	 */
	OpenFileBrowserClickListener(DeckSelectorActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();

		//Create an intent to open File Browser activity
		Intent intent = new Intent(activity, FileBrowserActivity.class);

		//Start File Browser activity
		activity.startActivityForResult(intent, activity.getResources().getInteger(R.integer.FILE_NAME_REQUEST_CODE));
	}
}
