package com.alririx.catnip.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alririx.catnip.R;
import com.alririx.catnip.app.AppTestSupport;
import com.alririx.catnip.app.vocab.DeckManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Starts the phone app in Robolectric as a first run does, and prints its screen.
 * Run as a program (the README's phone start) or as a test.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStartTest {

    public static void main(String[] args) {
        // Exits with 0 only when every test passed, so a script can tell if the phone start works.
        System.exit(JUnitCore.runClasses(PhoneStartTest.class).wasSuccessful() ? 0 : 1);
    }

    /** Starts the launcher activity and waits for the test deck's import to end. */
    public static MainActivity startPhone() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // findViewById returns null until the main menu is shown, and a first run shows it only
        // after the test deck is imported.
        AppTestSupport.waitFor("the main menu", () ->
                activity.findViewById(R.id.main_menu_practice_button) != null);
        return activity;
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void firstStartImportsTheTestDeckThenShowsTheMainMenu() throws Exception {
        MainActivity activity = startPhone();

        List<String> texts = AppTestSupport.screenTexts(activity);
        System.out.println("Phone screen: " + texts);
        assertTrue(texts.containsAll(List.of("Practice", "Add cards", "Search cards")));

        DeckManager decks = DeckManager.getInstance(activity);
        assertEquals(1, decks.getDeckCount());
        // With one deck, the first key of the id map is its id.
        int deckId = (Integer) decks.getDeckIdToName().firstKey();
        System.out.println("Imported deck: " + decks.getDeckName(deckId) + ", "
                + decks.getDeckCardCount(deckId) + " cards");
        // At least 10, not an exact count, so the test deck can change size.
        assertTrue(decks.getDeckCardCount(deckId) >= 10);
    }
}
