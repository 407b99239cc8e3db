/*
 * The start screen shows a loading dialog, registers a local receiver for deck-info broadcasts,
 * and connects a Google API client with the Wearable API. Once connected, it looks up the
 * connected nodes and hands the result to a DeckInfoCallback built with this activity. A failed
 * connection is retried by disconnecting and connecting again, with a limit on retries before the
 * activity closes. Tapping a list item opens TaskSelectionActivity for the deck stored in that
 * item's tag.
 */
package com.alririx.catnip.app;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.wearable.view.WearableListView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.alririx.catnip.R;

public class MainActivity extends Activity implements
        WearableListView.ClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    GoogleApiClient apiClient;
    LoadingDialog loadingDialog;

    /**
     * Counts failures in a row and is reset to zero on each successful connection.
     */
    private int connectionAttempts;
    private DeckInfoReceiver deckInfoReceiver;

    private void connectApiClient() {
        // The client is built once and then reused, so a retry calls connect again on the same
        // instance.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(MainActivity.this)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(MainActivity.this)
                    .addOnConnectionFailedListener(MainActivity.this)
                    .build();
        }
        apiClient.connect();
    }

    final void disconnectApiClient() {
        // A call made before any client exists, or while it is not connected, does nothing.
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    @Override
    public void onTopEmptyRegionClick() {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnected(Bundle bundle) {
        connectionAttempts = 0;
        // The node lookup is asynchronous, and its result goes to the callback rather than being
        // handled here.
        Wearable.NodeApi.getConnectedNodes(apiClient).setResultCallback(new DeckInfoCallback(MainActivity.this));
    }

    @Override
    public void onClick(WearableListView.ViewHolder holder) {
        // The row's tag must hold an Integer deck id, or this cast throws.
        Integer deckId = (Integer) holder.itemView.getTag();

        Intent intent = new Intent(MainActivity.this, TaskSelectionActivity.class);
        intent.putExtra(getResources().getString(R.string.WEAR_INTERNAL_DECK_ID), deckId);
        startActivity(intent);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        connectionAttempts++;
        // The first ten failures in a row each start a reconnect; the eleventh shows the toast and
        // ends the activity.
        if (connectionAttempts <= 10) {
            disconnectApiClient();
            connectApiClient();
        } else {
            Toast.makeText(MainActivity.this, "Error: failed to connect mobile",
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        connectionAttempts = 0;

        loadingDialog = new LoadingDialog(MainActivity.this,
                getResources().getString(R.string.watch_main_activity_loading_message));
        loadingDialog.show();

        IntentFilter intentFilter = new IntentFilter(getResources()
                .getString(R.string.WEAR_INTENT_ACTION_UPDATE_DECK_INFO));
        deckInfoReceiver = new DeckInfoReceiver(MainActivity.this);
        // The receiver is registered before connectApiClient starts the request chain, and
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(deckInfoReceiver, intentFilter);

        connectApiClient();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(deckInfoReceiver);
        super.onDestroy();
    }
}
