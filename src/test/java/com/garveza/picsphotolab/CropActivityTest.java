/*
 * Tests the crop screen under Robolectric. Each test sets the shared MyApp fields the main screen
 * would leave, starts CropActivity, taps entries in its ratio list and presses apply. The cropped
 * result is read back from MyApp.croppedBitmap, and the next screen from the intents the activity
 * started. The photo loads asynchronously, so startWithPhoto polls until the crop view has an
 * image before any test taps.
 */
package com.garveza.picsphotolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.garveza.picsphotolab.activity.CropActivity;
import com.garveza.picsphotolab.activity.SpiralEffectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /** Starts the crop screen on a 60x40 photo, as the main screen leaves it, and waits for it to load. */
    private CropActivity startWithPhoto() throws Exception {
        File file = MainActivityTest.writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png"), 60, 40);
        // The first test expects apply to open the spiral effect screen, which follows from this
        // effectName.
        MyApp.getInstance().effectName = "spiral";
        MyApp.getInstance().imageUri = Uri.fromFile(file);
        MyApp.getInstance().croppedBitmap = BitmapFactory.decodeStream(new FileInputStream(file));
        CropActivity activity = Robolectric.buildActivity(CropActivity.class).setup().get();
        // Runs up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds,
        // until the crop view returns an image. On timeout the activity is returned anyway, and
        // the test's own asserts then fail.
        for (int i = 0; i < 500 && activity.cropView.getCroppedImage() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return activity;
    }

    private static void tapRatio(CropActivity activity, int position) {
        // Idling first lets the ratio list lay out; findViewHolderForAdapterPosition returns null
        // for a position with no bound view.
        shadowOf(Looper.getMainLooper()).idle();
        activity.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static Bitmap apply(CropActivity activity) {
        // Idling after the click runs any work apply posted to the main thread before
        // croppedBitmap is read.
        activity.applyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return MyApp.getInstance().croppedBitmap;
    }

    @Test
    public void squareRatioCropsASquareAndOpensTheEffect() throws Exception {
        CropActivity activity = startWithPhoto();
        // Position 2 is the square ratio. On the 60x40 photo the largest square is 40x40, set by
        // the shorter side.
        tapRatio(activity, 2);
        Bitmap cropped = apply(activity);
        assertEquals(40, cropped.getWidth());
        assertEquals(40, cropped.getHeight());
        assertEquals(SpiralEffectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void originalKeepsThePhotoShape() throws Exception {
        CropActivity activity = startWithPhoto();
        // Tapping square and then position 1 checks that the later choice wins and deselects the
        // earlier one, so the crop keeps the full 60x40.
        tapRatio(activity, 2);
        tapRatio(activity, 1);
        assertTrue(activity.ratios.get(1).isSelected());
        assertFalse(activity.ratios.get(2).isSelected());
        Bitmap cropped = apply(activity);
        assertEquals(60, cropped.getWidth());
        assertEquals(40, cropped.getHeight());
    }

    @Test
    public void applyWithoutImageOffersRetry() throws Exception {
        // The file does not exist and nothing waits for loading, so apply finds no image and must
        // leave croppedBitmap null.
        MyApp.getInstance().imageUri = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png"));
        MyApp.getInstance().croppedBitmap = null;
        CropActivity activity = Robolectric.buildActivity(CropActivity.class).setup().get();
        apply(activity);
        assertNull(MyApp.getInstance().croppedBitmap);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // tvTry closes the dialog and leaves the user on the crop screen, with no next screen
        // started.
        dialog.findViewById(R.id.tvTry).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
