/*
 * A flashcard practice screen that shows one card at a time from a local queue, lets the user flip
 * and swipe it, and exchanges hands and answers with the phone over the Wearable API. A receiver
 * registered for the hand-update broadcast is given this activity. Answers are buffered in
 * pendingCardUpdates, keyed by card id. requestType chooses the job onConnected runs: asking for a
 * hand, or sending all buffered answers packed into one path string. showNextCard starts a
 * connection only while connected is false, and failed connections are retried up to ten times
 * before the activity closes.
 */
package com.alririx.catnip.app;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.alririx.catnip.R;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class PracticeActivity extends Activity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    TextView wordView;
    RelativeLayout cardLayout;
    GoogleApiClient apiClient;
    /**
     * The card on screen is at the front of the deque, and showNextCard drops it with poll.
     */
    ArrayDeque<Card> cards;
    /**
     * Set before each new card so that toggleCardSide opens it on the right side: true leads to
     * the back being shown, false to the front. After any toggle it is true exactly when the front
     * is showing.
     */
    boolean showingMeaning;
    /**
     * Becomes true in onConnected, and showNextCard checks it before starting another connection.
     */
    boolean connected;
    LoadingDialog loadingDialog;
    /**
     * Raw screen Y recorded at ACTION_DOWN, against which every move and release is measured.
     */
    private int touchStartY;
    private int deckId;
    /**
     * Maps a card id to true for an upward swipe and false for a downward one. Answering the same
     * id again overwrites the earlier answer.
     */
    private Map<Integer, Boolean> pendingCardUpdates;
    private String direction;
    /**
     * Always set just before connectApiClient, so onConnected knows which job to run.
     */
    private RequestType requestType;
    private int connectionAttempts;
    private HandUpdateReceiver handUpdateReceiver;

    private void connectApiClient() {
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(PracticeActivity.this)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(PracticeActivity.this)
                    .addOnConnectionFailedListener(PracticeActivity.this)
                    .build();
        }
        apiClient.connect();
    }

    final boolean handleSwipe(MotionEvent event) {
        // Answer by swiping the card up or down.
        boolean hasHandledEvent = true;
        int action = MotionEventCompat.getActionMasked(event);
        int currentY = (int) event.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = currentY;
                break;
            case MotionEvent.ACTION_MOVE:
                // A 20 px dead zone: smaller drags leave the card in place, and larger ones are
                // shifted toward zero by 20 so the card starts moving from 0. For example, a 50 px
                // drag down gives offset 30, and 50 px up gives -30.
                int moveDiff = currentY - touchStartY;
                if (Math.abs(moveDiff) > 20) {
                    if (moveDiff < 0) {
                        setCardOffset(moveDiff + 20);
                    } else {
                        setCardOffset(moveDiff - 20);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                int swipeDiff = currentY - touchStartY;
                // A release within 20 px changes nothing here. From 21 to 149 px the card slides
                // back over 300 ms, and 150 px or more counts as an answer.
                if (Math.abs(swipeDiff) > 20) {
                    // Snap back
                    if (Math.abs(swipeDiff) < 150) {
                        animateCardBack(300);
                    } else {
                        // Fully committed swipe
                        pendingCardUpdates.put(cards.peekFirst().id, touchStartY > currentY);
                        // The answer was stored just above, true when the release is above the
                        // start point. The offset is reset before the next card replaces this one.
                        setCardOffset(0);
                        showNextCard();
                    }
                }
                break;
            default:
                // Any other action, such as a cancel, is reported as unhandled.
                hasHandledEvent = false;
        }

        return hasHandledEvent;
    }

    final void setCardOffset(int offsets) {
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) wordView.getLayoutParams();
        // The top and bottom margins move by opposite amounts so their sum stays zero; for
        // example, offset 30 gives top 30 and bottom -30.
        params.topMargin = offsets;
        params.bottomMargin = -offsets;

        wordView.setLayoutParams(params);
    }

    final void disconnectApiClient() {
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    final void toggleCardSide() {
        if (showingMeaning) {
            wordView.setText(cards.peekFirst().back);
            showingMeaning = false;
        } else {
            wordView.setText(cards.peekFirst().front);
            showingMeaning = true;
        }
    }

    private void animateCardBack(int duration) {
        int currentOffset =
                ((RelativeLayout.LayoutParams) wordView.getLayoutParams()).topMargin;
        CardSlideAnimation slideAnimation = new CardSlideAnimation(PracticeActivity.this,
                currentOffset);
        slideAnimation.setDuration(duration);
        wordView.startAnimation(slideAnimation);
    }

    final void updateCardBackground() {
        String name = cards.peekFirst().partOfSpeech;

        // A null part of speech, or one that matches none of the six resource strings, keeps the
        // previous card's background colour.
        if (name != null) {

            if (name.equals(getResources().getString(R.string.watch_part_of_speech_noun))) {
                cardLayout.setBackgroundColor(
                        getResources().getColor(R.color.part_of_speech_option_noun));
            }

            if (name.equals(getResources().getString(R.string.watch_part_of_speech_verb))) {
                cardLayout.setBackgroundColor(
                        getResources().getColor(R.color.part_of_speech_option_verb));
            }

            if (name.equals(getResources().getString(R.string.watch_part_of_speech_adjective))) {
                cardLayout.setBackgroundColor(
                        getResources().getColor(R.color.part_of_speech_option_adjective));
            }

            if (name.equals(getResources().getString(R.string.watch_part_of_speech_adverb))) {
                cardLayout.setBackgroundColor(
                        getResources().getColor(R.color.part_of_speech_option_adverb));
            }

            if (name.equals(getResources().getString(R.string.watch_part_of_speech_expression))) {
                cardLayout.setBackgroundColor(
                        getResources().getColor(R.color.part_of_speech_option_expression));
            }

            if (name.equals(getResources().getString(R.string.watch_part_of_speech_misc))) {
                cardLayout.setBackgroundColor(
                        getResources().getColor(R.color.part_of_speech_option_misc));
            }
        }
    }

    private void showNextCard() {
        // poll drops the answered card and returns null on an empty queue instead of throwing.
        cards.poll();

        // Reset for each card so the toggle below opens it on the side the direction calls for.
        showingMeaning = direction.equals(getResources()
                .getString(R.string.WEAR_INTERNAL_TASK_DIRECTION_MEANING_TO_WORD));
        // No card left: wait for the next hand, which shows its first card.
        if (cards.isEmpty()) {
            loadingDialog.show();
        } else {
            updateCardBackground();
            toggleCardSide();
        }

        // Connect and request more cards if starting to go low. Only request if a request is not
        // being made.
        if (cards.size() < 20 && !connected) {
            // Refilling comes first: while fewer than 20 cards remain, answers wait even if more
            // than 9 are pending.
            requestType = RequestType.Request;
            connectApiClient();
        } else if (pendingCardUpdates.size() > 9 && !connected) {
            // Over 9 cards answered? Send batch update over, once no cards are requested.
            requestType = RequestType.Update;
            // Answers are sent only when the queue holds at least 20 cards, for example 10 pending
            // answers with 25 cards queued.
            connectApiClient();
        }
    }

    private void requestCards() {
        String path;
        // An empty queue asks for a first hand and anything else for a follow-up hand. Both paths
        // end in "-<deckId>-<direction>", so deck 7 adds "-7-" followed by the direction string.
        if (cards.size() == 0) {
            path = getResources().getString(R.string.WEARABLE_PATH_REQUEST_PICK_FIRST_HAND) +
                    "-" + Integer.toString(deckId) + "-" + direction;
        } else {
            path = getResources().getString(R.string.WEARABLE_PATH_REQUEST_PICK_HAND) +
                    "-" + Integer.toString(deckId) + "-" + direction;
        }
        Wearable.NodeApi.getConnectedNodes(apiClient)
                .setResultCallback(new PracticeRequestCallback(PracticeActivity.this, path));
    }

    private void sendPendingUpdates() {
        String path = getResources().getString(R.string.WEARABLE_PATH_UPDATE_CARDS) + "-"
                + direction;

        // Each answer appends "-<id>+<true|false>", so card 12 swiped up adds "-12+true". HashMap
        // iteration order is unspecified, so entries appear in no fixed order.
        for (Map.Entry<Integer, Boolean> entry : pendingCardUpdates.entrySet()) {
            path += "-" + Integer.toString(entry.getKey()) +
                    "+" + Boolean.toString(entry.getValue());
        }

        // The buffer is cleared once the path is built, before the node lookup, so answers given
        // afterwards start a new batch.
        pendingCardUpdates.clear();

        Wearable.NodeApi.getConnectedNodes(apiClient)
                .setResultCallback(new UpdateCardsCallback(PracticeActivity.this, path));
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnected(Bundle bundle) {
        connectionAttempts = 0;
        connected = true;

        // Only the job chosen when this connection was started runs.
        if (requestType.equals(RequestType.Request)) {
            requestCards();
        }

        if (requestType.equals(RequestType.Update)) {
            sendPendingUpdates();
        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        connectionAttempts++;
        // The first ten failures in a row each reconnect; the eleventh shows the toast and ends
        // the activity.
        if (connectionAttempts <= 10) {
            disconnectApiClient();
            connectApiClient();
        } else {
            Toast.makeText(PracticeActivity.this,
                    getResources().getString(R.string.watch_toast_error_could_not_connect_mobile),
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        direction = getIntent().getStringExtra(getResources()
                .getString(R.string.WEAR_INTERNAL_TASK_DIRECTION));
        // -1 marks a missing deck id. A missing id or direction ends the activity before the
        // queues, the receiver or the dialog are set up.
        deckId = getIntent().getIntExtra(getResources()
                .getString(R.string.WEAR_INTERNAL_DECK_ID), -1);

        if (direction == null || deckId == -1) {
            Toast.makeText(PracticeActivity.this,
                    getResources().getString(R.string.watch_toast_error_unknown_deck),
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            showingMeaning = direction.equals(getResources()
                    .getString(R.string.WEAR_INTERNAL_TASK_DIRECTION_MEANING_TO_WORD));
            // The queue starts empty, so the first requestCards call builds the first-hand path.
            cards = new ArrayDeque<Card>(0);
            pendingCardUpdates = new HashMap<Integer, Boolean>(0);
            connectionAttempts = 0;

            IntentFilter intentFilter = new IntentFilter(getResources()
                    .getString(R.string.WEAR_INTENT_ACTION_UPDATE_HAND));
            handUpdateReceiver = new HandUpdateReceiver(PracticeActivity.this);
            LocalBroadcastManager.getInstance(PracticeActivity.this).registerReceiver(handUpdateReceiver, intentFilter);

            loadingDialog = new LoadingDialog(PracticeActivity.this,
                    getResources().getString(R.string.watch_practice_activity_loading_message));
            loadingDialog.show();
            // The first connection asks for cards, and its result is shown once a hand arrives.
            requestType = RequestType.Request;
            connectApiClient();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(PracticeActivity.this).unregisterReceiver(handUpdateReceiver);
        super.onDestroy();
    }
}
