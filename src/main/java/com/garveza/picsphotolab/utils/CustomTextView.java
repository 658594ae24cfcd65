/*
 * Keeps the outline in two fields and paints it in onDraw: the text layout is drawn once with a
 * stroked paint, before the normal fill pass. The shadow lives in the TextView's own paint through
 * setShadowLayer, so it is kept separately from the outline.
 */
package com.garveza.picsphotolab.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that can draw an outline of its text, in a given width and colour, under the fill.
 * setShadow sets the text shadow; reset() clears the shadow and leaves the outline.
 */
public class CustomTextView extends AppCompatTextView {
    /**
     * 0 turns the outline pass off.
     */
    private float strokeWidth = 0.0f;
    private int strokeColor;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStroke(float width, int color) {
        this.strokeWidth = width;
        this.strokeColor = color;
        invalidate();
    }

    public void setShadow(float radius, float dx, float dy, int color) {
        setShadowLayer(radius, dx, dy, color);
    }

    public void reset() {
        setShadowLayer(0, 0, 0, 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (strokeWidth > 0 && layout != null) {
            TextPaint paint = getPaint();
            // The fill colour is saved because the outline borrows the TextView's own paint, which
            // super.onDraw uses next.
            int color = paint.getColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.save();
            // Moves the canvas to where the TextView places its layout, so the outline lines up
            // with the fill.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            // Without restoring the style and colour, super.onDraw would draw outlines in the
            // stroke colour instead of the fill.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
        }
        super.onDraw(canvas);
    }
}
