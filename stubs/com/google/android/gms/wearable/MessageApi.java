// Stand-in for Google Play Services' Wearable MessageApi: a message to the paired peer is
// handed to the app's WearableListenerServices on the main thread.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class MessageApi {
    MessageApi() {
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId,
            final String path, byte[] data) {
        final Status status;
        if (!client.isConnected()) {
            status = new Status(DataLayer.STATUS_NOT_CONNECTED);
        } else if (!DataLayer.PEER.getId().equals(nodeId)) {
            status = new Status(DataLayer.STATUS_UNKNOWN_NODE);
        } else {
            // The data argument is dropped in this stub, whereas the library delivers it with the
            // message event.
            MessageEvent event = new MessageEvent() {
                @Override
                public String getPath() {
                    return path;
                }
            };
            status = DataLayer.handOver(client.getContext(), event, null);
        }
        return new PendingResult<SendMessageResult>(new SendMessageResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    public interface SendMessageResult extends Result {
    }
}
