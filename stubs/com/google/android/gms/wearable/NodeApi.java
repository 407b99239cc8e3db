// Stand-in for Google Play Services' Wearable NodeApi: lists the paired peer while connected.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NodeApi {
    NodeApi() {
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        final List<Node> nodes = new ArrayList<Node>();
        final Status status;
        // Only the one fixed peer is listed in this stub, whereas the library lists the nodes
        // actually connected at the time.
        if (client.isConnected()) {
            nodes.add(DataLayer.PEER);
            status = new Status(Status.SUCCESS);
        } else {
            status = new Status(DataLayer.STATUS_NOT_CONNECTED);
        }
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
            @Override
            public List<Node> getNodes() {
                return Collections.unmodifiableList(nodes);
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    public interface GetConnectedNodesResult extends Result {
        List<Node> getNodes();
    }
}
