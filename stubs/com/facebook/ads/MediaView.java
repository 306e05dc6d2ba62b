// Stand-in for the Audience Network SDK (an ad service, not rebuilt here): where a native ad's
// icon or media goes; the layout gives it a plain colour.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
