// Stand-in for Google Play Services' WearableListenerService: the app's receiver of messages and
// data items. The data layer (DataLayer) creates it once, as Play Services binds it.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    /** Called by the data layer once, on the main thread, in place of Play Services' bind. */
    final void attachToDataLayer(Context application) {
        attachBaseContext(application);
        onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }
}
