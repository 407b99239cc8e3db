/*
 * Drives PracticeActivity with synthetic touch events and checks the answers, edits and deletions
 * in the DeckManager store. setUp resets the app, starts the phone, and keeps the manager for the
 * checks. Each test goes openDeckList, then practise (a deck is clicked, a direction chosen in the
 * task dialog, and the started activity built), then touches built by touch, which dispatches
 * MotionEvents at x = 160 with times spaced by hand so gestures can be told apart. Stored values
 * are polled with waitFor instead of read at once. The tests read the activity's own fields:
 * currentCard, cardSwitcher, the edit fields and fetchingHand.
 */
package com.alririx.catnip.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    /**
     * The launcher activity, whose menu starts every practice in these tests.
     */
    private MainActivity main;
    /**
     * The store every check below reads, shared by all the activities.
     */
    private DeckManager decks;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        main = PhoneStartTest.startPhone();
        decks = DeckManager.getInstance(main);
    }

    /** Main menu's Practice, then the deck list; returns the deck list's controller. */
    private ActivityController<DeckSelectorActivity> openDeckList() {
        main.findViewById(R.id.main_menu_practice_button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DeckSelectorActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DeckSelectorActivity.class, next).setup();
    }

    /** Clicks the deck at the index, then the task dialog's option; starts the practice. */
    private PracticeActivity practise(DeckSelectorActivity list, int index, int option) {
        // A child's index is the deck's place in the list; the add item is always last.
        LinearLayout container = list.findViewById(R.id.deck_selector_deck_container);
        container.getChildAt(index).performClick();
        // R.id.task_dialog_meaning shows the word side first and records word-to-meaning answers;
        // R.id.task_dialog_word shows the meaning side and records meaning-to-word.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(PracticeActivity.class, next).setup().get();
    }

    private static void touch(Activity activity, int action, float y, long time) {
        // Every event of a gesture uses its own time as its down time, and x is fixed at 160, so
        // only y and the time set the gesture.
        MotionEvent event = MotionEvent.obtain(time, time, action, 160, y, 0);
        activity.dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch; it is not reused.
        event.recycle();
    }

    private static void swipe(Activity activity, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        touch(activity, MotionEvent.ACTION_DOWN, fromY, t);
        // The move sits halfway: swipe(400, 50) goes down at 400, moves through 225 after 50 ms,
        // and lifts at 50 after 100 ms, 350 px upward.
        touch(activity, MotionEvent.ACTION_MOVE, (fromY + toY) / 2, t + 50);
        touch(activity, MotionEvent.ACTION_UP, toY, t + 100);
        // Runs the work the gesture posted, such as the card change, before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void practiseSwipesRecordAnswersInBothDirections() throws Exception {
        ActivityController<DeckSelectorActivity> listController = openDeckList();
        DeckSelectorActivity list = listController.get();
        List<String> texts = AppTestSupport.screenTexts(list);
        // The row of "Test deck" shows its 14 cards and a known share of 0%.
        assertTrue(texts.toString(), texts.containsAll(List.of("Test deck", "14", "0%")));

        PracticeActivity practice = practise(list, 0, R.id.task_dialog_meaning);
        WordsTableRow first = practice.currentCard;
        assertEquals(first.getDetails().getWord(), practice.wordEdit.getText().toString());
        // Word to meaning starts on the word layout of the card switcher.
        assertSame(practice.findViewById(R.id.practice_menu_word_layout),
                practice.cardSwitcher.getCurrentView());

        // A short swipe springs back: the same card, nothing recorded.
        swipe(practice, 350, 450);
        assertSame(first, practice.currentCard);
        // One second of looper time lets the spring-back finish, after which the card's top margin
        // is back at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ((FrameLayout.LayoutParams) practice.cardSwitcher.getCurrentView()
                .getLayoutParams()).topMargin);
        // Up: known.
        swipe(practice, 400, 50);
        WordsTableRow second = practice.currentCard;
        assertNotEquals(first.getWordId(), second.getWordId());
        AppTestSupport.waitFor("the known answer", () ->
                decks.getCard(first.getWordId()).getWordToMeaning().getTimesSeen() == 1);
        assertEquals(1, decks.getCard(first.getWordId()).getWordToMeaning().getTimesKnown());
        // One known answer takes the weight from 100 to 80.
        assertEquals(80.0, decks.getCard(first.getWordId()).getWordToMeaning().getWeight(), 0.001);
        // Down: not known.
        swipe(practice, 50, 400);
        AppTestSupport.waitFor("the unknown answer", () ->
                decks.getCard(second.getWordId()).getWordToMeaning().getTimesSeen() == 1);
        assertEquals(0, decks.getCard(second.getWordId()).getWordToMeaning().getTimesKnown());
        // An unknown answer leaves the weight at the starting 100 while the seen count goes to 1.
        assertEquals(100.0, decks.getCard(second.getWordId()).getWordToMeaning().getWeight(), 0.001);
        // Only the practised direction changes; meaning to word is untouched.
        assertEquals(0, decks.getCard(second.getWordId()).getMeaningToWord().getTimesSeen());

        // Back on the deck list, the known percentage has moved.
        listController.pause().resume();
        assertTrue(AppTestSupport.screenTexts(list).toString(),
                AppTestSupport.screenTexts(list).contains("1%"));

        // Meaning to word: the meaning side comes first, and the answer goes there.
        practice = practise(list, 0, R.id.task_dialog_word);
        assertSame(practice.findViewById(R.id.practice_menu_meaning_layout),
                practice.cardSwitcher.getCurrentView());
        WordsTableRow third = practice.currentCard;
        // The meaning field holds the current card's meaning.
        assertEquals(third.getDetails().getMeaning(), practice.meaningEdit.getText().toString());
        swipe(practice, 400, 50);
        // The known answer is recorded under meaning to word.
        AppTestSupport.waitFor("the meaning-to-word answer", () ->
                decks.getCard(third.getWordId()).getMeaningToWord().getTimesKnown() == 1);
    }

    private static void doubleTap(Activity activity) {
        long t = SystemClock.uptimeMillis();
        touch(activity, MotionEvent.ACTION_DOWN, 400, t);
        // Two taps at the same point, the second starting 100 ms after the first ends, make a
        // double tap.
        touch(activity, MotionEvent.ACTION_UP, 400, t + 50);
        touch(activity, MotionEvent.ACTION_DOWN, 400, t + 150);
        touch(activity, MotionEvent.ACTION_UP, 400, t + 200);
        // A full second lets the turning of the card finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void edit(EditText field, String text) {
        // A long press is what puts a practice field into editing, and the field then holds focus.
        assertTrue(field.performLongClick());
        assertTrue(field.isFocused());
        // The text is set only, not committed; the caller commits it by a touch outside or by
        // "done".
        field.setText(text);
    }

    @Test
    public void practiceEditsFlipsMarksAndSavesTheCardOnTheNextSwipe() throws Exception {
        int mine = decks.addDeck("Mine");
        decks.addCard(new WordsTableRow(
                new Word("dog", "el perro", "masculine", "", "Noun"), mine));
        // Index 1 is "Mine", listed after "Test deck".
        PracticeActivity practice = practise(openDeckList().get(), 1, R.id.task_dialog_meaning);
        WordsTableRow card = practice.currentCard;
        assertEquals("dog", practice.wordEdit.getText().toString());

        // A double tap turns the card over, to the meaning side.
        doubleTap(practice);
        assertSame(practice.findViewById(R.id.practice_menu_meaning_layout),
                practice.cardSwitcher.getCurrentView());
        // An emptied meaning comes back on a touch outside; an empty note is filled, "done" commits it.
        edit(practice.meaningEdit, "  ");
        // A touch down outside the field ends the edit: the whitespace-only meaning is replaced by
        // the old one, and focus leaves.
        touch(practice, MotionEvent.ACTION_DOWN, 400, SystemClock.uptimeMillis());
        assertEquals("el perro", practice.meaningEdit.getText().toString());
        assertFalse(practice.meaningEdit.isFocused());
        edit(practice.noteEdit, " A note. ");
        practice.noteEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The note is stored trimmed: " A note. " becomes "A note.".
        assertEquals("A note.", practice.noteEdit.getText().toString());

        // Back to the word side: an emptied word comes back on "done", a new one stays.
        doubleTap(practice);
        assertSame(practice.findViewById(R.id.practice_menu_word_layout),
                practice.cardSwitcher.getCurrentView());
        edit(practice.wordEdit, "");
        practice.wordEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // An empty word is refused and the old word comes back.
        assertEquals("dog", practice.wordEdit.getText().toString());
        edit(practice.wordEdit, " kitten ");
        touch(practice, MotionEvent.ACTION_DOWN, 400, SystemClock.uptimeMillis());
        // The new word is kept, trimmed of its spaces.
        assertEquals("kitten", practice.wordEdit.getText().toString());
        // The grammar may be emptied.
        edit(practice.grammarEdit, "");
        practice.grammarEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Unlike word and meaning, an emptied grammar stays empty.
        assertEquals("", practice.grammarEdit.getText().toString());

        // Part of speech: the label's long press, then "verb": the card's colour changes.
        TextView label = practice.findViewById(R.id.practice_menu_part_of_speech_button);
        assertTrue(label.performLongClick());
        ShadowDialog.getLatestDialog().findViewById(R.id.part_of_speech_option_verb).performClick();
        int verb = practice.getResources().getColor(R.color.part_of_speech_option_verb);
        // The colour of the card's main layout follows the chosen part of speech.
        assertEquals(verb, ((ColorDrawable) practice.findViewById(R.id.practice_menu_main_layout)
                .getBackground()).getColor());
        assertEquals("verb", label.getText().toString());
        // The star.
        practice.findViewById(R.id.practice_menu_mark_button).performClick();

        // The answer swipe stores the edits, the part of speech and the star together with the
        // known answer.
        swipe(practice, 400, 50);
        AppTestSupport.waitFor("the saved card", () ->
                decks.getCard(card.getWordId()).getWordToMeaning().getTimesKnown() == 1);
        WordsTableRow saved = decks.getCard(card.getWordId());
        assertEquals("kitten", saved.getDetails().getWord());
        assertEquals("el perro", saved.getDetails().getMeaning());
        assertEquals("", saved.getDetails().getGrammar());
        assertEquals("A note.", saved.getDetails().getNote());
        assertEquals(PartOfSpeech.Verb, saved.getDetails().getPartOfSpeech());
        // The star stores 1 in the card's marked field.
        assertEquals(1, saved.getMarked());
        // The next card, the same one from the hand, shows the saved word.
        assertEquals("kitten", practice.wordEdit.getText().toString());
    }

    @Test
    public void practiceLoadsMoreCardsDeletesCardsAndEndsOnAnEmptyDeck() throws Exception {
        int tiny = decks.addDeck("Tiny");
        // "Tiny" holds a single card, for the end of the practice below.
        decks.addCard(new WordsTableRow(new Word("one", "uno", "", "", "Misc"), tiny));
        // "Empty" holds no card; the list is then "Test deck", "Tiny", "Empty" and the add item.
        int empty = decks.addDeck("Empty");
        DeckSelectorActivity list = openDeckList().get();

        // An empty deck says so, and opens no practice.
        LinearLayout container = list.findViewById(R.id.deck_selector_deck_container);
        Dialog before = ShadowDialog.getLatestDialog();
        container.getChildAt(2).performClick();
        assertEquals("Empty deck is empty", AppTestSupport.toastText());
        // No new dialog appeared, so the task dialog was not shown.
        assertSame(before, ShadowDialog.getLatestDialog());
        // Were it opened all the same, the practice ends at once.
        Intent intent = new Intent(main, PracticeActivity.class)
                .putExtra(main.getString(R.string.EXTRA_DECK_ID), empty);
        // The practice finishes itself in its first setup when the deck yields no card.
        assertTrue(Robolectric.buildActivity(PracticeActivity.class, intent).setup().get()
                .isFinishing());
        assertEquals("Error: no cards could be loaded", AppTestSupport.toastText());

        // More cards load as the hand runs low: more swipes than the first hand holds.
        PracticeActivity practice = practise(list, 0, R.id.task_dialog_meaning);
        // Twelve "not known" answers on the 14-card test deck.
        for (int i = 0; i < 12; i++) {
            swipe(practice, 50, 400);
            PracticeActivity p = practice;
            // The next swipe waits until the practice is no longer fetching cards, so each one
            // lands on a loaded card.
            AppTestSupport.waitFor("the hand", () -> !p.fetchingHand);
        }
        // Still running after the loads, so the hand was refilled.
        assertFalse(practice.isFinishing());

        // Delete, after the confirm.
        WordsTableRow card = practice.currentCard;
        practice.findViewById(R.id.practice_menu_delete_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm names the card's word in quotes, ending the message.
        assertTrue(((TextView) confirm.findViewById(R.id.single_button_dialog_message)).getText()
                .toString().endsWith("'" + card.getDetails().getWord() + "'?"));
        confirm.findViewById(R.id.single_button_dialog_button).performClick();
        AppTestSupport.waitFor("the deletion", () -> decks.getCard(card.getWordId()) == null);
        // Deck 1 is taken here as the test deck, down from 14 cards to 13.
        assertEquals(13, decks.getDeckCardCount(1));
        // The deleted card is replaced by another one right away.
        assertNotEquals(card.getWordId(), practice.currentCard.getWordId());
        assertEquals("Card deleted", AppTestSupport.toastText());

        // Deleting a deck's last card ends the practice.
        practice = practise(list, 1, R.id.task_dialog_meaning);
        practice.findViewById(R.id.practice_menu_delete_button).performClick();
        // The one card of "Tiny" is deleted.
        ShadowDialog.getLatestDialog().findViewById(R.id.single_button_dialog_button).performClick();
        // Losing the last card finishes the practice straight after the confirm.
        assertTrue(practice.isFinishing());
        assertEquals("Card deleted, deck is empty", AppTestSupport.toastText());
        // The stored count is polled for, since the deletion is stored after the practice ends.
        AppTestSupport.waitFor("the empty deck", () -> decks.getDeckCardCount(tiny) == 0);
    }
}
