/*
 * Keeps a TextInfo and the on-screen frame in step. setTextInfo pushes the info into the inner
 * TextView and, unless keepFrame is set, into the layout params and rotation; drags write the new
 * margins back into the same TextInfo. onInterceptTouchEvent takes every touch from the child
 * TextView. Each touch goes first to the GestureDetector for double taps, then to the drag
 * handling. The white border is drawn in dispatchDraw, over the children. A touch down turns it
 * on, and only setBorderVisibility(false) turns it off.
 */
package com.garveza.picsphotolab.stickerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.TextInfo;

/**
 * A text overlay: shows its TextInfo's text (font from assets fonts/ when fontName is set, colour,
 * alpha, shadow and background) at the info's position, size and rotation in a RelativeLayout.
 * A drag moves it; a touch and a double tap are reported to the TouchEventListener. A finger coming
 * down brings it to the front, so the text touched is its parent's last child.
 */
public class AutoTextRel extends RelativeLayout {

    /**
     * Callbacks for the view's owner; each one is skipped while no listener is set.
     */
    public interface TouchEventListener {
        void onDoubleTap();

        void onTouchDown(View view);

        void onTouchUp(View view);

        void onTouchMove(View view);
    }

    private final TextView textView;
    private final GestureDetector gestureDetector;
    private final Paint borderPaint = new Paint();
    private TextInfo textInfo;
    private TouchEventListener touchEventListener;
    private boolean borderVisible;
    /**
     * Raw screen coordinates of the last event, so a move is measured independently of this view's
     * own movement and rotation.
     */
    private float lastX, lastY;

    public AutoTextRel(Context context) {
        super(context);
        setWillNotDraw(false);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(28);
        // The TextView fills the overlay, so the info's width and height set the size of the text
        // box.
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.WHITE);
        // The detector handles only double taps; single touches and drags go through onTouchEvent.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (touchEventListener != null) {
                    touchEventListener.onDoubleTap();
                }
                return true;
            }
        });
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    /**
     * Shows info. keepFrame true leaves the current position, size and rotation as they are.
     */
    public void setTextInfo(TextInfo info, boolean keepFrame) {
        textInfo = info;
        textView.setText(info.getText());
        Typeface typeface = Typeface.DEFAULT;
        // A null or empty font name keeps the default typeface.
        if (info.getFontName() != null && info.getFontName().length() > 0) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + info.getFontName());
        }
        textView.setTypeface(typeface);
        int color = info.getTextColor();
        // Text alpha is a percentage: 50 gives 50 * 255 / 100 = 127 after integer division.
        textView.setTextColor(Color.argb(info.getTextAlpha() * 255 / 100, Color.red(color), Color.green(color), Color.blue(color)));
        textView.setShadowLayer(info.getShadowProg(), 0, 0, info.getShadowColor());
        int bg = info.getBgColor();
        // bgAlpha scales the colour's own alpha on a 0 to 255 scale. A colour with alpha 255 and a
        // bgAlpha of 128 gives 128, and a fully transparent colour stays transparent.
        textView.setBackgroundColor(Color.argb(Color.alpha(bg) * info.getBgAlpha() / 255, Color.red(bg), Color.green(bg), Color.blue(bg)));
        if (!keepFrame) {
            // These are RelativeLayout params, whose margins place the view from the parent's
            // top-left corner.
            LayoutParams params = new LayoutParams(info.getWidth(), info.getHeight());
            params.leftMargin = info.getPosX();
            params.topMargin = info.getPosY();
            setLayoutParams(params);
            setRotation(info.getRotation());
        }
    }

    public void setTouchEventListener(TouchEventListener listener) {
        touchEventListener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (borderVisible) {
            // Inset by 1 pixel because the 3-pixel stroke is centred on the rectangle and would
            // otherwise be partly clipped at the edges.
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepting keeps the inner TextView from taking touches, so a drag can start
        // anywhere on the text.
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the detector before the switch, so a double tap is still seen while
        // the same events move the view.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Reorders the parent's children so this view is drawn last and is the first to
                // receive touches.
                bringToFront();
                if (touchEventListener != null) {
                    touchEventListener.onTouchDown(this);
                }
                setBorderVisibility(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Deltas are added to the margins: a move from raw x 100 to 112 adds 12 to
                // leftMargin. The int cast truncates each delta, so sub-pixel motion is dropped
                // rather than summed.
                LayoutParams params = (LayoutParams) getLayoutParams();
                params.leftMargin += (int) (event.getRawX() - lastX);
                params.topMargin += (int) (event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                // textInfo must be set before the first drag, because the new position is written
                // back into it.
                textInfo.setPosX(params.leftMargin);
                textInfo.setPosY(params.topMargin);
                setLayoutParams(params);
                if (touchEventListener != null) {
                    touchEventListener.onTouchMove(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (touchEventListener != null) {
                    touchEventListener.onTouchUp(this);
                }
                return true;
        }
        // Other actions, such as a cancel or a second finger, go to the default handling.
        return super.onTouchEvent(event);
    }
}
