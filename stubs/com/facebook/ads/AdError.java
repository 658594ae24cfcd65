// Stand-in for the Audience Network SDK (com.facebook.ads), which is not served: no ad is ever filled.
package com.facebook.ads;

public class AdError {
    /**
     * Unlike the SDK's AdError, this carries no error code or message.
     */
    public static final AdError NO_FILL = new AdError();
}
