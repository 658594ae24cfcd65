/*
 * Holds one background choice for a list: two picture names fixed at construction, plus a selected
 * flag that is the only mutable part and is flipped through setSelected by whoever tracks the
 * current choice.
 */
package unnamed;

public class BackgroundItem {

    // fileName is the picture in <folder>/effect/, thumbName its thumbnail in <folder>/thumb/
    private final String fileName;
    private final String thumbName;
    private boolean selected;

    public BackgroundItem(String fileName, String thumbName, boolean selected) {
        this.fileName = fileName;
        this.thumbName = thumbName;
        this.selected = selected;
    }

    public String getFileName() {
        return fileName;
    }

    public String getThumbName() {
        return thumbName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
