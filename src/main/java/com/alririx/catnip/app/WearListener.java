/*
 * A background service that turns Data Layer changes into local broadcasts for the activities.
 * onDataChanged checks each changed item's URI path. The deck-info path copies deck names, sizes
 * and ids into an update-deck-info intent. The picked-hand path copies card ids, words, meanings
 * and parts of speech into an update-hand intent. Each list is stored under the same key string it
 * was read with, so the data map and the intent share one set of keys. Deleted items and items at
 * other paths produce no broadcast.
 */
package com.alririx.catnip.app;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.WearableListenerService;
import com.alririx.catnip.R;

import java.util.ArrayList;

public class WearListener extends WearableListenerService {

    private void sendDeckInfo(DataMap map) {
        Intent intent = new Intent();
        intent.setAction(getResources().getString(R.string.WEAR_INTENT_ACTION_UPDATE_DECK_INFO));

        // The three lists are read by key and forwarded as they are, with no check that their
        // lengths or order match.
        ArrayList<String> deckNames =
                map.getStringArrayList(getResources().getString(R.string.WEARABLE_DATA_MAP_KEY_DECK_NAME));
        ArrayList<Integer> deckSizes =
                map.getIntegerArrayList(getResources().getString(R.string.WEARABLE_DATA_MAP_KEY_DECK_SIZE));
        ArrayList<Integer> deckIds =
                map.getIntegerArrayList(getResources().getString(R.string.WEARABLE_DATA_MAP_KEY_DECK_ID));

        intent.putStringArrayListExtra(getResources()
                .getString(R.string.WEARABLE_DATA_MAP_KEY_DECK_NAME), deckNames);
        intent.putIntegerArrayListExtra(getResources()
                .getString(R.string.WEARABLE_DATA_MAP_KEY_DECK_SIZE), deckSizes);
        intent.putIntegerArrayListExtra(getResources()
                .getString(R.string.WEARABLE_DATA_MAP_KEY_DECK_ID), deckIds);

        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        LocalBroadcastManager.getInstance(WearListener.this).sendBroadcast(intent);
    }

    private void sendPickedHand(DataMap dataMap) {
        Intent intent = new Intent();
        intent.setAction(getResources().getString(R.string.WEAR_INTENT_ACTION_UPDATE_HAND));

        // Cards travel as four parallel lists, so the same index in each list should describe one
        // card; nothing here checks their sizes.
        ArrayList<Integer> cardIds = dataMap.getIntegerArrayList(getResources()
                .getString(R.string.WEARABLE_DATA_MAP_KEY_CARD_ID));
        ArrayList<String> cardWords = dataMap.getStringArrayList(getResources()
                .getString(R.string.WEARABLE_DATA_MAP_KEY_CARD_WORD));
        ArrayList<String> cardMeanings = dataMap.getStringArrayList(getResources()
                .getString(R.string.WEARABLE_DATA_MAP_KEY_CARD_MEANING));
        ArrayList<String> cardPartOfSpeechList = dataMap.getStringArrayList(getResources()
                .getString(R.string.WEARABLE_DATA_MAP_KEY_CARD_PART_OF_SPEECH));


        // Add the hand to the intent and broadcast it locally
        intent.putIntegerArrayListExtra(getResources()
                .getString(R.string.WEARABLE_DATA_MAP_KEY_CARD_ID), cardIds);
        intent.putStringArrayListExtra(getResources()
                .getString(R.string.WEARABLE_DATA_MAP_KEY_CARD_WORD), cardWords);
        intent.putStringArrayListExtra(getResources()
                .getString(R.string.WEARABLE_DATA_MAP_KEY_CARD_MEANING), cardMeanings);
        intent.putStringArrayListExtra(getResources()
                .getString(R.string.WEARABLE_DATA_MAP_KEY_CARD_PART_OF_SPEECH),
                cardPartOfSpeechList);

        // Receivers registered for the update-hand action, such as the one in the practice screen,
        // get this intent.
        LocalBroadcastManager.getInstance(WearListener.this).sendBroadcast(intent);
    }

    @Override
    public void onDataChanged(DataEventBuffer eventBuffer) {
        for (DataEvent event : eventBuffer) {
            // Only changed data items are handled
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem dataItem = event.getDataItem();
                // Only the path part of the URI is compared, so the node named in the URI host
                // plays no part.
                String pathName = dataItem.getUri().getPath();

                // The two checks are separate ifs, and an item whose path matches neither resource
                // string produces no broadcast.
                if (pathName.equals(getResources().getString(R.string.WEARABLE_PATH_DATA_DECK_INFO))) {
                    // DataMapItem.fromDataItem reads the item's payload as a DataMap for the
                    // helper to unpack.
                    DataMap dataMap = DataMapItem.fromDataItem(dataItem).getDataMap();
                    sendDeckInfo(dataMap);
                }

                if (pathName.equals(getResources().getString(R.string.WEARABLE_PATH_DATA_PICKED_HAND))) {
                    DataMap dataMap = DataMapItem.fromDataItem(dataItem).getDataMap();
                    sendPickedHand(dataMap);
                }

            }
        }
    }
}
