/*
 * Turns a tap on a colour swatch into a call to onTextColorSelected with the tapped position. The
 * adapter's context must implement OnTextColorSelectListener, otherwise the cast throws
 * ClassCastException on the first tap.
 */
package unnamed;

import android.content.Context;

/**
 * Colour swatches for the text colour. A tap reports the position in the colour array to the
 * activity's onTextColorSelected.
 */
public class TextColorAdapter extends SwatchAdapter {

    public interface OnTextColorSelectListener {
        void onTextColorSelected(int position);
    }

    public TextColorAdapter(Context context, int[] colors) {
        super(context, colors);
    }

    @Override
    protected void onSwatchSelected(int position) {
        ((OnTextColorSelectListener) context).onTextColorSelected(position);
    }
}
