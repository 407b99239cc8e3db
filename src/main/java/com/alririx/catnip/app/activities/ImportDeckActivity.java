/*
 * Opens the XML file whose path arrives in the intent, sets up a namespace-aware pull parser on it
 * and hands the parser to ImportDeckTask, while the progress layout stays on screen. A missing
 * file or a parser setup error is logged, shown as a toast and closes the activity; a missing path
 * extra is only logged before closing.
 */
package com.alririx.catnip.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.logging.core.Logger;
import com.alririx.catnip.R;
import com.alririx.catnip.app.views.StyledToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ImportDeckActivity extends Activity {
    private void initViews() {
        setContentView(R.layout.activity_progress);
    }

    private void startImport() {
        if (getIntent().hasExtra(getString(R.string.EXTRA_SELECTED_FILE_NAME))) {
            String fileName = getIntent().getStringExtra(getString(R.string.EXTRA_SELECTED_FILE_NAME));

            try {
                // Read the file into a stream
                FileInputStream fileInputStream = new FileInputStream(new File(fileName));

                // Parse the input
                XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
                pullParserFactory.setNamespaceAware(true);
                XmlPullParser parser = pullParserFactory.newPullParser();
                // InputStreamReader without a charset decodes with the platform default.
                parser.setInput(new InputStreamReader(fileInputStream));

                // Parsing of the file content happens inside the task, not in this try block, so
                // only open and setup errors are caught here.
                new ImportDeckTask(this, this, parser).execute("");

            } catch (FileNotFoundException e) {
                Logger.logException(e);
                StyledToast.makeHighlightedToast(this, getResources().getString(R.string.toast_error_could_not_import_deck), Toast.LENGTH_SHORT).show();
                finish();
            } catch (XmlPullParserException e) {
                Logger.logException(e);
                StyledToast.makeHighlightedToast(this, getResources().getString(R.string.toast_error_could_not_import_deck), Toast.LENGTH_SHORT).show();
                finish();
            }

        } else {
            Logger.log(Log.ERROR, "ImportDeckActivity::initActivity", "No file name given");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        startImport();
    }
}
