// Stand-in for the Audience Network SDK (com.facebook.ads), which is not served: no ad is ever filled.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static boolean isInAdsProcess(Context context) {
        return false;
    }

    /**
     * Empty body; the SDK's own initialization is skipped.
     */
    public static void initialize(Context context) {
    }
}
