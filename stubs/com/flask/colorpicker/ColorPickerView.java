// Stand-in for com.flask.colorpicker.ColorPickerView (QuadFlask colorpicker, not served): a colour wheel of
// dots, hue by angle and saturation by distance from the centre; touching it picks the colour of the nearest dot.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    /**
     * Only FLOWER is offered here; the library's WHEEL_TYPE also has CIRCLE.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private float markX = -1, markY = -1;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        markPaint.setColor(Color.BLACK);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f * 0.9f;
    }

    // ring 0 is one white dot in the centre, ring i has 6 * i dots
    private static int dots(int ring) {
        return ring == 0 ? 1 : 6 * ring;
    }

    private int colorOf(int ring, int dot) {
        return Color.HSVToColor(new float[]{dot * 360f / dots(ring), ring / (float) (density - 1), 1f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float step = radius() / (density - 1);
        for (int ring = 0; ring < density; ring++) {
            for (int dot = 0; dot < dots(ring); dot++) {
                double angle = Math.toRadians(dot * 360.0 / dots(ring));
                dotPaint.setColor(colorOf(ring, dot));
                canvas.drawCircle(cx + (float) (ring * step * Math.cos(angle)), cy + (float) (ring * step * Math.sin(angle)), step * 0.45f, dotPaint);
            }
        }
        if (markX >= 0) {
            canvas.drawCircle(markX, markY, step * 0.5f, markPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN && event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return true;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float dx = event.getX() - cx, dy = event.getY() - cy;
        float step = radius() / (density - 1);
        int ring = Math.min(density - 1, Math.round((float) Math.hypot(dx, dy) / step));
        double degrees = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
        int dot = (int) Math.round(degrees * dots(ring) / 360) % dots(ring);
        double angle = Math.toRadians(dot * 360.0 / dots(ring));
        markX = cx + (float) (ring * step * Math.cos(angle));
        markY = cy + (float) (ring * step * Math.sin(angle));
        selectedColor = colorOf(ring, dot);
        if (listener != null) {
            listener.onColorSelected(selectedColor);
        }
        invalidate();
        return true;
    }
}
