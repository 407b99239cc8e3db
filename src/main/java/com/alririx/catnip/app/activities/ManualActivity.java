/*
 * Displays the user manual screen. initViews inflates the manual layout and assigns fonts from the
 * FontManager singleton: bold for the title and each section heading, normal for the general
 * description and each section body. onCreate does nothing beyond calling initViews after the
 * superclass setup.
 */
package com.alririx.catnip.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alririx.catnip.R;
import com.alririx.catnip.app.util.FontManager;

public class ManualActivity extends Activity {
    private void initViews() {
        // The layout must be set first; otherwise each findViewById below returns null and the
        // setTypeface call throws NullPointerException.
        setContentView(R.layout.activity_manual);

        ((TextView) findViewById(R.id.manual_menu_title)).setTypeface(
                FontManager.getInstance(this).getBoldFont());

        ((TextView) findViewById(R.id.manual_menu_general_description)).setTypeface(
                FontManager.getInstance(this).getNormalFont());

        ((TextView) findViewById(R.id.manual_menu_section_menus_title)).setTypeface(
                FontManager.getInstance(this).getBoldFont());
        ((TextView) findViewById(R.id.manual_menu_section_menus_content)).setTypeface(
                FontManager.getInstance(this).getNormalFont());

        ((TextView) findViewById(R.id.manual_menu_section_decks_title)).setTypeface(
                FontManager.getInstance(this).getBoldFont());
        ((TextView) findViewById(R.id.manual_menu_section_decks_content)).setTypeface(
                FontManager.getInstance(this).getNormalFont());

        ((TextView) findViewById(R.id.manual_menu_section_practice_title)).setTypeface(
                FontManager.getInstance(this).getBoldFont());
        ((TextView) findViewById(R.id.manual_menu_section_practice_content)).setTypeface(
                FontManager.getInstance(this).getNormalFont());

        ((TextView) findViewById(R.id.manual_menu_section_add_cards_title)).setTypeface(
                FontManager.getInstance(this).getBoldFont());
        ((TextView) findViewById(R.id.manual_menu_section_add_cards_content)).setTypeface(
                FontManager.getInstance(this).getNormalFont());

        ((TextView) findViewById(R.id.manual_menu_section_search_cards_title)).setTypeface(
                FontManager.getInstance(this).getBoldFont());
        ((TextView) findViewById(R.id.manual_menu_section_search_cards_content)).setTypeface(
                FontManager.getInstance(this).getNormalFont());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate so the window exists before setContentView; fonts are
        // reapplied on every creation, including after a configuration change.
        initViews();
    }
}
