/*
 * Robolectric tests for ShareActivity. Before each test, a 16×9 picture is written as Drip_1.jpg
 * into the saved folder, using MainActivityTest's helpers, and stored in the shared MyApp
 * singleton. One test checks that the share button hands the file to other apps: a chooser wraps
 * an ACTION_SEND intent that carries a read grant and a content URI from the app's provider. The
 * other checks that tapping the picture opens ImageViewActivity, and that the image Glide loads
 * there keeps its 16:9 shape.
 */
package com.garveza.picsphotolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.garveza.picsphotolab.activity.ImageViewActivity;
import com.garveza.picsphotolab.activity.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Before
    public void saveImage() throws Exception {
        // This runs before each test builds its activity, so MyApp's imageFile already points at a
        // real file when ShareActivity is set up.
        MyApp.getInstance().imageFile = MainActivityTest.writePng(new File(MainActivityTest.savedFolder(), "Drip_1.jpg"), 16, 9);
    }

    @Test
    public void shareSendsTheFileThroughTheProvider() throws Exception {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        activity.findViewById(R.id.btnShare).performClick();
        // getNextStartedActivity removes and returns the intent recorded by the shadow. If nothing
        // was started it returns null, and the next line fails with a NullPointerException.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser does not carry the file itself; the real SEND intent is nested inside it as
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Without FLAG_GRANT_READ_URI_PERMISSION, the app picked in the chooser could not open the
        // content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority must be the provider's, and the last path segment must be the file name,
        // so the URI resolves back to the Drip_1.jpg written in saveImage.
        assertEquals("com.garveza.picsphotolab.provider", uri.getAuthority());
        assertEquals("Drip_1.jpg", uri.getLastPathSegment());
    }

    @Test
    public void tapOnPictureOpensImageView() throws Exception {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        activity.imageView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), started.getComponent().getClassName());

        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, started).setup().get();
        // Glide decodes off the main thread and posts its result to the main looper. Each round
        // runs the queued main-thread work and then sleeps 10 ms to let the worker progress, for
        // up to 500 rounds (about 5 s). If the drawable is still null after that, the ratio line
        // throws.
        for (int i = 0; i < 500 && viewer.imageView.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Glide fits the picture into the view; its shape stays 16:9.
        float ratio = viewer.imageView.getDrawable().getIntrinsicWidth() / (float) viewer.imageView.getDrawable().getIntrinsicHeight();
        // A 16×9 source gives 16/9 ≈ 1.778. The 0.05 margin absorbs rounding when Glide scales the
        // picture to the view's size.
        assertEquals(16 / 9f, ratio, 0.05f);
    }
}
