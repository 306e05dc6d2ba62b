// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): video settings; the
// stand-in's native ads carry no video, so the settings are taken and not kept.
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
