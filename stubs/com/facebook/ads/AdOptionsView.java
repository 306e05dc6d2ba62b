// Stand-in for the Audience Network SDK (an ad service, not rebuilt here): the small label that
// marks a native ad as an ad.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdOptionsView extends TextView {
    /**
     * Both ad arguments are ignored here, unlike in the SDK's view.
     */
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
        setText("AdChoices");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }
}
