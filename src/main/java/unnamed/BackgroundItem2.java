/*
 * Pairs a drawable resource id with a selection flag; selected starts false, so a new item is
 * never shown as chosen.
 */
package unnamed;

/**
 * One background picture: a drawable resource, and whether it is the selected one.
 */
public class BackgroundItem2 {
    public int resId;
    private boolean selected;

    public BackgroundItem2(int resId) {
        this.resId = resId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
