/*
 * Imports the bundled test deck behind a loading screen. onPreExecute starts the screen,
 * doInBackground waits two seconds and then imports from R.xml.test_deck, and onPostExecute stops
 * the screen and rebuilds the main activity's views.
 */
package com.alririx.catnip.app.activities;

import android.os.AsyncTask;

import com.alririx.catnip.R;
import com.alririx.catnip.app.vocab.DeckManager;
import com.alririx.catnip.app.views.LoadingScreen;

class ImportTestDeckTask extends AsyncTask<String, Void, Integer> {

    public final MainActivity mainActivity;
    final MainActivity activity;
    LoadingScreen loadingScreen;

    public ImportTestDeckTask(MainActivity parent, MainActivity mainActivity) {
        super();
        activity = parent;
        this.mainActivity = mainActivity;
    }

    protected Integer loadTestDeck(String... params)
    {
        try {
            // An interrupted sleep is only printed, and the import still runs.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return DeckManager.getInstance(mainActivity).importWordsFromResource(R.xml.test_deck);
    }

    /**
     * The import result is ignored here. loadingScreen is set by onPreExecute, which runs before
     * this.
     */
    protected void onTestDeckLoaded(Integer result) {
        loadingScreen.stop();
        mainActivity.initViews();
    }

    @Override
    protected Integer doInBackground(String... params)
    {
        return loadTestDeck(params);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        onTestDeckLoaded(result);
    }

    @Override
    protected void onPreExecute()
    {
        loadingScreen = new LoadingScreen(mainActivity, "Importing test dictionary");
        loadingScreen.start();
    }
}
