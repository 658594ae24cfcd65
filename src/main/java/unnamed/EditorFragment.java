/*
 * Creates an ImageView showing SpiralEffectActivity's blurSourceBitmap. On each global layout pass
 * it resizes the view to the largest size that keeps the bitmap's aspect ratio and fits the
 * container's parent. Once the container has settled at exactly that size, the listener removes
 * itself and passes the size to the activity's updateImageSize.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.garveza.picsphotolab.activity.SpiralEffectActivity;

// Shows the photo behind the spiral, fitted into the space of SpiralEffectActivity's screen layout.
public class EditorFragment extends Fragment {
    public ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final SpiralEffectActivity activity = (SpiralEffectActivity) getActivity();
        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(activity.blurSourceBitmap);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View space = (View) container.getParent();
                Bitmap bitmap = activity.blurSourceBitmap;
                // Before the parent is measured its size is 0; returning waits for a later pass
                // rather than computing a zero scale.
                if (space.getWidth() == 0 || space.getHeight() == 0) {
                    return;
                }
                // Example: a 1080x1500 space and a 2000x1000 bitmap give min(0.54, 1.5) = 0.54, so
                // 1080x540.
                float scale = Math.min((float) space.getWidth() / bitmap.getWidth(), (float) space.getHeight() / bitmap.getHeight());
                int width = Math.round(bitmap.getWidth() * scale);
                int height = Math.round(bitmap.getHeight() * scale);
                // New params cause another layout, which calls back here; the loop ends only when
                // nothing changed and the container matches.
                if (imageView.getLayoutParams().width != width || imageView.getLayoutParams().height != height) {
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                } else if (container.getMeasuredWidth() == width && container.getMeasuredHeight() == height) {
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    activity.updateImageSize(width, height);
                }
            }
        });
        return imageView;
    }
}
