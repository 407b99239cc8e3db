package com.alririx.catnip.app.activities;

import android.app.Dialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alririx.catnip.R;
import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.vocab.WordsTableRow;
import com.alririx.catnip.app.util.BitmapLoader;
import com.alririx.catnip.app.util.FontManager;
import com.alririx.catnip.app.util.KeyboardUtils;

import java.util.ArrayList;

/**
 * Activity to search through cards.
 */
public class SearchCardsActivity extends ListActivity {
	/**
	 * EditText that acts as the search bar.
	 */
	private EditText searchBar;
	/**
	 * Adapter that displays cards found.
	 */
	ArrayAdapter<WordsTableRow> adapter;
	/**
	 * Cards matching user's query.
	 */
	ArrayList<WordsTableRow> cards;
	/**
	 * Id of the card being edited.
	 */
	int pendingCardId;
	
	/**
	 * Call all the necessary methods which set up the view. Views are
	 * extracted from traditional ids and assigned the custom fonts and
	 * appearance whenever applicable.
	 */
	private void initViews() {
		// Set simple content view.
		setContentView(R.layout.activity_search_cards);

		// Set search bar from ids.
		searchBar = (EditText) findViewById(R.id.search_cards_search_bar);
		searchBar.setTypeface(FontManager.getInstance(this).getNormalFont());
	}

	/**
	 * Initialise the search.
	 */
	private void initSearch() {
		searchBar.addTextChangedListener(new SearchTextWatcher(SearchCardsActivity.this));
		// -1 means no card is being edited; onResume reloads only when this holds a word id.
		pendingCardId = -1;
	}

	/**
	 * Confirms deletion of a list row; the row view's tags carry position, word id and word, and
	 * unboxing fails if either integer tag is missing.
	 */
	public void deleteCard(View v) {
		final int position = (Integer) v.getTag(R.id.VIEW_TAG_POSITION);
		final int wordId = (Integer) v.getTag(R.id.VIEW_TAG_ID);
		String word = (String) v.getTag(R.id.VIEW_TAG_WORD);

		Dialog dialog = new Dialog(SearchCardsActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.single_button_dialog);
		dialog.setCanceledOnTouchOutside(true);

		String message = getResources().getString(
				R.string.practice_menu_delete_card_dialog_message)
				+ " "
				+ "'"
				+ word + "'?";
		// Set the message of the dialog
		TextView messageText = (TextView) dialog
				.findViewById(R.id.single_button_dialog_message);
		messageText.setTypeface(FontManager.getInstance(SearchCardsActivity.this)
				.getNormalFont());
		messageText.setText(message);
		// Set the button text and its click listener
		TextView button = (TextView) dialog
				.findViewById(R.id.single_button_dialog_button);
		button.setText(R.string.practice_menu_delete_card_dialog_delete_button);
		button.setTypeface(FontManager.getInstance(SearchCardsActivity.this)
				.getNormalFont());
		button.setOnClickListener(new DeleteCardClickListener(SearchCardsActivity.this, wordId,
				position, dialog));

		dialog.show();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Hides the keyboard on every touch event, moves included, before dispatch, so touching
		// the list closes the search keyboard.
		KeyboardUtils.hideKeyboard(SearchCardsActivity.this);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Asks before opening the editor for the tagged card; the word shown comes from the view tag,
	 * not the database.
	 */
	public void editCard(View v) {
		int wordId = (Integer) v.getTag(R.id.VIEW_TAG_ID);
		String word = (String) v.getTag(R.id.VIEW_TAG_WORD);

		Dialog dialog = new Dialog(SearchCardsActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.single_button_dialog);
		dialog.setCanceledOnTouchOutside(true);

		String message = getResources().getString(
				R.string.search_cards_menu_edit_card_dialog_message)
				+ " "
				+ "'"
				+ word + "'?";
		// Set the message of the dialog
		TextView messageText = (TextView) dialog
				.findViewById(R.id.single_button_dialog_message);
		messageText.setTypeface(FontManager.getInstance(SearchCardsActivity.this)
				.getNormalFont());
		messageText.setText(message);
		// Set the button text and its click listener
		TextView button = (TextView) dialog
				.findViewById(R.id.single_button_dialog_button);
		button.setText(R.string.search_cards_menu_edit_card_dialog_button);
		button.setTypeface(FontManager.getInstance(SearchCardsActivity.this)
				.getNormalFont());
		button.setOnClickListener(new OpenEditCardClickListener(SearchCardsActivity.this, wordId, dialog));

		dialog.show();
	}
	
	/**
	 * Toggles the mark and writes it to the database at once; the matching entry in cards keeps
	 * its old mark.
	 */
	public void markCard(View view) {
		int wordId = (Integer) view.getTag(R.id.VIEW_TAG_ID);
		int state = (Integer) view.getTag(R.id.VIEW_TAG_MARK_STATE);
		// The tag holds 0 or 1, so the next click reads the flipped value.
		view.setTag(R.id.VIEW_TAG_MARK_STATE, 1 - state);

		// Set the mark button a different image to indicate that it has been
		// marked.
		if (state == 1) {
			((ImageView) view).setImageBitmap(BitmapLoader.getInstance(
					SearchCardsActivity.this).decodeSampledResource(
					R.drawable.star_icon_white, 50, 50));
		} else {
			((ImageView) view).setImageBitmap(BitmapLoader.getInstance(
					SearchCardsActivity.this).decodeSampledResource(
					R.drawable.star_icon_black, 50, 50));
		}

		WordsTableRow card = DeckManager.getInstance(SearchCardsActivity.this).getCard(
				wordId);
		card.setMarked(1 - state);
		DeckManager.getInstance(SearchCardsActivity.this).updateCard(card);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews();
		initSearch();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// If a card is being edited, reload its details from the database so
		// the list displays the changes to the card.
		if (pendingCardId != -1) {
			// Only the first entry with that id is refreshed; when getCard returns null the entry
			// keeps its old details.
			for (WordsTableRow card : cards) {
				if (card.getWordId() == pendingCardId) {
					WordsTableRow wordsTableRow = DeckManager.getInstance(
							SearchCardsActivity.this).getCard(pendingCardId);
					if (wordsTableRow != null) {
						card.setDetails(wordsTableRow
								.getDetails());
					}
					break;
				}
			}
			// Called even when no entry matched, which only redraws the list.
			adapter.notifyDataSetChanged();
		}
	}
}
