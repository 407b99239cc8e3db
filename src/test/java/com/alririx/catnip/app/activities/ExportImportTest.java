/*
 * Tests the export of a deck to the public Downloads directory and the import of a deck file, both
 * started from the deck selector. An export long-presses the first deck, picks an export option,
 * and runs the ExportDeckActivity the selector started until it finishes itself; the file's path
 * is then read back out of the toast. importFile deletes "Test deck" first, so the import creates
 * it again under a new id, and the test compares the card read back with the card practised before
 * the export. The second test writes files into Downloads, walks FileBrowserActivity's list, and
 * passes each result back to the selector itself through receiveResult.
 */
package com.alririx.catnip.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.catnip.R;
import com.alririx.catnip.app.AppTestSupport;
import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.vocab.Progress;
import com.alririx.catnip.app.vocab.QuizDirection;
import com.alririx.catnip.app.vocab.WordsTableRow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Exporting a deck to Downloads and importing a deck file through the file browser. */
@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

    /**
     * Set only in openDeckSelector, so card and importFile need that call first.
     */
    private DeckManager decks;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    /** The phone's main menu -> Practice -> the deck selector, as a user gets there. */
    private DeckSelectorActivity openDeckSelector() throws Exception {
        MainActivity main = PhoneStartTest.startPhone();
        // Taken from the main activity, the same manager the later activities use.
        decks = DeckManager.getInstance(main);
        main.findViewById(R.id.main_menu_practice_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DeckSelectorActivity.class, intent).setup().get();
    }

    /** Starts the activity the app asked for and waits until it finishes itself. */
    private static <T extends Activity> T runToEnd(Class<T> type, Intent intent) throws Exception {
        // The activity ends itself when its work is done; polling isFinishing makes sure its toast
        // has been set before the caller reads it.
        final T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppTestSupport.waitFor(type.getSimpleName() + " to finish", activity::isFinishing);
        return activity;
    }

    private WordsTableRow card(int deckId, String word) {
        // A linear search by word over the deck's cards, which come back as plain objects and are
        // cast to WordsTableRow.
        for (Object o : decks.getAllCards(deckId)) {
            if (((WordsTableRow) o).getDetails().getWord().equals(word)) {
                return (WordsTableRow) o;
            }
        }
        // A missing word fails the test with the word in the message instead of returning null.
        throw new AssertionError("no card " + word);
    }

    private File export(DeckSelectorActivity selector, int option) throws Exception {
        ViewGroup container = selector.findViewById(R.id.deck_selector_deck_container);
        // Child 0 is "Test deck", the only deck at this point.
        container.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        // The intent the selector started carries the deck to export.
        runToEnd(ExportDeckActivity.class, shadowOf(selector).getNextStartedActivity());
        String message = AppTestSupport.toastText();
        assertTrue(message, message.startsWith("Test deck exported to "));
        // The path follows the 22-character prefix "Test deck exported to ", so substring(22)
        // gives the file's path.
        File file = new File(message.substring("Test deck exported to ".length()));
        assertTrue(file.getPath(), file.getParentFile().equals(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)));
        return file;
    }

    private int importFile(File file) throws Exception {
        // With the deck gone, the import must create "Test deck" again, and both exports hold its
        // 14 cards.
        decks.deleteDeck("Test deck");
        // The file path is passed the way the file browser hands it on, under this extra.
        Intent intent = new Intent().putExtra(
                "com.alririx.catnip.EXTRA_SELECTED_FILE_NAME", file.getPath());
        runToEnd(ImportDeckActivity.class, intent);
        assertEquals("14 cards imported into Test deck", AppTestSupport.toastText());
        // The id of the newly created deck, not the one the practice was recorded under.
        return decks.getDeckId("Test deck");
    }

    @Test
    public void exportsSimpleAndDetailedDecksThatImportReadsBackWhole() throws Exception {
        DeckSelectorActivity selector = openDeckSelector();
        int deckId = decks.getDeckId("Test deck");
        // One known answer word to meaning and one unknown answer meaning to word, so the two
        // directions hold different progress.
        decks.recordAnswer(card(deckId, "cat"), true, QuizDirection.WordToMeaning);
        decks.recordAnswer(card(deckId, "cat"), false, QuizDirection.MeaningToWord);
        // Read after both answers, so it holds the progress the detailed export should carry.
        WordsTableRow practised = card(deckId, "cat");

        File simple = export(selector, R.id.deck_option_export);
        File detailed = export(selector, R.id.deck_option_detailed_export);
        // The names differ by kind and keep the deck name, space included.
        assertEquals("catnip-export_deck_Test deck.xml", simple.getName());
        assertEquals("catnip-detailed-export_deck_Test deck.xml", detailed.getName());

        // The detailed file keeps the progress of each direction, dates to the millisecond.
        WordsTableRow back = card(importFile(detailed), "cat");
        assertEquals("el gato", back.getDetails().getMeaning());
        assertEquals("El gato duerme.", back.getDetails().getNote());
        for (QuizDirection direction : QuizDirection.values()) {
            Progress was = direction == QuizDirection.WordToMeaning
                    ? practised.getWordToMeaning() : practised.getMeaningToWord();
            Progress is = direction == QuizDirection.WordToMeaning
                    ? back.getWordToMeaning() : back.getMeaningToWord();
            assertEquals(was.getTimesSeen(), is.getTimesSeen());
            assertEquals(was.getTimesKnown(), is.getTimesKnown());
            assertEquals(was.getWeight(), is.getWeight(), 0);
            // Compared exactly, so the dates must survive to the millisecond.
            assertEquals(was.getLastSeen(), is.getLastSeen());
        }
        // One known answer moves the weight from the starting 100 to 80.
        assertEquals(80.0, back.getWordToMeaning().getWeight(), 0);

        // The simple file holds the cards only: they come back unpractised.
        back = card(importFile(simple), "cat");
        assertEquals("masculine", back.getDetails().getGrammar());
        // Nothing of the practice survives a simple export: zero seen and the starting weight of
        // 100.
        assertEquals(0, back.getWordToMeaning().getTimesSeen());
        assertEquals(100.0, back.getWordToMeaning().getWeight(), 0);

        // A deck that is gone is not exported.
        Intent gone = new Intent().putExtra("com.alririx.catnip.EXTRA_DECK_ID", 99);
        runToEnd(ExportDeckActivity.class, gone);
        assertEquals("Error: the deck could not be exported", AppTestSupport.toastText());
    }

    @Test
    public void importsAnXmlFileChosenInTheFileBrowserIntoItsDeck() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File deckFile = new File(downloads, "spanish.xml");
        // Three records, the deck name taken from deckName rather than the file name; the parts of
        // speech differ in case and one is "Colour", and the import later expects only two cards.
        Files.write(deckFile.toPath(), ("<words deckName=\"Colours\" deckSize=\"3\">"
                + "<record _word=\"red\" _meaning=\"rojo\" _partOfSpeech=\"Adjective\" _grammar=\"\" _note=\"\"/>"
                + "<record _word=\"green\" _meaning=\"verde\" _partOfSpeech=\"adjective\" _grammar=\"\" _note=\"\"/>"
                + "<record _word=\"blue\" _meaning=\"azul\" _partOfSpeech=\"Colour\" _grammar=\"\" _note=\"\"/>"
                + "</words>").getBytes(StandardCharsets.UTF_8));
        // A file without the .xml ending, for the refusal below.
        Files.write(new File(downloads, "notes.txt").toPath(), "hi".getBytes(StandardCharsets.UTF_8));

        DeckSelectorActivity selector = openDeckSelector();
        ViewGroup container = selector.findViewById(R.id.deck_selector_deck_container);
        // The last child is the add item, which offers "import" as well as "create".
        container.getChildAt(container.getChildCount() - 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.new_deck_option_import).performClick();
        // Kept so the browser's result can be handed back to the selector under the same request.
        ShadowActivity.IntentForResult browse = shadowOf(selector).getNextStartedActivityForResult();
        FileBrowserActivity browser =
                Robolectric.buildActivity(FileBrowserActivity.class, browse.intent).setup().get();
        TextView title = browser.findViewById(R.id.file_browser_title);
        // The browser opens in Downloads, and its title shows the directory being listed.
        assertEquals(downloads.getPath(), title.getText().toString());

        // A file that is not .xml is refused; ".." goes up, and back down again.
        click(browser, "notes.txt");
        assertEquals("Error: not a deck file (.xml)", AppTestSupport.toastText());
        // After a refusal the browser stays open for another choice.
        assertFalse(browser.isFinishing());
        click(browser, "..");
        // ".." lists the parent, and the parent's entry for Downloads leads back into it.
        assertEquals(downloads.getParent(), title.getText().toString());
        click(browser, downloads.getName());
        assertEquals(downloads.getPath(), title.getText().toString());
        click(browser, "spanish.xml");
        // Choosing an .xml file ends the browser with a result.
        assertTrue(browser.isFinishing());

        // The chosen file goes to the import, and the deck list shows the new deck.
        shadowOf(selector).receiveResult(browse.intent, shadowOf(browser).getResultCode(),
                shadowOf(browser).getResultIntent());
        ShadowActivity.IntentForResult importing = shadowOf(selector).getNextStartedActivityForResult();
        runToEnd(ImportDeckActivity.class, importing.intent);
        assertEquals("2 cards imported into Colours", AppTestSupport.toastText());
        // The import's round is closed by returning to the selector, after which its list shows
        // the new deck.
        shadowOf(selector).receiveResult(importing.intent, Activity.RESULT_CANCELED, null);
        List<String> texts = AppTestSupport.screenTexts(selector);
        assertTrue(texts.toString(), texts.contains("Colours") && texts.contains("Test deck"));
        int deckId = decks.getDeckId("Colours");
        assertEquals(2, decks.getDeckCardCount(deckId));
        // The import leaves "Test deck" and its 14 cards as they were.
        assertEquals(14, decks.getDeckCardCount(decks.getDeckId("Test deck")));
    }

    private static void click(FileBrowserActivity browser, String entry) {
        ListView list = browser.getListView();
        // The adapter finds the entry by its shown name; a missing entry gives a negative
        // position, which fails with the entry's name.
        int position = ((FileBrowserAdapter) browser.getListAdapter()).getPosition(entry);
        assertTrue(entry, position >= 0);
        // No item view is passed; the list's click listener gets only the position and id.
        list.performItemClick(null, position, position);
        // Lets the work posted by the item click, such as relisting a directory or finishing, run
        // before the caller checks it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
