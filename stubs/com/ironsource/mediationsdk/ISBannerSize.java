// Stand-in for the IronSource SDK (an ad service, not rebuilt here): a banner size; its width
// fills the parent.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize SMART = new ISBannerSize(50);

    final int height;

    private ISBannerSize(int height) {
        this.height = height;
    }
}
