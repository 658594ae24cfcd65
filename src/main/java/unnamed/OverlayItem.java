/*
 * Mutable holder pairing a fixed Drawable with a selected flag; the flag is changed in place by
 * the code that moves the selection, and adapters read it on bind.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * One texture or frame picture, and whether it is the selected one.
 */
public class OverlayItem {
    private final Drawable drawable;
    private boolean selected;

    public OverlayItem(Drawable drawable, boolean selected) {
        this.drawable = drawable;
        this.selected = selected;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
