/*
 * A single-method callback, generic so a picker can deliver any result type.
 */
package unnamed;

/**
 * Receives what ImagePicker picked.
 */
public interface ImagePickCallback<T> {
    void onImagePicked(T result);
}
