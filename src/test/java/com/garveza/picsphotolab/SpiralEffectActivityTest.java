/*
 * Robolectric tests for SpiralEffectActivity, run against a local GrabcutServer on a free port.
 * Each test stores that server's URL plus a path as grabcut_url in the "gameSetting" preferences,
 * then builds the activity. The activity uploads MyApp's croppedBitmap (a 60×40 white photo with a
 * red square) and hides its progress layout once the cut-out arrives. The tests then drive the
 * spiral, background and blur tabs through their lists, send synthesized one- and two-finger
 * touches, save with the done button, and check the retry dialog after a failed upload. State
 * shared across steps lives in the MyApp singleton and the static SpiralEffectActivity.backImage.
 */
package com.garveza.picsphotolab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garveza.picsphotolab.activity.ShareActivity;
import com.garveza.picsphotolab.activity.SpiralEffectActivity;
import com.sun.net.httpserver.HttpServer;

import grabcut.GrabcutServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SpiralEffectActivityTest {
    /**
     * A new server is started for each test and stopped in tearDown.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; start() reads the real port back through
        // getAddress().getPort().
        server = GrabcutServer.start(0);
        // a white photo with a red subject in the middle
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        // The red square covers x 20–39 and y 10–29. Its middle, (30, 20), is the subject pixel
        // checked later, while a corner pixel such as (2, 2) stays white background.
        for (int x = 20; x < 40; x++) for (int y = 10; y < 30; y++) photo.setPixel(x, y, Color.RED);
        MyApp.getInstance().croppedBitmap = photo;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private SpiralEffectActivity start(String path) throws Exception {
        // commit() writes synchronously, so the URL is stored before buildActivity starts the
        // upload that reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("gameSetting", 0).edit()
                .putString("grabcut_url", "http://127.0.0.1:" + server.getAddress().getPort() + path).commit();
        SpiralEffectActivity a = Robolectric.buildActivity(SpiralEffectActivity.class).setup().get();
        // Up to 4000 rounds of running main-thread work plus a 10 ms sleep (about 40 s) give the
        // upload time to finish. The loop stops as soon as the progress layout is no longer
        // VISIBLE, and the assert then demands GONE specifically, not INVISIBLE.
        for (int i = 0; i < 4000 && a.progressLayout.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.GONE, a.progressLayout.getVisibility());
        // Another simulated second lets delayed main-thread work posted after the upload, such as
        // layout passes, run before the test inspects views.
        settle(1000);
        return a;
    }

    private static void settle(long ms) {
        // idleFor advances the paused main looper's clock by ms and runs every message that falls
        // due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Bitmap shown(ImageView v) {
        // Returns null for an empty view. Any drawable other than a BitmapDrawable throws
        // ClassCastException here.
        return v.getDrawable() == null ? null : ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private static Bitmap decode(byte[] b) {
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    private static Bitmap asset(String path) throws Exception {
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    /**
     * The tab is a ViewGroup whose first child takes the click. The 100 ms settle lets the list
     * lay out its rows. findViewHolderForAdapterPosition returns null for a row that is not laid
     * out, which would make the click throw.
     */
    private static void tap(View tab, RecyclerView list, int pos) {
        ((ViewGroup) tab).getChildAt(0).performClick();
        settle(100);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    private static void touch(View v, int action, float... xy) {
        // xy holds x,y pairs, so six values make three pointers; an odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, so the index shift of 1 used with ACTION_POINTER_DOWN
            // in the tests refers to the second x,y pair.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The event has zero down and event times, no meta or button state, a precision of 1 on
        // both axes, and zero device, edge flags, source and flags. dispatchTouchEvent routes it
        // through the view's touch handling as a real touch would be.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void uploadShowsCutOut() throws Exception {
        SpiralEffectActivity a = start("/DexNewGrabcut");
        Bitmap cut = shown(a.cropImage);
        // The cut-out on screen is the very object MyApp holds, not a copy. Its background corner
        // has become fully transparent, and the red subject stays opaque; the colour margins allow
        // for edge blending.
        assertSame(MyApp.getInstance().croppedBitmap, cut);
        assertEquals(0, Color.alpha(cut.getPixel(2, 2)));
        int subject = cut.getPixel(30, 20);
        assertEquals(255, Color.alpha(subject));
        assertTrue(Color.red(subject) > 200 && Color.green(subject) < 60);
    }

    @Test
    public void spiralTapShowsBackAndFrontAndZeroClears() throws Exception {
        SpiralEffectActivity a = start("/DexNewGrabcut");
        // In this list, position 3 is the entry whose assets are spiral/back/c.webp and
        // spiral/front/c.webp. sameAs compares size, configuration and every pixel.
        tap(a.spiralButton, a.spiralList, 3);
        assertTrue(asset("spiral/back/c.webp").sameAs(shown(SpiralEffectActivity.backImage)));
        assertTrue(asset("spiral/front/c.webp").sameAs(shown(a.frontImage)));
        // a drag and a pinch on the front half move and scale the back half alike
        touch(a.frontImage, MotionEvent.ACTION_DOWN, 0, 0);
        touch(a.frontImage, MotionEvent.ACTION_MOVE, 30, 30);
        touch(a.frontImage, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 10, 0);
        touch(a.frontImage, MotionEvent.ACTION_MOVE, 0, 0, 20, 0);
        View back = SpiralEffectActivity.backImage;
        assertEquals(30, back.getTranslationY(), 0.01);
        assertEquals(2, back.getScaleY(), 0.01);
        assertEquals(a.frontImage.getTranslationX(), back.getTranslationX(), 0.01);
        // Position 0 is the entry that removes the spiral: both halves lose their drawables.
        tap(a.spiralButton, a.spiralList, 0);
        assertNull(SpiralEffectActivity.backImage.getDrawable());
        assertNull(a.frontImage.getDrawable());
    }

    @Test
    public void backgroundTapFillsContainerAndFreesCutOut() throws Exception {
        SpiralEffectActivity a = start("/DexNewGrabcut");
        View box = a.mainImageContainer;
        // the 3:2 photo is fitted into the screen and the screen shrinks to it
        assertEquals(box.getWidth() * 2, box.getHeight() * 3, 3);
        assertEquals(box.getWidth(), a.screenLayout.getWidth());
        tap(a.backgroundButton, a.backgroundList, 2);
        Bitmap bg = shown(a.mainFragment.imageView);
        // The chosen background is scaled to exactly the container's size, not just to its shape.
        assertEquals(box.getWidth(), bg.getWidth());
        assertEquals(box.getHeight(), bg.getHeight());
        assertEquals(asset("SpiralBackground/effect/2.webp").getPixel(5, 5), bg.getPixel(10, 10));

        // one finger drags the cut-out, two fingers scale it
        touch(a.cropImage, MotionEvent.ACTION_DOWN, 0, 0);
        touch(a.cropImage, MotionEvent.ACTION_MOVE, 30, 20);
        assertEquals(30, a.cropImage.getTranslationX(), 0.01);
        assertEquals(20, a.cropImage.getTranslationY(), 0.01);
        touch(a.cropImage, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 10, 0);
        touch(a.cropImage, MotionEvent.ACTION_MOVE, 0, 0, 20, 0);
        assertEquals(2, a.cropImage.getScaleX(), 0.01);

        // Position 0 in the background list restores the original photo (the same object, checked
        // with assertSame), shows tempImage and hides the cut-out.
        tap(a.backgroundButton, a.backgroundList, 0);
        assertSame(a.originalBitmap, shown(a.mainFragment.imageView));
        assertEquals(View.VISIBLE, a.tempImage.getVisibility());
        assertEquals(View.GONE, a.cropImage.getVisibility());
        touch(a.cropImage, MotionEvent.ACTION_DOWN, 0, 0);
        touch(a.cropImage, MotionEvent.ACTION_MOVE, 50, 50);
        // After a further drag of (50, 50) the translation is still 30 from the earlier drag, so
        // the hidden cut-out no longer reacts to touches.
        assertEquals(30, a.cropImage.getTranslationX(), 0.01);
    }

    @Test
    public void blurSliderShowsBlurredCopy() throws Exception {
        SpiralEffectActivity a = start("/DexNewGrabcut");
        ((ViewGroup) a.blurButton).getChildAt(0).performClick();
        a.blurRadiusBar.setProgress(30);
        // setProgress alone does not end a drag, so the listener's onStopTrackingTouch is called
        // by hand. This test expects the blur to be applied at that callback.
        shadowOf(a.blurRadiusBar).getOnSeekBarChangeListener().onStopTrackingTouch(a.blurRadiusBar);
        Bitmap blurred = shown(a.mainFragment.imageView);
        // The blurred image is a new bitmap that keeps the source's width; blurSourceBitmap is not
        // replaced by it.
        assertNotSame(a.blurSourceBitmap, blurred);
        assertEquals(a.blurSourceBitmap.getWidth(), blurred.getWidth());
    }

    @Test
    public void doneSavesJpegAndOpensShare() throws Exception {
        SpiralEffectActivity a = start("/DexNewGrabcut");
        // a file where the folder goes: the save fails, says so and shares nothing
        File folder = MainActivityTest.blockSavedFolder();
        a.doneButton.performClick();
        MainActivityTest.assertSaveFailed(a);
        // Deleting the blocking file lets the second click create the folder and succeed.
        // assertTrue makes sure the file really existed.
        assertTrue(folder.delete());

        a.doneButton.performClick();
        File saved = MyApp.getInstance().imageFile;
        // The name must be Spiral_, eight digits, an underscore, six digits and .jpg.
        assertTrue(saved.getName().matches("Spiral_\\d{8}_\\d{6}\\.jpg"));
        // The file must sit directly in a folder named after the app_name string, at the root of
        // external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name)), saved.getParentFile());
        // The saved JPEG, decoded, is as wide as screenLayout, so the whole screen area is written
        // at full size.
        assertEquals(a.screenLayout.getWidth(), decode(Files.readAllBytes(saved.toPath())).getWidth());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void failedUploadOrAnAnswerThatIsNoImageOffersTryAgainThatCloses() throws Exception {
        // This context reads the whole request and then answers 200 with a plain-text body. The
        // upload succeeds at the HTTP level, but the answer cannot be decoded as an image.
        server.createContext("/text", ex -> {
            ex.getRequestBody().readAllBytes();
            byte[] body = "no image".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        // "/missing" has no context on the server, so the server answers 404. Each path builds its
        // own activity, and getLatestDialog then returns the dialog from that run.
        for (String path : new String[]{"/missing", "/text"}) {
            failedUploadOffersTryAgainThatCloses(path);
        }
    }

    private void failedUploadOffersTryAgainThatCloses(String path) throws Exception {
        SpiralEffectActivity a = start(path);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Tapping tvTry must both finish the activity and dismiss the dialog; the two asserts
        // below check each.
        dialog.findViewById(R.id.tvTry).performClick();
        assertTrue(a.isFinishing());
        assertFalse(dialog.isShowing());
    }
}
