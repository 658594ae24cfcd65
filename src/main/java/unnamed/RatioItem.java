/*
 * Plain holder whose fields are all public and also have getters. image and imagePressed are int
 * values for the normal and pressed pictures. aspectRatio is the ratio the row stands for.
 * selected is the only field with a setter, so it is the one other code flips as the choice moves.
 */
package unnamed;

/**
 * One row of the crop-ratio list: its title, its normal and pressed images, and its ratio.
 */
public class RatioItem {
    public String title;
    public int image;
    public int imagePressed;
    public AspectRatio aspectRatio;
    public boolean selected;

    public RatioItem(String title, int image, int imagePressed, AspectRatio aspectRatio, boolean selected) {
        this.title = title;
        this.image = image;
        this.imagePressed = imagePressed;
        this.aspectRatio = aspectRatio;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }

    public int getImagePressed() {
        return imagePressed;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
