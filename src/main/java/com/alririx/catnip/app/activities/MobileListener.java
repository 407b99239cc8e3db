/*
 * A service that answers requests from a paired wearable. onMessageReceived reads the message
 * path, stores the request kind, deck id and quiz direction in fields and connects the
 * GoogleApiClient; onConnected later reads those fields to build a DataMap of deck info or of a
 * hand of cards and sends it on a SyncDataThread. Answer updates are recorded straight in
 * onMessageReceived without connecting. Failed connections are retried up to 10 times per message,
 * and a suspended connection is reconnected.
 */
package com.alririx.catnip.app.activities;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.alririx.catnip.R;
import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.vocab.QuizDirection;
import com.alririx.catnip.app.vocab.WordsTableRow;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.SortedMap;

public class MobileListener extends WearableListenerService
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Reset to 0 on each received message, so the retry limit in onConnectionFailed applies per
     * message.
     */
    private int connectAttempts;
    private int deckId;
    private QuizDirection direction;

    GoogleApiClient apiClient;
    /**
     * Written by onMessageReceived and read by onConnected, so a new message arriving before a
     * connection completes changes what that connection sends.
     */
    private ImportStep requestType;

    private void connectClient() {
        // The client is built once and reused; later calls only reconnect it.
        if(apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }

        apiClient.connect();
    }

    final void disconnectClient() {
        // Disconnect client
        if(apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        disconnectClient();
        connectClient();
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (requestType.equals(ImportStep.DeckInfo)){
            SortedMap<Integer, String> decks = DeckManager.getInstance(this).getDeckIdToName();

            ArrayList<Integer> deckIds = new ArrayList<Integer>(decks.size());
            ArrayList<String> deckNames = new ArrayList<String>(decks.size());
            ArrayList<Integer> deckSizes = new ArrayList<Integer>(decks.size());

            // The SortedMap iterates in ascending id order and each kept deck is inserted at index
            // 0, so the three index-aligned lists end up in descending id order; decks with no
            // cards are left out. Example: ids 1, 2, 3 with deck 2 empty give deckIds [3, 1].
            for (Map.Entry<Integer, String> entry: decks.entrySet()) {
                int cardCount = DeckManager.getInstance(this).getDeckCardCount(entry.getKey());

                if(cardCount > 0) {
                    deckIds.add(0, entry.getKey());
                    deckNames.add(0, entry.getValue());
                    deckSizes.add(0, cardCount);
                }
            }

            DataMap dataMap = new DataMap();
            dataMap.putIntegerArrayList(getResources().getString(R.string.WEARABLE_DATA_MAP_KEY_DECK_ID), deckIds);
            dataMap.putStringArrayList(getResources().getString(R.string.WEARABLE_DATA_MAP_KEY_DECK_NAME), deckNames);
            dataMap.putIntegerArrayList(getResources().getString(R.string.WEARABLE_DATA_MAP_KEY_DECK_SIZE), deckSizes);
            dataMap.putLong(getResources().getString(R.string.WEARABLE_DATA_MAP_KEY_TIMESTAMP),
                    new Date().getTime());

            new SyncDataThread(this, getResources().getString(R.string.WEARABLE_PATH_DATA_DECK_INFO), dataMap).start();
        }

        // A first hand is drawn by getRandomCards; a normal hand comes from getQuizCards using the
        // stored direction. Both ask for 10 cards from the stored deckId.
        if(requestType.equals(ImportStep.PickFirstHand) || requestType.equals(ImportStep.PickNormalHand)) {
            ArrayDeque<WordsTableRow> cards = null;
            if(requestType.equals(ImportStep.PickFirstHand)) {
                cards = DeckManager.getInstance(this).getRandomCards(deckId, 10);
            } else {
                cards = DeckManager.getInstance(this).getQuizCards(deckId, direction, 10,
                        null);
            }

            // When no cards come back, nothing is sent to the wearable for this request.
            if(cards != null) {
                ArrayList<Integer> ids = new ArrayList<Integer>();
                ArrayList<String> words = new ArrayList<String>();
                ArrayList<String> meanings = new ArrayList<String>();
                ArrayList<String> partsOfSpeech = new ArrayList<String>();

                for(WordsTableRow row: cards) {
                    ids.add(row.getWordId());
                    words.add(row.getDetails().getWord());
                    meanings.add(row.getDetails().getMeaning());
                    // The four lists are filled in the same loop, so index i in each describes the
                    // same card.
                    partsOfSpeech.add(row.getDetails().getPartOfSpeech().toString().toLowerCase());
                }

                DataMap dataMap = new DataMap();
                dataMap.putIntegerArrayList(getResources().getString(R.string.WEARABLE_DATA_MAP_KEY_CARD_ID), ids);
                dataMap.putStringArrayList(getResources().getString(R.string.WEARABLE_DATA_MAP_KEY_CARD_WORD), words);
                dataMap.putStringArrayList(getResources().getString(R.string.WEARABLE_DATA_MAP_KEY_CARD_MEANING), meanings);
                dataMap.putStringArrayList(getResources().getString(R.string.WEARABLE_DATA_MAP_KEY_CARD_PART_OF_SPEECH), partsOfSpeech);
                dataMap.putLong(getResources().getString(R.string.WEARABLE_DATA_MAP_KEY_TIMESTAMP),
                        new Date().getTime());

                new SyncDataThread(this, getResources().getString(R.string.WEARABLE_PATH_DATA_PICKED_HAND), dataMap).start();
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // After 10 failed attempts no further reconnect is tried until another message resets the
        // counter.
        if(connectAttempts < 10) {
            disconnectClient();
            connectClient();

            connectAttempts++;
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        connectAttempts = 0;
        requestType = ImportStep.Unknown;

        // Handle deck info request
        if(messageEvent.getPath().equals(getResources().getString(R.string.WEARABLE_PATH_REQUEST_DECK_INFO))) {
            requestType = ImportStep.DeckInfo;
            connectClient();
        }

        // Handle first hand request
        if(messageEvent.getPath().startsWith(getResources().getString(R.string.WEARABLE_PATH_REQUEST_PICK_FIRST_HAND))) {
            // The path is split on "-", so index 1 is the deck id and index 2 the direction only
            // when the prefix itself has no "-"; any direction text other than the meaning-to-word
            // string means word-to-meaning. Example: prefix-4-d gives deck 4.
            String tokens[] = messageEvent.getPath().split("-");
            deckId = Integer.parseInt(tokens[1]);
            direction = tokens[2].equals(getResources().getString(R.string.WEARABLE_INTERNAL_TASK_DIRECTION_MEANING_TO_WORD)) ?
                    QuizDirection.MeaningToWord : QuizDirection.WordToMeaning;

            requestType = ImportStep.PickFirstHand;
            connectClient();
        }

        // Handle normal hand request
        if(messageEvent.getPath().startsWith(getResources().getString(R.string.WEARABLE_PATH_REQUEST_PICK_HAND))) {
            String tokens[] = messageEvent.getPath().split("-");
            deckId = Integer.parseInt(tokens[1]);
            direction = tokens[2].equals(getResources().getString(R.string.WEARABLE_INTERNAL_TASK_DIRECTION_MEANING_TO_WORD)) ?
                    QuizDirection.MeaningToWord : QuizDirection.WordToMeaning;

            requestType = ImportStep.PickNormalHand;
            connectClient();
        }

        // Handle result update request
        if(messageEvent.getPath().startsWith(getResources().getString(R.string.WEARABLE_PATH_UPDATE_CARDS))) {
            // Expected layout is prefix-direction-id+result-id+result..., e.g.
            // "prefix-d-12+true-7+false" records card 12 as correct and card 7 as wrong in the
            // chosen direction.
            String updateData[] = messageEvent.getPath().split("-");

            direction = updateData[1].equals(getResources().getString(R.string.WEARABLE_INTERNAL_TASK_DIRECTION_MEANING_TO_WORD)) ?
                    QuizDirection.MeaningToWord : QuizDirection.WordToMeaning;

            // First two places are taken
            for (int i = 2, len = updateData.length; i < len; ++i) {
                String tokens[] = updateData[i].split("\\+");
                int wordId = Integer.parseInt(tokens[0]);
                // Boolean.parseBoolean gives true only for "true" in any letter case; anything
                // else counts as a wrong answer.
                boolean correct = Boolean.parseBoolean(tokens[1]);
                WordsTableRow row = DeckManager.getInstance(this).getCard(wordId);
                DeckManager.getInstance(this).recordAnswer(row, correct, direction);
            }
        }
    }
}
