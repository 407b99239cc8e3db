/*
 * After each edit to the search text, reruns the card search, sorts the results by word and
 * installs a fresh list adapter on the search activity.
 */
package com.alririx.catnip.app.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.alririx.catnip.R;
import com.alririx.catnip.app.vocab.DeckManager;

import java.util.Collections;

class SearchTextWatcher implements TextWatcher {
    final SearchCardsActivity activity;

    SearchTextWatcher(SearchCardsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The search runs on the calling thread, once per text change.
        activity.cards = DeckManager.getInstance(activity).searchCards(s.toString());
        Collections.sort(activity.cards, new CardTextComparator(this));
        // A new adapter replaces the old one, so the activity's adapter field, read by other
        // listeners, now points at this list.
        activity.adapter = new CardSearchAdapter(activity, R.layout.search_cards_menu_list_item, activity.cards);
        activity.setListAdapter(activity.adapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
