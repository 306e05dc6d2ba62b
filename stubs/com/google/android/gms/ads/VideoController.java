// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the stand-in's native
// ads carry no video, so the callbacks are taken and never called.
package com.google.android.gms.ads;

public final class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
