// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served: no ad is ever filled.
package com.google.android.gms.ads;

/**
 * Carries no code or message, unlike the library's error.
 */
public class LoadAdError {
}
