/*
 * Lets the user fill in a vocabulary card (word, meaning, grammar, note, part of speech) and save
 * it into one deck by swiping the card left. onCreate builds the views, then initActivity fixes
 * deckId and deckName: either a named deck for text shared from another app, which is created if
 * absent, or the id passed in an intent extra. onTouchEvent tracks a horizontal drag, shifting the
 * card's margins while it moves. A release far enough left submits the card through
 * DeckManager.addCard, shows a toast for the result, and fades the card back with resetLayout.
 */
package com.alririx.catnip.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.logging.core.Logger;
import com.alririx.catnip.R;
import com.alririx.catnip.app.util.DisplayHelper;
import com.alririx.catnip.app.util.FontManager;
import com.alririx.catnip.app.util.KeyboardUtils;
import com.alririx.catnip.app.vocab.AddCardResult;
import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.vocab.PartOfSpeech;
import com.alririx.catnip.app.vocab.Word;
import com.alririx.catnip.app.vocab.WordsTableRow;
import com.alririx.catnip.app.views.StyledToast;
import com.alririx.catnip.app.views.VerticalTextView;

public class AddCardsActivity extends Activity {

	private String deckName;
	/**
	 * -1 means no deck; DeckManager.getDeckId also returns -1 for an unknown name, and
	 * initActivity checks for it.
	 */
	private int deckId = -1;

	LinearLayout foregroundLayout;

	private EditText wordEditor;
	private EditText meaningEditor;
	private EditText grammarEditor;
	private EditText noteEditor;
	private VerticalTextView partOfSpeechButton;
	/**
	 * Raw X of the last ACTION_DOWN; ACTION_MOVE and ACTION_UP measure the drag from it.
	 */
	private int touchDownX;
	/**
	 * Pixels a leftward drag must exceed on release to submit the card.
	 */
	private int swipeThreshold;

	private void initViews() {
		setContentView(R.layout.activity_edit_card);

		foregroundLayout = (LinearLayout) findViewById(R.id.edit_card_menu_foreground_layout);

		wordEditor = (EditText) findViewById(R.id.edit_card_menu_foreground_word);
		meaningEditor = (EditText) findViewById(R.id.edit_card_menu_foreground_meaning);
		grammarEditor = (EditText) findViewById(R.id.edit_card_menu_foreground_grammar);
		noteEditor = (EditText) findViewById(R.id.edit_card_menu_foreground_note);
		partOfSpeechButton = (VerticalTextView) findViewById(R.id.edit_card_menu_part_of_speech_button);

		wordEditor.setTypeface(FontManager.getInstance(this).getNormalFont());
		meaningEditor.setTypeface(FontManager.getInstance(this).getNormalFont());
		grammarEditor.setTypeface(FontManager.getInstance(this).getItalicFont());
		noteEditor.setTypeface(FontManager.getInstance(this).getNormalFont());
		partOfSpeechButton.setTypeface(FontManager.getInstance(this).getNormalFont());

		// Half the display width, truncated: a 1080 px wide screen gives 540.
		swipeThreshold = (int) (DisplayHelper.getInstance(this).getWidth() * 0.5);
	}

	private void animateLayoutOut(int duration) {

		Animation animation = new CardSlideAnimation(this);
		animation.setDuration(duration);

		foregroundLayout.startAnimation(animation);
	}

	/**
	 * resetFields clears all four editors and restores the default part-of-speech label and noun
	 * colour. Callers pass false after an invalid or duplicate card so the user can correct the
	 * text. The margins are always zeroed, undoing the offset set during a drag, before the fade
	 * animation starts.
	 */
	private void resetLayout(int duration, boolean resetFields) {
		if (resetFields) {
			wordEditor.setText("");
			meaningEditor.setText("");
			grammarEditor.setText("");
			noteEditor.setText("");
			partOfSpeechButton.setText(getResources()
					.getString(R.string.edit_card_menu_part_of_speech_button));
			partOfSpeechButton
					.setBackgroundResource(R.color.part_of_speech_noun);
		}

		// View.setAlpha exists only from API 11, hence the version guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			foregroundLayout.setAlpha(0.0f);
		}

		LayoutParams params = (LayoutParams) foregroundLayout
				.getLayoutParams();
		params.leftMargin = 0;
		params.rightMargin = 0;
		params.topMargin = 0;
		params.bottomMargin = 0;
		foregroundLayout.setLayoutParams(params);

		Animation animation = new CardFadeAnimation(this);
		animation.setDuration(duration);

		foregroundLayout.startAnimation(animation);
	}

	final void setPartOfSpeech(String part_of_speech) {

		partOfSpeechButton.setText(part_of_speech.toLowerCase());

		// The colour resource is found by name at runtime, the colour tag string followed by the
		// given name, so a colour must exist under that name.
		String partOfSpeechId = getResources().getString(R.string.PART_OF_SPEECH_COLOR_TAG) + part_of_speech;
		int colorId = getResources().getIdentifier(partOfSpeechId, "color",
				getPackageName());

		partOfSpeechButton.setBackgroundResource(colorId);
	}

	private void initActivity() {
		Intent intent = getIntent();
		// Matches a share intent whose MIME type is text.
		if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND) && intent.getType().startsWith("text/")) {
			// This is the case where the app is being launched from an external
			// app using the "share" menu.
			deckName = getResources().getString(R.string.DEFAULT_SHARE_DECK_NAME);
			deckId = DeckManager.getInstance(this).getDeckId(deckName);
			// The share deck is created on first use, and the user is told it was added.
			if (deckId == -1) {
				deckId = DeckManager.getInstance(this).addDeck(deckName);
				StyledToast.makeToast(this, StyledToast.highlightText(this, deckName, 2) + " " + getResources().getString(R.string.toast_message_deck_added), 
						Toast.LENGTH_SHORT).show();
			}

			String inputText = intent.getStringExtra(Intent.EXTRA_TEXT);
			// Shared text only prefills the word field; the other fields stay empty.
			if (inputText != null && !inputText.equals("")) {
				wordEditor.setText(inputText);
			}
		} else {
			// Without the extra, deckId keeps its initial -1.
			if (getIntent().hasExtra(getString(R.string.EXTRA_DECK_ID))) {
				deckId = getIntent().getIntExtra(
						getString(R.string.EXTRA_DECK_ID), -1);
			}

			if (deckId == -1) {
				Logger.log(Log.ERROR,
						"AddCardsActivity::initActivity", "deckId is -1");
				StyledToast.makeHighlightedToast(this, getResources().getString(R.string.toast_error_deck_is_invalid), 
						Toast.LENGTH_SHORT).show();
				finish();
			}

			deckName = DeckManager.getInstance(this).getDeckName(deckId);
		}

		noteEditor.setOnEditorActionListener(new EditorActionListener(this));
	}

	/**
	 * The part-of-speech button's label text is what gets stored as the part of speech.
	 * DeckManager decides whether the card is added, invalid or a duplicate, and returns an
	 * AddCardResult.
	 */
	private AddCardResult submitCard() {

		WordsTableRow wordRow = new WordsTableRow(new Word(wordEditor.getText()
				.toString(), meaningEditor.getText().toString(), grammarEditor
				.getText().toString(), noteEditor.getText().toString(),
				partOfSpeechButton.getText().toString()), deckId);

		return DeckManager.getInstance(this).addCard(wordRow);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Hides the soft keyboard on every touch before normal dispatch, so it closes as soon as a
		// swipe begins.
		KeyboardUtils.hideKeyboard(this);

		return super.dispatchTouchEvent(event);
	}

	/**
	 * Called when the activity is first created.
	 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first, since initActivity writes into wordEditor and noteEditor.
		initViews();
		initActivity();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = (int) event.getRawX();
			break;

		case MotionEvent.ACTION_MOVE:
			int currentX = (int) event.getRawX();
			int delta = currentX - touchDownX;

			// Only leftward drags move the card; delta is negative. Down at 800 and now at 500
			// gives delta -300: leftMargin -300 and rightMargin 300 shift the card 300 px left and
			// keep its width.
			if (currentX < touchDownX) {
				LayoutParams params = (LayoutParams) foregroundLayout
						.getLayoutParams();
				params.rightMargin = -delta;
				params.leftMargin = delta;
				foregroundLayout.setLayoutParams(params);
			}

			break;

		case MotionEvent.ACTION_UP:
			currentX = (int) event.getRawX();
			// Positive for a leftward release. With a 540 threshold, down at 900 and up at 300
			// gives 600, which submits.
			int newDelta = touchDownX - currentX;
			if (newDelta > swipeThreshold) {
				// At the card limit nothing is submitted, and the fields are cleared.
				if (DeckManager.getInstance(this).getCardCount() >= getResources()
						.getInteger(R.integer.MAX_CARDS_NUMBER)) {
					StyledToast.makeToast(this, getResources().getString(R.string.toast_message_cards_limit_reached), 
							Toast.LENGTH_LONG).show();
					resetLayout(300, true);
					break;
				}

				switch (submitCard()) {

				case CardIsAdded:
					StyledToast.makeToast(this, getResources().getString(R.string.toast_message_card_added) 
							+ " " + StyledToast.highlightText(this, deckName, 2), Toast.LENGTH_SHORT)
							.show();
					resetLayout(300, true);
					break;

				case CardIsInvalid:
					StyledToast.makeToast(this, getResources().getString(R.string.toast_message_card_is_invalid), 
							Toast.LENGTH_SHORT).show();
					// Fields are kept so the user can fix the entry.
					resetLayout(300, false);
					break;

				case CardExists:
					StyledToast.makeToast(this, getResources().getString(R.string.toast_message_card_already_exists), 
							Toast.LENGTH_SHORT).show();
					resetLayout(300, false);
					break;

				case UnknownError:
					StyledToast.makeHighlightedToast(this, getResources().getString(R.string.toast_error_could_not_add_card), 
							Toast.LENGTH_SHORT).show();
					resetLayout(300, true);
					break;

				default:
					resetLayout(300, true);
					break;
				}
			} else {
				// A release short of the threshold, including a rightward or zero drag, plays the
				// slide animation instead of submitting.
				animateLayoutOut(300);
			}
			break;

		default:
			return super.onTouchEvent(event);
		}

		// DOWN, MOVE and UP are all consumed, so the activity keeps receiving the rest of the
		// gesture.
		return true;
	}

	public void showPartOfSpeechSelector(View view) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.part_of_speech_selector_dialog);
		dialog.setCanceledOnTouchOutside(true);

		for (PartOfSpeech part : PartOfSpeech.values()) {

			String part_of_speech = part.name().toLowerCase();
			String partOfSpeechId = getResources().getString(R.string.PART_OF_SPEECH_COLOR_TAG) + part_of_speech;
			// The same tag prefix used for colour names also names the view ids in the dialog
			// layout. The layout must define one id for each PartOfSpeech value.
			int viewId = getResources().getIdentifier(partOfSpeechId, "id",
					getPackageName());
			TextView partOfSpeechButton = (TextView) dialog
					.findViewById(viewId);
			partOfSpeechButton.setTypeface(FontManager.getInstance(this)
					.getNormalFont());

			partOfSpeechButton.setText(part_of_speech);

			// The name handed to the listener is lowercase, matching the case of the colour names
			// used by setPartOfSpeech.
			partOfSpeechButton.setOnClickListener(new AddCardsDialogClickListener(this, part_of_speech, dialog));
		}

		dialog.show();
	}
}
