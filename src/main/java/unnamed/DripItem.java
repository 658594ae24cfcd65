/*
 * Describes one drip style: two asset names fixed at construction, and a selected flag that
 * DripAdapter reads to highlight the item and that setSelected can change.
 */
package unnamed;

public class DripItem {

    // thumbName is shown from assets drip/thumb/, fileName is the strip in drip/effect/
    private final String thumbName;
    private final String fileName;
    private boolean selected;

    public DripItem(String thumbName, String fileName, boolean selected) {
        this.thumbName = thumbName;
        this.fileName = fileName;
        this.selected = selected;
    }

    public String getThumbName() {
        return thumbName;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
