/*
 * Turns raw touch events into view transforms. One finger moves the view by the raw screen
 * distance since the last event. A second finger starts a pinch that scales evenly, relative to
 * the scale at the moment it landed. lastX and lastY carry the previous point between events, and
 * fingerLifted makes the first move after a finger leaves only reset that point.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

// Lets the cut-out be dragged with one finger and scaled with two, or ignores touches when not enabled.
public class CropTouchListener implements View.OnTouchListener {
    private final boolean enabled;
    private float lastX, lastY;
    private boolean fingerLifted;
    private float startDistance, startScale;

    public CropTouchListener(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!enabled) {
            // Returning false lets the event reach other handlers; the enabled flag is fixed at
            // construction.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                fingerLifted = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event, view);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left down goes on dragging from where it is at its next move.
                fingerLifted = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    if (startDistance > 0) {
                        // Example: starting at scale 1 with fingers 200 px apart, spreading them
                        // to 300 px sets scale 1.5; a startDistance of 0 would divide by zero,
                        // hence the check.
                        float scale = startScale * distance(event, view) / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else {
                    if (!fingerLifted) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    }
                    // Cleared on every single-finger move, so only the first move after a lift is
                    // skipped.
                    fingerLifted = false;
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
        }
        return true;
    }

    // Distance between the two fingers on screen (event coordinates are in the scaled view's own units)
    private static float distance(MotionEvent event, View view) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy) * view.getScaleX();
    }
}
