/*
 * Plain holder for one text overlay's state, with one getter and setter per field and no logic
 * between them. The setters store whatever they are given without clamping or null checks, so
 * callers must keep to the ranges in the class comment themselves. A new instance starts at zero
 * for every number and at null for every string, including the font name.
 */
package unnamed;

/**
 * What a text overlay shows and where: position and size in its parent, text, font file name in
 * assets fonts/ ("" for the default font), colours, alphas (text 0..100, background 0..255),
 * shadow radius and rotation.
 */
public class TextInfo {
    private int posX, posY, width, height;
    private String text, fontName, bgDrawable, fieldTwo;
    /**
     * Colours are kept as colour ints, and the two alphas are separate fields with different
     * ranges. This class never merges an alpha into its colour, so whoever draws the overlay has
     * to combine them.
     */
    private int textColor, textAlpha, shadowColor, shadowProg, bgColor, bgAlpha;
    /**
     * Rotation is the only float field, so it keeps fractional angles that the integer position
     * and size fields would drop.
     */
    private float rotation;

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowProg() {
        return shadowProg;
    }

    public void setShadowProg(int shadowProg) {
        this.shadowProg = shadowProg;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setFieldTwo(String fieldTwo) {
        this.fieldTwo = fieldTwo;
    }
}
