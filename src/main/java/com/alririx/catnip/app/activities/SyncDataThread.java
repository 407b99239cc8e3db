package com.alririx.catnip.app.activities;

import android.util.Log;

import com.google.android.gms.wearable.PutDataRequest;

import java.util.List;

class SyncDataThread extends Thread {
    final MobileListener listener;
    String path;
    com.google.android.gms.wearable.m dataMap;

    SyncDataThread(MobileListener listener, String path, com.google.android.gms.wearable.m dataMap) {
        this.listener = listener;
        this.path = path;
        this.dataMap = dataMap;
    }

    @Override
    public void run() {
        // Construct a DataRequest and send over the data layer
        com.google.android.gms.wearable.s nodes = (com.google.android.gms.wearable.s) com.google.android.gms.wearable.w.d.a(listener.apiClient).b();
        for (com.google.android.gms.wearable.q node : (List<com.google.android.gms.wearable.q>) nodes.b()) {
            if (node.a()) {
                com.google.android.gms.wearable.v putDMR = com.google.android.gms.wearable.v.a(path);
                putDMR.a().a(dataMap);
                PutDataRequest request = putDMR.b();
                com.google.android.gms.wearable.g result =
                        (com.google.android.gms.wearable.g) com.google.android.gms.wearable.w.a.a(listener.apiClient, request).b();
                if (!result.a().e()) {
                    // Log an error
                    Log.d("MobileListener::run", "Error: failed to send data");
                }
            }
        }

        listener.disconnectClient();
    }
}
