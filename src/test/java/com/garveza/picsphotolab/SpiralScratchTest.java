package com.garveza.picsphotolab;

import static org.robolectric.Shadows.shadowOf;
import android.graphics.*;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.garveza.picsphotolab.activity.SpiralEffectActivity;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpiralScratchTest {
    @Test
    public void shot() throws Exception {
        com.sun.net.httpserver.HttpServer server = grabcut.GrabcutServer.start(0);
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        for (int x = 20; x < 40; x++) for (int y = 10; y < 30; y++) photo.setPixel(x, y, Color.RED);
        MyApp.getInstance().croppedBitmap = photo;
        RuntimeEnvironment.getApplication().getSharedPreferences("gameSetting", 0).edit()
                .putString("grabcut_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/DexNewGrabcut").commit();
        long t0 = System.currentTimeMillis();
        SpiralEffectActivity a = Robolectric.buildActivity(SpiralEffectActivity.class).setup().get();
        while (a.progressLayout.getVisibility() == View.VISIBLE) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        System.out.println("UPLOAD ms " + (System.currentTimeMillis() - t0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        a.spiralList.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shot(a, "/tmp/spiral1.png");
        ((ViewGroup) a.backgroundButton).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        a.backgroundList.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shot(a, "/tmp/spiral2.png");
        server.stop(0);
    }
    void shot(SpiralEffectActivity a, String p) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        FileOutputStream o = new FileOutputStream(p); b.compress(Bitmap.CompressFormat.PNG, 100, o); o.close();
    }
}
