// Stand-in for the Audience Network SDK (com.facebook.ads), which is not served: no ad is ever filled.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    /**
     * Both ad arguments are ignored and nothing is drawn, unlike the SDK's AdChoices view.
     */
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
