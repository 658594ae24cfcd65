package com.garveza.picsphotolab;

import static org.robolectric.Shadows.shadowOf;
import android.graphics.*;
import android.os.Looper;
import android.view.*;
import com.garveza.picsphotolab.activity.PhotoEditorActivity;
import java.io.*;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class EditorShotTmpTest {
    @Test
    public void shots() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        MyApp.getInstance().croppedBitmap = photo;
        PhotoEditorActivity a = Robolectric.buildActivity(PhotoEditorActivity.class).setup().get();
        for (int i = 0; i < 200; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10); }
        shoot(a, "e1");
        ((ViewGroup) a.toolsButton).getChildAt(0).performClick();
        a.brightnessButton.performClick();
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10); }
        shoot(a, "e2");
        ((ViewGroup) a.backgroundButton).getChildAt(0).performClick();
        a.backgroundPreview2.performClick();
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10); }
        shoot(a, "e3");
        ((ViewGroup) a.textToolButton).getChildAt(0).performClick();
        a.nameEdit.setText("Hello"); a.doneTab.performClick(); a.colorTab.performClick();
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10); }
        shoot(a, "e4");
    }
    static void shoot(android.app.Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/work/scratch-editor/" + name + ".png")) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
