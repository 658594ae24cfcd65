package com.garveza.picsphotolab;
import static org.robolectric.Shadows.shadowOf;
import android.os.Environment;
import android.os.Looper;
import com.garveza.picsphotolab.activity.MyCreationActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.io.File;
@RunWith(RobolectricTestRunner.class)
public class ZzDebugTest {
    @Test
    public void dbg() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Pics Photo Lab");
        MainActivityTest.writePng(new File(folder, "a.jpg"), 8, 8);
        MyCreationActivity a = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        System.out.println("DBG1 " + a.filePaths + " w=" + a.fileList.getWidth() + " h=" + a.fileList.getHeight() + " c=" + a.fileList.getChildCount() + " adapter=" + a.fileList.getAdapter().getItemCount()+" root="+a.getWindow().getDecorView().getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DBG2 w=" + a.fileList.getWidth() + " h=" + a.fileList.getHeight() + " c=" + a.fileList.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        System.out.println("DBG3 w=" + a.fileList.getWidth() + " h=" + a.fileList.getHeight() + " c=" + a.fileList.getChildCount()+ " vis="+a.fileList.getVisibility());
    }
}
