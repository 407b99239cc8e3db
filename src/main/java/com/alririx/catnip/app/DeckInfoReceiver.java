/*
 * Handles the broadcast that carries the mobile's decks. It reads three parallel lists of names,
 * sizes and ids from the intent and shows them as a WearableListView that replaces MainActivity's
 * content. It then dismisses the loading dialog and disconnects the API client. Taps on the list
 * go to the activity, which can tell the decks apart by each item view's tag.
 */
package com.alririx.catnip.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alririx.catnip.R;

import java.util.ArrayList;

/**
 * Lists the decks of the mobile once their info arrives.
 */
class DeckInfoReceiver extends BroadcastReceiver {
    final MainActivity activity;

    DeckInfoReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The three lists are matched by position, so they must share one order. The item count
        // comes from the ids, so a names or sizes list shorter than the ids fails when that
        // position is bound.
        final ArrayList<String> deckNames = intent.getStringArrayListExtra(activity.getResources()
                .getString(R.string.WEARABLE_DATA_MAP_KEY_DECK_NAME));
        final ArrayList<Integer> deckSizes = intent.getIntegerArrayListExtra(activity.getResources()
                .getString(R.string.WEARABLE_DATA_MAP_KEY_DECK_SIZE));
        final ArrayList<Integer> deckIds = intent.getIntegerArrayListExtra(activity.getResources()
                .getString(R.string.WEARABLE_DATA_MAP_KEY_DECK_ID));

        WearableListView listView = new WearableListView(activity);
        listView.setAdapter(new WearableListView.Adapter() {
            @Override
            public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new WearableListView.ViewHolder(LayoutInflater.from(activity)
                        .inflate(R.layout.watch_deck_list_item, parent, false));
            }

            @Override
            public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.watch_deck_item_deck_name))
                        .setText(deckNames.get(position));
                ((TextView) holder.itemView.findViewById(R.id.watch_deck_item_deck))
                        .setText(String.valueOf(deckSizes.get(position)));
                // Tagging the view with the deck id lets a click handler that receives only the
                // holder tell which deck was tapped.
                holder.itemView.setTag(deckIds.get(position));
            }

            @Override
            public int getItemCount() {
                return deckIds.size();
            }
        });
        listView.setClickListener(activity);
        activity.setContentView(listView);

        activity.loadingDialog.dismiss();
        activity.disconnectApiClient();
    }
}
