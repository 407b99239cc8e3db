package com.alririx.catnip.app;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

/**
 * Sends its path to each connected node, then lets the client go so that the
 * next card can ask again.
 */
class PracticeRequestCallback implements ResultCallback<NodeApi.GetConnectedNodesResult> {
    final PracticeActivity activity;
    final String path;

    PracticeRequestCallback(PracticeActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onResult(NodeApi.GetConnectedNodesResult result) {
        for (Node node : result.getNodes()) {
            Wearable.MessageApi.sendMessage(activity.apiClient, node.getId(), path, null);
        }
        activity.disconnectApiClient();
        activity.connected = false;
    }
}
