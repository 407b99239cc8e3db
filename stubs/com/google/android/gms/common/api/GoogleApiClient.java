// Stand-in for Google Play Services' GoogleApiClient: connecting always succeeds, and
// onConnected(null) is reported later on the main thread unless disconnected first.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private Runnable pendingReport;

    GoogleApiClient(Context context, List<ConnectionCallbacks> connectionCallbacks) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
    }

    /** The application context the client was built with. */
    public Context getContext() {
        return context;
    }

    public synchronized void connect() {
        // Connected at once in this stub, so isConnected is true before onConnected arrives,
        // whereas the library reports it only once the connection is made.
        connected = true;
        if (pendingReport != null) {
            return;
        }
        pendingReport = new Runnable() {
            @Override
            public void run() {
                synchronized (GoogleApiClient.this) {
                    if (pendingReport != this) {
                        return;
                    }
                    pendingReport = null;
                }
                for (ConnectionCallbacks callbacks : connectionCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        };
        handler.post(pendingReport);
    }

    public synchronized void disconnect() {
        connected = false;
        if (pendingReport != null) {
            handler.removeCallbacks(pendingReport);
            pendingReport = null;
        }
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<Api>();
        private final List<ConnectionCallbacks> connectionCallbacks =
                new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            Context application = context.getApplicationContext();
            this.context = application != null ? application : context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        // Connecting never fails here, so the listener is never called.
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            if (apis.isEmpty()) {
                throw new IllegalStateException("GoogleApiClient needs at least one Api");
            }
            return new GoogleApiClient(context, new ArrayList<ConnectionCallbacks>(connectionCallbacks));
        }
    }
}
