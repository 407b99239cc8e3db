/*
 * Shows the about screen by inflating its layout, then giving the title the bold font and the body
 * text the normal font, both from FontManager.
 */
package com.alririx.catnip.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alririx.catnip.R;
import com.alririx.catnip.app.util.FontManager;

public class AboutActivity extends Activity {

	private void initViews() {
		// The layout must be set before the findViewById calls below, or they find no views.
		setContentView(R.layout.activity_about);

		TextView menuTitle = (TextView) findViewById(R.id.about_menu_title);
		menuTitle.setTypeface(FontManager.getInstance(this).getBoldFont());

		TextView menuContent = (TextView) findViewById(R.id.about_menu_content);
		menuContent.setTypeface(FontManager.getInstance(this).getNormalFont());
	}

	/**
	 * Called when the activity is first created.
	 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
}
