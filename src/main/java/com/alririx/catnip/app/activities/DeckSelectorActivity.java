/*
 * Lists each deck as a row showing its name, card count and known percentage in both quiz
 * directions, followed by a row for adding a deck. loadDecks rebuilds the list from DeckManager.
 * deckViews maps each deck id to its row, so onResume can refresh the numbers in place without
 * rebuilding. Row clicks and long clicks go to listener objects, which call back into the final
 * methods here to open dialogs for picking a quiz direction, deck options, renaming, deleting,
 * creating or importing. startAction launches practice or card adding according to the action type
 * that loadDecks reads from the intent. An import comes back through onActivityResult and ends
 * with the list being reloaded.
 */
package com.alririx.catnip.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.util.SparseArray;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.logging.core.Logger;
import com.alririx.catnip.R;
import com.alririx.catnip.app.util.FontManager;
import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.vocab.QuizDirection;

import java.util.SortedMap;

public class DeckSelectorActivity extends Activity {

	LinearLayout deckContainer;
	TextView titleView;
	/**
	 * Deck rows keyed by deck id. addDeckView fills it, loadDecks clears it, and onResume reads
	 * it; the add-deck row is never stored here.
	 */
	SparseArray<RelativeLayout> deckViews;

	/**
	 * Set by loadDecks and compared against resource strings in startAction.
	 */
	String actionType;

	/**
	 * Request code for launching ImportDeckActivity. onActivityResult has a parameter of the same
	 * name, so this.requestCode is needed there to reach the field.
	 */
	private final int requestCode = 1;

	private void initViews() {
		setContentView(R.layout.activity_deck_selector);

		titleView = (TextView) findViewById(R.id.deck_selector_menu_title);

		deckContainer = (LinearLayout) findViewById(R.id.deck_selector_deck_container);

		deckViews = new SparseArray<RelativeLayout>();

		titleView.setTypeface(FontManager.getInstance(this).getNormalFont());
	}

	final void addDeckView(int deckId) {
		String deckName = DeckManager.getInstance(this).getDeckName(deckId);

		// A deck id with no name gets no row and no entry in deckViews.
		if (deckName == null)
			return;

		// Inflated against the container for layout parameters but not attached; it is added
		// explicitly at the end, after being registered in deckViews.
		RelativeLayout deckView = (RelativeLayout) getLayoutInflater().inflate(R.layout.deck_selector_menu_deck_item, deckContainer, false /* attachToRoot */);
		// The row carries its deck id under VIEW_TAG_ID.
		deckView.setTag(R.id.VIEW_TAG_ID, deckId);

		// Update properties of the deck name.
		TextView deckNameView = (TextView) deckView.findViewById(R.id.deck_item_deck_name);
		deckNameView.setTypeface(FontManager.getInstance(this).getNormalFont());
		deckNameView.setText(deckName);

		// Update properties of the deck size.
		TextView deckSizeView = (TextView) deckView.findViewById(R.id.deck_item_deck_size);
		deckSizeView.setTypeface(FontManager.getInstance(this).getBoldFont());
		deckSizeView.setText(Integer.toString(DeckManager.getInstance(this).getDeckCardCount(deckId)));

		// Update properties of the deck strength labels.
		TextView wordToMeaningLabelView = (TextView) deckView.findViewById(R.id.deck_item_deck_strength_word_to_meaning_label);
		wordToMeaningLabelView.setTypeface(FontManager.getInstance(this).getBoldFont());

		TextView wordToMeaningValueView = (TextView) deckView.findViewById(R.id.deck_item_deck_strength_word_to_meaning_value);
		wordToMeaningValueView.setTypeface(FontManager.getInstance(this).getBoldFont());
		// "%.0f%%" rounds to a whole number and appends a percent sign, so 66.7 shows as "67%".
		wordToMeaningValueView.setText(String.format("%.0f%%", DeckManager.getInstance(this).getKnownPercent(deckId, QuizDirection.WordToMeaning)));

		TextView meaningToWordLabelView = (TextView) deckView.findViewById(R.id.deck_item_deck_strength_meaning_to_word_label);
		meaningToWordLabelView.setTypeface(FontManager.getInstance(this).getBoldFont());

		TextView meaningToWordValueView = (TextView) deckView.findViewById(R.id.deck_item_deck_strength_meaning_to_word_value);
		meaningToWordValueView.setTypeface(FontManager.getInstance(this).getBoldFont());
		meaningToWordValueView.setText(String.format("%.0f%%", DeckManager.getInstance(this).getKnownPercent(deckId, QuizDirection.MeaningToWord)));

		// The click listener receives the deck name; the long-click listener receives only the
		// activity.
		deckView.setOnClickListener(new DeckPracticeClickListener(this, deckName));
		deckView.setOnLongClickListener(new DeckLongClickListener(this));

		deckViews.put(deckId, deckView);

		// Rows appear in call order. loadDecks walks a SortedMap, so decks appear in ascending id
		// order.
		deckContainer.addView(deckView);
	}

	/**
	 * Passes the deck id and the detailed flag to ExportDeckActivity as extras under
	 * resource-defined keys.
	 */
	final void openExportScreen(int deckId, boolean detailed) {
		Intent intent = new Intent(this, ExportDeckActivity.class);
		intent.putExtra(getString(R.string.EXTRA_DECK_ID), deckId);
		intent.putExtra(getString(R.string.EXTRA_DETAILED_EXPORT), detailed);
		startActivity(intent);
	}

	private void loadDecks() {
		// A missing action type falls back to practice and logs a warning.
		if (getIntent().hasExtra(getString(R.string.EXTRA_ACTION_TYPE))) {
			actionType = getIntent().getStringExtra(getString(R.string.EXTRA_ACTION_TYPE));
		} else {
			actionType = getString(R.string.ACTION_PRACTICE);
			Logger.log(Log.WARN, "DeckSelectorActivity::initActivity", "No action type given");
		}

		SortedMap<Integer, ?> decks = DeckManager.getInstance(this).getDeckIdToName();

		// Clearing both the container and the map first means repeated calls from onActivityResult
		// don't duplicate rows or leave stale map entries.
		deckContainer.removeAllViews();
		deckViews.clear();

		// A null or empty map only changes the title. onActivityResult restores the normal title
		// before reloading, since this method never sets it back.
		if (decks == null || decks.size() == 0) {
			TextView title = (TextView) findViewById(R.id.deck_selector_menu_title);
			title.setText(getResources().getString(R.string.deck_selector_menu_title_no_deck));
		} else {
			for (int deckId : decks.keySet()) {
				addDeckView(deckId);
			}
		}

		// The add-deck row is appended after every load, so it is always last.
		addAddDeckButton();
	}

	/**
	 * Offers the two quiz directions for one deck. Each option's listener gets the deck id and the
	 * dialog.
	 */
	final void showDeckTaskDialog(int deckId) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.deck_selector_menu_task_dialog);
		dialog.setCanceledOnTouchOutside(true);

		TextView message = (TextView) dialog.findViewById(R.id.deck_task_dialog_message);
		message.setTypeface(FontManager.getInstance(this).getNormalFont());

		TextView word = (TextView) dialog.findViewById(R.id.task_dialog_word);
		word.setTypeface(FontManager.getInstance(this).getNormalFont());

		word.setOnClickListener(new MeaningToWordClickListener(this, deckId, dialog));

		TextView meaning = (TextView) dialog.findViewById(R.id.task_dialog_meaning);
		meaning.setTypeface(FontManager.getInstance(this).getNormalFont());

		meaning.setOnClickListener(new WordToMeaningClickListener(this, deckId, dialog));

		dialog.show();
	}

	/**
	 * This row gets no deck id tag and isn't in deckViews, so onResume leaves it alone.
	 */
	final void addAddDeckButton() {
		RelativeLayout deckView = (RelativeLayout) getLayoutInflater().inflate(R.layout.deck_selector_menu_add_deck_item, deckContainer, false /* attachToRoot */);

		TextView deckNameView = (TextView) deckView.findViewById(R.id.deck_item_deck_name);
		deckNameView.setTypeface(FontManager.getInstance(this).getNormalFont());

		deckView.setOnClickListener(new DeckMenuClickListener(this));

		deckContainer.addView(deckView);
	}

	/**
	 * Offers rename, delete, export and detailed export for one deck. Each listener receives the
	 * dialog and the deck id.
	 */
	final void showDeckOptionsDialog(int deckId) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.deck_selector_menu_deck_options_dialog);
		dialog.setCanceledOnTouchOutside(true);

		TextView renameOption = (TextView) dialog.findViewById(R.id.deck_option_rename);
		renameOption.setTypeface(FontManager.getInstance(this).getNormalFont());

		renameOption.setOnClickListener(new DeckDialogOptionOneClickListener(this, dialog, deckId));

		TextView deleteOption = (TextView) dialog.findViewById(R.id.deck_option_delete);
		deleteOption.setTypeface(FontManager.getInstance(this).getNormalFont());

		deleteOption.setOnClickListener(new DeckDialogOptionTwoClickListener(this, dialog, deckId));

		TextView exportOption = (TextView) dialog.findViewById(R.id.deck_option_export);
		exportOption.setTypeface(FontManager.getInstance(this).getNormalFont());

		exportOption.setOnClickListener(new DeckFlagOffClickListener(this, dialog, deckId));

		TextView detailedExportOption = (TextView) dialog.findViewById(R.id.deck_option_detailed_export);
		detailedExportOption.setTypeface(FontManager.getInstance(this).getNormalFont());

		detailedExportOption.setOnClickListener(new DeckFlagOnClickListener(this, dialog, deckId));

		dialog.show();
	}

	final void showAddDeckDialog() {
		// At or above MAX_DECKS_NUMBER, only a dialog with an OK button is shown. Unlike the other
		// dialogs here, it is not set to close on an outside touch.
		if (DeckManager.getInstance(this).getDeckCount() >= getResources().getInteger(R.integer.MAX_DECKS_NUMBER)) {
			Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.deck_selector_menu_add_deck_forbidden_dialog);

			TextView message = (TextView) dialog.findViewById(R.id.deck_addition_forbidden_dialog_message);
			message.setTypeface(FontManager.getInstance(this).getNormalFont());

			TextView button = (TextView) dialog.findViewById(R.id.deck_addition_forbidden_dialog_ok_button);
			button.setTypeface(FontManager.getInstance(this).getNormalFont());

			button.setOnClickListener(new DeckDismissClickListener(this, dialog));

			dialog.show();
		} else {
			// Below the limit, the user picks between creating an empty deck and importing one.
			Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.deck_selector_menu_new_deck_options_dialog);
			dialog.setCanceledOnTouchOutside(true);

			TextView createOption = (TextView) dialog.findViewById(R.id.new_deck_option_create);
			createOption.setTypeface(FontManager.getInstance(this).getNormalFont());

			createOption.setOnClickListener(new DeckResetClickListener(this, dialog));

			TextView importOption = (TextView) dialog.findViewById(R.id.new_deck_option_import);
			importOption.setTypeface(FontManager.getInstance(this).getNormalFont());

			importOption.setOnClickListener(new OpenFileBrowserClickListener(this, dialog));

			dialog.show();
		}
	}

	/**
	 * Prefills the current name and caps typed input at MAX_DECK_NAME_LENGTH characters. The old
	 * name and the deck id go to the rename listener with the editor and the dialog.
	 */
	final void showRenameDeckDialog(int deckId) {
		String oldDeckName = DeckManager.getInstance(this).getDeckName(deckId);

		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.deck_selector_menu_rename_deck_dialog);
		dialog.setCanceledOnTouchOutside(true);

		EditText editText = (EditText) dialog
				.findViewById(R.id.rename_deck_dialog_editor);
		editText.setTypeface(FontManager.getInstance(this).getNormalFont());

		editText.setText(oldDeckName);
		editText.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(
						getResources().getInteger(R.integer.MAX_DECK_NAME_LENGTH))
		});
		editText.requestFocus();

		TextView button = (TextView) dialog.findViewById(R.id.rename_deck_dialog_rename_button);
		button.setTypeface(FontManager.getInstance(this).getNormalFont());

		button.setOnClickListener(new DeckRenameClickListener(this, editText, oldDeckName, deckId, dialog));

		dialog.show();
	}

	/**
	 * Prefills the default new-deck name, with the same length cap as renaming.
	 */
	final void showNewDeckDialog() {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.deck_selector_menu_add_deck_dialog);
		dialog.setCanceledOnTouchOutside(true);

		EditText editText = (EditText) dialog.findViewById(R.id.add_deck_dialog_editor);
		editText.setTypeface(FontManager.getInstance(this).getNormalFont());

		editText.setText(getResources().getString(R.string.DEFAULT_NEW_DECK_NAME));
		editText.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(getResources().getInteger(R.integer.MAX_DECK_NAME_LENGTH))
		});
		editText.requestFocus();

		TextView button = (TextView) dialog.findViewById(R.id.add_deck_dialog_confirm_button);
		button.setTypeface(FontManager.getInstance(this).getNormalFont());

		button.setOnClickListener(new AddDeckClickListener(this, editText, dialog));

		dialog.show();
	}

	final void showDeleteDeckDialog(int deckId) {
		String deckName = DeckManager.getInstance(this).getDeckName(deckId);

		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.deck_selector_menu_delete_deck_dialog);
		dialog.setCanceledOnTouchOutside(true);

		String message = getResources().getString(R.string.deck_selector_menu_delete_deck_dialog_message);
		// The resource text is followed by the quoted name and a question mark, so a deck named
		// Verbs gives "<message> 'Verbs'?".
		message += " '" + deckName + "'?";
		TextView textView = (TextView) dialog.findViewById(R.id.delete_deck_dialog_message);
		textView.setTypeface(FontManager.getInstance(this).getNormalFont());
		textView.setText(message);

		TextView button = (TextView) dialog.findViewById(R.id.delete_deck_dialog_confirm_button);
		button.setTypeface(FontManager.getInstance(this).getNormalFont());

		button.setOnClickListener(new DeckDeleteClickListener(this, deckName, deckId, dialog));

		dialog.show();
	}

	/**
	 * The two checks are independent; an action type matching neither resource string is logged
	 * and nothing starts. The direction travels as its toString() value.
	 */
	final void startAction(int deckId, QuizDirection direction) {
		Intent intent = null;

		if (actionType.equals(getString(R.string.ACTION_PRACTICE))) {
			intent = new Intent(this, PracticeActivity.class);
		}
		if (actionType.equals(getString(R.string.ACTION_ADD_CARDS))) {
			intent = new Intent(this, AddCardsActivity.class);
		}

		if (intent == null) {
			Logger.log(Log.WARN, "DeckSelectorActivity::startAction",
					"Invalid actionType: " + actionType);
		} else {
			intent.putExtra(getString(R.string.EXTRA_DECK_ID), deckId);
			intent.putExtra(getString(R.string.EXTRA_TASK_DIRECTION), direction.toString());
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A returned file name is forwarded to ImportDeckActivity, launched with this.requestCode
		// so that its return reaches the branch below.
		if (requestCode == getResources().getInteger(R.integer.FILE_NAME_REQUEST_CODE) && resultCode == Activity.RESULT_OK) {
			String fileName =
					data.getStringExtra(getString(R.string.EXTRA_SELECTED_FILE_NAME));

			Intent intent = new Intent(this, ImportDeckActivity.class);
			intent.putExtra(getString(R.string.EXTRA_SELECTED_FILE_NAME), fileName);
			startActivityForResult(intent, this.requestCode);
		}

		// Any return from the import screen, whatever its result code, resets the title and
		// reloads every deck.
		if (requestCode == this.requestCode) {
			TextView title = (TextView) findViewById(R.id.deck_selector_menu_title);
			title.setText(getResources().getString(R.string.deck_selector_menu_title));
			loadDecks();
		}
	}

	/**
	 * Called when the activity is first created.
	 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first, because loadDecks uses deckContainer and deckViews.
		initViews();
		loadDecks();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refreshes the count and both percentages of each existing row, for example after
		// returning from practice or card adding. This also runs right after onCreate. Rows are
		// neither added nor removed here; that happens only in loadDecks.
		for (int i = 0; i < deckViews.size(); i++) {
			TextView deckSizeView = (TextView) deckViews.valueAt(i).findViewById(R.id.deck_item_deck_size);
			deckSizeView.setText(Integer.toString(DeckManager.getInstance(this).getDeckCardCount(deckViews.keyAt(i))));

			TextView wordToMeaningValueView = (TextView) deckViews.valueAt(i).findViewById(R.id.deck_item_deck_strength_word_to_meaning_value);
			wordToMeaningValueView.setText(String.format("%.0f%%", DeckManager.getInstance(this).getKnownPercent(deckViews.keyAt(i), QuizDirection.WordToMeaning)));

			TextView meaningToWordValueView = (TextView) deckViews.valueAt(i).findViewById(R.id.deck_item_deck_strength_meaning_to_word_value);
			meaningToWordValueView.setText(String.format("%.0f%%", DeckManager.getInstance(this).getKnownPercent(deckViews.keyAt(i), QuizDirection.MeaningToWord)));
		}
	}
}
