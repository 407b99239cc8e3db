package com.alririx.catnip.app.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alririx.catnip.R;
import com.alririx.catnip.app.vocab.WordsTableRow;
import com.alririx.catnip.app.util.BitmapLoader;
import com.alririx.catnip.app.util.FontManager;
import com.alririx.catnip.app.util.DateConverter;

import java.util.List;

/**
 * Class to manage search cards inflation. 
 *
 */
public class CardSearchAdapter extends ArrayAdapter<WordsTableRow> {

	/**
	 * Context passed to the font and bitmap helpers
	 */
	Context context;
	
	/**
	 * Reference to the activity which created the adapter
	 */
	final SearchCardsActivity activity;
	
	/**
	 * Service to inflate layouts
	 */
	private LayoutInflater inflater;
	
	/**
	 * Layout id of the search cards item layout
	 * 
	 */
	private int layoutResource;
	
	/**
	 * List of card items found while searching cards
	 */
	private List<WordsTableRow> items;
	
	/**
	 * Public constructor for this adapter to initialize object members
	 * 
     * @param activity: current activity
     * @param layoutResource: resource id of search card item layout.
     * @param items: list of card items to be displayed
	 */
	public CardSearchAdapter(SearchCardsActivity activity, int layoutResource, List<WordsTableRow> items){
		super(activity, layoutResource, items);
		this.activity = activity;
		this.context = activity;
		this.layoutResource = layoutResource;
		this.items = items;
		// The inflater is fetched once from the activity and reused for every row that getView
		// inflates.
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}
	
	   /**
     * This method overrides ArrayAdapter::getView.
     * 
     */		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//get view if it exists
		View view = convertView;
						
		//Inflate view
		if(view == null)
			view = inflater.inflate(layoutResource, null);
		
		// A null item skips all setup, so a recycled convertView keeps whatever text, icons and
		// tags the previous row set on it.
		if(items.get(position) != null)
		{			
			WordsTableRow card = items.get(position);
			
			//Setup text views
			TextView content = (TextView) view.findViewById(R.id.search_cards_item_card_content);
			// The text reads "word (meaning)", for example "gato (cat)", and is then passed to
			// DateConverter.truncate with a limit of 40.
			content.setText(DateConverter.truncate(card.getDetails().getWord() + " (" + card.getDetails().getMeaning() + ")", 40));
			content.setTypeface(FontManager.getInstance(context).getNormalFont());
			content.setTextColor(activity.getResources().getColor(R.color.theme_white));
			
			//Setup delete button
			ImageView delete = (ImageView) view.findViewById(R.id.search_cards_item_delete_button);
			// Each icon is decoded through BitmapLoader with a requested size of 50 by 50 every
			// time a row is bound.
			delete.setImageBitmap(BitmapLoader.getInstance(context).decodeSampledResource(R.drawable.delete_icon_white, 50, 50));
			// Position, word id and word are stored as keyed tags so a click handler can identify
			// the card from the button alone.
			delete.setTag(R.id.VIEW_TAG_POSITION, position);
			delete.setTag(R.id.VIEW_TAG_ID, card.getWordId());
			delete.setTag(R.id.VIEW_TAG_WORD, card.getDetails().getWord());
			
			//Setup edit button
			ImageView edit = (ImageView) view.findViewById(R.id.search_cards_item_edit_button);
			edit.setImageBitmap(BitmapLoader.getInstance(context).decodeSampledResource(R.drawable.edit_icon_white, 50, 50));
			edit.setTag(R.id.VIEW_TAG_POSITION, position);
			edit.setTag(R.id.VIEW_TAG_ID, card.getWordId());
			edit.setTag(R.id.VIEW_TAG_WORD, card.getDetails().getWord());

			//Setup mark button
			ImageView mark = (ImageView) view.findViewById(R.id.search_cards_item_mark_button);
			// Only a marked value of exactly 1 shows the black star; every other value shows the
			// white one.
			if(card.getMarked() == 1)
				mark.setImageBitmap(BitmapLoader.getInstance(context).decodeSampledResource(R.drawable.star_icon_black, 50, 50));
			else
				mark.setImageBitmap(BitmapLoader.getInstance(context).decodeSampledResource(R.drawable.star_icon_white, 50, 50));
			// This stores the word id as the view's plain tag, separate from the keyed tags set
			// below.
			mark.setTag(card.getWordId());
			mark.setTag(R.id.VIEW_TAG_POSITION, position);
			mark.setTag(R.id.VIEW_TAG_ID, card.getWordId());
			mark.setTag(R.id.VIEW_TAG_MARK_STATE, card.getMarked());

		}
		
		return view;
	}
	
	
}
