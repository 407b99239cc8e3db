package com.alririx.catnip.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.logging.core.Logger;
import com.alririx.catnip.R;
import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.vocab.PartOfSpeech;
import com.alririx.catnip.app.vocab.QuizDirection;
import com.alririx.catnip.app.vocab.Word;
import com.alririx.catnip.app.vocab.WordsTableRow;
import com.alririx.catnip.app.util.BitmapLoader;
import com.alririx.catnip.app.util.DisplayHelper;
import com.alririx.catnip.app.util.FontManager;
import com.alririx.catnip.app.util.KeyboardUtils;
import com.alririx.catnip.app.views.StyledToast;
import com.alririx.catnip.app.views.VerticalTextView;

import java.util.ArrayDeque;

/**
 * Activity to practice cards one-by-one.
 */
public class PracticeActivity extends Activity {
	/**
	 * Indicates whether the next card will be focused on its Front or its back.
	 */
	QuizDirection taskDirection;
	/**
	 * Id associated with deck. 
	 */
	int deckId = -1;
	/**
	 * Cards to study. The standard procedure is to poll this card and show it
	 * to the user when needed. When it gets small, more cards are loaded in
	 * the background.
	 */
	ArrayDeque<WordsTableRow> hand;
	/**
	 * The current card being shown to the user.
	 */
	WordsTableRow currentCard;
	/**
	 * Whether currentCard has changed.
	 */
	private boolean changed;
	/**
	 * Main ViewSwitcher containing all the LinearLayouts.
	 */
	ViewSwitcher cardSwitcher;
	/**
	 * Main FrameLayout containing cardSwitcher. Used for changing the colour
	 * for different parts-of-speech.
	 */
	private FrameLayout mainLayout;
	/**
	 * Current LinearLayout being acted upon (since LinearLayouts hold the text
	 * of each "side" of the card).
	 */
	private LinearLayout currentLayout;
	/**
	 * EditText containing the english word of a card.
	 */
	EditText wordEdit;
	/**
	 * Backup of the word - it is restored if the user tries to set the word
	 * as empty.
	 */
	String wordBackup;
	/**
	 * EditText containing the word's meaning.
	 */
	EditText meaningEdit;
	/**
	 * Backup of the meaning - it is restored if the user tries to empty the
	 * meaning.
	 */
	String meaningBackup;
	/**
	 * EditText containing the word's grammatical explanation.
	 */
	EditText grammarEdit;
	/**
	 * Backup of the grammar text. The grammar may be left empty.
	 */
	String grammarBackup;
	/**
	 * EditText containing an example of the word in usage.
	 */
	EditText noteEdit;
	/**
	 * Backup of the note text. The note may be left empty.
	 */
	String noteBackup;
	/**
	 * Button displaying the part-of-speech label
	 */
	private VerticalTextView partOfSpeechButton;
	/**
	 * Whether a next hand is being loaded. Used to avoid loading duplicate
	 * hands.
	 */
	boolean fetchingHand;
	/**
	 * Y co-ordinate of the finger-down event, saved in order to decide how high
	 * to move card.
	 */
	private int touchStartY;
	/**
	 * Threshold for swipe gestures, at which point the card changes.
	 */
	private int swipeThreshold;
	
	/**
	 * Show the keyboard for the view's input and return its text, to be kept
	 * as a backup in case the user tries to empty it.
	 * 
	 * @param backupField
	 *            EditText about to be edited.
	 * @return The trimmed text of the EditText.
	 */
	final String readText(EditText backupField) {
		// Show keyboard for the view.
		KeyboardUtils.showKeyboard(PracticeActivity.this, backupField);

		// Return text about to be edited.
		return backupField.getText().toString().trim();
	}
	
	/**
	 * Called before view is initialised - extracts the deck id and task
	 * direction passed through the intent in order to decide what is being
	 * practiced. Sets appropriate class fields accordingly.
	 */
	private void initActivity() {
		// Extract requested deck id from the intent.
		if (getIntent().hasExtra(getString(R.string.EXTRA_DECK_ID))) {
			// The field's initial -1 and the default passed here both mean "no deck", so a missing
			// extra and a missing value both reach the check below.
			deckId = getIntent().getIntExtra(
					getString(R.string.EXTRA_DECK_ID), -1);
		}
		
		// Display error message in case deck id is not valid.
		if (deckId == -1) {
			Logger.log(Log.ERROR, "PracticeActivity::initActivity",
					"deckId is -1");
			StyledToast.makeHighlightedToast(
					PracticeActivity.this,
					getResources().getString(
							R.string.toast_error_deck_is_invalid),
					Toast.LENGTH_SHORT).show();
			// finish() does not leave this method; the direction and hand lookups below still run
			// with deckId still -1.
			finish();
		}
				
		// Extract requested task from intent.
		if (getIntent().hasExtra(getString(R.string.EXTRA_TASK_DIRECTION))
				&& getIntent().getStringExtra(
						getString(R.string.EXTRA_TASK_DIRECTION)).equals(
						QuizDirection.MeaningToWord.toString())) {
			// Only an exact match of MeaningToWord's toString() selects it; any other value or a
			// missing extra falls back to WordToMeaning.
			taskDirection = QuizDirection.MeaningToWord;
		} else { // WordToMeaning as the default.
			taskDirection = QuizDirection.WordToMeaning;
		}
		
		// Fetch a hand from the database.
		hand = DeckManager.getInstance(this).getRandomCards(deckId,
				getResources().getInteger(R.integer.PICK_HAND_FIRST_HAND_SIZE));

		// A null hand ends the activity; onCreate checks the same field and returns before
		// initViews, since none of the views exist yet.
		if (hand == null) {
			StyledToast
					.makeHighlightedToast(
							PracticeActivity.this,
							getResources().getString(
									R.string.toast_error_hand_is_null),
							Toast.LENGTH_SHORT).show();
			Logger.log(Log.ERROR, "PracticeActivity::initActivity",
					"hand is null");
			finish();
		} else {
			fetchingHand = false;
		}
	}

	/**
	 * Set alpha for every view in cardSwitcher.
	 * 
	 * @param alpha
	 *            alpha to set cards to.
	 */
	final void setCardsAlpha(float alpha) {
		// View.setAlpha exists only from API 11 (Honeycomb); on older devices the cards keep their
		// current opacity.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			cardSwitcher.getCurrentView().setAlpha(alpha);
			cardSwitcher.getNextView().setAlpha(alpha);
		}
	}

	/**
	 * Move card back to centre while returning opacity to original level.
	 * 
	 * @param duration
	 *            length of animation.
	 */
	private void animateBack(int duration) {
		// The cast holds because ViewSwitcher is a FrameLayout, so its children carry
		// FrameLayout.LayoutParams.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardSwitcher
				.getCurrentView().getLayoutParams();
		// The animation starts from whatever margin the last moveCard left, e.g. 400 after a long
		// downward drag.
		int startMargin = params.topMargin;
		Animation animation = new HeightAnimation(PracticeActivity.this,
				startMargin);
		// Opacity is reset at once; only the position is animated.
		setCardsAlpha(1.0f);
		animation.setDuration(duration);
		cardSwitcher.getCurrentView().startAnimation(animation);
	}	
	
	/**
	 * If the text within an edit text has been changed and is not empty,
	 * overwrite the value of the textField to be written to the database and 
	 * remove focus from the EditText reverting it back to how it was before.
	 * 
	 * @param text
	 *            EditText to commit changes of.
	 * @param backupField
	 *            text restored if the EditText was emptied.
	 */
	final void commitField(EditText text, String backupField) {
		String newText = text.getText().toString().trim();
		
		// Ensure empty strings do not overwrite their backup counterparts,
		// EXCEPT for grammar and note, which are allowed to be empty strings.
		if (text != noteEdit && text != grammarEdit && newText.equals("")) {
			newText = backupField;
		}
		
		// Writing the text back shows the user the trimmed or restored value.
		text.setText(newText); // Remove leading and trailing spaces.
		// Hide keyboard and remove cursor.
		KeyboardUtils.hideKeyboard(PracticeActivity.this);
		text.clearFocus();
		// Without this a plain tap would put the field back into editing; it stays unfocusable in
		// touch mode until made focusable again.
		text.setFocusableInTouchMode(false);
		// Set on every commit, even when the text is unchanged, so the next successful swipe
		// writes the fields into the card through fieldsMatch.
		changed = true;
	}
	
	/**
	 * Set the colour of the main frame layout and label according to the given
	 * part of speech.
	 * 
	 * @param partOfSpeech
	 *            The part of speech to retrieve the colour of.
	 */
	final void setPartOfSpeech(String partOfSpeech) {
		// The colour resource name is the tag followed by the lowercase part of speech. With no
		// such resource getIdentifier returns 0 and getColor throws Resources.NotFoundException.
		String colorTag = getResources().getString(R.string.PART_OF_SPEECH_COLOR_TAG)
				+ partOfSpeech.toLowerCase();
		mainLayout
				.setBackgroundColor(getResources().getColor(
						getResources()
								.getIdentifier(colorTag, "color",
										getPackageName())));
		partOfSpeechButton
				.setBackgroundColor(getResources().getColor(
						getResources()
								.getIdentifier(colorTag, "color",
										getPackageName())));
		partOfSpeechButton.setText(partOfSpeech.toLowerCase());
		// The card stores the string as passed, not lowercased like the label.
		currentCard.getDetails().setPartOfSpeech(partOfSpeech);
		// Set this card as "changed".
		changed = true;
	}

	/**
	 * Controls behaviour upon user swipes. During finger movement, the view is
	 * moved accordingly.
	 * 
	 * @param event
	 *            The MotionEvent representing the distance the finger has
	 *            travelled since "touching" the screen.
	 * @return boolean true if event has been processed. 
	 */
	final boolean handleSwipe(MotionEvent event) {
		boolean handled = true;
		int marginChange;
		switch (MotionEventCompat.getActionMasked(event)) {
		// Raw Y is in screen coordinates, so the drag distance does not depend on which view
		// received the event.
		case MotionEvent.ACTION_DOWN: // On finger-down - save start position.
			touchStartY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE: // During screen swipe, move layout.
			marginChange = (int) event.getRawY() - touchStartY;
			// Drags up to 50 px are ignored, and 50 is subtracted so the card starts moving from
			// zero at the dead zone's edge: a drag of 80 sets a margin of 30, a drag of -80 sets
			// -30.
			if (Math.abs(marginChange) > 50) { // Ignore movements up to 50.
				if (marginChange < 0) {
					marginChange += 50;
				} else {
					marginChange -= 50;
				}
				moveCard(marginChange);
			}
			break;
		case MotionEvent.ACTION_UP: // On finger-up - either follow card or move
									// back to centre.
			marginChange = (int) event.getRawY() - touchStartY;
			if (Math.abs(marginChange) > 50) { // Ignore movements up to 50.
				// If swipe was short of the threshold, move card back to center.
				if (Math.abs(marginChange) < swipeThreshold) {
					animateBack(300);
					break;
				}

				// The user has successfully flipped the card. If the card was
				// changed and its fields are valid, update the copies of the
				// card in the hand.
				if (changed && fieldsMatch()) {
					// The hand may hold other rows with the same word id; they are given
					// currentCard's details so later draws show the edit.
					for (WordsTableRow card : hand) {
						if (card.getWordId() == currentCard
								.getWordId()) {
							card.setDetails(currentCard
									.getDetails());
						}
					}

					// Update/add card in database/queue for updating.
					new SaveCardTask(PracticeActivity.this, PracticeActivity.this,
							currentCard, touchStartY > (int) event.getRawY(),
							true).execute("");
				} else {
					// The fourth argument is true when the finger was released above where it went
					// down, an upward swipe; the last is true only in the branch above, when
					// changed fields were accepted.
					new SaveCardTask(PracticeActivity.this, PracticeActivity.this,
							currentCard, touchStartY > (int) event.getRawY(),
							false).execute("");
				}
				// The save task already holds currentCard before nextCard replaces the field with
				// the next card from the hand.
				nextCard();
			}
			break;
		// Any other action, ACTION_CANCEL included, returns false.
		default:
			handled = false;
			break;
		}
		return handled;
	}

	/**
	 * Show contents of a card.
	 * 
	 * @param card
	 *            card to be shown.
	 * @return true if card loaded successfully, false otherwise.
	 */
	private boolean showCard(WordsTableRow card) {
		// A null card means the hand was empty. An invalid card also returns false, which nextCard
		// treats the same way and ends the session.
		if (card != null) {
			if (!card.isValid()) {
				return false;
			}
			Word details = card.getDetails();
			wordEdit.setText(details.getWord());
			meaningEdit.setText(details.getMeaning());
			grammarEdit.setText(details.getGrammar());
			noteEdit.setText(details.getNote());
			
			// Same resource-name scheme as setPartOfSpeech, built from the enum constant's name.
			String partOfSpeech = getResources().getString(
					R.string.PART_OF_SPEECH_COLOR_TAG)
					+ details.getPartOfSpeech().name().toLowerCase();
			mainLayout
					.setBackgroundColor(getResources()
							.getColor(
									getResources()
											.getIdentifier(partOfSpeech, "color",
													getPackageName())));
							
			partOfSpeechButton
					.setText(details.getPartOfSpeech().name().toLowerCase());
			partOfSpeechButton
					.setBackgroundColor(getResources()
							.getColor(
									getResources()
											.getIdentifier(partOfSpeech, "color",
													getPackageName())));

			ImageView markButton = (ImageView) findViewById(R.id.practice_menu_mark_button);
			// The mark state is read from the database rather than from the row in the hand; a
			// null result shows the card as unmarked.
			WordsTableRow wordsTableRow = DeckManager.getInstance(PracticeActivity.this).getCard(
					card.getWordId());
			// Set mark icon as black star if card is already marked, else set it
			// as white.
			if (wordsTableRow != null && wordsTableRow.getMarked() == 1) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					markButton.setAlpha(1.0f);
				}
				markButton.setImageBitmap(BitmapLoader.getInstance(
						PracticeActivity.this).decodeSampledResource(
						R.drawable.star_icon_black, 100, 100));
				// markCard reads this tag and unboxes it, so it must hold 0 or 1 whenever the
				// button can be clicked.
				markButton.setTag(R.id.VIEW_TAG_MARK_STATE, 1);
			} else {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					markButton.setAlpha(0.2f);
				}
				markButton.setImageBitmap(BitmapLoader.getInstance(
						PracticeActivity.this).decodeSampledResource(
						R.drawable.star_icon_white, 100, 100));
				markButton.setTag(R.id.VIEW_TAG_MARK_STATE, 0);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Call all the necessary methods which set up the view. Views are extracted
	 * from traditional ids and assigned the custom fonts and appearance whenever
	 * applicable, as well as set up different initial currentLayout, in case
	 * we're currently trying to guess a word's meaning and not vice-versa.
	 */
	private void initViews() {
		// Set content, extract switcher, and layouts.
		setContentView(R.layout.activity_practice);
		mainLayout = (FrameLayout) findViewById(R.id.practice_menu_main_layout);
		cardSwitcher = (ViewSwitcher) findViewById(R.id.practice_menu_main_switcher);
		// The switcher starts on its first child; for MeaningToWord, showNext makes the meaning
		// side the one shown first, and currentLayout records which side every new card starts on.
		if (taskDirection == QuizDirection.WordToMeaning) {
			currentLayout = (LinearLayout) findViewById(
					R.id.practice_menu_word_layout);
		} else {	
			currentLayout = (LinearLayout) findViewById(
					R.id.practice_menu_meaning_layout);		
			cardSwitcher.showNext();
		}
		wordEdit = (EditText) findViewById(R.id.practice_menu_word); // Card front.
		meaningEdit = (EditText) findViewById(R.id.practice_menu_meaning); // Card back.
		grammarEdit = (EditText) findViewById(R.id.practice_menu_grammar); // Card grammar.
		noteEdit = (EditText) findViewById(R.id.practice_menu_note); // Card example.
		partOfSpeechButton = (VerticalTextView) findViewById(
				R.id.practice_menu_part_of_speech_button);
		
		// Initialise button's bitmaps and alpha.
		ImageView deleteButton = (ImageView) findViewById(R.id.practice_menu_delete_button);
		deleteButton.setImageBitmap(BitmapLoader.getInstance(PracticeActivity.this)
				.decodeSampledResource(R.drawable.delete_icon_white, 100, 100));
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			deleteButton.setAlpha(0.5f);

		}
		ImageView markButton = (ImageView) findViewById(R.id.practice_menu_mark_button);
		markButton.setImageBitmap(BitmapLoader.getInstance(PracticeActivity.this)
				.decodeSampledResource(R.drawable.star_icon_white, 100, 100));
		markButton.setTag(R.id.VIEW_TAG_MARK_STATE, 0);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			markButton.setAlpha(0.2f);
		}

		// Set custom fonts where appropriate.
		wordEdit.setTypeface(FontManager.getInstance(PracticeActivity.this)
				.getNormalFont());
		meaningEdit.setTypeface(FontManager.getInstance(PracticeActivity.this)
				.getBoldFont());
		grammarEdit.setTypeface(FontManager.getInstance(PracticeActivity.this)
				.getItalicFont());
		noteEdit.setTypeface(FontManager.getInstance(PracticeActivity.this)
				.getNormalFont());
		partOfSpeechButton.setTypeface(FontManager.getInstance(PracticeActivity.this)
				.getNormalFont());
	
		// Set a maximum width for the edittexts, so that multiline entries
		// remain inside the card.
		wordEdit.setMaxWidth((int) (DisplayHelper.getInstance(
				PracticeActivity.this).getWidth() * 0.8));
		meaningEdit.setMaxWidth((int) (DisplayHelper.getInstance(
				PracticeActivity.this).getWidth() * 0.8));

		// Set swipe threshold constant.
		swipeThreshold = (int) (DisplayHelper.getInstance(PracticeActivity.this)
				.getHeight() * 0.5);

		// Set listeners for widgets.
		setListeners();
	}

	/**
	 * Moves card's window to a certain position by setting margins with
	 * appropriate values. This displays a "pulling out card" illusion.
	 * 
	 * @param marginY
	 *            Y-axis Top-margin length
	 */
	final void moveCard(int marginY) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardSwitcher
				.getCurrentView().getLayoutParams();
		// Opposite top and bottom margins shift the card without changing its height: a margin of
		// 30 moves it 30 px down.
		params.topMargin = marginY;
		params.bottomMargin = -marginY;
		cardSwitcher.getCurrentView().setLayoutParams(params);
		// Both sides get the same params object, so the hidden side moves with the shown one and
		// is never left displaced by a flip.
		cardSwitcher.getNextView().setLayoutParams(params);
	}

	/**
	 * Fade out current card.
	 */
	final void fadeOutCard() {
		// Fade out animation for current card.
		Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(getResources().getInteger(
				R.integer.flip_card_fade_out_duration_ms));
		fadeOut.setAnimationListener(new FlipAnimationListener(
				PracticeActivity.this));

		// Start fading out and move card back to centre.
		cardSwitcher.startAnimation(fadeOut);
		// A 10 ms animateBack resets position and opacity almost at once while the fade runs on
		// the switcher.
		animateBack(10);
	}
	
	/**
	 * Setup all the events for each text widget.
	 */
	private void setListeners() {
		// Set OnLongclick listeners, in case user wants to edit text.
		wordEdit.setOnLongClickListener(new FrontToggleLongClickListener(PracticeActivity.this));
		meaningEdit.setOnLongClickListener(new BackToggleLongClickListener(PracticeActivity.this));
		grammarEdit.setOnLongClickListener(new HintToggleLongClickListener(PracticeActivity.this));
		noteEdit.setOnLongClickListener(new ExampleToggleLongClickListener(PracticeActivity.this));
		partOfSpeechButton.setOnLongClickListener(
				new PartOfSpeechLongClickListener(PracticeActivity.this));

		// "Action-done" listeners for the EditTexts.
		wordEdit.setOnEditorActionListener(new WordEditorActionListener(PracticeActivity.this));
		meaningEdit.setOnEditorActionListener(new MeaningEditorActionListener(PracticeActivity.this));
		grammarEdit.setOnEditorActionListener(new GrammarEditorActionListener(PracticeActivity.this));
		noteEdit.setOnEditorActionListener(new NoteEditorActionListener(PracticeActivity.this));

		// Gesture detector shared by the touch listeners below.
		GestureDetector edittextGestureDetector = new GestureDetector(
				PracticeActivity.this, new DoubleTapListener(PracticeActivity.this));

		// Listening to touches, movement etc. on every EditText widget.
		wordEdit.setOnTouchListener(
				new PracticeGestureTouchListener(PracticeActivity.this, 
						edittextGestureDetector));
		meaningEdit.setOnTouchListener(
				new PracticeFlingTouchListener(PracticeActivity.this, edittextGestureDetector));
		grammarEdit.setOnTouchListener(
				new PracticeScrollTouchListener(PracticeActivity.this, 
						edittextGestureDetector));
		noteEdit.setOnTouchListener(
				new PracticeTapTouchListener(PracticeActivity.this, 
						edittextGestureDetector));

		// Gesture listener for the front (word) linear layout.
		((LinearLayout) findViewById(R.id.practice_menu_word_layout))
				.setOnTouchListener(
						new ConditionalGestureTouchListener(PracticeActivity.this, 
								edittextGestureDetector));

		// Gesture listener for the back (meaning) linear layout.
		((LinearLayout) findViewById(R.id.practice_menu_meaning_layout))
				.setOnTouchListener(
						new ConditionalTapTouchListener(PracticeActivity.this,
								edittextGestureDetector));
	}
	
	/**
	 * Move card to centre of screen. Prepare card and apply text to card. Uses
	 * cards from a hand to rotate through them.
	 */
	final void nextCard() {
		// poll returns null on an empty hand, which showCard reports as false.
		currentCard = hand.poll();
		if (showCard(currentCard)) { // False if there are no more cards to show.
			// Show next view only if it isn't shown already, since otherwise
			// showNext() would bring back the view again.
			if (cardSwitcher.getCurrentView() != currentLayout) {
				cardSwitcher.showNext();
			}
			moveCard(0);
			setCardsAlpha(1.0f);
		} else { // If there are no more cards, finish() activity.
			StyledToast.makeToast(PracticeActivity.this,
					StyledToast.highlightText(PracticeActivity.this, 
							DeckManager.getInstance(PracticeActivity.this).getDeckName(deckId), 2)
							+ " "
							+ getResources().getString(R.string.toast_message_deck_empty),
					Toast.LENGTH_SHORT).show();
			// finish() does not return; the lines below still run for the finishing activity.
			finish();
		}
			
		changed = false; // Card has just been loaded and thus has not been
							// changed yet.
		
		// Finally, load more cards if hand is beginning to get too small.
		if (DeckManager.getInstance(PracticeActivity.this).getDeckCardCount(deckId) 
				< getResources().getInteger(R.integer.PICK_HAND_NEW_HAND_SIZE)) {
			// Reached when the deck holds fewer cards than a new hand, so the small-hand threshold
			// applies; both branches request PICK_HAND_NEW_HAND_SIZE cards.
			if (hand.size() <= getResources().getInteger(
					R.integer.PICK_HAND_SMALL_HAND_SIZE_THRESHOLD)) {
				// fetchingHand must be true while a load is running, otherwise every card drawn
				// below the threshold starts another LoadCardsTask.
				if (!fetchingHand) {
					// Fetch random cards in the background.
					new LoadCardsTask(PracticeActivity.this, PracticeActivity.this,
							getResources().getInteger(R.integer.PICK_HAND_NEW_HAND_SIZE)).execute("");
				}
			}
		} else {
			if (hand.size() <= getResources().getInteger(
					R.integer.PICK_HAND_HAND_SIZE_THRESHOLD)) {
				if (!fetchingHand) {
					// Fetch random cards in the background.
					new LoadCardsTask(PracticeActivity.this, PracticeActivity.this,
							getResources().getInteger(R.integer.PICK_HAND_NEW_HAND_SIZE)).execute("");
				}
			}
		}
	}
	
	/**
	 * Write the EditText fields into the current card's details.
	 * 
	 * @return true if every field was accepted
	 */
	private boolean fieldsMatch() {
		// The && stops at the first setter that returns false, so later fields are not written
		// while earlier ones already are.
		return currentCard.getDetails()
				.setWord(wordEdit.getText().toString())
				&& currentCard.getDetails().setMeaning(
						meaningEdit.getText().toString())
				&& currentCard.getDetails().setGrammar(
						grammarEdit.getText().toString())
				&& currentCard.getDetails().setNote(
						noteEdit.getText().toString());
	}
	
	/**
	 * Asks for confirmation before the current card is deleted; the dialog's button carries
	 * DeleteCardConfirmClickListener.
	 */
	public void deleteCard(View view) {
		Dialog dialog = new Dialog(PracticeActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.single_button_dialog);
		dialog.setCanceledOnTouchOutside(true);

		// The name shown is the card's stored word, so unsaved text in wordEdit does not appear.
		String message = getResources().getString(
				R.string.practice_menu_delete_card_dialog_message)
				+ " "
				+ "'"
				+ currentCard.getDetails().getWord() + "'?";
		// Set the message of the dialog
		TextView messageText = (TextView) dialog
				.findViewById(R.id.single_button_dialog_message);
		messageText.setTypeface(FontManager.getInstance(PracticeActivity.this)
				.getNormalFont());
		messageText.setText(message);
		// Set the button text and its click listener
		TextView button = (TextView) dialog
				.findViewById(R.id.single_button_dialog_button);
		button.setText(R.string.practice_menu_delete_card_dialog_delete_button);
		button.setTypeface(FontManager.getInstance(PracticeActivity.this)
				.getNormalFont());
		button.setOnClickListener(new DeleteCardConfirmClickListener(PracticeActivity.this, dialog));

		dialog.show();
	}
	
	/**
	 * On each touch-down, every focused field whose visible rectangle does not contain the touch
	 * is committed before any view sees the event, so touching elsewhere ends editing.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Rect wordRect = new Rect();
			wordEdit.getGlobalVisibleRect(wordRect);
			if (wordEdit.isFocused()) {
				if (!wordRect.contains((int) event.getX(), (int) event.getY())) {
					commitField(wordEdit, wordBackup);
				}
			}
			
			Rect meaningRect = new Rect();
			meaningEdit.getGlobalVisibleRect(meaningRect);
			if (meaningEdit.isFocused()) {
				if (!meaningRect.contains((int) event.getX(), (int) event.getY())) {
					commitField(meaningEdit, meaningBackup);

				}
			}
			
			Rect grammarRect = new Rect();
			grammarEdit.getGlobalVisibleRect(grammarRect);
			if (grammarEdit.isFocused()) {
				if (!grammarRect.contains((int) event.getX(),
						(int) event.getY())) {
					commitField(grammarEdit, grammarBackup);
				}
			}

			Rect noteRect = new Rect();
			noteEdit.getGlobalVisibleRect(noteRect);
			if (noteEdit.isFocused()) {
				if (!noteRect.contains((int) event.getX(), (int) event.getY())) {
					commitField(noteEdit, noteBackup);
				}
			}
		}
		// Every event is still dispatched, including the one that committed a field.
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Toggles the current card's mark in memory; it is saved with the card when that card is
	 * swiped away.
	 */
	public void markCard(View view) {
		// Set so the swipe that leaves this card passes true as the save task's last argument,
		// provided fieldsMatch accepts the fields.
		changed = true;

		// The tag holds 0 or 1, so 1 - state flips it.
		int state = (Integer) view.getTag(R.id.VIEW_TAG_MARK_STATE);
		currentCard.setMarked(1 - state);

		// Set the mark button a different image to indicate that it has been
		// marked.
		ImageView image = (ImageView) findViewById(R.id.practice_menu_mark_button);
		image.setTag(R.id.VIEW_TAG_MARK_STATE, 1 - state);
		if (state == 1) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				image.setAlpha(0.2f);
			}
			image.setImageBitmap(BitmapLoader.getInstance(
					PracticeActivity.this).decodeSampledResource(
					R.drawable.star_icon_white, 100, 100));
		} else {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				image.setAlpha(1.0f);
			}
			image.setImageBitmap(BitmapLoader.getInstance(
					PracticeActivity.this).decodeSampledResource(
					R.drawable.star_icon_black, 100, 100));
		}
		
		// Other rows for the same word id in the hand get the new mark too.
		for (WordsTableRow card : hand) {
			if (card.getWordId() == currentCard
					.getWordId()) {
				card.setMarked(currentCard
						.getMarked());
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initActivity returns normally even after calling finish(); only a null hand stops setup
		// here, so a loaded hand with deckId -1 continues.
		initActivity();
		if (hand == null) { // No hand could be loaded; the activity is finishing.
			return;
		}
		initViews();
		nextCard();
	}

	/**
	 * Builds one button per PartOfSpeech; each needs a view in the dialog layout whose id name is
	 * the colour tag plus the lowercase constant name, otherwise findViewById returns null here.
	 */
	public void showPartOfSpeechSelector(View view) {
		Dialog dialog = new Dialog(PracticeActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.part_of_speech_selector_dialog);
		dialog.setCanceledOnTouchOutside(true);
		
		PartOfSpeech[] partsOfSpeech = PartOfSpeech.values();
		for (PartOfSpeech pos : partsOfSpeech) {
			String posString = pos.name().toLowerCase();
			String partOfSpeech = getResources().getString(R.string.PART_OF_SPEECH_COLOR_TAG)
					+ posString;
			TextView posButton = (TextView) dialog
					.findViewById(
							getResources().getIdentifier(
									partOfSpeech,
									"id",
									getPackageName()));
			posButton.setTypeface(FontManager.getInstance(
					PracticeActivity.this).getNormalFont());
			posButton.setText(posString);
			posButton.setOnClickListener(
					new ConfirmDialogClickListener(PracticeActivity.this, posString, dialog));
		}
		dialog.show();
	}
}
