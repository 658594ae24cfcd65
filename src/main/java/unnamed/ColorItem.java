/*
 * Holds one swatch colour as a fixed ARGB int, plus a selection flag that ColorAdapter reads when
 * binding to ring the item.
 */
package unnamed;

public class ColorItem {

    private final int color;
    private boolean selected;

    public ColorItem(int color, boolean selected) {
        this.color = color;
        this.selected = selected;
    }

    public int getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
