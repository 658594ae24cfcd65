/*
 * Turns a tap on a texture picture into a call to onTextureSelected with the tapped position. The
 * adapter's context must implement OnTextureSelectListener, otherwise the cast throws
 * ClassCastException on the first tap.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Texture pictures; the selected one has a green background. A tap reports the position to the
 * activity's onTextureSelected, which updates the selection.
 */
public class TextureAdapter extends OverlayAdapter {

    public interface OnTextureSelectListener {
        void onTextureSelected(int position);
    }

    public TextureAdapter(Context context, ArrayList<OverlayItem> items) {
        super(context, items);
    }

    @Override
    protected void onOverlaySelected(int position) {
        ((OnTextureSelectListener) context).onTextureSelected(position);
    }
}
