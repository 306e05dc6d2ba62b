// Stand-in for the Audience Network SDK (an ad service, not rebuilt here): its settings, and the
// answer to a request, later on the main thread, as the network would give it.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class AdSettings {
    /** No-fill switch, set only by tests: while it is on, every request of this network fails. */
    public static boolean noFill = false;
    private static final List<String> testDevices = new ArrayList<>();

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }

    static void answer(Runnable filled, Consumer<AdError> failed) {
        // Fill is fixed when the request is made, not when the answer runs.
        boolean fill = !noFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                filled.run();
            } else {
                failed.accept(new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
            }
        });
    }
}
