/*
 * Routes taps on the border-colour swatches to the hosting activity, leaving the drawing to
 * SwatchAdapter.
 */
package unnamed;

import android.content.Context;

/**
 * Colour swatches for the text border colour. A tap reports the position in the colour array to the
 * activity's onBorderColorSelected.
 */
public class BorderColorAdapter extends SwatchAdapter {

    public interface OnBorderColorSelectListener {
        void onBorderColorSelected(int position);
    }

    public BorderColorAdapter(Context context, int[] colors) {
        super(context, colors);
    }

    /**
     * The context field must hold an OnBorderColorSelectListener, or this cast throws
     * ClassCastException on the first tap.
     */
    @Override
    protected void onSwatchSelected(int position) {
        ((OnBorderColorSelectListener) context).onBorderColorSelected(position);
    }
}
