// Stand-in for Google Play Services' Wearable data layer: the part Play Services plays between
// the phone app and the watch app, which here run in one process from one manifest. Whatever is
// sent is handed, on the main thread, to each WearableListenerService that the manifest declares
// for BIND_LISTENER; each such service is created once and kept, as Play Services binds it.
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DataLayer {
    static final String ACTION_BIND_LISTENER = "com.google.android.gms.wearable.BIND_LISTENER";

    static final int STATUS_NOT_CONNECTED = 1;
    static final int STATUS_UNKNOWN_NODE = 2;
    static final int STATUS_NO_LISTENER = 3;

    /** The one paired peer: the other app of this process. */
    static final Node PEER = new Node() {
        @Override
        public String getId() {
            return "paired-peer";
        }

        @Override
        public boolean isNearby() {
            return true;
        }
    };

    // All the layer's state: the created listener services by class name, used on the main
    // thread only. Robolectric keeps static fields from one test to the next, so a test's
    // setup clears this map by reflection (DataLayer.services.clear()).
    static final Map<String, WearableListenerService> services =
            new HashMap<String, WearableListenerService>();

    private DataLayer() {
    }

    /**
     * Finds the listener services now, and hands them the message or the data item later on
     * the main thread. Success when there is at least one service to hand it to.
     */
    static Status handOver(Context context, final MessageEvent message, final Item item) {
        Context application = context.getApplicationContext();
        final Context app = application != null ? application : context;
        Intent intent = new Intent(ACTION_BIND_LISTENER).setPackage(app.getPackageName());
        final List<String> names = new ArrayList<String>();
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(intent, 0)) {
            if (info.serviceInfo != null) {
                names.add(info.serviceInfo.name);
            }
        }
        if (names.isEmpty()) {
            return new Status(STATUS_NO_LISTENER);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String name : names) {
                    WearableListenerService service = service(app, name);
                    if (message != null) {
                        service.onMessageReceived(message);
                    }
                    if (item != null) {
                        List<DataEvent> events = new ArrayList<DataEvent>();
                        events.add(new Changed(new Item(item.uri, item.dataMap.copy())));
                        service.onDataChanged(new DataEventBuffer(events));
                    }
                }
            }
        });
        return new Status(Status.SUCCESS);
    }

    private static WearableListenerService service(Context app, String name) {
        WearableListenerService service = services.get(name);
        if (service == null) {
            try {
                service = (WearableListenerService) Class.forName(name, true, app.getClassLoader())
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create listener service " + name, e);
            }
            service.attachToDataLayer(app);
            services.put(name, service);
        }
        return service;
    }

    /** A data item as put: its uri and its map. */
    static final class Item implements DataItem {
        final Uri uri;
        final DataMap dataMap;

        Item(Uri uri, DataMap dataMap) {
            this.uri = uri;
            this.dataMap = dataMap;
        }

        @Override
        public Uri getUri() {
            return uri;
        }
    }

    private static final class Changed implements DataEvent {
        private final DataItem item;

        Changed(DataItem item) {
            this.item = item;
        }

        @Override
        public int getType() {
            return TYPE_CHANGED;
        }

        @Override
        public DataItem getDataItem() {
            return item;
        }
    }
}
