/*
 * Offers a fluent chain whose only real work is in pick. pick registers a one-shot GetContent
 * launcher on the activity's result registry, launches it for any image MIME type, and unregisters
 * it when the result arrives.
 */
package unnamed;

import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * ImagePicker.with(activity).from(ImageSource.GALLERY).pick(callback) opens the system picker for
 * one image and hands its Uri to the callback. Nothing is called when the user cancels.
 */
public class ImagePicker {
    // Each pick registers its own launcher, so every pick needs its own registry key.
    public static final AtomicInteger nextKey = new AtomicInteger();
    public ComponentActivity activity;

    public ImagePicker(ComponentActivity activity) {
        this.activity = activity;
    }

    public static ImagePicker with(ComponentActivity activity) {
        return new ImagePicker(activity);
    }

    // GALLERY is the only source.
    public ImagePicker from(ImageSource source) {
        return this;
    }

    public void pick(final ImagePickCallback<Uri> callback) {
        // A one-element array lets the result lambda reach the launcher that register is still
        // returning.
        final ActivityResultLauncher<String>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("ImagePicker" + nextKey.getAndIncrement(),
                new ActivityResultContracts.GetContent(), uri -> {
                    // Unregistering on every result, a cancel included, keeps registrations from
                    // piling up.
                    launcher[0].unregister();
                    if (uri != null) {
                        callback.onImagePicked(uri);
                    }
                });
        launcher[0].launch("image/*");
    }
}
