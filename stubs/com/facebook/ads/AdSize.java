// Stand-in for the Audience Network SDK (com.facebook.ads), which is not served: no ad is ever filled.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
