/*
 * Exercises DeckManager on the SQLite database: deck names and ids, card adding and its refusals,
 * the weight kept for each quiz direction, and how getQuizCards fills a hand for decks of zero,
 * one and several cards. addCard inserts a card and finds it again by word so the test holds the
 * stored row and its id; ids turns a hand into a set of card ids so that repeats and exclusions
 * can be checked. The last test feeds WordsTableRow.readFromXml one record at a time from an XML
 * pull parser.
 */
package com.alririx.catnip.app.vocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import com.alririx.catnip.app.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** DeckManager's rules on the real SQLite database, and reading records from XML. */
@RunWith(RobolectricTestRunner.class)
public class DeckManagerTest {

    private DeckManager decks;

    @Before
    public void setUp() throws Exception {
        // Runs before the DeckManager is taken, so each test starts with no decks, which is why
        // the first deck added gets id 1.
        AppTestSupport.reset();
        decks = DeckManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Every card gets the meaning word plus "-m" and part of speech Noun; an AssertionError names
     * the word if it is not found in the deck afterwards.
     */
    private WordsTableRow addCard(int deckId, String word) {
        assertEquals(AddCardResult.CardIsAdded,
                decks.addCard(new WordsTableRow(new Word(word, word + "-m", "", "", "Noun"), deckId)));
        for (Object o : decks.getAllCards(deckId)) {
            if (((WordsTableRow) o).getDetails().getWord().equals(word)) {
                return (WordsTableRow) o;
            }
        }
        throw new AssertionError(word);
    }

    /**
     * A set collapses repeats, so comparing its size with the hand's size shows whether any card
     * came twice.
     */
    private static Set<Integer> ids(Iterable<WordsTableRow> cards) {
        Set<Integer> ids = new HashSet<>();
        for (WordsTableRow card : cards) {
            ids.add(card.getWordId());
        }
        return ids;
    }

    @Test
    public void addRenameAndDeleteDecksAndCards() {
        // Empty or null names and a name already taken give -1; new decks get ids counting up from
        // 1.
        assertEquals(-1, decks.addDeck(""));
        assertEquals(-1, decks.addDeck(null));
        assertEquals(1, decks.addDeck("French"));
        assertEquals(2, decks.addDeck("German"));
        assertEquals(-1, decks.addDeck("French"));
        assertEquals(2, decks.getDeckCount());

        addCard(1, "one");
        addCard(2, "two");
        // "one" is refused for deck 2 although it sits in deck 1 and has a different meaning and
        // part of speech.
        assertEquals(AddCardResult.CardExists,
                decks.addCard(new WordsTableRow(new Word("one", "one-m", "", "", "Verb"), 2)));
        // An empty meaning makes the card invalid.
        assertEquals(AddCardResult.CardIsInvalid,
                decks.addCard(new WordsTableRow(new Word("three", "", "", "", "Noun"), 2)));

        // Renaming is refused to an empty name, to the same name, to a name another deck has, and
        // for a deck that does not exist.
        assertFalse(decks.renameDeck("French", ""));
        assertFalse(decks.renameDeck("French", "French"));
        assertFalse(decks.renameDeck("French", "German"));
        assertFalse(decks.renameDeck("Dutch", "Danish"));
        assertTrue(decks.renameDeck("French", "Spanish"));
        assertEquals("Spanish", decks.getDeckName(1));
        assertEquals(-1, decks.getDeckId("French"));
        // The card stays with deck id 1 through the rename.
        assertEquals(1, decks.getDeckCardCount(1));

        // Deleting takes the deck's cards with it: only deck 2's card is left, and a second delete
        // or an empty name returns false.
        assertTrue(decks.deleteDeck("Spanish"));
        assertFalse(decks.deleteDeck("Spanish"));
        assertFalse(decks.deleteDeck(""));
        assertNull(decks.getDeckName(1));
        assertEquals(0, decks.getDeckCardCount(1));
        assertEquals(1, decks.getCardCount());
        assertEquals(1, decks.getDeckCount());
        // The freed id 1 is not handed out again; the new deck gets 3.
        assertEquals(3, decks.addDeck("Spanish"));
    }

    @Test
    public void recordAnswerWeighsEachDirectionApart() {
        int deckId = decks.addDeck("Deck");
        WordsTableRow card = addCard(deckId, "cat");
        // Starting from 100, each correct answer lowers the weight by 20 down to 20, then to 0.1,
        // where it stays.
        double[] weights = {80, 60, 40, 20, 0.1, 0.1};
        for (double weight : weights) {
            assertTrue(decks.recordAnswer(card, true, QuizDirection.WordToMeaning));
            assertEquals(weight, decks.getCard(card.getWordId()).getWordToMeaning().getWeight(), 1e-9);
        }
        assertTrue(decks.recordAnswer(card, false, QuizDirection.WordToMeaning));
        Progress wordToMeaning = decks.getCard(card.getWordId()).getWordToMeaning();
        // A wrong answer puts the weight back to 100 and counts as seen but not known: 7 seen, 6
        // known.
        assertEquals(100, wordToMeaning.getWeight(), 0);
        assertEquals(7, wordToMeaning.getTimesSeen());
        assertEquals(6, wordToMeaning.getTimesKnown());

        // The other direction keeps its own counts, starting from weight 100, so one correct
        // answer takes it to 80.
        assertTrue(decks.recordAnswer(card, true, QuizDirection.MeaningToWord));
        WordsTableRow stored = decks.getCard(card.getWordId());
        assertEquals(1, stored.getMeaningToWord().getTimesSeen());
        assertEquals(1, stored.getMeaningToWord().getTimesKnown());
        assertEquals(80, stored.getMeaningToWord().getWeight(), 0);
        assertEquals(7, stored.getWordToMeaning().getTimesSeen());
        // With the deck's only card at weight 80 in this direction, the known percent is 20.
        assertEquals(20.0, decks.getKnownPercent(deckId, QuizDirection.MeaningToWord), 1e-9);

        // A null card, or one already deleted, is not recorded and gives false.
        assertFalse(decks.recordAnswer(null, true, QuizDirection.WordToMeaning));
        decks.deleteCard(card.getWordId());
        assertFalse(decks.recordAnswer(card, true, QuizDirection.WordToMeaning));
    }

    @Test
    public void getQuizCardsCoversEachSizeOfDeck() {
        int deckId = decks.addDeck("Deck");
        // An empty deck gives null rather than an empty hand.
        assertNull(decks.getQuizCards(deckId, QuizDirection.WordToMeaning, 3, null));

        WordsTableRow only = addCard(deckId, "a");
        // With one card and three asked for, the hand holds that card three times.
        ArrayDeque<WordsTableRow> hand = decks.getQuizCards(deckId, QuizDirection.WordToMeaning, 3, null);
        assertEquals(3, hand.size());
        assertEquals(Set.of(only.getWordId()), ids(hand));

        Set<Integer> all = new HashSet<>(List.of(only.getWordId(), addCard(deckId, "b").getWordId(),
                addCard(deckId, "c").getWordId(), addCard(deckId, "d").getWordId()));
        // Cards in this queue are left out of the hand.
        ArrayDeque<WordsTableRow> unknown = new ArrayDeque<>(List.of(only));
        Set<Integer> pickable = new HashSet<>(all);
        pickable.remove(only.getWordId());

        // More asked than pickable: every pickable card once, the unknown one left out.
        hand = decks.getQuizCards(deckId, QuizDirection.MeaningToWord, 10, unknown);
        // Ten asked but only three pickable: the hand shrinks to three, each once.
        assertEquals(3, hand.size());
        assertEquals(pickable, ids(hand));

        // Enough pickable: as many as asked, no card twice, the unknown one left out.
        // Known cards weigh less, so the weighted pick goes round several times.
        for (Object card : decks.getAllCards(deckId)) {
            for (int i = 0; i < 4; i++) {
                decks.recordAnswer((WordsTableRow) card, true, QuizDirection.WordToMeaning);
            }
        }
        // The draw is repeated so that several hands are checked, not just one.
        for (int i = 0; i < 20; i++) {
            hand = decks.getQuizCards(deckId, QuizDirection.WordToMeaning, 2, unknown);
            assertEquals(2, hand.size());
            assertEquals(2, ids(hand).size());
            assertTrue(pickable.containsAll(ids(hand)));
        }
    }

    @Test
    public void readFromXmlNeedsGrammarNoteAndAKnownPartOfSpeech() throws Exception {
        XmlPullParser xml = Xml.newPullParser();
        // Record 0 is complete, with a lowercase part of speech; 1 lacks _grammar, 2 lacks _note,
        // 3 has the unlisted "Pronoun", 4 lacks _word.
        xml.setInput(new StringReader("<words>"
                + "<record _word='w' _meaning='m' _partOfSpeech='verb' _grammar='' _note=''"
                + " _wordToMeaningTimesSeen='3' _wordToMeaningTimesKnown='2' _wordToMeaningWeight='40.0'"
                + " _meaningToWordLastSeen='2020-02-03 04:05:06.789' _marked='1'/>"
                + "<record _word='w' _meaning='m' _partOfSpeech='Noun' _note=''/>"
                + "<record _word='w' _meaning='m' _partOfSpeech='Noun' _grammar=''/>"
                + "<record _word='w' _meaning='m' _partOfSpeech='Pronoun' _grammar='' _note=''/>"
                + "<record _meaning='m' _partOfSpeech='Noun' _grammar='' _note=''/>"
                + "</words>"));
        // Steps onto the words start tag; each pass then steps onto a record's start tag.
        xml.nextTag();
        boolean[] expected = {true, false, false, false, false};
        for (int i = 0; i < expected.length; i++) {
            xml.nextTag();
            WordsTableRow row = new WordsTableRow();
            assertEquals("record " + i, expected[i], row.readFromXml(xml));
            if (i == 0) {
                // "verb" is read as PartOfSpeech.Verb, so the lowercase name is accepted.
                assertEquals(PartOfSpeech.Verb, row.getDetails().getPartOfSpeech());
                assertEquals(3, row.getWordToMeaning().getTimesSeen());
                assertEquals(2, row.getWordToMeaning().getTimesKnown());
                assertEquals(40.0, row.getWordToMeaning().getWeight(), 0);
                // With no weight given for MeaningToWord, it starts at 100.
                assertEquals(100.0, row.getMeaningToWord().getWeight(), 0);
                // The expected time is built in the default time zone, as the text carries none.
                Calendar seen = new GregorianCalendar(2020, Calendar.FEBRUARY, 3, 4, 5, 6);
                seen.set(Calendar.MILLISECOND, 789);
                assertEquals(seen.getTime(), row.getMeaningToWord().getLastSeen());
                assertEquals(1, row.getMarked());
                assertTrue(row.isValid());
            }
            // Steps over the record's end tag, which relies on readFromXml reading the attributes
            // without moving the parser.
            xml.nextTag();
        }
    }
}
