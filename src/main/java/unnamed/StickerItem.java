/*
 * Two fixed strings. StickerAdapter opens the asset at directory + fileName with no separator
 * added, so "stickers/" and "a.png" give "stickers/a.png".
 */
package unnamed;

/**
 * One sticker picture in the assets: the folder (with its trailing slash) and the file name in it.
 */
public class StickerItem {
    private final String directory;
    private final String fileName;

    public StickerItem(String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }

    public String getDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }
}
