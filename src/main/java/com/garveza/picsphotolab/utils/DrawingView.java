/*
 * Keeps two pairs of parallel lists, the strokes drawn and the strokes undone, each pair holding
 * paths with their paints. The lists of a pair always change together, so index i of paths is
 * drawn with index i of paints. Touch input extends the last path, and undo and redo move the last
 * entry from one pair to the other. Any new stroke empties the undone pair, so redo only works
 * right after undo.
 */
package com.garveza.picsphotolab.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Finger painting: each stroke is drawn in the paint colour and width current when it began.
 * undo takes back the last stroke, redo brings back the last one undone.
 */
public class DrawingView extends View {
    /**
     * Each stroke keeps its own Paint, so a later change of colour or width leaves earlier strokes
     * as they were drawn.
     */
    private final ArrayList<Path> paths = new ArrayList<>();
    private final ArrayList<Paint> paints = new ArrayList<>();
    /**
     * Used as a stack: the stroke undone last is the first one redone.
     */
    private final ArrayList<Path> undonePaths = new ArrayList<>();
    private final ArrayList<Paint> undonePaints = new ArrayList<>();
    private int paintColor = Color.WHITE;
    private int strokeWidth = 10;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect from the next stroke, since a stroke's Paint is built on touch down.
     */
    public void setPaintColor(int color) {
        paintColor = color;
    }

    public void setPaintStrokeWidth(int width) {
        strokeWidth = width;
    }

    /**
     * Removes from both lists together to keep the indexes paired; does nothing when there is
     * nothing to undo.
     */
    public void undo() {
        if (!paths.isEmpty()) {
            undonePaths.add(paths.remove(paths.size() - 1));
            undonePaints.add(paints.remove(paints.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undonePaths.isEmpty()) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            paints.add(undonePaints.remove(undonePaints.size() - 1));
            invalidate();
        }
    }

    /**
     * Also empties the undone lists, so a clear cannot be brought back with redo.
     */
    public void clearDrawing() {
        paths.clear();
        paints.clear();
        undonePaths.clear();
        undonePaints.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setColor(paintColor);
                paint.setStrokeWidth(strokeWidth);
                Path path = new Path();
                path.moveTo(x, y);
                // Starts with a zero-length segment, so a touch with no movement still leaves a
                // line to draw.
                path.lineTo(x, y);
                paths.add(path);
                paints.add(paint);
                // A new stroke discards the redo history.
                undonePaths.clear();
                undonePaints.clear();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Joins each touch point to the last one with a straight segment.
                paths.get(paths.size() - 1).lineTo(x, y);
                break;
            default:
                // Other actions are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }
}
