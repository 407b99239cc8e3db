/*
 * Imports one deck from an XML pull parser in two phases that share the parser's position and the
 * fields deckName, deckId and valid. onPreExecute scans on the UI thread to the "words" tag, finds
 * or creates the deck, sizes the progress bar, and stops there. doInBackground then resumes from
 * that position and adds each "record" as a card, while onProgressUpdate moves the bar and
 * onPostExecute shows a toast and finishes the activity.
 */
package com.alririx.catnip.app.activities;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.logging.core.Logger;
import com.alririx.catnip.R;
import com.alririx.catnip.app.util.FontManager;
import com.alririx.catnip.app.vocab.AddCardResult;
import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.vocab.WordsTableRow;
import com.alririx.catnip.app.views.StyledToast;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class ImportDeckTask extends AsyncTask<String, Integer, Integer> {

    private final ImportDeckActivity importActivity;
    final ImportDeckActivity activity;
    private final XmlPullParser parser;

    /**
     * Set from the "words" tag; while it is null every record is skipped, so a document without
     * that tag imports 0 cards.
     */
    private String deckName;
    private int deckId;
    /**
     * Cleared when the deck name is missing, the deck cannot be added or the XML cannot be read,
     * making importDeck return -1 without parsing.
     */
    private boolean valid;

    public ImportDeckTask(ImportDeckActivity parent, ImportDeckActivity importActivity, XmlPullParser parser)
    {
        super();
        activity = parent;
        this.importActivity = importActivity;
        this.importActivity.setContentView(R.layout.activity_progress);
        this.parser = parser;
        this.valid = true;
    }

    /**
     * Returns the number of cards actually added, or -1 for flagged input, a missing parser or a
     * parse error.
     */
    protected Integer importDeck(String... params)
    {
        if (!valid)
            return -1;
        if (parser == null)
        {
            Logger.log(Log.ERROR, "ImportDeckActivity::doInBackground", "XML parser is invalid");
            return -1;
        }

        Integer count = 0;
        Integer total = 0;
        WordsTableRow words = new WordsTableRow();

        int eventType;
        String tagName;
        try {
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                // The loop walks the events that remain after the "words" tag where onPreExecute
                // stopped, up to END_DOCUMENT.
                if (deckName != null && eventType == XmlPullParser.START_TAG) {
                    tagName = parser.getName();
                    if (tagName.equals("record"))
                    {
                        // The checks short-circuit in order, so a record that fails to read or to
                        // take the deck id never reaches addCard.
                        if (words.readFromXml(parser) && words.setDeckId(deckId) && (DeckManager.getInstance(importActivity).addCard(words) == AddCardResult.CardIsAdded))
                            count++;
                        // Every record counts toward total. For 5 records with one not added,
                        // count ends at 4, total at 5, and progress is published at totals 2 and 4
                        // only.
                        total++;
                        if (total % 2 == 0)
                            publishProgress(total);
                    }
                }
                eventType = parser.next();
            }
            return count;
        } catch (XmlPullParserException e) {
            Logger.logException(e);
            return -1;
        } catch (IOException e)
        {
            Logger.logException(e);
            return -1;
        }
    }

    /**
     * -1 shows the error toast, and any other count, 0 included, builds "<count> <imported text>
     * <deck name>". Both paths finish the activity.
     */
    protected void showImportResult(Integer count)
    {
        if (count == -1)
            StyledToast.makeHighlightedToast(importActivity, activity.getResources().getString(R.string.toast_error_could_not_import_deck), Toast.LENGTH_SHORT).show();
        else
        {
            String message = count.toString() + " " + activity.getResources().getString(R.string.toast_message_deck_imported) + " " + StyledToast.highlightText(importActivity, deckName, 2);
            StyledToast.makeToast(importActivity, message, Toast.LENGTH_SHORT).show();
        }
        activity.finish();
    }

    protected void updateProgress(Integer... values)
    {
        ProgressBar p = (ProgressBar)importActivity.findViewById(R.id.progress_activity_progress_bar);
        p.setProgress(values[0]);
    }

    @Override
    protected Integer doInBackground(String... params)
    {
        return importDeck(params);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        showImportResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        updateProgress(values);
    }

    @Override
    protected void onPreExecute()
    {
        TextView title = (TextView) activity.findViewById(R.id.progress_activity_title);
        title.setTypeface(FontManager.getInstance(importActivity).getNormalFont());
        title.setText("Importing deck");

        int eventType;
        String tagName;
        int deckSize;
        if (parser != null)
        {
            try {
                eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT)
                {
                    if (eventType == XmlPullParser.START_TAG)
                    {
                        tagName = parser.getName();
                        // Only the first "words" tag is handled, and returning here leaves the
                        // parser on it for importDeck.
                        if (tagName.equals("words"))
                        {
                            deckName = parser.getAttributeValue(null, "deckName");
                            if (deckName == null)
                            {
                                Logger.log(Log.ERROR, "ImportDeckActivity::onPreExecute", "deckName is null");
                                valid = false;
                                return;
                            }
                            title.setText("Importing deck '" + deckName + "'");

                            // An id of -1 is taken to mean the deck is unknown, so the deck is
                            // added and its id read again. A -1 from addDeck stops the import.
                            deckId = DeckManager.getInstance(importActivity).getDeckId(deckName);
                            if (deckId == -1)
                            {
                                if (DeckManager.getInstance(importActivity).addDeck(deckName) == -1)
                                {
                                    Logger.log(Log.WARN, "ImportDeckActivity::onPreExecute", "Unable to add deck: " + deckName);
                                    valid = false;
                                    return;
                                }
                                deckId = DeckManager.getInstance(importActivity).getDeckId(deckName);
                            }

                            ProgressBar p = (ProgressBar) importActivity.findViewById(R.id.progress_activity_progress_bar);
                            // When present, deckSize becomes the bar's maximum so that it matches
                            // the record totals. Otherwise the maximum is 100.
                            String deckSizeString = parser.getAttributeValue(null, "deckSize");
                            if (deckSizeString != null)
                            {
                                deckSize = Integer.parseInt(deckSizeString);
                                p.setMax(deckSize);
                            }
                            else
                                p.setMax(100);
                            return;
                        }
                    }
                    eventType = parser.next();
                }
            } catch (XmlPullParserException e) {
                Logger.logException(e);
                valid = false;
            } catch (IOException e) {
                Logger.logException(e);
                valid = false;
            }
        }
    }
}
