package com.alririx.catnip.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.wearable.view.WearableListView;
import android.view.View;

import com.alririx.catnip.app.activities.PhoneStartTest;
import com.alririx.catnip.app.vocab.DeckManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Lets the phone app import its test deck, then starts the watch app, which asks the
 * phone for its decks through the Wearable stand-in, and prints the deck list.
 * Run as a program (the README's watch start) or as a test.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchStartTest {

    public static void main(String[] args) {
        // The exit code is 0 on success and 1 otherwise, so a script can check the run.
        System.exit(JUnitCore.runClasses(WatchStartTest.class).wasSuccessful() ? 0 : 1);
    }

    /** Starts the watch's launcher activity and waits for the phone's deck list. */
    public static MainActivity startWatch() throws Exception {
        final MainActivity watch = Robolectric.buildActivity(MainActivity.class).setup().get();
        // `deckList` returns null until the list is the content's first child.
        AppTestSupport.waitFor("the deck list", () -> deckList(watch) != null);
        return watch;
    }

    static WearableListView deckList(MainActivity watch) {
        View content = watch.findViewById(android.R.id.content);
        // Anything other than a list as the first child, or no child at all, gives null.
        View list = ((android.view.ViewGroup) content).getChildCount() > 0
                ? ((android.view.ViewGroup) content).getChildAt(0) : null;
        return list instanceof WearableListView ? (WearableListView) list : null;
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void watchListsThePhonesDeckWithItsCardCount() throws Exception {
        DeckManager decks = DeckManager.getInstance(PhoneStartTest.startPhone());
        // This is the first key of the sorted map, which is the lowest deck id.
        int deckId = (Integer) decks.getDeckIdToName().firstKey();

        MainActivity watch = startWatch();

        List<String> texts = AppTestSupport.screenTexts(watch);
        System.out.println("Watch screen: " + texts);
        assertEquals(List.of(decks.getDeckName(deckId),
                String.valueOf(decks.getDeckCardCount(deckId))), texts);
        // The loading dialog is gone once the deck list shows.
        assertTrue(!watch.loadingDialog.isShowing());
    }
}
