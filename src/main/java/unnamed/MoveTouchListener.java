/*
 * A small gesture state machine kept across events. A first finger starts a drag measured in
 * screen coordinates. A second finger (only when scalable) switches to a pinch that snapshots
 * spacing, angle, scale and rotation. Any finger lifting ends both. After every move, the scalable
 * listener copies the view's whole transform onto the static back view.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.garveza.picsphotolab.activity.SpiralEffectActivity;

/**
 * One finger drags the view it is set on. With scalable true (the spiral's front half), two fingers
 * also scale and rotate it, and SpiralEffectActivity.backImage, the back half, takes the same
 * translation, scale and rotation so the two halves stay aligned.
 */
public class MoveTouchListener implements View.OnTouchListener {

    private final boolean scalable;
    /**
     * At most one of these is true; with both false, moves change nothing until the next
     * first-finger down.
     */
    private boolean dragging, pinching;
    private float lastX, lastY;
    /**
     * Snapshot taken when the second finger lands; each move scales and turns relative to it, not
     * to the previous move, so small errors do not build up.
     */
    private float startSpacing, startAngle, startScale, startRotation;

    public MoveTouchListener(boolean scalable) {
        this.scalable = scalable;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used for the drag because the view itself moves,
                // which would shift view-local coordinates under the finger.
                lastX = event.getRawX();
                lastY = event.getRawY();
                dragging = true;
                pinching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The count must be exactly two, so a third finger landing does not restart the
                // pinch.
                if (scalable && event.getPointerCount() == 2) {
                    startSpacing = spacing(view, event);
                    startAngle = angle(view, event);
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                    dragging = false;
                    // Two fingers at the same point give spacing 0; the pinch is then not started,
                    // so the scale never divides by zero.
                    pinching = startSpacing > 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    // Example: start scale 1.0 and spacing 200 px growing to 300 px give 1.5, set
                    // on both axes so the aspect ratio stays.
                    float scale = startScale * spacing(view, event) / startSpacing;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    // Example: start rotation 10, the fingers' line at 30 degrees when they landed
                    // and at 75 now, gives 10 + 75 - 30 = 55.
                    view.setRotation(startRotation + angle(view, event) - startAngle);
                } else if (dragging) {
                    // Adds the finger's screen movement since the last event, then stores the new
                    // point so the next move adds only its own delta.
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                // Runs after every move whichever branch ran, but only for the scalable listener;
                // a non-scalable listener never touches the back view.
                View back = SpiralEffectActivity.backImage;
                if (scalable && back != null) {
                    back.setTranslationX(view.getTranslationX());
                    back.setTranslationY(view.getTranslationY());
                    back.setScaleX(view.getScaleX());
                    back.setScaleY(view.getScaleY());
                    back.setRotation(view.getRotation());
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // the remaining finger drags again only after a new touch
                dragging = false;
                pinching = false;
                break;
        }
        // Every event is consumed, so views beneath never receive a touch that starts on this
        // view.
        return true;
    }

    // pointer positions in the parent's coordinates, so the view's own scale and rotation do not
    // feed back into the gesture
    private static float[] points(View view, MotionEvent event) {
        float[] points = {event.getX(0), event.getY(0), event.getX(1), event.getY(1)};
        // getMatrix holds the view's translation, scale and rotation about its pivot, so mapPoints
        // turns the view-local points of pointers 0 and 1 into parent coordinates; callers need at
        // least two pointers.
        view.getMatrix().mapPoints(points);
        return points;
    }

    private static float spacing(View view, MotionEvent event) {
        float[] p = points(view, event);
        return (float) Math.hypot(p[0] - p[2], p[1] - p[3]);
    }

    private static float angle(View view, MotionEvent event) {
        float[] p = points(view, event);
        // atan2 gives the direction from pointer 1 to pointer 0 in degrees, within -180..180;
        // crossing that boundary makes a 360-degree step, which looks the same on screen.
        return (float) Math.toDegrees(Math.atan2(p[1] - p[3], p[0] - p[2]));
    }
}
