/*
 * Drives the deck selector through its own dialogs, starting each test from a reset app and the
 * phone's main menu. The helpers chain clicks: addDeck taps the deck container's last child (the
 * add item), picks "create", types a name and confirms; deckOption long-presses a deck's view and
 * picks an option. click idles the main looper after each tap so that the next dialog is shown
 * before ShadowDialog.getLatestDialog reads it. The checks compare the view list (deckNames) with
 * the DeckManager singleton, so the screen and the stored decks must agree after every step.
 */
package com.alririx.catnip.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alririx.catnip.R;
import com.alririx.catnip.app.AppTestSupport;
import com.alririx.catnip.app.vocab.DeckManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Decks (add, rename, delete) in the deck selector, and the about and manual screens. */
@RunWith(RobolectricTestRunner.class)
public class DecksTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the first assertion in each test expects the first-run state of
        // one deck named "Test deck".
        AppTestSupport.reset();
    }

    /** Clicks a main menu button and starts the activity that it asks for. */
    private static <T extends Activity> T openFromMenu(MainActivity main, int buttonId, Class<T> type) {
        // The click does not launch anything: the shadow records the started intent, and
        // getNextStartedActivity takes it.
        main.findViewById(buttonId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The same intent is reused so its extras reach the new activity; setup runs it through
        // create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> deckNames(DeckSelectorActivity activity) {
        List<String> names = new ArrayList<>();
        // Children are read in layout order, and the last child is the add item, so "+ Add deck"
        // always ends the list.
        for (int i = 0; i < activity.deckContainer.getChildCount(); i++) {
            names.add(((TextView) activity.deckContainer.getChildAt(i)
                    .findViewById(R.id.deck_item_deck_name)).getText().toString());
        }
        return names;
    }

    private static View deckView(DeckSelectorActivity activity, String name) {
        // A name not in the list gives indexOf -1, and ViewGroup.getChildAt(-1) returns null.
        return activity.deckContainer.getChildAt(deckNames(activity).indexOf(name));
    }

    private static Dialog click(Dialog dialog, int viewId) {
        dialog.findViewById(viewId).performClick();
        // Work posted by the click, such as showing the next dialog, runs here; if no new dialog
        // opens, the one returned is the same dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The add item -> "create" -> the name dialog, with the name typed in and confirmed. */
    private static void addDeck(DeckSelectorActivity activity, String name) {
        activity.deckContainer.getChildAt(activity.deckContainer.getChildCount() - 1).performClick();
        Dialog nameDialog = click(ShadowDialog.getLatestDialog(), R.id.new_deck_option_create);
        EditText editor = nameDialog.findViewById(R.id.add_deck_dialog_editor);
        // The name dialog opens prefilled with "New deck".
        assertEquals("New deck", editor.getText().toString());
        editor.setText(name);
        click(nameDialog, R.id.add_deck_dialog_confirm_button);
        // The dialog closes even when the name is refused, so this also holds for the empty and
        // the duplicate names below.
        assertFalse(nameDialog.isShowing());
    }

    /** A long press on the deck -> its options dialog -> the option's own dialog. */
    private static Dialog deckOption(DeckSelectorActivity activity, String deck, int optionId) {
        // performLongClick returns true only when a listener consumed the press, so this checks
        // that the deck has a long-press handler.
        assertTrue(deckView(activity, deck).performLongClick());
        return click(ShadowDialog.getLatestDialog(), optionId);
    }

    private static void rename(DeckSelectorActivity activity, String deck, String newName) {
        Dialog dialog = deckOption(activity, deck, R.id.deck_option_rename);
        EditText editor = dialog.findViewById(R.id.rename_deck_dialog_editor);
        // The rename editor opens holding the deck's current name.
        assertEquals(deck, editor.getText().toString());
        editor.setText(newName);
        click(dialog, R.id.rename_deck_dialog_rename_button);
    }

    @Test
    public void addRenameAndDeleteDecks() throws Exception {
        DeckSelectorActivity activity =
                openFromMenu(PhoneStartTest.startPhone(), R.id.main_menu_practice_button, DeckSelectorActivity.class);
        DeckManager decks = DeckManager.getInstance(activity);
        assertEquals(List.of("Test deck", "+ Add deck"), deckNames(activity));

        // Add: an empty name adds nothing, a new one is added, a taken one is refused.
        addDeck(activity, "");
        // The empty name is confirmed, yet the count stays at the first-run 1.
        assertEquals(1, decks.getDeckCount());
        addDeck(activity, "Spanish");
        assertEquals("Spanish deck added", AppTestSupport.toastText());
        addDeck(activity, "Spanish");
        assertEquals("Spanish already exists", AppTestSupport.toastText());
        assertEquals(List.of("Test deck", "Spanish", "+ Add deck"), deckNames(activity));
        assertEquals(2, decks.getDeckCount());
        // Kept so that the rename checks below can show the deck keeps its id under the new name.
        int spanishId = decks.getDeckId("Spanish");

        // Rename: a new name is stored under the same id; a taken one is refused.
        rename(activity, "Spanish", "Verbs");
        assertEquals(List.of("Test deck", "Verbs", "+ Add deck"), deckNames(activity));
        // The toast is polled for rather than read at once, since it may not be showing yet when
        // the click returns.
        AppTestSupport.waitFor("the rename's toast",
                () -> AppTestSupport.toastText().equals("Spanish renamed to Verbs"));
        assertEquals(spanishId, decks.getDeckId("Verbs"));
        assertFalse(decks.hasDeck("Spanish"));
        // "Test deck" is already taken, so the rename must fail and "Verbs" keep its id.
        rename(activity, "Verbs", "Test deck");
        AppTestSupport.waitFor("the rename's refusal",
                () -> AppTestSupport.toastText().equals("Error: the deck could not be renamed"));
        assertEquals(spanishId, decks.getDeckId("Verbs"));

        // Delete: after its confirm, the deck, its cards and its view go.
        int testDeckId = (Integer) decks.getDeckIdToName().firstKey();
        deckView(activity, "Test deck").performLongClick();
        Dialog dialog = click(ShadowDialog.getLatestDialog(), R.id.deck_option_delete);
        assertEquals("Delete the deck 'Test deck'?", ((TextView) dialog
                .findViewById(R.id.delete_deck_dialog_message)).getText().toString());
        click(dialog, R.id.delete_deck_dialog_confirm_button);
        AppTestSupport.waitFor("the delete's toast",
                () -> AppTestSupport.toastText().equals("Test deck deleted"));
        assertEquals(1, decks.getDeckCount());
        // The deleted id has no cards left.
        assertEquals(0, decks.getDeckCardCount(testDeckId));
        assertEquals(spanishId, decks.getDeckId("Verbs"));
        // Two children remain: "Verbs" and the add item.
        assertEquals(2, activity.deckContainer.getChildCount());
        // deckViews maps a deck id to its view; the first child must now be the view of the
        // renamed deck.
        assertEquals(activity.deckViews.get(spanishId), activity.deckContainer.getChildAt(0));

        // The limit: the last deck allowed is added, then a dialog says no.
        int max = activity.getResources().getInteger(R.integer.MAX_DECKS_NUMBER);
        // Decks are added straight through the manager up to max - 1, so the one add made through
        // the dialog reaches the limit exactly; with max 10 and one deck, "Deck 1" to "Deck 8"
        // make 9, and "Last" makes 10.
        for (int i = decks.getDeckCount(); i < max - 1; i++) {
            decks.addDeck("Deck " + i);
        }
        addDeck(activity, "Last");
        assertEquals(max, decks.getDeckCount());
        // At the limit, the add item opens the forbidden dialog instead of the create and import
        // options.
        activity.deckContainer.getChildAt(activity.deckContainer.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.deck_addition_forbidden_dialog_message).isShown());
        click(dialog, R.id.deck_addition_forbidden_dialog_ok_button);
        assertFalse(dialog.isShowing());
        // The refusal adds nothing.
        assertEquals(max, decks.getDeckCount());
    }

    @Test
    public void aboutAndManualOpenFromTheMainMenuWithTheirText() throws Exception {
        MainActivity main = PhoneStartTest.startPhone();
        Activity about = openFromMenu(main, R.id.main_menu_about_button, AboutActivity.class);
        List<String> texts = AppTestSupport.screenTexts(about);
        assertEquals("About Catnip", texts.get(0));
        assertTrue(texts.get(1).startsWith("Catnip is a flashcard app"));

        Activity manual = openFromMenu(main, R.id.main_menu_manual_button, ManualActivity.class);
        // Texts shorter than 20 characters are the headings; the filter drops the longer body
        // paragraphs.
        assertEquals(List.of("Manual", "Menus", "Decks", "Practice", "Add cards", "Search cards"),
                AppTestSupport.screenTexts(manual).stream().filter(t -> t.length() < 20).toList());
        // Index 1 is the first text after the "Manual" title.
        assertTrue(AppTestSupport.screenTexts(manual).get(1).startsWith("Catnip keeps your words"));
    }
}
