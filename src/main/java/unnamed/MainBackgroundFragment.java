/*
 * The fragment's whole view is one code-built ImageView. A one-shot global layout listener fires
 * on the first pass where the container has a real size. It reads the app-wide cropped bitmap from
 * MyApp, fits it inside the container, and passes the fitted pixel size to the hosting activity.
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
import com.garveza.picsphotolab.activity.PhotoEditorActivity;

// The background of PhotoEditorActivity; it starts empty. Once laid out it calls the activity's
// updateImageSizes with the photo's size fitted into the container.
public class MainBackgroundFragment extends Fragment {
    public ImageView backgroundImage;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The cast means this fragment can only be hosted by PhotoEditorActivity; any other host
        // throws ClassCastException here.
        final PhotoEditorActivity activity = (PhotoEditorActivity) getActivity();
        backgroundImage = new ImageView(activity);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Bitmap bitmap = MyApp.getInstance().croppedBitmap;
                // Layout passes can run before the container has a size. Returning without
                // removing the listener waits for a later pass, instead of computing a scale of 0.
                if (container.getWidth() == 0 || container.getHeight() == 0) {
                    return;
                }
                // Removed before calling the activity, so layouts triggered by the resize do not
                // run this again.
                backgroundImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Fit-inside scale: a 1080x1500 container and a 2000x1000 bitmap give min(0.54,
                // 1.5) = 0.54, so the activity gets 1080x540.
                float scale = Math.min((float) container.getWidth() / bitmap.getWidth(), (float) container.getHeight() / bitmap.getHeight());
                activity.updateImageSizes(Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
            }
        });
        return backgroundImage;
    }
}
