// Stand-in for Google Play Services' Wearable MessageEvent: a message that arrived.
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();
}
