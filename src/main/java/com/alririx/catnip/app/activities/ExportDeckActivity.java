/*
 * Shows a progress screen while one deck is exported in the background. The deck id comes from the
 * intent; an id that DeckManager has no name for gives an error toast and closes the activity, and
 * a missing id closes it silently. Otherwise ExportDeckTask is started with this activity passed
 * twice, the deck id and the detailed flag.
 */
package com.alririx.catnip.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.alririx.catnip.R;
import com.alririx.catnip.app.util.FontManager;
import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.views.StyledToast;

public class ExportDeckActivity extends Activity {
    private void initViews() {
        setContentView(R.layout.activity_progress);

        TextView title = (TextView) findViewById(R.id.progress_activity_title);
        title.setTypeface(FontManager.getInstance(this).getNormalFont());
    }

    private void startExport() {
        if (getIntent().hasExtra(getString(R.string.EXTRA_DECK_ID))) {
            // -1 is only the fallback for an extra that is present but not an int; the name check
            // below then decides whether it is usable.
            int targetDeckId = getIntent().getIntExtra(getString(R.string.EXTRA_DECK_ID), -1);

            // Check if the deck is known
            if(DeckManager.getInstance(this).getDeckName(targetDeckId) == null) {
                StyledToast.makeHighlightedToast(
                        this,
                        getResources().getString(R.string.toast_error_could_not_export_deck),
                        Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // A detailed export is the default when the extra is absent; if the extra exists but
            // is not a boolean, getBooleanExtra gives false.
            boolean isDetailed = true;
            if (getIntent().hasExtra(getString(R.string.EXTRA_DETAILED_EXPORT))) {
                isDetailed = getIntent().getBooleanExtra(getString(R.string.EXTRA_DETAILED_EXPORT), false);
            }

            new ExportDeckTask(this, this, targetDeckId,
                    isDetailed).execute("");
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        startExport();
    }
}
