/*
 * Holds three asset file names and a selected flag; only the flag can change. SpiralAdapter builds
 * the thumbnail path as "spiral/thumb/" plus thumb, so thumb is a name inside that folder.
 */
package unnamed;

// One spiral of the list: its thumbnail and the back and front layers, all under assets spiral/.
public class SpiralItem {
    private final String thumb;
    private final String backFile;
    private final String frontFile;
    /**
     * Changed in place as the selection moves; SpiralAdapter reads it on each bind.
     */
    private boolean selected;

    public SpiralItem(String thumb, String backFile, String frontFile, boolean selected) {
        this.thumb = thumb;
        this.backFile = backFile;
        this.frontFile = frontFile;
        this.selected = selected;
    }

    public String getThumb() {
        return thumb;
    }

    public String getBackFile() {
        return backFile;
    }

    public String getFrontFile() {
        return frontFile;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
