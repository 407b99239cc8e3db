// Stand-in for Google Play Services' PendingResult: the result of a call, taken at once with
// await() on any thread, or delivered later on the main thread to a ResultCallback.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
    private final R result;

    // The stand-in's calls do their work when made, so the result is known from the start.
    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Never blocks; Play Services refuses await on the main thread.
     */
    public R await() {
        return result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
