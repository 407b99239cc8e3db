// Stand-in for Google Play Services' Wearable DataApi: a data item put here is handed, as a
// changed item, to the app's WearableListenerServices on the main thread.
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class DataApi {
    DataApi() {
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client,
            PutDataRequest request) {
        final Status status;
        final DataItem item;
        if (!client.isConnected()) {
            status = new Status(DataLayer.STATUS_NOT_CONNECTED);
            item = null;
        } else {
            // The authority is the peer's id in this stub, whereas the library's data item uri
            // names the node that put the item.
            Uri uri = new Uri.Builder().scheme("wear").authority(DataLayer.PEER.getId())
                    .path(request.getPath()).build();
            DataLayer.Item sent = new DataLayer.Item(uri, request.getDataMap());
            item = sent;
            status = DataLayer.handOver(client.getContext(), null, sent);
        }
        return new PendingResult<DataItemResult>(new DataItemResult() {
            @Override
            public DataItem getDataItem() {
                return item;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    public interface DataItemResult extends Result {
        DataItem getDataItem();
    }
}
