/*
 * Stores a drawable resource id and a label fixed at construction, plus a selection flag that
 * FilterAdapter reads on each bind to colour the label.
 */
package unnamed;

/**
 * One filter in the editor's list: its thumbnail drawable, its label and whether it is selected.
 */
public class FilterItem {
    private final int drawable;
    private final String name;
    /**
     * Only selected can change after construction.
     */
    private boolean selected;

    public FilterItem(int drawable, String name, boolean selected) {
        this.drawable = drawable;
        this.name = name;
        this.selected = selected;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
