/*
 * Wires the two practice-direction buttons once the WatchViewStub has inflated the task menu. On a
 * tap, it starts practice in TaskSelectionActivity with the matching direction string from
 * resources.
 */
package com.alririx.catnip.app;

import android.support.wearable.view.WatchViewStub;
import android.view.View;

import com.alririx.catnip.R;

/**
 * Offers the two practice directions once the menu is inflated.
 */
class TaskMenuListener implements WatchViewStub.OnLayoutInflatedListener, View.OnClickListener {
    final TaskSelectionActivity activity;

    TaskMenuListener(TaskSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutInflated(WatchViewStub stub) {
        // The buttons exist only after the stub inflates its layout, so they can't be looked up
        // any earlier.
        stub.findViewById(R.id.watch_task_selection_word_to_meaning).setOnClickListener(this);
        stub.findViewById(R.id.watch_task_selection_meaning_to_word).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons carry this listener, so any id other than word-to-meaning means
        // meaning-to-word.
        if (v.getId() == R.id.watch_task_selection_word_to_meaning) {
            activity.startPractice(activity.getResources()
                    .getString(R.string.WEAR_INTERNAL_TASK_DIRECTION_WORD_TO_MEANING));
        } else {
            activity.startPractice(activity.getResources()
                    .getString(R.string.WEAR_INTERNAL_TASK_DIRECTION_MEANING_TO_WORD));
        }
    }
}
