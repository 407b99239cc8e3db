/*
 * Checks the phone's add-cards screen reached from the main menu and from shared text. Cards are
 * typed into the screen's fields and committed by a left swipe built from raw touch events; the
 * tests then read the toasts, the cleared fields and the deck contents. Each test starts from a
 * fresh phone with its 14-card test deck as deck 1.
 */
package com.alririx.catnip.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.catnip.R;
import com.alririx.catnip.app.AppTestSupport;
import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.vocab.PartOfSpeech;
import com.alririx.catnip.app.vocab.Word;
import com.alririx.catnip.app.vocab.WordsTableRow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddCardsTest {

    private MainActivity main;
    private DeckManager decks;

    @Before
    public void setUp() throws Exception {
        // Singletons are cleared before the phone starts, so each test gets a new database holding
        // only the test deck.
        AppTestSupport.reset();
        main = PhoneStartTest.startPhone();
        decks = DeckManager.getInstance(main);
    }

    /** Main menu's Add cards, then the first deck. */
    private AddCardsActivity openAddCards() {
        // The menu click only records an intent in the shadow; each following screen is built by
        // hand from the intent the previous one started.
        main.findViewById(R.id.main_menu_add_cards_button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        DeckSelectorActivity list =
                Robolectric.buildActivity(DeckSelectorActivity.class, next).setup().get();
        ((LinearLayout) list.findViewById(R.id.deck_selector_deck_container)).getChildAt(0)
                .performClick();
        next = shadowOf(list).getNextStartedActivity();
        assertEquals(AddCardsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AddCardsActivity.class, next).setup().get();
    }

    private static void type(AddCardsActivity activity, String word, String meaning) {
        ((EditText) activity.findViewById(R.id.edit_card_menu_foreground_word)).setText(word);
        ((EditText) activity.findViewById(R.id.edit_card_menu_foreground_meaning)).setText(meaning);
    }

    private static String text(AddCardsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A swipe to the left on the activity, from x 300 to the given x. */
    private static void swipeLeft(AddCardsActivity activity, float toX) {
        // Three events 50 ms apart: down at x 300, a move halfway (175 for toX 50), and up at toX,
        // all at y 440. Each event's down time is the previous step's time, because t is read
        // before t += 50 runs.
        long t = SystemClock.uptimeMillis();
        float[][] steps = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, (300 + toX) / 2},
                {MotionEvent.ACTION_UP, toX}};
        for (float[] step : steps) {
            MotionEvent event = MotionEvent.obtain(t, t += 50, (int) step[0], step[1], 440, 0);
            activity.dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs posted work, such as the add and its toast, before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WordsTableRow find(String word) {
        List<?> found = decks.searchCards(word);
        // Takes only the first search result, or null when nothing matches.
        return found.isEmpty() ? null : (WordsTableRow) found.get(0);
    }

    @Test
    public void addCardsFromTheMainMenuWithItsRefusals() throws Exception {
        AddCardsActivity add = openAddCards();
        type(add, "dog", "el perro");
        ((EditText) add.findViewById(R.id.edit_card_menu_foreground_grammar)).setText("masculine");
        ((EditText) add.findViewById(R.id.edit_card_menu_foreground_note)).setText("A dog.");
        add.findViewById(R.id.edit_card_menu_part_of_speech_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.part_of_speech_option_verb).performClick();
        // The button shows the chosen part of speech in lower case.
        assertEquals("verb", text(add, R.id.edit_card_menu_part_of_speech_button));

        // A short swipe adds nothing.
        swipeLeft(add, 200);
        assertNull(find("dog"));
        swipeLeft(add, 50);
        assertEquals("Card added to Test deck", AppTestSupport.toastText());
        WordsTableRow dog = find("dog");
        assertEquals("el perro", dog.getDetails().getMeaning());
        assertEquals("masculine", dog.getDetails().getGrammar());
        assertEquals("A dog.", dog.getDetails().getNote());
        assertEquals(PartOfSpeech.Verb, dog.getDetails().getPartOfSpeech());
        // 14 test cards plus dog make 15; the fields are then cleared and the part of speech goes
        // back to noun.
        assertEquals(15, decks.getDeckCardCount(1));
        // The card is laid anew.
        assertEquals("", text(add, R.id.edit_card_menu_foreground_word));
        assertEquals("noun", text(add, R.id.edit_card_menu_part_of_speech_button));

        // A second card, with the part of speech left as it is.
        type(add, "bird", "el pájaro");
        swipeLeft(add, 50);
        assertEquals(PartOfSpeech.Noun, find("bird").getDetails().getPartOfSpeech());

        // No meaning: refused, and the word stays for mending.
        type(add, "fish", "");
        swipeLeft(add, 50);
        assertEquals("A card needs a word and a meaning", AppTestSupport.toastText());
        assertEquals("fish", text(add, R.id.edit_card_menu_foreground_word));
        assertNull(find("fish"));
        // A repeat.
        type(add, "dog", "el perro");
        swipeLeft(add, 50);
        assertEquals("The card already exists", AppTestSupport.toastText());
        // Only bird joined after dog, so the count is 16; the missing meaning and the repeated dog
        // were both refused.
        assertEquals(16, decks.getDeckCardCount(1));
    }

    @Test
    public void sharedTextOpensAddCardsOnTheSharedDeck() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "gato");
        List<String> handlers = new ArrayList<>();
        // Only the add-cards activity answers a plain text share.
        main.getPackageManager().queryIntentActivities(share, 0)
                .forEach(info -> handlers.add(info.activityInfo.name));
        assertEquals(List.of(AddCardsActivity.class.getName()), handlers);

        AddCardsActivity add = Robolectric.buildActivity(AddCardsActivity.class, share).setup().get();
        // The first share creates a Shared cards deck, with an id above the test deck's 1, and
        // announces it.
        int shared = decks.getDeckId("Shared cards");
        assertTrue(shared > 1);
        assertEquals("Shared cards deck added", AppTestSupport.toastText());
        assertEquals("gato", text(add, R.id.edit_card_menu_foreground_word));
        ((EditText) add.findViewById(R.id.edit_card_menu_foreground_meaning)).setText("cat");
        swipeLeft(add, 50);
        assertEquals("Card added to Shared cards", AppTestSupport.toastText());

        // A second share goes to the same deck.
        add = Robolectric.buildActivity(AddCardsActivity.class,
                share.putExtra(Intent.EXTRA_TEXT, "perro")).setup().get();
        assertEquals("perro", text(add, R.id.edit_card_menu_foreground_word));
        type(add, "perro", "dog");
        swipeLeft(add, 50);
        // The second share adds to the same deck: two cards, and still only two decks.
        assertEquals(2, decks.getDeckCardCount(shared));
        assertEquals(2, decks.getDeckCount());
    }

    @Test
    public void pastTheCardLimitNoCardIsAdded() throws Exception {
        AddCardsActivity add = openAddCards();
        int limit = main.getResources().getInteger(R.integer.MAX_CARDS_NUMBER);
        // Fills deck 1 with "w<i>"/"m<i>" cards until the total reaches MAX_CARDS_NUMBER.
        for (int i = decks.getCardCount(); i < limit; i++) {
            decks.addCard(new WordsTableRow(new Word("w" + i, "m" + i, "", "", "Misc"), 1));
        }
        assertEquals(limit, decks.getCardCount());

        type(add, "dog", "el perro");
        swipeLeft(add, 50);
        assertEquals("You have reached the largest number of cards", AppTestSupport.toastText());
        assertNull(find("dog"));

        // At the limit, the menu button itself shows the same toast and starts no activity.
        main.findViewById(R.id.main_menu_add_cards_button).performClick();
        assertEquals("You have reached the largest number of cards", AppTestSupport.toastText());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
