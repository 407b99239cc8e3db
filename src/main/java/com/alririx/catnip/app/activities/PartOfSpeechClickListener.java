package com.alririx.catnip.app.activities;

import android.app.Dialog;
import android.view.View;

import com.alririx.catnip.R;

/**
 * POS button click listener. Selected POS of the card
 * is written on card view, and the dialog containing the
 * button is dismissed.
 * 
 *
 */
class PartOfSpeechClickListener implements View.OnClickListener {
	
	/**
	 * Currently selected part of speech
	 */
	final String tag;
	
	/**
	 * Reference to the activity which created the listener
	 */
	final EditCardActivity activity;
	
	/**
	 * Dialog instance
	 */
	final Dialog dialog;
	
	/**
	 * Listener constructor
	 * 
	 * @param activity Activity which created the listener
	 * @param tag POS tag
	 * @param dialog Dialog instance
	 */
	PartOfSpeechClickListener(EditCardActivity activity, String tag, Dialog dialog) {
		this.activity = activity;
		this.tag = tag;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View parent) {
		activity.partOfSpeechView.setText(tag.toLowerCase());
		
		//Set the color
		String tagName = activity.getResources().getString(R.string.PART_OF_SPEECH_COLOR_TAG) + tag; 
		int id = activity.getResources().getIdentifier(tagName, "color", activity.getPackageName());
		activity.partOfSpeechView.setBackgroundResource(id);
		
		//Dismiss the dialog
		dialog.dismiss();
	}
}
