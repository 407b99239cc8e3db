package com.alririx.catnip.app.activities;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Xml;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.logging.core.Logger;
import com.alririx.catnip.R;
import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.vocab.WordsTableRow;
import com.alririx.catnip.app.views.StyledToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * Export the selected deck in background. Reads all cards
 * of the deck and writes them in an xml format.
 * User can export detailed or simple.
 * 
 *
 */
class ExportDeckTask extends AsyncTask<String, Integer, String> {
	
	/**
	 * Reference to the activity which created the task
	 */
	final ExportDeckActivity activity;
	
	/**
	 * Host which can access the Deck Manager
	 */
	private final ExportDeckActivity host;
	
	/**
	 * Id of the deck which is to be exported
	 */
	private final int deckId;
	
	/**
	 * Flag if deck is to be exported in detailed mode
	 */
	private final boolean detailed;
	
	/**
	 * Path of the file
	 */
	private String filePath;
	
	/**
	 * Constructor
	 * 
	 * @param activity Reference to the activity which created the task
	 * @param host Reference to ExportDeckActivity which can access Deck Manager
	 * @param deckId Id of the exported deck
	 * @param detailed Flag if deck is to be exported in detailed mode
	 */
	public ExportDeckTask(ExportDeckActivity activity, ExportDeckActivity host, int deckId, boolean detailed) {
		this.activity = activity;
		this.host = host;
		// The constructor swaps host's layout to the progress screen, so the task must be built on
		// the UI thread before execute. onPreExecute relies on that layout.
		this.host.setContentView(R.layout.activity_progress);
		this.deckId = deckId;
		// The file goes to the public Downloads folder. In detailed mode, deck "Verbs" gives
		// ".../catnip-detailed-export_deck_Verbs.xml".
		filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/";
		if(detailed)
			filePath += "catnip-detailed-export_deck_";
		else
			filePath += "catnip-export_deck_";
		
		
		// The deck name is looked up once here and inserted into the path unaltered.
		filePath += DeckManager.getInstance(this.host).getDeckName(this.deckId) + ".xml";
		this.detailed = detailed;
	}
	
	/**
     * A method that converts all words table rows in a deck into xml format.
     * After creating all xml data in a string object, the method tries to write
     * this data to a file specified by {@link filePath} value.
   	 * 
     * @param p - not used
     * @return Empty string if the file is successfully written, null if not
     */
	protected String exportDeck(String... p) {
		
		//Get all cards in the deck from the database
		ArrayList<WordsTableRow> cards = DeckManager.getInstance(host).getAllCards(deckId);
		
		//Setup the serializer
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		
		// Null means failure, and it stays null when the serializer is missing.
		String statusMsg = null;
		
		if(serializer != null)
		{
			try
			{
				serializer.setOutput(writer);
				// This declares a UTF-8, standalone document.
				serializer.startDocument("UTF-8", true);
				
				//Start tag
				serializer.startTag("", "words");
				
				//Setup attributes
				serializer.attribute("", "deckName", DeckManager.getInstance(host).getDeckName(deckId));
				// deckSize comes from a separate count query, not from cards.size().
				serializer.attribute("", "deckSize", Integer.toString(DeckManager.getInstance(host).getDeckCardCount(deckId)));
				
				//Set the progress bar max
				setProgressMax(cards.size());

				int progress = 0;
				
				//Write all cards in this deck to xml
				for(WordsTableRow c : cards)
				{
					c.writeToXml(serializer, detailed);
					progress++;
					// Each call delivers the running count to onProgressUpdate on the UI thread;
					// after the 3rd card the bar shows 3 of cards.size().
					publishProgress(progress);
				}
				
				//Close words tag
				serializer.endTag("", "words");
				
				//End the xml file
				serializer.endDocument();	

				// An empty string marks success once serialization ends; a failed file write
				// resets it to null below.
				statusMsg = "";
			}
			catch(IOException e)
			{
				Logger.logException(e);
				// A serialization error returns before any file is created.
				return null;
			}
			
			//File create
			File file = new File(filePath);
			
			//Writer
			try (FileOutputStream stream = new FileOutputStream(file))
			{
				// The whole document is held in memory and written in one call; try-with-resources
				// closes the stream even when write throws.
				stream.write(writer.toString().getBytes());
			}
			catch(IOException e)
			{
				Logger.logException(e);
				statusMsg = null;
			}
			
		}
		else
		{
			// With no serializer, nothing is written and the null status is reported as a failure.
			Logger.log(android.util.Log.ERROR, "ExportDeckActivity::doInBackground", "Serializer is null");	
		}


		return statusMsg;
    }
	
	/**
	 * Sets the maximum values for progress bar
	 * 
	 * @param max Total progress of the bar
	 */
	void setProgressMax(int max) {
		((ProgressBar) host.findViewById(R.id.progress_activity_progress_bar)).setMax(max);
	}
	
	/**
	 * Shows the export result to the user and dismisses the parent activity.
	 * 
     * @param result Null if the export failed
     */
	protected void showExportResult(String result) {
		// Both branches finish the activity, so the export screen always closes after one attempt.
		if(result == null)
		{
			StyledToast.makeHighlightedToast(host, activity.getResources().getString(R.string.toast_error_could_not_export_deck), Toast.LENGTH_SHORT).show();		
			activity.finish();
		}
		else
		{
			//Show success toast
			String toastMessage = StyledToast.highlightText(host, DeckManager.getInstance(host).getDeckName(deckId), 2) + " " + activity.getResources().getString(R.string.toast_message_deck_exported) + " " + StyledToast.highlightText(host, filePath, 3);
			// This is a long toast, because the message includes the full file path.
			StyledToast.makeToast(host, toastMessage, Toast.LENGTH_LONG).show();
			
			//Return to deck selector
			activity.finish();
		}
	}
	
	/**
	 * Sets the progress bar to the published value.
	 * 
	 * @param p: Progress values, the first one is used
	 */
	protected void updateProgress(Integer... p)
	{
		((ProgressBar) host.findViewById(R.id.progress_activity_progress_bar)).setProgress(p[0]);
	}
	
	/**
     * The system calls this to perform work in a worker thread and
     * delivers it the parameters given to AsyncTask.execute()
     */
	@Override
    protected String doInBackground(String... p) {
		return exportDeck(p);
    }
	
	/**
     * The system calls this on the UI thread with the result
     * of doInBackground()
     */
	@Override
    protected void onPostExecute(String result) {
		showExportResult(result);
    }
	
	/**
	 * onPreExecute runs on the UI thread after the constructor has set the progress layout, so the
	 * title view exists.
	 */
	@Override
	protected void onPreExecute() {
		((TextView) activity.findViewById(R.id.progress_activity_title)).setText("Exporting deck");
	}
	
	@Override
	protected void onProgressUpdate(Integer... p) {
		// Only the first published value is applied to the bar.
		updateProgress(p);
	}
}
