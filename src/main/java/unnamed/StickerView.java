/*
 * Keeps the sticker's state in two places at once. The RelativeLayout margins, size and view
 * rotation drive the layout. The ComponentInfo given to setComponentInfo gets every move, resize
 * and turn written back to it. A touch-down picks a mode from the corner it lands in, later moves
 * apply that mode's transform, and the up reports the matching end event. setComponentInfo must
 * run before any touch, because moves write to componentInfo, and the parent must be a
 * RelativeLayout for the params casts to hold.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A sticker overlay: shows its ComponentInfo's bitmap at the info's position, size and rotation
 * in a RelativeLayout. A drag moves it; touches are reported to the TouchEventListener. While its
 * border shows, three corner handles show too: top left removes the sticker from its parent, bottom
 * right resizes it and top right turns it, each about the sticker's centre.
 */
@SuppressLint("AppCompatCustomView")
public class StickerView extends ImageView {

    public interface TouchEventListener {
        void onDelete();

        void onEdit(View view, Uri uri);

        void onTouchDown(View view);

        void onTouchUp(View view);

        void onTouchMove(View view);

        void onScaleDown(View view);

        void onScaleUp(View view);

        void onScaleMove(View view);

        void onRotateDown(View view);

        void onRotateUp(View view);

        void onRotateMove(View view);
    }

    private ComponentInfo componentInfo;
    private TouchEventListener touchEventListener;
    /**
     * Decides both whether the frame and handles are drawn and whether the corners act as handles;
     * while hidden, a touch anywhere starts a drag.
     */
    private boolean borderVisible;
    /**
     * Last raw point of a drag, updated on every move so each move adds only its own delta.
     */
    private float lastX, lastY;
    private final Paint borderPaint = new Paint();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 24 dp in pixels, used both as the drawn handle diameter and as the side of each corner's
     * square hit zone.
     */
    private final int handleSize;
    // What the finger that came down does: 0 moves, 1 resizes, 2 turns.
    private int mode;
    // The centre in raw coordinates, and the size, rotation, finger distance and angle at the down.
    private float centerX, centerY, startDistance, startAngle, startRotation;
    private int startWidth, startHeight;

    public StickerView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A 3 px stroke centred on a rect inset by 1 in onDraw keeps almost all of the frame
        // inside the view's bounds.
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.WHITE);
        // Example: at density 2.0 this gives 24 * 2 = 48 px.
        handleSize = Math.round(24 * context.getResources().getDisplayMetrics().density);
    }

    public void setComponentInfo(ComponentInfo info) {
        componentInfo = info;
        // The margins place the unrotated top-left corner; setRotation then turns the view about
        // its centre, the default pivot, so the stored position is not the rotated corner.
        setImageBitmap(info.getBitmap());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(info.getWidth(), info.getHeight());
        params.leftMargin = info.getPosX();
        params.topMargin = info.getPosY();
        setLayoutParams(params);
        setRotation(info.getRotation());
    }

    public void setTouchEventListener(TouchEventListener listener) {
        touchEventListener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderVisible) {
            // Drawn in the view's own coordinates, so the frame and handles turn with the sticker.
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
            // Each handle's position must match its hit zone in onTouchEvent: top left deletes,
            // bottom right resizes, top right turns.
            drawHandle(canvas, 0, 0, Color.RED);
            drawHandle(canvas, getWidth() - handleSize, getHeight() - handleSize, Color.BLUE);
            drawHandle(canvas, getWidth() - handleSize, 0, 0xFF2E9E4F);
        }
    }

    private void drawHandle(Canvas canvas, float left, float top, int color) {
        float r = handleSize / 2f;
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(color);
        // Filled first, then outlined in white 2 px on the same circle; radius r - 1 keeps the
        // outline inside the handle's square.
        canvas.drawCircle(left + r, top + r, r - 1, handlePaint);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(2);
        handlePaint.setColor(Color.WHITE);
        canvas.drawCircle(left + r, top + r, r - 1, handlePaint);
    }

    /** Starts a resize or a turn about the centre, given the down point in both coordinates. */
    private void startTransform(int newMode, MotionEvent event) {
        mode = newMode;
        // The view turns about its centre, so the raw centre is the raw point less the local
        // point's offset from the centre, turned by the rotation.
        double angle = Math.toRadians(getRotation());
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        centerX = event.getRawX() - (float) (dx * Math.cos(angle) - dy * Math.sin(angle));
        centerY = event.getRawY() - (float) (dx * Math.sin(angle) + dy * Math.cos(angle));
        // The finger's distance and angle from the centre at the down. A resize scales by later
        // distances over this one; a turn adds the change of angle.
        startDistance = (float) Math.hypot(event.getRawX() - centerX, event.getRawY() - centerY);
        startAngle = (float) Math.toDegrees(Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX));
        startRotation = getRotation();
        // The layout-param size at the down is the base every resize move scales from, so repeated
        // moves do not compound.
        startWidth = getLayoutParams().width;
        startHeight = getLayoutParams().height;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                mode = 0;
                // View-local coordinates already undo the view's rotation, so each corner zone is
                // found where its handle is drawn however the sticker is turned.
                boolean left = event.getX() < handleSize, right = event.getX() > getWidth() - handleSize;
                boolean top = event.getY() < handleSize, bottom = event.getY() > getHeight() - handleSize;
                // Checked in the order delete, resize, turn; each returns at once so the touch is
                // never also a drag.
                if (borderVisible && left && top) {
                    ((ViewGroup) getParent()).removeView(this);
                    if (touchEventListener != null) {
                        touchEventListener.onDelete();
                    }
                    return true;
                }
                if (borderVisible && right && bottom) {
                    startTransform(1, event);
                    if (touchEventListener != null) {
                        touchEventListener.onScaleDown(this);
                    }
                    return true;
                }
                if (borderVisible && right && top) {
                    startTransform(2, event);
                    if (touchEventListener != null) {
                        touchEventListener.onRotateDown(this);
                    }
                    return true;
                }
                if (touchEventListener != null) {
                    touchEventListener.onTouchDown(this);
                }
                // A plain touch selects the sticker by showing its border; nothing in this class
                // hides it again.
                setBorderVisibility(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The cast needs the RelativeLayout params that setComponentInfo created.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                if (mode == 1) {
                    // Example: a 300x200 sticker grabbed 100 px from the centre, with the finger
                    // now 150 px away, gives factor 1.5, width 450 and height 450 * 200 / 300 =
                    // 300.
                    float factor = (float) Math.hypot(event.getRawX() - centerX, event.getRawY() - centerY) / startDistance;
                    // Width has a floor of three handle widths so the handles never overlap;
                    // height is derived from width to keep the starting aspect ratio.
                    int width = Math.max(3 * handleSize, Math.round(startWidth * factor));
                    int height = Math.round(startHeight * (float) width / startWidth);
                    // Half of the size change goes into the margins so the centre stays in place:
                    // shrinking from 450 to 300 wide adds 75 to leftMargin.
                    params.leftMargin += (params.width - width) / 2;
                    params.topMargin += (params.height - height) / 2;
                    params.width = width;
                    params.height = height;
                    // Written back on every move so componentInfo always mirrors the layout.
                    componentInfo.setPosX(params.leftMargin);
                    componentInfo.setPosY(params.topMargin);
                    componentInfo.setWidth(width);
                    componentInfo.setHeight(height);
                    setLayoutParams(params);
                    if (touchEventListener != null) {
                        touchEventListener.onScaleMove(this);
                    }
                    return true;
                }
                if (mode == 2) {
                    float angle = (float) Math.toDegrees(Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX));
                    // Measured from the down's rotation and angle, not from the previous move.
                    // Example: rotation 0, down at 45 degrees and the finger now at 90 give 45.
                    setRotation(startRotation + angle - startAngle);
                    componentInfo.setRotation(getRotation());
                    if (touchEventListener != null) {
                        touchEventListener.onRotateMove(this);
                    }
                    return true;
                }
                // Uses raw screen coordinates because the view moves under the finger; the delta
                // is cut to whole pixels for the margins.
                params.leftMargin += (int) (event.getRawX() - lastX);
                params.topMargin += (int) (event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                componentInfo.setPosX(params.leftMargin);
                componentInfo.setPosY(params.topMargin);
                // Setting the params again makes the parent lay the view out at its new margins.
                setLayoutParams(params);
                if (touchEventListener != null) {
                    touchEventListener.onTouchMove(this);
                }
                return true;
            // mode, set at the down, picks which end callback fires; only the next down resets it.
            case MotionEvent.ACTION_UP:
                if (touchEventListener != null) {
                    if (mode == 1) {
                        touchEventListener.onScaleUp(this);
                    } else if (mode == 2) {
                        touchEventListener.onRotateUp(this);
                    } else {
                        touchEventListener.onTouchUp(this);
                    }
                }
                return true;
        }
        // Other actions, such as ACTION_CANCEL or extra pointers, go to ImageView's handling, and
        // no end callback fires for them.
        return super.onTouchEvent(event);
    }
}
