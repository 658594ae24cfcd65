/*
 * Exercises the single-photo editor under Robolectric with a 40 by 30 photo, red on the left and
 * blue on the right, handed over through MyApp.croppedBitmap before the activity is built. Setup
 * advances the main looper clock and then polls until the filter adapter and the background image
 * exist, because these arrive from work that finishes after creation. Tests tap buttons, pick
 * RecyclerView rows, and read pixels, colour matrices and visibilities back from the activity's
 * fields. The save test presses Done twice, once with the folder blocked.
 */
package com.garveza.picsphotolab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garveza.picsphotolab.activity.PhotoEditorActivity;
import com.garveza.picsphotolab.activity.ShareActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import unnamed.ColorPalette;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityTest {
    private Bitmap photo;
    private PhotoEditorActivity a;

    @Before
    public void setUp() throws Exception {
        // left half red, right half blue
        photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Columns 20 to 39 are blue, so x = 5 is red and x = 35 is blue, the two points the filter
        // test samples.
        for (int x = 20; x < 40; x++) for (int y = 0; y < 30; y++) photo.setPixel(x, y, Color.BLUE);
        // immutable, as a decoded photo is
        photo = photo.copy(Bitmap.Config.ARGB_8888, false);
        // The activity reads the photo from MyApp when it is created, so the photo must be set
        // before build.
        MyApp.getInstance().croppedBitmap = photo;
        a = Robolectric.buildActivity(PhotoEditorActivity.class).setup().get();
        // Advances the looper clock by 800 ms so delayed posts run, then polls for up to about 5 s
        // for the results of background work.
        settle(800);
        for (int i = 0; i < 500 && (a.filterAdapter == null || a.mainBackgroundFragment == null || a.mainBackgroundFragment.backgroundImage == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(a.mainBackgroundFragment.backgroundImage);
        // The 13 filters include Original at row 0, Soft at 1, Black at 2 and Mosaic at 12, as the
        // filter test uses them.
        assertEquals(13, a.filterAdapter.getItemCount());
    }

    private static void settle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tap(View v) {
        // the ripple layouts hand their click listener to their child
        if (!v.performClick()) ((ViewGroup) v).getChildAt(0).performClick();
        settle(100);
    }

    private static void item(RecyclerView list, int position) {
        settle(100);
        // Scrolling first makes sure the row is laid out; otherwise
        // findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(position);
        settle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle(100);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Waits up to 500 rounds of idling plus a 10 ms sleep, about 5 s, for work done on other
        // threads, and fails if the condition never holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Bitmap render(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Opaque pixels darker than any colour of the text or its shadow: the black outline. */
    private static int dark(Bitmap b) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int p = b.getPixel(x, y);
                // A pixel counts when it is opaque and r + g + b is under 150: pure black at 0
                // counts, while white at 765 does not.
                if (Color.alpha(p) == 255 && Color.red(p) + Color.green(p) + Color.blue(p) < 150) n++;
            }
        }
        return n;
    }

    private float[] styleMatrix() {
        ColorMatrix m = new ColorMatrix();
        ((ColorMatrixColorFilter) a.ivMainImage.getColorFilter()).getColorMatrix(m);
        // getArray gives the 4 by 5 matrix row by row: index 0 scales red, index 1 adds green into
        // red, and index 4 is the constant red offset.
        return m.getArray();
    }

    @Test
    public void filterChangesPhotoAndOriginalRestoresIt() throws Exception {
        tap(a.filterButton);
        assertEquals(View.VISIBLE, a.filterList.getVisibility());
        item(a.filterList, 2); // Black
        // Filtering puts a new bitmap object in currentBitmap, so a change of identity marks that
        // the filter has finished.
        waitFor(() -> a.currentBitmap != photo);
        int left = a.currentBitmap.getPixel(5, 5), right = a.currentBitmap.getPixel(35, 5);
        assertEquals(Color.red(left), Color.green(left));
        assertEquals(Color.green(left), Color.blue(left));
        // The two greys still differ, so the filter converts each pixel instead of painting a
        // single colour.
        assertNotEquals(left, right);
        assertEquals(Color.RED, a.originalBitmap.getPixel(5, 5));

        item(a.filterList, 0); // Orignal
        // Original reuses the stored bitmap itself, not a copy.
        assertSame(a.originalBitmap, a.currentBitmap);
        assertEquals(Color.RED, a.currentBitmap.getPixel(5, 5));

        // the next filter starts from the original, which must survive the swap
        Bitmap shown = a.currentBitmap;
        item(a.filterList, 12); // Mosaic
        waitFor(() -> a.currentBitmap != shown);
        assertFalse(a.originalBitmap.isRecycled());
        Bitmap mosaic = a.currentBitmap;
        // Soft starts from the original, not from the mosaic result: red (255, 0, 0) gives 0.8 *
        // 255 + 40 = 244 and 0.8 * 0 + 40 = 40.
        item(a.filterList, 1); // Soft: 0.8 c + 40
        waitFor(() -> a.currentBitmap != mosaic);
        assertEquals(Color.rgb(244, 40, 40), a.currentBitmap.getPixel(5, 5));
    }

    @Test
    public void assetListsAreFilledOnTheMainThread() throws Exception {
        java.util.List<Runnable> held = new java.util.ArrayList<>();
        // AsyncTask runnables are collected instead of run, so the test can run them on a thread
        // of its own.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        PhotoEditorActivity e = Robolectric.buildActivity(PhotoEditorActivity.class).setup().get();
        Thread worker = new Thread(() -> held.forEach(Runnable::run));
        worker.start();
        worker.join();
        // The background work has finished but the adapter is still unset, because the result is
        // posted to the main looper.
        assertNull(e.stickerList.getAdapter());
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter holds one row per file under the sticker assets folder.
        assertEquals(e.getAssets().list("sticker").length, e.stickerList.getAdapter().getItemCount());
    }

    @Test
    public void flipMirrorsPixelsAndRotateTurnsView() {
        tap(a.toolsButton);
        tap(a.flipHorizontalButton);
        assertEquals(Color.BLUE, a.currentBitmap.getPixel(0, 3));
        assertEquals(Color.RED, a.currentBitmap.getPixel(39, 3));
        // The flip rewrites originalBitmap too, so choosing Original does not undo it.
        assertEquals(Color.BLUE, a.originalBitmap.getPixel(0, 3));
        tap(a.rotateRightButton);
        // Rotation only turns the view, by 90 degrees from its current angle each time: +90, then
        // -90 twice, gives -90.
        assertEquals(90f, a.ivMainImage.getRotation(), 0.01f);
        tap(a.rotateLeftButton);
        tap(a.rotateLeftButton);
        assertEquals(-90f, a.ivMainImage.getRotation(), 0.01f);
    }

    @Test
    public void backgroundFromSetAndFromColourList() throws Exception {
        tap(a.backgroundButton);
        tap(a.backgroundPreview2);
        assertEquals(View.VISIBLE, a.backView.getVisibility());
        item(a.backgroundList, 2);
        Bitmap p13 = BitmapFactory.decodeResource(a.getResources(), R.drawable.p13);
        // The chosen background is sized to the photo, 40 by 30.
        assertEquals(40, a.selectedBackground.getWidth());
        assertEquals(30, a.selectedBackground.getHeight());
        assertEquals(p13.getPixel(1, 1), a.selectedBackground.getPixel(20, 15));
        // The fragment's image view gets its drawable later, so the test waits for it.
        waitFor(() -> a.mainBackgroundFragment.backgroundImage.getDrawable() != null);

        tap(a.colorPreview);
        assertEquals(View.VISIBLE, a.colorList.getVisibility());
        // The colour list and the background list replace each other.
        assertEquals(View.GONE, a.backgroundList.getVisibility());
        item(a.colorList, 4);
        assertEquals(ColorPalette.colors[4], a.selectedBackground.getPixel(20, 15));

        tap(a.backgroundListClose);
        assertEquals(View.GONE, a.backView.getVisibility());
    }

    @Test
    public void blurReleaseAndNoBackgroundRunToTheEnd() throws Exception {
        tap(a.blurButton);
        android.widget.SeekBar bar = a.blurSeekBar;
        float y = bar.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // The touch lands 2 px from the right end of the track, which gives the largest value, 25.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, bar.getWidth() - 2, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, bar.getWidth() - 2, y, 0));
        settle(100);
        assertEquals(25, bar.getProgress());
        android.graphics.drawable.Drawable old = a.mainBackgroundFragment.backgroundImage.getDrawable();
        tap(a.backgroundButton);
        tap(a.noBackgroundPreview);
        // No background makes selectedBackground white.
        assertEquals(Color.WHITE, a.selectedBackground.getPixel(3, 3));
        // The background drawn after the blur setting replaces the old drawable.
        waitFor(() -> a.mainBackgroundFragment.backgroundImage.getDrawable() != old);
    }

    @Test
    public void textNameStylesAndBackOrder() {
        tap(a.textToolButton);
        tap(a.colorTab);
        // The colour tab with no text yet shows a toast and keeps the editor hidden.
        assertEquals("Please add text first", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.textEditorLayout.getVisibility());

        tap(a.textPanel);
        assertEquals(View.VISIBLE, a.addTextLayout.getVisibility());
        tap(a.doneTab);
        // An empty name is rejected, and the add-text layout stays open.
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.addTextLayout.getVisibility());
        a.nameEdit.setText("Hello");
        tap(a.doneTab);
        assertEquals(View.GONE, a.addTextLayout.getVisibility());
        assertEquals(View.VISIBLE, a.customTextView.getVisibility());
        assertEquals("Hello", a.customTextView.getText().toString());

        tap(a.colorTab);
        assertEquals(View.VISIBLE, a.colorLayout.getVisibility());
        item(a.colorPickerList, 4);
        assertEquals(ColorPalette.colors[4], a.customTextView.getCurrentTextColor());

        tap(a.borderTab);
        assertEquals(View.VISIBLE, a.borderLayout.getVisibility());
        Bitmap before = render(a.customTextView);
        item(a.borderColorList, 1); // black outline
        // Choosing the black outline changes the drawn text.
        assertFalse(before.sameAs(render(a.customTextView)));

        a.borderSeekBar.setProgress(60);
        settle(100);
        // The dark pixel count at border width 60 is the baseline for the outline check below.
        int outline = dark(render(a.customTextView));

        tap(a.shadowTab);
        item(a.shadowColorList, 10);
        assertEquals(ColorPalette.colors[10], a.customTextView.getShadowColor());
        // The shadow radius is 6 after a shadow colour is chosen and before the slider moves.
        assertEquals(6f, a.customTextView.getShadowRadius(), 0.01f);
        a.fontSeekBar.setProgress(35);
        settle(100);
        // the shadow changes leave the outline drawn
        assertTrue(dark(render(a.customTextView)) > outline / 2);

        tap(a.fontTab);
        Typeface typeface = a.customTextView.getTypeface();
        item(a.fontList, 0);
        assertNotSame(typeface, a.customTextView.getTypeface());
        // a second font draws the text at another width
        assertEquals(2, a.fontList.getAdapter().getItemCount());
        float first = a.customTextView.getPaint().measureText("Hello");
        item(a.fontList, 1);
        // The two fonts must differ in width by more than 1 px.
        assertNotEquals(first, a.customTextView.getPaint().measureText("Hello"), 1f);

        // Back: the text editor, then the panel, then the discard question
        a.onBackPressed();
        assertEquals(View.GONE, a.textEditorLayout.getVisibility());
        // The first Back closes the text editor and returns to the effect panel.
        assertEquals(View.VISIBLE, a.effectMainLayout.getVisibility());
        a.onBackPressed();
        assertEquals(View.GONE, a.effectMainLayout.getVisibility());
        a.onBackPressed();
        settle(100);
        // The third Back asks before leaving instead of finishing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void styleSlidersChangeColourFilter() {
        tap(a.toolsButton);
        tap(a.brightnessButton);
        assertEquals(View.VISIBLE, a.brightnessSeekBar.getVisibility());
        // The brightness offset starts at 25, and progress 300 gives 45.
        assertEquals(25f, styleMatrix()[4], 0.01f);
        a.brightnessSeekBar.setProgress(300);
        assertEquals(45f, styleMatrix()[4], 0.01f);

        tap(a.contrastButton);
        a.contrastSeekBar.setProgress(150);
        assertEquals(1.5f, styleMatrix()[0], 0.01f);
        // Contrast 1.5 scales around 128, giving an offset of 128 * (1 - 1.5) = -64; adding the
        // brightness of 45 gives -19, so both settings share one matrix.
        assertEquals(128 * (1 - 1.5f) + 45, styleMatrix()[4], 0.01f);

        tap(a.saturationButton);
        // At the default, green adds nothing to red.
        assertEquals(0f, styleMatrix()[1], 0.001f);
        a.saturationSeekBar.setProgress(0);
        assertTrue(styleMatrix()[1] > 0.1f); // grey mixes green into red
    }

    @Test
    public void stickerTapAddsStickerAndTextureUsesSliderAlpha() throws Exception {
        tap(a.stickerButton);
        item(a.stickerList, 0);
        Bitmap stickers = render(a.stickerView);
        // The first sticker draws red at the centre of the sticker view.
        assertEquals(Color.RED, stickers.getPixel(stickers.getWidth() / 2, stickers.getHeight() / 2));

        tap(a.textureButton);
        assertEquals(View.VISIBLE, a.textureSeekBar.getVisibility());
        item(a.textureList, 1);
        // Texture alpha starts at 127 before the slider moves, and progress 100 gives 255.
        assertEquals(127, a.textureImage.getImageAlpha());
        waitFor(() -> a.textureImage.getDrawable() != null);
        a.textureSeekBar.setProgress(100);
        assertEquals(255, a.textureImage.getImageAlpha());
    }

    @Test
    public void doneSavesJpegAndOpensShare() throws Exception {
        // a file where the folder goes: the save fails, says so and shares nothing
        File folder = MainActivityTest.blockSavedFolder();
        tap(a.doneButtonLayout);
        // This first save fails because a file sits where the folder should be.
        MainActivityTest.assertSaveFailed(a);
        assertTrue(folder.delete());

        tap(a.doneButtonLayout);
        // This save finishes within the 100 ms settle in tap, so no polling is needed.
        File saved = MyApp.getInstance().imageFile;
        // The name is PhotoEditor_, eight digits, an underscore, six digits and .jpg.
        assertTrue(saved.getName().matches("PhotoEditor_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(a.getString(R.string.app_name), saved.getParentFile().getName());
        byte[] bytes = java.nio.file.Files.readAllBytes(saved.toPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        assertEquals("image/jpeg", options.outMimeType);
        // The saved width equals the width of screenLayout.
        assertEquals(a.screenLayout.getWidth(), options.outWidth);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
    }
}
