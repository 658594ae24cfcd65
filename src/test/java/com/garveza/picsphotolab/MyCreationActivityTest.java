/*
 * Checks, under Robolectric, that the saved-creations screen lists the image files of its folder
 * newest first, shows its empty view only when there are none, and sends a row tap either to
 * sharing or to cropping depending on MainActivity.shareMode. Each test starts from an emptied
 * folder, writes files with set modification times, builds the activity and idles the main looper
 * before reading its fields filePaths, fileList and emptyView.
 */
package com.garveza.picsphotolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garveza.picsphotolab.activity.CropActivity;
import com.garveza.picsphotolab.activity.MainActivity;
import com.garveza.picsphotolab.activity.MyCreationActivity;
import com.garveza.picsphotolab.activity.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
    /**
     * The folder the activity lists; it is emptied before every test so files from earlier tests
     * never show up.
     */
    private File folder;

    @Before
    public void emptyFolder() throws Exception {
        folder = MainActivityTest.savedFolder();
        File[] old = folder.listFiles();
        // listFiles returns null when the folder does not exist or cannot be read, so the null
        // check lets a first run pass with nothing to delete.
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
    }

    /** Saves old.jpg, new.png (newest), mid.jpeg and notes.txt with distinct times. */
    private MyCreationActivity startWithFiles() throws Exception {
        String[] names = {"old.jpg", "notes.txt", "mid.jpeg", "new.png"};
        for (int i = 0; i < names.length; i++) {
            // Times grow with the index: old.jpg at 1,000,000 ms, notes.txt at 2,000,000, mid.jpeg
            // at 3,000,000 and new.png at 4,000,000. Once notes.txt is dropped, newest first is
            // new, mid, old. Every file holds PNG data whatever its extension, so the activity can
            // only tell images apart by name.
            MainActivityTest.writePng(new File(folder, names[i]), 8, 8).setLastModified(1_000_000L * (i + 1));
        }
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // Runs work the activity posted to the main looper, so the list is filled before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View row(MyCreationActivity activity, int position, int id) {
        // This works only for positions the RecyclerView has laid out; for any other position the
        // holder lookup returns null and this line throws.
        return activity.fileList.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listsImagesNewestFirst() throws Exception {
        MyCreationActivity activity = startWithFiles();
        assertEquals(Arrays.asList(new File(folder, "new.png").getPath(), new File(folder, "mid.jpeg").getPath(),
                new File(folder, "old.jpg").getPath()), activity.filePaths);
        assertEquals(View.VISIBLE, activity.fileList.getVisibility());
        assertEquals(View.GONE, activity.emptyView.getVisibility());
    }

    @Test
    public void emptyFolderShowsEmptyView() {
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(View.GONE, activity.fileList.getVisibility());
    }

    @Test
    public void tapInShareModeOpensShare() throws Exception {
        MyCreationActivity activity = startWithFiles();
        MainActivity.shareMode = true;
        // Row 1 is mid.jpeg under the newest-first order.
        row(activity, 1, R.id.imgShape).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(new File(folder, "mid.jpeg"), MyApp.getInstance().imageFile);
    }

    @Test
    public void tapOtherwiseCropsTheImage() throws Exception {
        MyCreationActivity activity = startWithFiles();
        MainActivity.shareMode = false;
        MyApp.getInstance().croppedBitmap = null;
        // Row 0 is new.png.
        row(activity, 0, R.id.imgShape).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric answers MediaStore.Images.Media.getBitmap with a stand-in bitmap.
        assertNotNull(MyApp.getInstance().croppedBitmap);
        assertEquals("content", MyApp.getInstance().imageUri.getScheme());
        // The crop route leaves shareMode true, which is why each tap test sets the flag itself
        // first.
        assertTrue(MainActivity.shareMode);
    }

    @Test
    public void deleteYesRemovesFileAndRow() throws Exception {
        MyCreationActivity activity = startWithFiles();
        row(activity, 0, R.id.imgdelete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(new File(folder, "new.png").exists());
        // The deleted row leaves both the path list and the adapter, and only mid.jpeg and old.jpg
        // remain.
        assertEquals(2, activity.filePaths.size());
        assertEquals(2, activity.fileList.getAdapter().getItemCount());
        assertFalse(dialog.isShowing());
    }
}
