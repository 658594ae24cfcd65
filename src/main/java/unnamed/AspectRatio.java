/*
 * Holds two public ints, also read through getters; a 16:9 crop is new AspectRatio(16, 9).
 */
package unnamed;

/**
 * A crop ratio, width:height.
 */
public class AspectRatio {
    public int width;
    public int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
