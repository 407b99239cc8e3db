/*
 * Pushes one DataMap to the Wearable data layer under a given path on its own thread, because the
 * node lookup and each put block in await. When the sends are done, it disconnects the listener's
 * API client.
 */
package com.alririx.catnip.app.activities;

import android.util.Log;

import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;


class SyncDataThread extends Thread {
    final MobileListener listener;
    String path;
    DataMap dataMap;

    SyncDataThread(MobileListener listener, String path, DataMap dataMap) {
        this.listener = listener;
        this.path = path;
        this.dataMap = dataMap;
    }

    @Override
    public void run() {
        // Construct a DataRequest and send over the data layer
        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(listener.apiClient).await();
        // One put request with the same path and data is built and sent for each nearby node. With
        // no nearby nodes nothing is sent, but the client is still disconnected.
        for (Node node : nodes.getNodes()) {
            if (node.isNearby()) {
                PutDataMapRequest putDMR = PutDataMapRequest.create(path);
                putDMR.getDataMap().putAll(dataMap);
                PutDataRequest request = putDMR.asPutDataRequest();
                DataApi.DataItemResult result =
                        Wearable.DataApi.putDataItem(listener.apiClient, request).await();
                // A failed put is only logged, and the loop goes on to the remaining nodes.
                if (!result.getStatus().isSuccess()) {
                    // Log an error
                    Log.d("MobileListener::run", "Error: failed to send data");
                }
            }
        }

        // This is reached only after every await has returned, so the client stays connected for
        // all of the sends.
        listener.disconnectClient();
    }
}
