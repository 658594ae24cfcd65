/*
 * The setters only store values. Nothing changes on screen until applyStyle builds the matrix and
 * sets it as the colour filter, so applyStyle has to be called after any change. The steps run in
 * a fixed order: saturation, then hue rotation, then contrast and brightness. Each is
 * post-concatenated, so it acts on the output of the step before.
 */
package com.garveza.picsphotolab.styleImage;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose applyStyle() turns its brightness, contrast, hue and saturation into one
 * colour-matrix filter. Neutral values: brightness 0, contrast 1, hue 0 degrees, saturation 1.
 */
public class StyleImageView extends AppCompatImageView {
    /**
     * Added to each channel on the 0 to 255 scale, after contrast.
     */
    private int brightness = 0;
    private float contrast = 1.0f;
    private float hue = 0.0f;
    private float saturation = 1.0f;

    public StyleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public void applyStyle() {
        ColorMatrix matrix = new ColorMatrix();
        // Comes first because setSaturation overwrites the matrix. A saturation of 0 gives grey,
        // and 1 leaves the colours as they are.
        matrix.setSaturation(saturation);
        // Hue turns the colours about the grey axis (the W3C hueRotate matrix).
        double radians = Math.toRadians(hue);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        // Luminance weights for red, green and blue. At hue 0, cos is 1 and sin is 0, which
        // reduces the matrix below to the identity: the first row becomes 1, 0, 0.
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        matrix.postConcat(new ColorMatrix(new float[]{
                lr + cos * (1 - lr) - sin * lr, lg - cos * lg - sin * lg, lb - cos * lb + sin * (1 - lb), 0, 0,
                lr - cos * lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb - cos * lb - sin * 0.283f, 0, 0,
                lr - cos * lr - sin * (1 - lr), lg - cos * lg + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0}));
        // Contrast scales each channel about mid-grey; brightness then shifts it.
        float shift = 128 * (1 - contrast) + brightness;
        // With contrast 1.5 and brightness 10, shift = 128 * (1 - 1.5) + 10 = -54. A channel of
        // 128 then becomes 128 * 1.5 - 54 = 138, so mid-grey moves only by the brightness.
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, shift,
                0, contrast, 0, 0, shift,
                0, 0, contrast, 0, shift,
                0, 0, 0, 1, 0}));
        // The filter clamps results outside 0 to 255.
        setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
