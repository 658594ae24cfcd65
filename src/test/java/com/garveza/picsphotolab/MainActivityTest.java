/*
 * Tests the main screen's buttons under Robolectric. Effect buttons go through a choice dialog and
 * the system picker to the crop screen. Collage goes straight to the picker and on to the collage
 * screen, and My Creation opens the saved-work screen. Picker results are fed back with
 * receiveResult, and outcomes are read from MyApp's shared fields, MainActivity.shareMode and the
 * next started intent. The class also holds static helpers the other tests use to write test
 * photos and to cause or check failed saves.
 */
package com.garveza.picsphotolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.garveza.picsphotolab.activity.CropActivity;
import com.garveza.picsphotolab.activity.MainActivity;
import com.garveza.picsphotolab.activity.MyCreationActivity;
import com.garveza.picsphotolab.activity.PhotoCollageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Writes a w x h PNG and returns it. */
    public static File writePng(File file, int w, int h) throws Exception {
        // Creates missing parent folders, so callers can pass any path under the cache or files
        // dir.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Every pixel gets the same colour; the tests check only sizes.
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The saved-images folder. Each test has its own storage, so FileProvider's cached roots are dropped. */
    public static File savedFolder() throws Exception {
        // Reads FileProvider's private static sCache through reflection; if that field is absent
        // this throws NoSuchFieldException and every caller fails.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The folder must match the app_name folder the saving screens write to, or blocking it
        // would not stop their saves.
        return new File(Environment.getExternalStorageDirectory(), "Pics Photo Lab");
    }

    /** Puts a plain file where the saved-images folder goes, so that no save can write. */
    public static File blockSavedFolder() throws Exception {
        File folder = savedFolder();
        // createNewFile returns false if something already exists at the path, so the assert also
        // proves the path was fresh. The caller must delete the file afterwards to let saves work
        // again.
        assertTrue(folder.createNewFile());
        return folder;
    }

    /** A failed save says so and opens no share screen. */
    public static void assertSaveFailed(Activity activity) {
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity also consumes the intent it returns, so a later call sees only
        // newer starts.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void pickFromGallery(MainActivity activity, int buttonId, Intent result) {
        activity.findViewById(buttonId).performClick();
        // Item 0 of the choice dialog picks from the gallery, while item 1 opens My Creation
        // instead, as the last test shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answerPicker(activity, result);
    }

    private static void answerPicker(MainActivity activity, Intent result) {
        ShadowActivity shadow = shadowOf(activity);
        // Returns null if nothing was started for a result, and the next line would then throw.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(request.intent, Activity.RESULT_OK, result);
        // The result is handled on the main looper, so idling lets MainActivity decode the photo
        // and start the next screen before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void effectButtonsCropThePickedPhoto() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Uri uri = Uri.fromFile(writePng(new File(activity.getCacheDir(), "pick.png"), 30, 20));
        int[] buttons = {R.id.btnEditor, R.id.btnDrip, R.id.btnSpiral};
        String[] effects = {"editor", "drip", "spiral"};
        for (int i = 0; i < buttons.length; i++) {
            // Cleared before each pick, so the width check proves this pick decoded a new bitmap.
            MyApp.getInstance().croppedBitmap = null;
            pickFromGallery(activity, buttons[i], new Intent().setData(uri));
            assertEquals(effects[i], MyApp.getInstance().effectName);
            assertEquals(uri, MyApp.getInstance().imageUri);
            assertEquals(30, MyApp.getInstance().croppedBitmap.getWidth());
            assertEquals(CropActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void collageCopiesThePickedPhotos() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The two photos have different widths, 10 and 12, so the copied paths can be told apart
        // and their order checked.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(writePng(new File(activity.getFilesDir(), "a.png"), 10, 10)));
        clip.addItem(new ClipData.Item(Uri.fromFile(writePng(new File(activity.getFilesDir(), "b.png"), 12, 8))));
        Intent result = new Intent();
        result.setClipData(clip);
        activity.findViewById(R.id.btnCollage).performClick();
        // Collage skips the choice dialog and is answered directly with the multi-pick result.
        answerPicker(activity, result);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoCollageActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<String> paths = started.getStringArrayListExtra("imageList");
        assertEquals(2, paths.size());
        // The paths point to copies the activity made, which decode to the same sizes in the same
        // order.
        assertEquals(10, BitmapFactory.decodeStream(new FileInputStream(paths.get(0))).getWidth());
        assertEquals(12, BitmapFactory.decodeStream(new FileInputStream(paths.get(1))).getWidth());
    }

    @Test
    public void myCreationOpensForSharingOrForCropping() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnMyCreation).performClick();
        // shareMode is static, so it keeps its value across activities and tests until something
        // sets it again.
        assertTrue(MainActivity.shareMode);
        assertEquals(MyCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btnDrip).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the dialog opens My Creation to pick a saved picture for cropping, so share
        // mode is switched off.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(false, MainActivity.shareMode);
        assertEquals("drip", MyApp.getInstance().effectName);
        assertEquals(MyCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
