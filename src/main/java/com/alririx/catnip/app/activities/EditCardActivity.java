/*
 * Lets the user edit one vocabulary card chosen by an int id passed in the launching intent.
 * onCreate builds the views first, then loadCard fetches the card from DeckManager and fills the
 * four text fields and the part-of-speech label, or shows an error toast and closes if no card
 * comes back. Pressing back copies every field into the card's details and starts UpdateCardTask
 * to save it, but only when the word and meaning are non-empty and every setter accepts its value.
 * The part-of-speech label is changed through a dialog built by showPartOfSpeechSelector.
 */
package com.alririx.catnip.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.logging.core.Logger;
import com.alririx.catnip.R;
import com.alririx.catnip.app.util.FontManager;
import com.alririx.catnip.app.util.KeyboardUtils;
import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.vocab.PartOfSpeech;
import com.alririx.catnip.app.vocab.WordsTableRow;
import com.alririx.catnip.app.views.StyledToast;
import com.alririx.catnip.app.views.VerticalTextView;

public class EditCardActivity extends Activity {

    /**
     * Set by loadCard; onBackPressed writes the edited values into this object's details before
     * saving it.
     */
    private WordsTableRow currentCard;
    private EditText wordField;
    private EditText meaningField;
    private EditText grammarField;
    private EditText noteField;
    VerticalTextView partOfSpeechView;

    /**
     * Must run before loadCard, which writes straight into these fields; the grammar field alone
     * gets the italic font.
     */
    private void initViews() {
        setContentView(R.layout.activity_edit_card);

        wordField = (EditText) findViewById(R.id.edit_card_menu_foreground_word);
        meaningField = (EditText) findViewById(R.id.edit_card_menu_foreground_meaning);
        grammarField = (EditText) findViewById(R.id.edit_card_menu_foreground_grammar);
        noteField = (EditText) findViewById(R.id.edit_card_menu_foreground_note);
        partOfSpeechView = (VerticalTextView) findViewById(R.id.edit_card_menu_part_of_speech_button);

        wordField.setTypeface(FontManager.getInstance(this).getNormalFont());
        meaningField.setTypeface(FontManager.getInstance(this).getNormalFont());
        grammarField.setTypeface(FontManager.getInstance(this).getItalicFont());
        noteField.setTypeface(FontManager.getInstance(this).getNormalFont());
        partOfSpeechView.setTypeface(FontManager.getInstance(this).getNormalFont());

    }

    private void loadCard() {
        // -1 is the id looked up when the intent carries no card id; getIntExtra falls back to 0
        // only if the extra exists but is not an int.
        int cardId = -1;
        if(getIntent().hasExtra(getString(R.string.EXTRA_CARD_ID))) {
            cardId = getIntent().getIntExtra(getString(R.string.EXTRA_CARD_ID), 0);
        }
        currentCard = DeckManager.getInstance(this).getCard(cardId);

        if(currentCard == null) {
            Logger.log(Log.ERROR, "EditCardActivity::initActivity", "Unknown card id: "+Integer.toString(cardId));

            StyledToast.makeHighlightedToast(
                    this,
                    getResources().getString(R.string.toast_error_card_is_unknown),
                    Toast.LENGTH_SHORT).show();

            // finish() does not end this method, so the return is needed; without it the setText
            // calls below would dereference the null card.
            finish();
            return;
        }

        wordField.setText(currentCard.getDetails().getWord());
        meaningField.setText(currentCard.getDetails().getMeaning());
        grammarField.setText(currentCard.getDetails().getGrammar());
        noteField.setText(currentCard.getDetails().getNote());
        // The label shows the lowercased enum name, and its background colour is looked up by
        // resource name: the colour-tag string followed by that same lowercase name, so a constant
        // named X needs a colour resource named tag + "x"; getIdentifier yields 0 when none
        // exists.
        partOfSpeechView.setText(currentCard.getDetails().getPartOfSpeech().name().toLowerCase());
        String partOfSpeechColorTag = getResources().getString(R.string.PART_OF_SPEECH_COLOR_TAG) +
                currentCard.getDetails().getPartOfSpeech().name().toLowerCase();
        int resourceId = getResources().getIdentifier(partOfSpeechColorTag, "color", getPackageName());
        partOfSpeechView.setBackgroundResource(resourceId);

        // Handle the editor action on the note field
        noteField.setOnEditorActionListener(new EditorActionListener(this));
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch anywhere in the screen hides the soft keyboard before normal dispatch
        // continues.
        KeyboardUtils.hideKeyboard(this);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        String newWord = wordField.getText().toString();
        String newMeaning = meaningField.getText().toString();

        boolean changeSuccessful = true;

        // The checks short-circuit left to right: an empty word or meaning stops before any setter
        // runs, but a setter that rejects its value leaves the earlier setters' changes in the
        // in-memory card. The part of speech is parsed back from the label text, which the
        // selector dialog sets.
        if(newWord.equals("") || newMeaning.equals("") ||
                !(currentCard.getDetails().setWord(newWord)) ||
                !(currentCard.getDetails().setMeaning(newMeaning)) ||
                !(currentCard.getDetails().setGrammar(grammarField.getText().toString())) ||
                !(currentCard.getDetails().setNote(noteField.getText().toString())) ||
                !(currentCard.getDetails().setPartOfSpeech(partOfSpeechView.getText().toString()))
            ) {
                changeSuccessful = false;
        }

        if(changeSuccessful) {
            // Saving runs in UpdateCardTask; the toast and finish() below happen at once, without
            // waiting for it to complete.
            new UpdateCardTask(this, currentCard).execute("");

            StyledToast.makeToast(
                    this,
                    getResources().getString(R.string.toast_message_card_edited),
                    Toast.LENGTH_SHORT).show();

        } else {
            StyledToast.makeToast(
                    this,
                    getResources().getString(R.string.toast_message_card_could_not_edited),
                    Toast.LENGTH_SHORT).show();
        }
        // The editor closes on back whether or not the edit was accepted.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        loadCard();
    }

    /**
     * Has the View-argument shape of a layout onClick handler. Each item in the dialog is found by
     * an id built the same way as the colour name in loadCard, so the dialog layout needs a
     * TextView with a matching id for every PartOfSpeech constant; the click listener gets the
     * lowercase name and the dialog.
     */
    public void showPartOfSpeechSelector(View view) {
        final Dialog dialog = new Dialog(this);
        // Window features must be requested before setContentView, so this call has to come first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.part_of_speech_selector_dialog);

        // Loop through all the PartOfSpeech items
        for (PartOfSpeech partOfSpeech: PartOfSpeech.values()) {
            String itemName = partOfSpeech.name().toLowerCase();
            String colorTag = getResources().getString(R.string.PART_OF_SPEECH_COLOR_TAG) + itemName;
            // Get the View for that item
            TextView itemView = (TextView) dialog.findViewById(
                    getResources().getIdentifier(colorTag, "id", getPackageName()));
            itemView.setTypeface(FontManager.getInstance(this).getNormalFont());
            itemView.setText(itemName);

            // Create a closure of the Click listener
            itemView.setOnClickListener(new PartOfSpeechClickListener(this, itemName, dialog));
        }

        dialog.show();
    }

}
