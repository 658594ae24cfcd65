/*
 * Routes each home-screen button to its next screen. The effect screens get their data through the
 * app-wide MyApp instance (effectName, croppedBitmap, imageUri) and the static shareMode flag
 * rather than intent extras; only the collage gets its input as the "imageList" extra.
 * chooseSource stores effectName before any picker result can arrive, and CropActivity reads it
 * later. A collage pick goes through the launcher held as a field, and its result lands in
 * openCollage.
 */
package com.garveza.picsphotolab.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.garveza.picsphotolab.MyApp;
import com.garveza.picsphotolab.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImagePickCallback;
import unnamed.ImagePicker;
import unnamed.ImageSource;

/**
 * The home screen: Photo Editor, Drip and Spiral crop a photo from the gallery or from My Creation,
 * Collage takes 1 to 4 gallery photos, and My Creation lists the saved images for sharing.
 */
public class MainActivity extends AppCompatActivity {

    // Read by MyCreationActivity: true opens a tapped image for sharing, false crops it.
    public static boolean shareMode;

    // PhotoCollageActivity has templates for 1 to 4 photos.
    public final ActivityResultLauncher<String> collagePicker = registerForActivityResult(
            new ActivityResultContracts.GetMultipleContents(), this::openCollage);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnEditor).setOnClickListener(view -> chooseSource("editor"));
        findViewById(R.id.btnDrip).setOnClickListener(view -> chooseSource("drip"));
        findViewById(R.id.btnSpiral).setOnClickListener(view -> chooseSource("spiral"));
        findViewById(R.id.btnCollage).setOnClickListener(view -> collagePicker.launch("image/*"));
        findViewById(R.id.btnMyCreation).setOnClickListener(view -> {
            // Set before the start so that MyCreationActivity sees the flag as it opens;
            // chooseSource sets it back to false on the crop path.
            shareMode = true;
            startActivity(new Intent(this, MyCreationActivity.class));
        });
    }

    /** CropActivity opens the screen effectName names once the photo is cropped. */
    public void chooseSource(String effectName) {
        // Stored before the dialog shows, so both the Gallery and the My Creation paths carry the
        // chosen effect on to CropActivity.
        MyApp.getInstance().effectName = effectName;
        // which is the index of the tapped item: 0 is Gallery, 1 is My Creation.
        new AlertDialog.Builder(this).setItems(new String[]{"Gallery", "My Creation"}, (dialog, which) -> {
            if (which == 0) {
                ImagePicker.with(this).from(ImageSource.GALLERY).pick(new ImagePickCallback<Uri>() {
                    @Override
                    public void onImagePicked(Uri uri) {
                        // Try-with-resources closes the stream once it is decoded. An exception
                        // while opening or reading is printed, and the crop screen is then not
                        // started.
                        try (InputStream in = getContentResolver().openInputStream(uri)) {
                            MyApp.getInstance().croppedBitmap = BitmapFactory.decodeStream(in);
                            MyApp.getInstance().imageUri = uri;
                            startActivity(new Intent(MainActivity.this, CropActivity.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // False makes MyCreationActivity pass a tapped image on to cropping instead of
                // sharing.
                shareMode = false;
                startActivity(new Intent(this, MyCreationActivity.class));
            }
        }).show();
    }

    /**
     * Copies the picked photos into the cache, so the collage can read them as files. Names are new
     * on each pick, so no cached picture of an earlier collage is shown.
     */
    public void openCollage(List<Uri> uris) {
        ArrayList<String> paths = new ArrayList<>();
        try {
            // At most 4 photos are copied, to match the templates. With 6 picked, only uris 0 to 3
            // are used; an empty list from a cancelled pick skips the loop.
            for (int i = 0; i < uris.size() && i < 4; i++) {
                // The index keeps names apart within one pick, where the millisecond value can
                // repeat, as in collage_<millis>_0 and collage_<millis>_1.
                File file = new File(getCacheDir(), "collage_" + System.currentTimeMillis() + "_" + i);
                try (InputStream in = getContentResolver().openInputStream(uris.get(i));
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8192-byte chunks until read signals the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                paths.add(file.getAbsolutePath());
            }
        } catch (Exception e) {
            // Any failure abandons the whole collage, even if some photos were already copied.
            e.printStackTrace();
            return;
        }
        // An empty pick leaves paths empty, so the collage screen never opens with no photos.
        if (!paths.isEmpty()) {
            startActivity(new Intent(this, PhotoCollageActivity.class).putStringArrayListExtra("imageList", paths));
        }
    }
}
