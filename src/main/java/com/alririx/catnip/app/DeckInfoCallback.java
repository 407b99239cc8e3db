/*
 * Receives the list of connected nodes and sends each one a deck-info request message on
 * MainActivity's API client. The message path comes from a string resource, and the message
 * carries no payload.
 */
package com.alririx.catnip.app;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.alririx.catnip.R;

/**
 * Asks each connected node for its deck info.
 */
class DeckInfoCallback implements ResultCallback<NodeApi.GetConnectedNodesResult> {
    final MainActivity activity;

    DeckInfoCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(NodeApi.GetConnectedNodesResult result) {
        // With no connected nodes the loop sends nothing, and no request goes out.
        for (Node node : result.getNodes()) {
            Wearable.MessageApi.sendMessage(activity.apiClient, node.getId(), activity.getResources()
                    .getString(R.string.WEARABLE_PATH_REQUEST_DECK_INFO), null);
        }
    }
}
