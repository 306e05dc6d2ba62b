// Stand-in for the Audience Network SDK (an ad service, not rebuilt here): a banner size; its
// width fills the parent.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(250);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
