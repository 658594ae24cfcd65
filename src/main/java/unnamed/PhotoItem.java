/*
 * Plain public fields with no checks; the constructor sets only the rectangle, so imagePath starts
 * null. Example: left 0.5 and right 1 on a 1000 px collage cover x 500 to 1000.
 */
package unnamed;

/**
 * One photo slot of a collage template: a rectangle given as fractions (0..1) of the collage's
 * width and height, and the path of the photo shown in it (null while empty).
 */
public class PhotoItem {
    public float left, top, right, bottom;
    public String imagePath;

    public PhotoItem(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
