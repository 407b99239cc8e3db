package com.alririx.catnip.app.vocab;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.logging.core.Logger;
import com.alririx.catnip.R;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Single shared access point for decks and cards. A deck is stored as a parameter named deckName +
 * "_DECK_ID" whose value is the deck id; -1 means no deck.
 */
public class DeckManager {
	
	/**
	 * The private constructor fills these static fields. Only the first context passed to
	 * getInstance is used.
	 */
	private static DeckManager instance = null;
	private static Context context = null;
	private static ParameterDao parameterStore = null;
	private static WordsHandler cardStore = null;
	
	private DeckManager(Context context) {
		this.parameterStore = new ParameterDao(context.getApplicationContext());
		this.cardStore = new WordsHandler(context.getApplicationContext());
		this.context = context.getApplicationContext();
	}
	
	/**
	 * Returns how many records were newly added. Duplicates and invalid records are skipped
	 * without counting. A parse error stops the loop but keeps the count so far.
	 */
	private int importWords(XmlPullParser parser) {
		// Start parsing
		int imported = 0; // Counter
		int eventType; // XML parsing event type
		String deckName = null; // Name of the deck
		WordsTableRow wtr = new WordsTableRow(); // Temp stores WordTableRow object
		int deckId = 0; // Default deck ID
		if (parser == null) { // Invalid parser object
			Logger.log(
					Log.WARN,
					"DBHelper::importWordsFromXml",
					"Xml parser is null"
			);
		} else {
			try {
				eventType = parser.getEventType();
				// Xml parse loop
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						// An existing deck with this name is reused, so importing again adds only
						// cards not yet stored.
						if (parser.getName().equals("words")) { // Root tag should have a deck name
							deckName = parser.getAttributeValue(null, "deckName");
							if (deckName == null) {
								Logger.log(
										Log.WARN,
										"DBHelper::importWordsFromXml",
										"Deck name is null"
								);
								// Nothing can be added without a deck name, so the import stops
								// here.
								return 0;
							}
							// Get deck ID
							deckId = this.getDeckId(deckName);
							if (deckId == -1) { // Deck was not found, add and get new ID.
								deckId = this.addDeck(deckName);
								if (deckId == -1) { // Adding the new deck failed
									Logger.log(
											Log.WARN,
											"DBHelper::importWordsFromXml",
											"Unable to add deck: " + deckName
									);
									return 0;
								}
							}
						}
					}
					// Record tags are read only after a root "words" tag with a deck name; any
					// record before it is ignored.
					if (deckName != null) { // Deck id was set. Parsing record tags
						if (eventType == XmlPullParser.START_TAG) {
							if (parser.getName().equals("record")) { // Start of a new record
								if (
										wtr.readFromXml(parser) && // Read the data to WordTableRow object
										wtr.setDeckId(deckId) && // Set deck ID
										this.addCard(wtr) == AddCardResult.CardIsAdded // Save data
								) {
									++imported;
								}
							}
						}
					}
					eventType = parser.next(); // Move to next child xml node
				}
			} catch (XmlPullParserException e1) {
				Logger.logException(e1);
			} catch (IOException e1) {
				Logger.logException(e1);
			}
		}	
		return imported;
	}
	
	public static DeckManager getInstance(Context context) {
		if (instance == null) instance = new DeckManager(context.getApplicationContext());
		return instance;
	}
	
	/**
	 * Known percent is 100 minus the average weight, e.g. an average weight of 30 gives 70.
	 */
	public double getKnownPercent(int deckId, QuizDirection quizDirection) {
		if (deckId != -1) {
			return 100 - cardStore.getAverageWeight(deckId, quizDirection);
		} else {
			return 0;
		}
	}
	
	public boolean updateCard(WordsTableRow word) {
		return cardStore.updateWord(word);
	}
	
	public boolean deleteCard(int wordId) {
		return cardStore.deleteWord(wordId);
	}
	
	public int getCardCount() {
		return cardStore.countWords();
	}
	
	public int getDeckCardCount(int deckId) {
		if (deckId != -1) {
			return cardStore.countWordsInDeck(deckId);
		} else {
			return 0;
		}
	}
	
	public WordsTableRow getCard(int wordId) {
		return cardStore.getWord(wordId);
	}
	
	public ArrayList<WordsTableRow> searchCards(String query) {
		ArrayList<WordsTableRow> ret = cardStore.searchWords(
				query,
				context.getResources().getInteger(R.integer.SEARCH_TAG_MIN_LENGTH)
		);
		// Callers always get a list, never null.
		if (ret == null) ret = new ArrayList<WordsTableRow>(0);
		return ret;
	}
	
	public ArrayList<WordsTableRow> getAllCards(int deckId) {
		return cardStore.getWordsByDeck(deckId);
	}
	
	public AddCardResult addCard(WordsTableRow newCard) {
		if (newCard == null || !newCard.isValid()) {
			return AddCardResult.CardIsInvalid;
		} else {
			if (cardStore.containsWord(newCard)) {
				return AddCardResult.CardExists; 
			} else {
				if (cardStore.insertWord(newCard)) return AddCardResult.CardIsAdded;
				else return AddCardResult.UnknownError;
			}
		}
	}
	
	public String getDeckName(int deckId) {
		DeckParameter parameter = parameterStore.findByDeckId(deckId);
		// Strips the suffix, e.g. "French_DECK_ID" gives "French".
		return parameter != null ? parameter.getName().replace("_DECK_ID", "") : null;
	}
	
	/**
	 * Returns null, not an empty map, when there are no decks. Keys are in ascending id order.
	 */
	public SortedMap<Integer, String> getDeckIdToName() {
		SortedMap<Integer, String> ret = null;
		ArrayList<DeckParameter> arr = parameterStore.findAll();
		if (arr != null) {
			ret = new TreeMap<Integer, String>();
			for (DeckParameter dp: arr) {
				ret.put(dp.getValue(), dp.getName().replace("_DECK_ID", ""));
			}
		}
		return ret;
	}
	
	/**
	 * Returns 0 when the resource id is not found.
	 */
	public int importWordsFromResource(int rawId) {
		int ret = 0;
		XmlResourceParser parser;
		try {
			parser = context.getResources().getXml(rawId);
			ret = importWords(parser);
			parser.close();
		} catch (Resources.NotFoundException ex) {
			Logger.logException(ex);
		}
		return ret;
	}
	
	public int getDeckCount() {
		return parameterStore.count();
	}
	
	/**
	 * Re-reads the stored row so the counters build on saved values rather than the caller's copy.
	 * Only the progress for the given direction changes.
	 */
	public boolean recordAnswer(WordsTableRow word, boolean correct, QuizDirection direction) {
		boolean ret = false;
		if (word != null) {
			WordsTableRow dbWord = cardStore.getWord(word.getWordId());
			if (dbWord != null) {
				Progress progress;
				if (direction == QuizDirection.WordToMeaning) {
					progress = dbWord.getWordToMeaning();
				} else {
					progress = dbWord.getMeaningToWord();
				}
				progress.setLastSeen(new Date());
				progress.setTimesSeen(progress.getTimesSeen() + 1);
				if (correct) progress.setTimesKnown(progress.getTimesKnown() + 1);
				progress.setWeight(WeightCalculator.calculateWeight(progress.getWeight(), correct));
				if (direction == QuizDirection.WordToMeaning) {
					dbWord.setWordToMeaning(progress);
				} else {
					dbWord.setMeaningToWord(progress);
				}
				ret = cardStore.updateWord(dbWord);
			}
		}
		return ret;
	}
	
	public int getDeckId(String deckName) {
		int ret = -1;
		if (deckName != null && !deckName.equals("")) {
			DeckParameter parameter = parameterStore.findByName(deckName + "_DECK_ID");
			if (parameter != null) {
				ret = parameter.getValue();
			}
		}
		return ret;
	}
	
	/**
	 * Next id is the highest existing id plus one, e.g. ids 1, 4, 2 give 5. It is 1 when there are
	 * no decks, since findAll then returns null.
	 */
	public int nextDeckId() {
		int ret = 1;
		ArrayList<DeckParameter> arr = parameterStore.findAll();
		if (arr != null) {
			ret = arr.get(0).getValue();
			for (DeckParameter dp: arr) {
				ret = dp.getValue() > ret ? dp.getValue() : ret;
			}
			++ret;
		}
		return ret;
	}
	
	/**
	 * Returns the new id, or -1 for an empty name, an existing name or a failed insert.
	 */
	public int addDeck(String deckName) {
		int ret = -1;
		if (deckName == null || deckName.equals("")) return ret;
		if (!this.hasDeck(deckName)) {
			ret = nextDeckId();
			DeckParameter dp = new DeckParameter(
					deckName + "_DECK_ID",
					ret
			);
			if (!parameterStore.insert(dp)) ret = -1;
		} else {
			ret = -1;
		}
		return ret;
	}
	
	/**
	 * Keeps the deck id and changes only the stored name. Fails if the new name is empty, equals
	 * the old one or is already taken.
	 */
	public boolean renameDeck(String oldDeckName, String newDeckName) {
		if (
				oldDeckName == null ||
				newDeckName == null ||
				newDeckName.equals("") ||
				newDeckName.equals(oldDeckName) ||
				this.hasDeck(newDeckName)
		) {
			return false;
		}
		if (this.hasDeck(oldDeckName)) {
			int deckId = getDeckId(oldDeckName);
			return parameterStore.updateParameter(
					oldDeckName + "_DECK_ID",
					newDeckName + "_DECK_ID",
					deckId
			);
		} else {
			return false;
		}
	}
	
	public boolean hasDeck(String deckName) {
		return (
				deckName != null &&
				!deckName.equals("") &&
				parameterStore.findByName(deckName + "_DECK_ID") != null
		);
	}
	
	/**
	 * Cards are deleted before the deck entry, and the result reflects only the deck entry's
	 * deletion.
	 */
	public boolean deleteDeck(String deckName) {
		boolean ret = false;
		if (deckName != null && !deckName.equals("") && this.hasDeck(deckName)) {
			int deckId = getDeckId(deckName);
			cardStore.deleteWordsInDeck(deckId);
			ret = parameterStore.deleteByName(deckName + "_DECK_ID");
		}
		return ret;
	}
	
	/**
	 * Keeps fetching batches until quizLength cards are gathered. Returns mid-batch as soon as
	 * that count is reached.
	 */
	public ArrayList<WordsTableRow> pickWeightedCards(int deckId, QuizDirection direction, int quizLength) {
		// Picks and returns randomly-selected quizLength cards
		Random r = new Random(); // Random number genetator
		double m; // Multipler; depends on direction
		int factor = 2; // How many times quizLength to query records
		ArrayList<WordsTableRow> cards; // Cards returned from database
		ArrayList<WordsTableRow> ret = new ArrayList<WordsTableRow>(); 
		while (true) {
			cards = cardStore.getRandomWords(deckId, quizLength * factor);
			if (cards == null) return null; // Returning null if no cards were returned
			for (WordsTableRow card: cards) {
				// Marked cards are always taken.
				if (card.getMarked() == 1) { // Check for marked flag
					ret.add(card); // Automatically includes marked card
				} else {
					if (direction == QuizDirection.WordToMeaning) {
						m = card.getWordToMeaning().getWeight()/100;
					} else {
						m = card.getMeaningToWord().getWeight()/100;
					}
					// Unmarked cards are taken when a random number in [0, 1) is at most
					// weight/100. A card can be taken again on a later pass; getQuizCards removes
					// such repeats.
					if (r.nextDouble() <= m) { // Include card if (0 <= random.double() <= multiplier)
						ret.add(card);	
					}
				}
				if (ret.size() >= quizLength) return ret;
			}
		}
	}
	
	public ArrayDeque<WordsTableRow> getRandomCards(int deckId, int max) {
		ArrayDeque<WordsTableRow> ret = null;
		ArrayList<WordsTableRow> arr = cardStore.getRandomWords(deckId, max);
		if (arr == null) ret = null;
		else {
			int arrSize = arr.size();
			ret = new ArrayDeque<WordsTableRow>(0);
			// With fewer cards than max, cards are drawn with repetition until there are exactly
			// max, e.g. 3 cards and max 5 give 5 entries.
			if (arrSize < max) {
				Random r = new Random();
				while (ret.size() < max) {
					ret.add(arr.get(r.nextInt(arrSize)));
				}
			} else {
				for (WordsTableRow wtr: arr) {
					ret.add(wtr);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Returns null for an empty deck. Cards in unknownCards are never selected again unless the
	 * deck has a single card.
	 */
	public ArrayDeque<WordsTableRow> getQuizCards(
			int deckId,
			QuizDirection direction,
			int maxLength,
			ArrayDeque<WordsTableRow> unknownCards) {	
		ArrayDeque<WordsTableRow> ret = null; // Return value
		ArrayList<WordsTableRow> arr; // TEMP arraylist bridges returned queue with main queue
		int rowCount = cardStore.countWordsInDeck(deckId); // Total count of records in deck
		if (rowCount < 1) { // Abort if less than minimum record count
			ret = null;
		} else { // Selects maxlength number of cards
			ret = new ArrayDeque<WordsTableRow>();
			if (rowCount == 1) { // If deck only has 1 record
				arr = cardStore.getWordsByDeck(deckId);
				if (arr == null) {
					ret = null; // Invalid returned value from getWordsByDeck
				} else {
					// A one-card deck repeats that card maxLength times.
					for (int i=0;i<maxLength;i++) ret.add(arr.get(0));
				}
			} else {
				int ignoreCount = 0; // Number of unselectable cards
				ArrayList<Integer> ignoredIds = new ArrayList<Integer>(); // Stores ids of ignored cards
				if (unknownCards != null) { // Ensure not accidentally reselecting unknown cards
					ignoreCount = unknownCards.size();
					ignoredIds = new ArrayList<Integer>(ignoreCount);
					for (WordsTableRow card: unknownCards) {
						ignoredIds.add(card.getWordId());
					}
				}
				// Too few pickable cards: every card not ignored is returned in random order, so
				// the result can be shorter than maxLength.
				if (maxLength > rowCount - ignoreCount) { // In case there aren't enough unique pickable records
					arr = cardStore.getWordsByDeck(deckId); // Get all records in deck
					if (arr == null) {
						ret = null;
					} else {
						Collections.shuffle(arr); // Store the records in random order
						for (WordsTableRow card: arr) { // Adding to return value
							if (ignoredIds.indexOf(card.getWordId()) < 0) ret.add(card); // Ignore unknown cards
						}
					}
				} else { // All pickable records are enough to fill return value
					ArrayList<Integer> pickedIds = new ArrayList<Integer>(); // Picked records ArrayList
					int factor = 2; // How many times maxLength to query records
					while (true) {
						// Twice maxLength candidates are requested, leaving room for repeats and
						// ignored cards.
						arr = this.pickWeightedCards(deckId, direction, maxLength * factor);
						if (arr == null) return null;
						for (WordsTableRow card: arr) {
							if (
									pickedIds.indexOf(card.getWordId()) < 0 && // Ensure no duplication
									ignoredIds.indexOf(card.getWordId()) < 0 // Ignore unknown cards
								) {
								ret.add(card);
								pickedIds.add(card.getWordId());
								if (ret.size() >= maxLength) return ret;
							}
						}
					}
				}
			}
		}
		return ret;
	}
	
}
