/*
 * Tests the drip editor against real local HTTP servers. setUp starts the cut-out server and puts
 * a test photo in MyApp.croppedBitmap. Each test points the activity at a server through the
 * grabcut_url preference before building it. start() waits until the upload ends and the progress
 * layout hides. The tests then drive the colour, background and drip lists, touch gestures on the
 * strip and the done button, and check pixels of the bitmaps the views show. Failure paths use a
 * server that answers with a body that is no image, or a missing network.
 */
package com.garveza.picsphotolab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garveza.picsphotolab.activity.DripPhotoEditorActivity;
import com.garveza.picsphotolab.activity.ShareActivity;
import com.sun.net.httpserver.HttpServer;

import grabcut.GrabcutServer;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DripPhotoEditorActivityTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later through getAddress(),
        // so runs never clash on a fixed port.
        server = GrabcutServer.start(0);
        // a white 60x100 photo with a red subject; the strip covers the bottom 30 rows
        Bitmap photo = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        // The subject spans x 15..44 and y 15..59, so (30, 35) lies inside it and (3, 5) lies in
        // the white background.
        for (int x = 15; x < 45; x++) for (int y = 15; y < 60; y++) photo.setPixel(x, y, Color.RED);
        MyApp.getInstance().croppedBitmap = photo;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private DripPhotoEditorActivity start(int port, CountDownLatch open) throws Exception {
        // commit() writes synchronously, so the URL is stored before the activity is built and
        // sends its upload.
        RuntimeEnvironment.getApplication().getSharedPreferences("gameSetting", 0).edit()
                .putString("grabcut_url", "http://127.0.0.1:" + port + "/DexNewGrabcut").commit();
        DripPhotoEditorActivity a = Robolectric.buildActivity(DripPhotoEditorActivity.class).setup().get();
        // Releases the gate only after setup() has laid the screen out; with a latch already at
        // zero this does nothing.
        open.countDown();
        // Runs up to 1000 rounds of idling and sleeping 10 ms, about ten seconds, while the upload
        // runs off the main thread and the progress layout stays visible.
        for (int i = 0; i < 1000 && a.progressLayout.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.GONE, a.progressLayout.getVisibility());
        // Runs main-thread work posted up to 200 ms after the answer, so the tests read settled
        // views.
        settle();
        return a;
    }

    // The answer is held until the screen has been laid out, as on a device, where the first
    // layout comes long before the server's answer.
    private DripPhotoEditorActivity start() throws Exception {
        CountDownLatch open = new CountDownLatch(1);
        HttpServer gate = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gate.createContext("/", ex -> {
            // The body is read before waiting, so the client's upload completes even while the
            // answer is held on the latch.
            byte[] body = ex.getRequestBody().readAllBytes();
            try {
                open.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Forwards the same bytes with the same Content-Type to the real server, so the body
            // is parsed exactly as the activity sent it.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/DexNewGrabcut").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
            c.getOutputStream().write(body);
            byte[] answer = c.getInputStream().readAllBytes();
            // Whatever the real server answers is relayed with status 200 and its exact length.
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        gate.start();
        try {
            return start(gate.getAddress().getPort(), open);
        } finally {
            gate.stop(0);
        }
    }

    private static void settle() {
        // idleFor advances the looper's clock, so tasks posted with delays of up to 200 ms also
        // run, not only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static Bitmap shown(ImageView v) {
        // Works only while the view holds a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private static Bitmap preview(DripPhotoEditorActivity a) {
        return shown(a.previewFragment.imageView);
    }

    private static void tap(View tab, RecyclerView list, int pos) {
        ((ViewGroup) tab).getChildAt(0).performClick();
        settle();
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        settle();
    }

    private static void touch(View v, int action, float... xy) {
        // xy holds one x, y pair per pointer, and an odd trailing value is ignored. For example,
        // (10, 50, 30, 50) gives pointer 0 at (10, 50) and pointer 1 at (30, 50).
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids are 0..n-1 in argument order, so the same finger keeps the same id
            // across the calls of one gesture.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Uses down time 0 and the current uptime as event time. The remaining arguments are meta
        // state 0, button state 0, precision 1 in x and y, and zero for device, edge flags, source
        // and flags.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void uploadShowsCutOutWithDefaultStrip() throws Exception {
        DripPhotoEditorActivity a = start();
        // the preview is the photo fitted into the screen
        assertEquals(a.previewLayout.getWidth() * 100, a.previewLayout.getHeight() * 60, 100);
        Bitmap p = preview(a);
        // Background pixels come back fully transparent from the cut-out, while the red subject is
        // kept.
        assertEquals(0, Color.alpha(p.getPixel(3, 5)));
        assertEquals(Color.RED, p.getPixel(30, 35));
        // the default strip a11.png, opaque in its lower part, in the default colour white
        assertEquals(Color.WHITE, p.getPixel(3, 97));
        assertEquals(Color.WHITE, p.getPixel(57, 95));
    }

    @Test
    public void colourBackgroundAndStripPicks() throws Exception {
        DripPhotoEditorActivity a = start();
        // Position 2 in the colour list is this red.
        int red = Color.parseColor("#EC5252");
        tap(a.colorButton, a.colorList, 2);
        assertEquals(red, preview(a).getPixel(3, 97));
        // A colour pick fills both the strip in the preview and the background image.
        assertEquals(red, shown(a.backgroundImage).getPixel(0, 0));

        // position 0 opens the picker; its centre is white
        tap(a.colorButton, a.colorList, 0);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View wheel = find(picker.getWindow().getDecorView());
        // A touch at the wheel's centre picks white before OK confirms it.
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, wheel.getHeight() / 2f);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Color.WHITE, preview(a).getPixel(3, 97));
        assertEquals(Color.WHITE, shown(a.backgroundImage).getPixel(0, 0));

        // Red is picked first, so the later check shows that a picture background overrides the
        // colour.
        tap(a.colorButton, a.colorList, 2);
        tap(a.backgroundButton, a.backgroundList, 3);
        Bitmap bg = shown(a.backgroundImage);
        // The picture background is scaled to the photo's 60x100 size.
        assertEquals(60, bg.getWidth());
        assertEquals(100, bg.getHeight());
        Bitmap c = BitmapFactory.decodeStream(a.getAssets().open("background/effect/c.webp"));
        assertEquals(c.getPixel(0, 0), bg.getPixel(0, 0));
        // a picture background sets the strip back to white
        assertEquals(Color.WHITE, preview(a).getPixel(3, 97));

        Bitmap before = preview(a);
        tap(a.dripButton, a.dripList, 2);
        // Drip position 2 loads drip/effect/9.webp, and the preview is redrawn with it.
        assertTrue(BitmapFactory.decodeStream(a.getAssets().open("drip/effect/9.webp")).sameAs(a.dripBitmap));
        assertFalse(before.sameAs(preview(a)));
    }

    private static View find(View v) {
        // Depth-first search of the dialog's views for the colour picker view; it returns null if
        // there is none, and the touch that follows would then fail.
        if (v instanceof com.flask.colorpicker.ColorPickerView) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        return null;
    }

    @Test
    public void dragMovesStripAndFillsBelow() throws Exception {
        DripPhotoEditorActivity a = start();
        // Dragging from y 80 to 70 and then to 50 moves the strip up by 30, so dripY ends 30 below
        // its start value.
        float y = a.dripY;
        touch(a.dripItemImage, MotionEvent.ACTION_DOWN, 10, 80);
        touch(a.dripItemImage, MotionEvent.ACTION_MOVE, 10, 70);
        touch(a.dripItemImage, MotionEvent.ACTION_MOVE, 10, 50);
        touch(a.dripItemImage, MotionEvent.ACTION_UP, 10, 50);
        assertEquals(y - 30, a.dripY, 0.01);
        // below the moved strip the photo is covered in the fill colour
        assertEquals(Color.WHITE, preview(a).getPixel(30, 98));
        // The subject above the strip stays red.
        assertEquals(Color.RED, preview(a).getPixel(30, 20));

        // two fingers moving apart scale the strip
        touch(a.dripItemImage, MotionEvent.ACTION_DOWN, 10, 50);
        // ACTION_POINTER_DOWN with index 1 in the pointer-index bits adds the second finger at
        // (30, 50), 20 px from the first.
        touch(a.dripItemImage, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 50, 30, 50);
        touch(a.dripItemImage, MotionEvent.ACTION_MOVE, 10, 50, 50, 50);
        // The fingers go from 20 px apart to 40 px apart, and 40 / 20 gives a scale of 2.
        assertEquals(2, a.scale, 0.01);
    }

    @Test
    public void doneSavesJpegAndOpensShare() throws Exception {
        DripPhotoEditorActivity a = start();
        // a file where the folder goes: the save fails, says so and shares nothing
        File folder = MainActivityTest.blockSavedFolder();
        a.doneButton.performClick();
        MainActivityTest.assertSaveFailed(a);
        // Deleting the blocking file frees the path, so the next save can create the folder.
        assertTrue(folder.delete());

        a.doneButton.performClick();
        File saved = MyApp.getInstance().imageFile;
        // The name is Drip_, then eight digits, an underscore, six digits and .jpg.
        assertTrue(saved.getName().matches("Drip_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name)), saved.getParentFile());
        byte[] jpeg = java.nio.file.Files.readAllBytes(saved.toPath());
        // The JPEG is saved at the preview layout's width, not at the 60 px photo width.
        assertEquals(a.previewLayout.getWidth(), BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        assertEquals(ShareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noNetworkOnlyToasts() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the activity only toasts and starts no upload, so no server is
        // involved.
        shadowOf(cm).setActiveNetworkInfo(null);
        DripPhotoEditorActivity a = Robolectric.buildActivity(DripPhotoEditorActivity.class).setup().get();
        assertEquals(a.getString(R.string.sms_network), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.progressLayout.getVisibility());
        assertFalse(a.imageReady);
    }

    @Test
    public void serverErrorOrAnAnswerThatIsNoImageOffersTryAgain() throws Exception {
        // A 500 answer and a 200 answer whose body is not an image must both be handled the same
        // way.
        for (int status : new int[]{500, 200}) {
            serverErrorOffersTryAgain(status);
        }
    }

    private void serverErrorOffersTryAgain(int status) throws Exception {
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            byte[] body = "no image".getBytes();
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        failing.start();
        try {
            // The latch is already at zero because there is no gate to release.
            DripPhotoEditorActivity a = start(failing.getAddress().getPort(), new CountDownLatch(0));
            // The preview still shows the very same photo object, so the bad answer replaced
            // nothing.
            assertSame(MyApp.getInstance().croppedBitmap, preview(a));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // tvTry closes the dialog and keeps the editor open.
            dialog.findViewById(R.id.tvTry).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(a.isFinishing());
        } finally {
            failing.stop(0);
        }
    }
}
