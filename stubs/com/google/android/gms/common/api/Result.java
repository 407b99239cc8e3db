// Stand-in for Google Play Services' Result: what a PendingResult yields.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
