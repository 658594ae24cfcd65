package com.garveza.picsphotolab;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.view.View;
import com.garveza.picsphotolab.activity.PhotoCollageActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollageDebugTest {
    @Test
    public void dbg() throws Exception {
        PhotoCollageActivity a = Robolectric.buildActivity(PhotoCollageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        dump(a.getWindow().getDecorView(), "");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        System.out.println("after idleFor: main " + a.mainLayout.getWidth() + "x" + a.mainLayout.getHeight() + " collage " + a.collageView.getWidth() + "x" + a.collageView.getHeight());
    }
    static void dump(View v, String ind) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
