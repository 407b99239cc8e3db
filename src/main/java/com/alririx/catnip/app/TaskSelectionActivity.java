/*
 * Lets the user pick a practice direction for one deck. onCreate reads the deck id from the
 * launching intent and shows an error toast and finishes when the id is missing. It then hands
 * this activity to a TaskMenuListener on the watch layout stub. startPractice launches
 * PracticeActivity with the stored deck id and the given direction.
 */
package com.alririx.catnip.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.widget.Toast;

import com.alririx.catnip.R;

public class TaskSelectionActivity extends Activity {
    /**
     * Holds the deck id from the launching intent, or -1 when none was supplied; startPractice
     * reads it.
     */
    private int deckId;

    final void startPractice(String direction) {
        Intent intent = new Intent(TaskSelectionActivity.this, PracticeActivity.class);
        // Uses the same string-resource key that onCreate reads, so PracticeActivity receives the
        // id under a matching name.
        intent.putExtra(getResources().getString(R.string.WEAR_INTERNAL_DECK_ID), deckId);
        intent.putExtra(getResources().getString(R.string.WEAR_INTERNAL_TASK_DIRECTION), direction);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_selection);
        WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_task_selection_menu_stub);

        // -1 is the default when the extra is absent, and the check below treats it as an unknown
        // deck.
        deckId = getIntent().getIntExtra(getResources()
                .getString(R.string.WEAR_INTERNAL_DECK_ID), -1);

        if (deckId == -1) {
            Toast.makeText(TaskSelectionActivity.this,
                    getResources().getString(R.string.watch_toast_error_unknown_deck),
                    Toast.LENGTH_SHORT).show();
            finish();
        }

        stub.setOnLayoutInflatedListener(new TaskMenuListener(TaskSelectionActivity.this));
    }
}
