// Stand-in for Google Play Services' Wearable DataEvent: a data item that changed.
package com.google.android.gms.wearable;

public interface DataEvent {
    int TYPE_CHANGED = 1;

    int getType();

    DataItem getDataItem();
}
