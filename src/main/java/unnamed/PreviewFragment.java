/*
 * The fragment's view is a FIT_CENTER ImageView filled at once with the app-wide cropped bitmap. A
 * one-shot global layout listener waits until the container has a real size, fits the bitmap
 * inside it, and hands the fitted size to the activity's resizePreview.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.garveza.picsphotolab.MyApp;
import com.garveza.picsphotolab.activity.DripPhotoEditorActivity;

// Shows the cut-out photo of DripPhotoEditorActivity. Once laid out it sizes the activity's
// preview to the photo fitted into the container.
public class PreviewFragment extends Fragment {
    public ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The cast ties this fragment to a DripPhotoEditorActivity host; any other host throws
        // ClassCastException.
        final DripPhotoEditorActivity activity = (DripPhotoEditorActivity) getActivity();
        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(MyApp.getInstance().croppedBitmap);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Bitmap bitmap = MyApp.getInstance().croppedBitmap;
                // Zero sides mean layout has not happened yet; the listener stays registered and
                // tries again on the next pass.
                if (container.getWidth() == 0 || container.getHeight() == 0) {
                    return;
                }
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Example: a 1000x1000 container and a 500x800 bitmap give min(2.0, 1.25) = 1.25,
                // so 625x1000, the largest size with the bitmap's aspect that fits.
                float scale = Math.min((float) container.getWidth() / bitmap.getWidth(), (float) container.getHeight() / bitmap.getHeight());
                activity.resizePreview(Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
            }
        });
        return imageView;
    }
}
