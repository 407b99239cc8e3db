// Stand-in for Google Play Services' Wearable DataItem: an item at wear://<node><path>.
package com.google.android.gms.wearable;

import android.net.Uri;

public interface DataItem {
    Uri getUri();
}
