// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served: no ad is ever filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner that stays empty: nothing listens to its loads, and none fills. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unfilled banner takes no room.
        setMeasuredDimension(0, 0);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Fetches nothing, where the library requests an ad and fills the banner with it.
     */
    public void loadAd(AdRequest request) {
    }
}
