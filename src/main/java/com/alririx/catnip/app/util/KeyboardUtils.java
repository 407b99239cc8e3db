/*
 * Hides or shows the soft keyboard through the InputMethodManager of the given Activity.
 */
package com.alririx.catnip.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A utilities used to hide and show keyboard programmaticly.
 * 
 */
public class KeyboardUtils {
    
    public static void hideKeyboard (Activity activity) {
	View v = activity.getCurrentFocus();
	InputMethodManager imm = (InputMethodManager) activity.getSystemService (Context.INPUT_METHOD_SERVICE);
	// With no focused view there is no window token to pass, so hiding is skipped entirely.
	if (v != null) {
	    imm.hideSoftInputFromWindow (v.getWindowToken(), 0);
	    v.clearFocus();
	}
    }
    
    public static void showKeyboard (Activity activity, View v) {
	// The view must take focus before showSoftInput. SHOW_IMPLICIT lets the system decline to open
	// the keyboard.
	v.setFocusableInTouchMode(true);
	v.requestFocus();
	InputMethodManager imm = (InputMethodManager) activity.getSystemService (Context.INPUT_METHOD_SERVICE);
	imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }
}
