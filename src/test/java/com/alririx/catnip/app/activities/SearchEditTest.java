/*
 * Drives the search screen from the main menu's Search cards button through a Robolectric activity
 * controller, and checks each step against DeckManager's database. openSearch must run first: it
 * starts the phone app, stores the DeckManager in decks, and builds SearchCardsActivity from the
 * intent the button click recorded. The helpers type into the search bar, read the rows the list
 * has laid out, tap buttons inside a row or a dialog, and run the main looper so that queued work
 * is done before anything is read. Database writes can land after the screen has changed, so
 * checks on stored cards wait through AppTestSupport.waitFor.
 */
package com.alririx.catnip.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.catnip.R;
import com.alririx.catnip.app.AppTestSupport;
import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.vocab.PartOfSpeech;
import com.alririx.catnip.app.vocab.WordsTableRow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Searching, marking, deleting and editing cards, from the main menu's Search cards. */
@RunWith(RobolectricTestRunner.class)
public class SearchEditTest {

    /**
     * Set by openSearch, so the tests read it only after opening the search screen.
     */
    private DeckManager decks;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    /** Main menu -> Search cards, as the button sends it. */
    private ActivityController<SearchCardsActivity> openSearch() throws Exception {
        // The click only records the next intent; Robolectric does not launch it, so the activity
        // is built from that intent below.
        MainActivity main = PhoneStartTest.startPhone();
        decks = DeckManager.getInstance(main);
        main.findViewById(R.id.main_menu_search_cards_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchCardsActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the list and search bar
        // are live.
        return Robolectric.buildActivity(SearchCardsActivity.class, intent).setup();
    }

    /** Types the query and returns the texts of the listed cards. */
    private static List<String> search(SearchCardsActivity activity, String query) {
        ((EditText) activity.findViewById(R.id.search_cards_search_bar)).setText(query);
        // Text changes take effect through the main looper, which listed runs before reading.
        return listed(activity);
    }

    private static List<String> listed(SearchCardsActivity activity) {
        // Runs the queued main-looper tasks first, so the list reflects the last change before its
        // rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.getListView();
        List<String> texts = new ArrayList<>();
        // Counts only the child views the list has laid out, which are the rows on screen rather
        // than the adapter's full count.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)
                    .findViewById(R.id.search_cards_item_card_content)).getText().toString());
        }
        return texts;
    }

    private static void clickInItem(SearchCardsActivity activity, int position, int buttonId) {
        // position is an index among the list's child views, as listed reads them.
        activity.getListView().getChildAt(position).findViewById(buttonId).performClick();
    }

    private static Dialog clickDialogButton(int buttonId) {
        // The dialog most recently shown, which is the one the last tap opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        // Runs what the button's click queued, such as closing the dialog or starting an activity.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private int cardId(SearchCardsActivity activity, int position) {
        // Ids come from the adapter, so the tests can look cards up in the database by id after
        // the list changes.
        return ((WordsTableRow) activity.adapter.getItem(position)).getWordId();
    }

    @Test
    public void searchListsSortedMatchesAndMarksAndDeletesCards() throws Exception {
        SearchCardsActivity search = openSearch().get();

        // Below SEARCH_TAG_MIN_LENGTH nothing is searched; meanings match too, sorted by word.
        assertEquals(List.of(), search(search, "e"));
        // "el" matches the meanings, not the words, and the rows come out ordered by word: book,
        // cat, water.
        assertEquals(List.of("book (el libro)", "cat (el gato)", "water (el agua)"),
                search(search, "el"));
        // The uppercase "TO" still finds "to eat" and the others, so matching ignores case.
        assertEquals(List.of("to eat (comer)", "to live (vivir)", "to speak (hablar)"),
                search(search, "TO"));
        assertEquals(List.of(), search(search, "zz"));

        // The star marks a card in the database, a second tap unmarks it.
        search(search, "el");
        // Ids are read before any tap, while positions 0, 1 and 2 are still book, cat and water.
        int book = cardId(search, 0);
        int cat = cardId(search, 1);
        int water = cardId(search, 2);
        clickInItem(search, 0, R.id.search_cards_item_mark_button);
        clickInItem(search, 2, R.id.search_cards_item_mark_button);
        // Marked is stored as 1 and unmarked as 0; cat, which was not tapped, stays 0.
        assertEquals(1, decks.getCard(book).getMarked());
        assertEquals(0, decks.getCard(cat).getMarked());
        assertEquals(1, decks.getCard(water).getMarked());
        clickInItem(search, 2, R.id.search_cards_item_mark_button);
        assertEquals(0, decks.getCard(water).getMarked());

        // The bin asks first; its confirm deletes the card from the list and the database.
        clickInItem(search, 1, R.id.search_cards_item_delete_button);
        // The bin's tap only opens this confirm dialog; nothing is deleted until its button is
        // pressed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Delete the card 'cat'?", ((TextView) dialog
                .findViewById(R.id.single_button_dialog_message)).getText().toString());
        clickDialogButton(R.id.single_button_dialog_button);
        assertFalse(dialog.isShowing());
        assertEquals("Card deleted", AppTestSupport.toastText());
        // The list drops cat at once, while the database row is removed later, hence the wait
        // below.
        assertEquals(List.of("book (el libro)", "water (el agua)"), listed(search));
        AppTestSupport.waitFor("the card's deletion", () -> decks.getCard(cat) == null);
        // 13 cards remain after the deletion.
        assertEquals(13, decks.getCardCount());
        // A fresh search reads again and still leaves cat out, so the row is gone, not just
        // hidden.
        assertEquals(List.of("book (el libro)", "water (el agua)"), search(search, "el"));
    }

    /** Search item's edit -> its confirm dialog -> EditCardActivity, as the app sends it. */
    private ActivityController<EditCardActivity> openEditor(SearchCardsActivity search, int position) {
        // The edit button first asks for confirmation; only the dialog's button starts the editor.
        clickInItem(search, position, R.id.search_cards_item_edit_button);
        clickDialogButton(R.id.single_button_dialog_button);
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(EditCardActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EditCardActivity.class, intent).setup();
    }

    private static void type(EditCardActivity editor, int fieldId, String text) {
        ((EditText) editor.findViewById(fieldId)).setText(text);
    }

    @Test
    public void editingACardSavesItOnBackAndRefusesAnEmptyWord() throws Exception {
        ActivityController<SearchCardsActivity> searchController = openSearch();
        SearchCardsActivity search = searchController.get();
        // "to" lists eat, live and speak, so position 1 is "to live".
        search(search, "to");
        int live = cardId(search, 1);

        // The search screen is paused as it would be when the editor covers it, and resumed after
        // the editor finishes.
        searchController.pause();
        EditCardActivity editor = openEditor(search, 1).get();
        // The editor opens filled with the card's part of speech, word, meaning and grammar.
        assertTrue(AppTestSupport.screenTexts(editor).containsAll(
                List.of("verb", "to live", "vivir", "regular -ir verb")));
        type(editor, R.id.edit_card_menu_foreground_word, "to dwell");
        type(editor, R.id.edit_card_menu_foreground_meaning, "morar");
        type(editor, R.id.edit_card_menu_foreground_grammar, "regular");
        type(editor, R.id.edit_card_menu_foreground_note, "Moro aqui.");
        // The part of speech is picked in a dialog, whose option button both chooses Expression
        // and closes it.
        editor.findViewById(R.id.edit_card_menu_part_of_speech_button).performClick();
        clickDialogButton(R.id.part_of_speech_option_expression);
        // Back is what saves: the editor finishes and reports "Card saved".
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertEquals("Card saved", AppTestSupport.toastText());
        // The stored word changes after back returns, so the test waits until it reads "to dwell".
        AppTestSupport.waitFor("the saved card",
                () -> decks.getCard(live).getDetails().getWord().equals("to dwell"));
        WordsTableRow saved = decks.getCard(live);
        assertEquals("morar", saved.getDetails().getMeaning());
        assertEquals("regular", saved.getDetails().getGrammar());
        assertEquals("Moro aqui.", saved.getDetails().getNote());
        assertEquals(PartOfSpeech.Expression, saved.getDetails().getPartOfSpeech());
        searchController.resume();
        // The edited row keeps second place, although "to dwell" would sort before "to eat".
        assertEquals(List.of("to eat (comer)", "to dwell (morar)", "to speak (hablar)"), listed(search));

        // An emptied word is refused: nothing is saved.
        int eat = cardId(search, 0);
        searchController.pause();
        editor = openEditor(search, 0).get();
        // An empty word makes the whole change refused, so the new meaning "tragar" is not saved
        // either.
        type(editor, R.id.edit_card_menu_foreground_word, "");
        type(editor, R.id.edit_card_menu_foreground_meaning, "tragar");
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertEquals("The card could not be changed", AppTestSupport.toastText());
        searchController.resume();
        // Both fields keep their old values in the database.
        assertEquals("to eat", decks.getCard(eat).getDetails().getWord());
        assertEquals("comer", decks.getCard(eat).getDetails().getMeaning());
        // The list is unchanged as well.
        assertEquals(List.of("to eat (comer)", "to dwell (morar)", "to speak (hablar)"), listed(search));
    }
}
