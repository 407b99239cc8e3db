/*
 * Turns a broadcast carrying one hand of cards into Card objects on the practice activity's queue,
 * and brings the practice screen to life when needed. Four parallel lists are read from the
 * intent, one card per index. The first hand that yields any card builds the card view, sending
 * taps to turning the card and every touch to the activity's swipe handling. A hand that arrives
 * while the queue is empty shows its first card and dismisses the loading dialog.
 */
package com.alririx.catnip.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alririx.catnip.R;

import java.util.ArrayList;

/**
 * Adds a hand from the mobile to the cards; the first hand also shows the card view, and a
 * hand that the practice waits for shows its first card.
 */
class HandUpdateReceiver extends BroadcastReceiver {
    final PracticeActivity activity;

    HandUpdateReceiver(PracticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The four lists are parallel, so index i of each belongs to one card; the other three
        // must hold at least as many entries as the ids list or the loop below throws.
        ArrayList<Integer> ids = intent.getIntegerArrayListExtra(activity.getResources()
                .getString(R.string.WEARABLE_DATA_MAP_KEY_CARD_ID));
        ArrayList<String> words = intent.getStringArrayListExtra(activity.getResources()
                .getString(R.string.WEARABLE_DATA_MAP_KEY_CARD_WORD));
        ArrayList<String> meanings = intent.getStringArrayListExtra(activity.getResources()
                .getString(R.string.WEARABLE_DATA_MAP_KEY_CARD_MEANING));
        ArrayList<String> partsOfSpeech = intent.getStringArrayListExtra(activity.getResources()
                .getString(R.string.WEARABLE_DATA_MAP_KEY_CARD_PART_OF_SPEECH));

        // Both flags are taken before the loop adds cards; taken after it, waiting would be false
        // whenever the hand has cards. A hand with no cards leaves cardLayout null, so the next
        // hand still counts as the first.
        boolean firstHand = activity.cardLayout == null;
        boolean waiting = activity.cards.isEmpty();
        for (int i = 0; i < ids.size(); i++) {
            activity.cards.add(new Card(ids.get(i), words.get(i), meanings.get(i),
                    partsOfSpeech.get(i)));
        }

        if (firstHand && !activity.cards.isEmpty()) {
            activity.setContentView(R.layout.watch_activity_practice);
            activity.cardLayout = (RelativeLayout) activity.findViewById(R.id.watch_practice_card_layout);
            activity.wordView = (TextView) activity.findViewById(R.id.watch_practice_word);

            final GestureDetector tapDetector = new GestureDetector(activity,
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            activity.toggleCardSide();
                            return true;
                        }
                    });
            activity.cardLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The tap detector sees every event, but its result is ignored; only
                    // handleSwipe decides whether the touch is consumed.
                    tapDetector.onTouchEvent(event);
                    return activity.handleSwipe(event);
                }
            });
        }

        // On the very first hand both blocks run, view setup first, so cardLayout and wordView are
        // already set here.
        if (waiting && !activity.cards.isEmpty()) {
            activity.updateCardBackground();
            activity.toggleCardSide();
            activity.loadingDialog.dismiss();
        }
    }
}
