// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): an ad request,
// answered later on the main thread as the network would answer it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    /** No-fill switch, set only by tests: while it is on, every request of this network fails. */
    public static boolean noFill = false;

    private AdRequest() {
    }

    /** Runs filled, or failed with a no-fill error, on the main thread after the caller returns. */
    public void answer(Runnable filled, Consumer<LoadAdError> failed) {
        // Fill is fixed when the request is made, not when the answer runs.
        boolean fill = !noFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                filled.run();
            } else {
                failed.accept(new LoadAdError(ERROR_CODE_NO_FILL, "No fill"));
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
