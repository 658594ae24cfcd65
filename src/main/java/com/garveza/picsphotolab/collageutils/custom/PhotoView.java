/*
 * Adds no behaviour to View and draws nothing of its own; it only fills the space it is given.
 */
package com.garveza.picsphotolab.collageutils.custom;

import android.content.Context;
import android.view.View;

/**
 * The plain layer laid over the collage, sized and centred like it.
 */
public class PhotoView extends View {

    public PhotoView(Context context) {
        super(context);
    }
}
