/*
 * Plain mutable record with no checks: each setter stores its value as given and each getter
 * returns it, with pixel position and size as ints and rotation as a float.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * What a sticker overlay shows and where: its bitmap, position, size and rotation in its parent.
 */
public class ComponentInfo {
    /**
     * All fields start at zero or null until set.
     */
    private int posX, posY, width, height;
    private float rotation;
    /**
     * The bitmap is held by reference, so a change made to it elsewhere shows through this record.
     */
    private Bitmap bitmap;
    private String colorType;
    private String type;

    public int getPosX() {
        return posX;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
