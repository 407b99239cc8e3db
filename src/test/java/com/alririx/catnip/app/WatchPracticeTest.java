/*
 * Drives the phone and watch activities together in one Robolectric process and checks what
 * crosses between them. A phone deck is built with phoneWithDecks, the watch picks the
 * meaning-to-word task in practise, and the tests then dispatch touch events on the card layout.
 * Because answers reach the phone in the background, the tests run the main looper through waitFor
 * and waitForPhone before reading the phone's database. The last test calls the phone's listener
 * directly with message paths, without any watch activity.
 */
package com.alririx.catnip.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alririx.catnip.R;
import com.alririx.catnip.app.activities.MobileListener;
import com.alririx.catnip.app.activities.PhoneStartTest;
import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.vocab.PartOfSpeech;
import com.alririx.catnip.app.vocab.Progress;
import com.alririx.catnip.app.vocab.Word;
import com.alririx.catnip.app.vocab.WordsTableRow;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The watch app practising a phone deck, through the Wearable stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WatchPracticeTest {

    @Before
    public void setUp() throws Exception {
        // Static singletons and the data layer's service map would otherwise carry decks and
        // listeners over from the previous test.
        AppTestSupport.reset();
    }

    /** The phone with its test deck, a second deck of {@code size} cards and an empty deck. */
    private static DeckManager phoneWithDecks(int size) throws Exception {
        // The phone starts with its test deck, 14 cards as the list test shows. Card i of the new
        // deck is "word<i>" with meaning "meaning<i>", and its part of speech cycles through the
        // enum: card 0 takes the first value and card kinds.length takes it again.
        DeckManager decks = DeckManager.getInstance(PhoneStartTest.startPhone());
        int deckId = decks.addDeck("Second deck");
        PartOfSpeech[] kinds = PartOfSpeech.values();
        for (int i = 0; i < size; i++) {
            decks.addCard(new WordsTableRow(new Word("word" + i, "meaning" + i, "", "",
                    kinds[i % kinds.length].name()), deckId));
        }
        // An empty deck is added so the deck list test can show that decks without cards are left
        // off the watch.
        decks.addDeck("Empty deck");
        return decks;
    }

    /** Waits until the phone's listener (or the one the data layer made) lets its client go. */
    private static void waitForPhone(MobileListener listener) throws Exception {
        // With no listener given, the phone's listener is the one the data layer keeps in its
        // static services map under MobileListener's class name. Its private apiClient is read
        // through reflection.
        Field services = Class.forName("com.google.android.gms.wearable.DataLayer")
                .getDeclaredField("services");
        services.setAccessible(true);
        Field client = MobileListener.class.getDeclaredField("apiClient");
        client.setAccessible(true);
        AppTestSupport.waitFor("the phone", () -> {
            try {
                Object phone = listener != null ? listener
                        : ((Map<?, ?>) services.get(null)).get(MobileListener.class.getName());
                GoogleApiClient apiClient = phone == null ? null : (GoogleApiClient) client.get(phone);
                // Also true when no listener exists yet, so a wait before the phone has been
                // reached returns at once.
                return apiClient == null || !apiClient.isConnected();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Down time and event time are both now, and x stays at 100, so only the vertical position
     * varies between the events of a gesture.
     */
    private static void touch(View view, int action, float rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, rawY, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A three-event gesture at one x: down at fromY, a single move to toY, up at toY. For example,
     * 200 to 20 moves the touch up 180 pixels.
     */
    private static void swipe(View view, float fromY, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toY);
        touch(view, MotionEvent.ACTION_UP, toY);
    }

    /** Chooses meaning to word for the deck on the watch, then practises until the first hand. */
    private static ActivityController<PracticeActivity> practise(int deckId) throws Exception {
        // The deck id travels as an int extra under the same key the task screen and the practice
        // read back.
        Intent choice = new Intent().putExtra(
                RuntimeEnvironment.getApplication().getString(R.string.WEAR_INTERNAL_DECK_ID), deckId);
        TaskSelectionActivity tasks = Robolectric.buildActivity(TaskSelectionActivity.class,
                choice).setup().get();
        tasks.findViewById(R.id.watch_task_selection_meaning_to_word).performClick();
        // The click only records the next activity in the shadow; the practice activity is then
        // built by hand from that intent.
        Intent start = shadowOf(tasks).getNextStartedActivity();
        assertEquals(PracticeActivity.class.getName(), start.getComponent().getClassName());

        ActivityController<PracticeActivity> practice =
                Robolectric.buildActivity(PracticeActivity.class, start).setup();
        // cardLayout stays null until a hand with cards has arrived, so this waits for the phone's
        // first hand.
        AppTestSupport.waitFor("the first hand", () -> practice.get().cardLayout != null);
        return practice;
    }

    @Test
    public void deckListShowsTheDecksWithCardsAndATapOpensTheTaskChoiceForThatDeck()
            throws Exception {
        DeckManager decks = phoneWithDecks(3);

        MainActivity watch = WatchStartTest.startWatch();

        // The three-card deck and the 14-card test deck are listed with their counts, in this
        // order; the empty deck does not appear.
        assertEquals(List.of("Second deck", "3", "Test deck", "14"),
                AppTestSupport.screenTexts(watch));
        assertFalse(watch.loadingDialog.isShowing());
        String[] names = {"Second deck", "Test deck"};
        for (int i = 0; i < names.length; i++) {
            // Each list row is clicked in turn, and the started task screen must carry that row's
            // deck id, so rows map to decks in listed order.
            WatchStartTest.deckList(watch).getChildAt(i).performClick();
            Intent next = shadowOf(watch).getNextStartedActivity();
            assertEquals(TaskSelectionActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(decks.getDeckId(names[i]),
                    next.getIntExtra(watch.getString(R.string.WEAR_INTERNAL_DECK_ID), -1));
        }
    }

    @Test
    public void practiceShowsColouredCardsTurnsThemAndRecordsABatchOfSwipesOnThePhone()
            throws Exception {
        DeckManager decks = phoneWithDecks(11);
        int deckId = decks.getDeckId("Second deck");
        PracticeActivity practice = practise(deckId).get();
        assertFalse(practice.loadingDialog.isShowing());
        // With 11 cards in the deck, the first hand holds 10.
        assertEquals(10, practice.cards.size());
        RelativeLayout card = practice.cardLayout;

        Map<Integer, Boolean> answers = new HashMap<>();
        for (int i = 0; i < 10; i++) {
            Card shown = (Card) practice.cards.peekFirst();
            WordsTableRow row = decks.getCard(shown.id);
            String pos = row.getDetails().getPartOfSpeech().name().toLowerCase();
            int colour = practice.getResources().getIdentifier("part_of_speech_option_" + pos,
                    "color", practice.getPackageName());
            // The background colour is looked up by part of speech: a Verb card gives the colour
            // resource part_of_speech_option_verb.
            assertEquals(practice.getColor(colour), ((ColorDrawable) card.getBackground()).getColor());
            // In meaning-to-word practice the card first shows the meaning.
            assertEquals(row.getDetails().getMeaning(), practice.wordView.getText().toString());
            if (i == 0) {
                // A down and up at the same y form a tap, which turns the card to the word; a
                // second tap turns it back.
                touch(card, MotionEvent.ACTION_DOWN, 200);
                touch(card, MotionEvent.ACTION_UP, 200);
                assertEquals(row.getDetails().getWord(), practice.wordView.getText().toString());
                // An 80-pixel swipe, 200 to 120, falls short of an answer. After 500 ms the same
                // card is still first and the word view is back at top margin 0.
                swipe(card, 200, 120);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                assertEquals(shown, practice.cards.peekFirst());
                assertEquals(0, ((RelativeLayout.LayoutParams) practice.wordView
                        .getLayoutParams()).topMargin);
                touch(card, MotionEvent.ACTION_DOWN, 200);
                touch(card, MotionEvent.ACTION_UP, 200);
                assertEquals(row.getDetails().getMeaning(), practice.wordView.getText().toString());
            }
            // i = 0, 3, 6 and 9 give four cards marked unknown (swiped down to 380) and six marked
            // known (swiped up to 20).
            boolean known = i % 3 != 0;
            answers.put(shown.id, known);
            swipe(card, 200, known ? 20 : 380);
            waitForPhone(null);
            // i == 8 is the ninth swipe, so none of the nine answered cards may yet show a time
            // seen on the phone.
            if (i == 8) { // nine answers still wait on the watch
                for (int id : answers.keySet()) {
                    assertEquals(0, decks.getCard(id).getMeaningToWord().getTimesSeen());
                }
            }
        }
        // More than ten cards now means the next hand came in behind the cards still waiting.
        // Every queued card must come from the chosen deck.
        assertTrue(practice.cards.size() > 10);
        Set<Integer> deckCards = new HashSet<>();
        for (Object o : decks.getAllCards(deckId)) {
            deckCards.add(((WordsTableRow) o).getWordId());
        }
        for (Object o : practice.cards) {
            assertTrue(deckCards.contains(((Card) o).id));
        }

        // Ten distinct ids means ten different cards were answered, each once.
        assertEquals(10, answers.size());
        for (Map.Entry<Integer, Boolean> answer : answers.entrySet()) {
            WordsTableRow row = decks.getCard(answer.getKey());
            Progress progress = row.getMeaningToWord();
            // Only the meaning-to-word progress moves: seen once, known 1 or 0, and a weight of 80
            // after a known answer or 100 after an unknown one. Word-to-meaning stays unseen.
            assertEquals(1, progress.getTimesSeen());
            assertEquals(answer.getValue() ? 1 : 0, progress.getTimesKnown());
            assertEquals(answer.getValue() ? 80.0 : 100.0, progress.getWeight(), 0.001);
            assertEquals(0, row.getWordToMeaning().getTimesSeen());
        }
    }

    @Test
    public void answeringTheLastCardBeforeTheNextHandWaitsForItAndTheBatchStillGoes()
            throws Exception {
        DeckManager decks = phoneWithDecks(11);
        PracticeActivity practice = practise(decks.getDeckId("Second deck")).get();
        List<Integer> answered = new ArrayList<>();
        // The ten swipes follow one another with no waiting, so the queue runs dry before the next
        // hand arrives.
        for (int i = 0; i < 10; i++) { // faster than the phone answers
            answered.add(((Card) practice.cards.peekFirst()).id);
            swipe(practice.cardLayout, 200, 20);
        }
        // An empty queue brings the loading dialog back until the next hand arrives.
        assertTrue(practice.loadingDialog.isShowing());

        AppTestSupport.waitFor("the next hand", () -> !practice.loadingDialog.isShowing());
        // Once the next hand arrives, the first card is shown on its back, the meaning.
        assertEquals(((Card) practice.cards.peekFirst()).back, practice.wordView.getText().toString());
        for (int i = 0; i < 3; i++) { // the batch waits while the queue fills up again
            swipe(practice.cardLayout, 200, 20);
            waitForPhone(null);
        }
        // After the three later answers, each of the first ten cards has one known answer on the
        // phone, so none of that batch was lost.
        for (int id : answered) {
            assertEquals(1, decks.getCard(id).getMeaningToWord().getTimesKnown());
        }
    }

    @Test
    public void leftWatchScreensTakeNoMoreDeckListsOrHands() throws Exception {
        DeckManager decks = phoneWithDecks(3);
        ActivityController<MainActivity> leftList = Robolectric.buildActivity(MainActivity.class)
                .setup();
        AppTestSupport.waitFor("the deck list", () -> WatchStartTest.deckList(leftList.get()) != null);
        View list = WatchStartTest.deckList(leftList.get());
        // The destroyed list screen must keep its old view after another watch start, so its
        // receiver no longer rebuilds the screen.
        leftList.pause().stop().destroy();
        WatchStartTest.startWatch();
        assertSame(list, WatchStartTest.deckList(leftList.get()));

        ActivityController<PracticeActivity> leftPractice = practise(decks.getDeckId("Second deck"));
        leftPractice.pause().stop().destroy();
        // A second practice fills its own queue with 10 cards while the destroyed one stays at 10,
        // so the destroyed one took no second hand.
        assertEquals(10, practise(decks.getDeckId("Second deck")).get().cards.size());
        assertEquals(10, leftPractice.get().cards.size());
    }

    @Test
    public void taskChoiceAndPracticeWithoutADeckIdToastAndClose() throws Exception {
        String error = "Error: unknown deck";
        // No deck id at all: the task screen finishes at once with the error toast.
        TaskSelectionActivity tasks = Robolectric.buildActivity(TaskSelectionActivity.class)
                .setup().get();
        assertTrue(tasks.isFinishing());
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        // Clearing the toasts keeps the next check from passing on the toast left by the task
        // screen.
        ShadowToast.reset();
        Intent noDeck = new Intent().putExtra(RuntimeEnvironment.getApplication()
                .getString(R.string.WEAR_INTERNAL_TASK_DIRECTION), "WordToMeaning");
        // This intent carries a direction but no deck id, which the practice rejects with the same
        // toast.
        PracticeActivity practice = Robolectric.buildActivity(PracticeActivity.class, noDeck)
                .setup().get();
        assertTrue(practice.isFinishing());
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mobileListenerReadsTheHandAndUpdatePathsTheWatchSends() throws Exception {
        DeckManager decks = phoneWithDecks(3);
        int deckId = decks.getDeckId("Second deck");
        List<Integer> cardIds = new ArrayList<>();
        for (Object o : decks.getAllCards(deckId)) {
            cardIds.add(((WordsTableRow) o).getWordId());
        }
        // The phone's listener is created as a service directly, with no watch activity involved.
        // Its hands are caught through a local broadcast receiver on the update-hand action.
        MobileListener phone = Robolectric.setupService(MobileListener.class);
        List<Intent> hands = new ArrayList<>();
        LocalBroadcastManager.getInstance(phone).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                hands.add(intent);
            }
        }, new IntentFilter(phone.getString(R.string.WEAR_INTENT_ACTION_UPDATE_HAND)));
        String ids = phone.getString(R.string.WEARABLE_DATA_MAP_KEY_CARD_ID);

        // First hand: random cards, repeated up to ten from a deck of three.
        phone.onMessageReceived(() -> "/catnip_request_first_hand-" + deckId + "-WordToMeaning");
        // Paths end in "-<deck id>-<direction>". In the three-card deck, a first hand still has 10
        // ids, so cards repeat; word, meaning and part of speech are read from the same index.
        AppTestSupport.waitFor("the first hand", () -> hands.size() == 1);
        List<Integer> first = hands.get(0).getIntegerArrayListExtra(ids);
        assertEquals(10, first.size());
        assertTrue(cardIds.containsAll(first));
        WordsTableRow row = decks.getCard(first.get(0));
        assertEquals(row.getDetails().getMeaning(), hands.get(0).getStringArrayListExtra(
                phone.getString(R.string.WEARABLE_DATA_MAP_KEY_CARD_MEANING)).get(0));
        assertEquals(row.getDetails().getPartOfSpeech().name().toLowerCase(), hands.get(0)
                .getStringArrayListExtra(phone.getString(
                        R.string.WEARABLE_DATA_MAP_KEY_CARD_PART_OF_SPEECH)).get(0));

        // The next request waits until the listener has let go of its client from the first one.
        waitForPhone(phone);
        // Next hand: quiz cards, each card of the small deck once.
        phone.onMessageReceived(() -> "/catnip_request_hand-" + deckId + "-MeaningToWord");
        AppTestSupport.waitFor("the next hand", () -> hands.size() == 2);
        List<Integer> next = hands.get(1).getIntegerArrayListExtra(ids);
        // A quiz hand from three cards holds each card exactly once, in any order.
        assertEquals(new HashSet<>(cardIds), new HashSet<>(next));
        assertEquals(3, next.size());

        // Updates: each answer in its direction; a card gone from the phone is passed over.
        int gone = cardIds.get(2);
        // The card is deleted before the update names it, so its entry must be passed over while
        // the entries around it still apply.
        decks.deleteCard(gone);
        // An update path is "/catnip_update_cards-<direction>" followed by "-<id>+<known>" for
        // each answer. Here card 0 is known and card 1 unknown in word to meaning.
        phone.onMessageReceived(() -> "/catnip_update_cards-WordToMeaning-" + cardIds.get(0)
                + "+true-" + gone + "+true-" + cardIds.get(1) + "+false");
        phone.onMessageReceived(() -> "/catnip_update_cards-MeaningToWord-" + cardIds.get(0)
                + "+false");
        WordsTableRow known = decks.getCard(cardIds.get(0));
        // The checks follow the calls with no wait. Card 0 has one known word-to-meaning answer at
        // weight 80 and one unknown meaning-to-word answer. Card 1, named only in word to meaning,
        // is seen once there, not known, and never in meaning to word.
        assertEquals(1, known.getWordToMeaning().getTimesKnown());
        assertEquals(80.0, known.getWordToMeaning().getWeight(), 0.001);
        assertEquals(1, known.getMeaningToWord().getTimesSeen());
        assertEquals(0, known.getMeaningToWord().getTimesKnown());
        WordsTableRow unknown = decks.getCard(cardIds.get(1));
        assertEquals(1, unknown.getWordToMeaning().getTimesSeen());
        assertEquals(0, unknown.getWordToMeaning().getTimesKnown());
        assertEquals(0, unknown.getMeaningToWord().getTimesSeen());
    }
}
