/*
 * Routes taps on frame thumbnails to the hosting activity, leaving the building and binding of
 * items to OverlayAdapter.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Frame pictures; the selected one has a green background. A tap reports the position to the
 * activity's onFrameSelected, which updates the selection.
 */
public class FrameAdapter extends OverlayAdapter {

    public interface OnFrameSelectListener {
        void onFrameSelected(int position);
    }

    public FrameAdapter(Context context, ArrayList<OverlayItem> items) {
        super(context, items);
    }

    /**
     * The context field must hold an OnFrameSelectListener, or this cast throws
     * ClassCastException.
     */
    @Override
    protected void onOverlaySelected(int position) {
        ((OnFrameSelectListener) context).onFrameSelected(position);
    }
}
