/*
 * Runs the app's main menu. onCreate builds the menu only when DeckManager already holds at least
 * one deck; otherwise it starts ImportTestDeckTask and leaves the screen unbuilt. initViews stores
 * an action string as each control's tag. startAction reads that tag back to decide which activity
 * to open. Practice and add-cards both go through DeckSelectorActivity with the action passed as
 * an extra, and add-cards is refused once the card limit is reached.
 */
package com.alririx.catnip.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.alririx.catnip.R;
import com.alririx.catnip.app.util.BitmapLoader;
import com.alririx.catnip.app.util.FontManager;
import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.views.StyledToast;

public class MainActivity extends Activity {
    /**
     * Inflates the menu layout and sets up its controls; this must run before startAction can
     * match anything, because the tags set here are what it compares against.
     */
    final void initViews() {
        setContentView(R.layout.activity_main);

        Button practiceButton = (Button) findViewById(R.id.main_menu_practice_button);
        practiceButton.setTypeface(FontManager.getInstance(this).getNormalFont());
        // The tag holds the same string resource that startAction and openDeckSelector test with
        // equals, so changing one side without the other silently disables the button.
        practiceButton.setTag(getResources().getString(R.string.ACTION_PRACTICE));

        Button addCardsButton = (Button) findViewById(R.id.main_menu_add_cards_button);
        addCardsButton.setTypeface(FontManager.getInstance(this).getNormalFont());
        addCardsButton.setTag(getResources().getString(R.string.ACTION_ADD_CARDS));

        Button searchCardsButton = (Button) findViewById(R.id.main_menu_search_cards_button);
        searchCardsButton.setTypeface(FontManager.getInstance(this).getNormalFont());
        searchCardsButton.setTag(getResources().getString(R.string.ACTION_SEARCH_CARDS));

        ImageView aboutButton = (ImageView) findViewById(R.id.main_menu_about_button);
        // Icons and logo are decoded through the BitmapLoader singleton at the requested sizes
        // instead of relying on layout-supplied drawables.
        aboutButton.setImageBitmap(
                BitmapLoader.getInstance(this).decodeSampledResource(R.drawable.about_icon_white, 100, 100));
        aboutButton.setTag(getResources().getString(R.string.ACTION_ABOUT));

        // View.setAlpha only exists from API 11, so older devices skip it and show the icons fully
        // opaque.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            aboutButton.setAlpha(0.5f);
        }

        ImageView manualButton = (ImageView) findViewById(R.id.main_menu_manual_button);
        manualButton.setImageBitmap(
                BitmapLoader.getInstance(this).decodeSampledResource(R.drawable.manual_icon_white, 100, 100));
        manualButton.setTag(getResources().getString(R.string.ACTION_MANUAL));

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            manualButton.setAlpha(0.5f);
        }

        ImageView logo = (ImageView) findViewById(R.id.main_menu_logo);
        logo.setImageBitmap(
                BitmapLoader.getInstance(this).decodeSampledResource(R.drawable.logo, 800, 200));
    }

    /**
     * Only the practice and add-cards origins open the selector; null or any other string does
     * nothing.
     */
    private void openDeckSelector(String origin) {
        if(origin != null) {
            if(origin.equals(getString(R.string.ACTION_PRACTICE)) ||
                    origin.equals(getString(R.string.ACTION_ADD_CARDS))) {
                Intent intent = new Intent(this, DeckSelectorActivity.class);
                // The origin string is forwarded under the EXTRA_ACTION_TYPE key so the selector
                // receives which of the two actions started it.
                intent.putExtra(getString(R.string.EXTRA_ACTION_TYPE), origin);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Check if decks were initialized
        if(DeckManager.getInstance(this).getDeckCount() == 0) {
            // With zero decks, onCreate never calls initViews, so no layout is set on this path.
            new ImportTestDeckTask(this, this).execute("");
        } else {
            initViews();
        }
    }

    // This method dispatches the calls from the main menu to the relevant
    // activities
    public void startAction(View v) {
        // An untagged view gives null and is ignored; a tag that is not a String would throw
        // ClassCastException here.
        String tag = (String)v.getTag();
        if(tag != null) {
            if(tag.equals(getResources().getString(R.string.ACTION_PRACTICE))) {
                openDeckSelector(getString(R.string.ACTION_PRACTICE));
            }

            if(tag.equals(getResources().getString(R.string.ACTION_ADD_CARDS))) {
                // Only if the card count is below the limit
                if(DeckManager.getInstance(this).getCardCount() <
                        getResources().getInteger(R.integer.MAX_CARDS_NUMBER)) {
                    openDeckSelector(getString(R.string.ACTION_ADD_CARDS));
                } else {
                    // Reached when the count equals or exceeds the limit: with a limit of 500, 499
                    // cards still opens the selector but 500 shows this toast.
                    StyledToast.makeToast(
                            this,
                            getResources().getString(R.string.toast_message_cards_limit_reached),
                            Toast.LENGTH_LONG).show();
                }
            }

            if(tag.equals(getResources().getString(R.string.ACTION_SEARCH_CARDS))) {
                Intent intent = new Intent(this, SearchCardsActivity.class);
                startActivity(intent);
            }

            if(tag.equals(getResources().getString(R.string.ACTION_ABOUT))) {
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
            }

            if(tag.equals(getResources().getString(R.string.ACTION_MANUAL))) {
                Intent intent = new Intent(this, ManualActivity.class);
                startActivity(intent);
            }
        }
    }
}
