/*
 * Adds only the callback. Taps reach the activity by casting the constructor's context, so that
 * context must implement OnShadowColorSelectListener or a tap throws ClassCastException.
 */
package unnamed;

import android.content.Context;

/**
 * Colour swatches for the text shadow colour. A tap reports the position in the colour array to the
 * activity's onShadowColorSelected.
 */
public class ShadowColorAdapter extends SwatchAdapter {

    public interface OnShadowColorSelectListener {
        void onShadowColorSelected(int position);
    }

    public ShadowColorAdapter(Context context, int[] colors) {
        super(context, colors);
    }

    @Override
    protected void onSwatchSelected(int position) {
        ((OnShadowColorSelectListener) context).onShadowColorSelected(position);
    }
}
