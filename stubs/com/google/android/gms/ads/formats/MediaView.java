// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): where a native ad's
// media goes; the layout gives it a plain colour.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
