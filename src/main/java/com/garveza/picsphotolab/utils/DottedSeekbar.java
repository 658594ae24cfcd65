/*
 * The two-argument constructor lets layouts inflate it; all of its behaviour comes from
 * AppCompatSeekBar.
 */
package com.garveza.picsphotolab.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The text-shadow offset slider of the photo editor: a plain SeekBar.
 */
public class DottedSeekbar extends AppCompatSeekBar {

    public DottedSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
