/*
 * Holds a single constant, so a switch over this type has only the GALLERY case.
 */
package unnamed;

/**
 * Where ImagePicker takes the image from.
 */
public enum ImageSource {
    GALLERY
}
