package com.garveza.picsphotolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garveza.picsphotolab.activity.PhotoCollageActivity;
import com.garveza.picsphotolab.activity.ShareActivity;
import com.garveza.picsphotolab.activity.TextActivity;
import com.garveza.picsphotolab.collageutils.TemplateItem;
import com.garveza.picsphotolab.stickerview.AutoTextRel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.ColorPalette;
import unnamed.ColorPickerDialog;
import unnamed.StickerView;

@RunWith(RobolectricTestRunner.class)
public class PhotoCollageActivityTest {
    private static final int RED = 0xFFDD2222, BLUE = 0xFF2222DD;

    private static String photo(File dir, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The collage screen given two photos, red and blue, laid out. */
    private static PhotoCollageActivity start() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo(dir, "red.png", RED));
        paths.add(photo(dir, "blue.png", BLUE));
        Intent intent = new Intent().putStringArrayListExtra("imageList", paths);
        PhotoCollageActivity activity = Robolectric.buildActivity(PhotoCollageActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap pixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void clickItem(Activity activity, int recyclerId, int position) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static void touch(View view, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view, long time, float x, float y) {
        touch(view, time, MotionEvent.ACTION_DOWN, x, y);
        touch(view, time + 50, MotionEvent.ACTION_UP, x, y);
    }

    /** Width of the run of non-photo pixels around the middle of the collage's middle row. */
    private static int gap(View collage) {
        Bitmap bitmap = pixels(collage);
        int y = bitmap.getHeight() / 2, x = bitmap.getWidth() / 2, left = x, right = x;
        while (left > 0 && Color.alpha(bitmap.getPixel(left - 1, y)) == 0) left--;
        while (right < bitmap.getWidth() - 1 && Color.alpha(bitmap.getPixel(right + 1, y)) == 0) right++;
        return right - left + 1;
    }

    @Test
    public void onlyTwoPhotoTemplatesAndEachShowsBothPhotos() throws Exception {
        PhotoCollageActivity activity = start();
        assertTrue(activity.filteredTemplates.size() > 1);
        for (TemplateItem template : activity.filteredTemplates) {
            assertEquals(2, template.getPhotoItemList().size());
        }
        Bitmap side = pixels(activity.collageView);
        int w = side.getWidth(), h = side.getHeight();
        assertTrue(w > 100 && w == h);
        assertEquals(RED, side.getPixel(w / 4, h / 2));
        assertEquals(BLUE, side.getPixel(w * 3 / 4, h / 2));

        clickItem(activity, R.id.rvCollegeList, 1);
        assertTrue(activity.filteredTemplates.get(1).isSelected());
        assertFalse(activity.filteredTemplates.get(0).isSelected());
        Bitmap stacked = pixels(activity.collageView);
        assertEquals(RED, stacked.getPixel(w / 2, h / 4));
        assertEquals(BLUE, stacked.getPixel(w / 2, h * 3 / 4));
    }

    @Test
    public void spacingSliderWidensTheGap() throws Exception {
        PhotoCollageActivity activity = start();
        activity.spaceSeekBar.setProgress(0);
        int none = gap(activity.collageView);
        activity.spaceSeekBar.setProgress(300);
        int wide = gap(activity.collageView);
        assertTrue(none <= 1);
        assertEquals(2 * PhotoCollageActivity.SPACING_MAX, wide, 2);

        int inside = (int) PhotoCollageActivity.SPACING_MAX + 2;
        assertEquals(RED, pixels(activity.collageView).getPixel(inside, inside));
        activity.cornerSeekBar.setProgress(200);
        assertEquals(0, pixels(activity.collageView).getPixel(inside, inside));
    }

    @Test
    public void patternColourAndNoneSetTheBackground() throws Exception {
        PhotoCollageActivity activity = start();
        View container = activity.findViewById(R.id.mContainerLayout);
        click(activity, R.id.btn_background);
        click(activity, R.id.img_backgroundlist2);
        clickItem(activity, R.id.rvBackgroundList, 3);
        int expected = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pattern_g2_04).getPixel(5, 5);
        assertEquals(expected, ((BitmapDrawable) container.getBackground()).getBitmap().getPixel(5, 5));

        click(activity, R.id.backgroundlistclose);
        click(activity, R.id.img_colorlist);
        clickItem(activity, R.id.rvColorList, 4);
        assertEquals(ColorPalette.colors[4], ((ColorDrawable) container.getBackground()).getColor());

        click(activity, R.id.img_nobackground);
        assertEquals(Color.BLACK, ((ColorDrawable) container.getBackground()).getColor());

        click(activity, R.id.img_pickimage);
        ShadowActivity shadow = shadowOf(activity);
        Uri picked = Uri.fromFile(new File(photo(activity.getCacheDir(), "pick.png", BLUE)));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        // Robolectric's MediaStore.getBitmap hands back a blank bitmap, so only its arrival is checked.
        assertTrue(container.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void stickerAndTextAreAddedAndADoubleTapEditsTheText() throws Exception {
        PhotoCollageActivity activity = start();
        ViewGroup main = activity.findViewById(R.id.rlMainScreen);
        click(activity, R.id.btn_sticker);
        RecyclerView stickers = activity.findViewById(R.id.stickerrecycler);
        View first = stickers.getChildAt(0);
        tap(stickers, SystemClock.uptimeMillis(), first.getLeft() + 5, first.getTop() + 5);
        idle();
        View sticker = main.getChildAt(main.getChildCount() - 1);
        assertTrue(sticker instanceof StickerView);
        int half = Math.round(70 * activity.getResources().getDisplayMetrics().density);
        assertEquals(main.getWidth() / 2 - half, ((RelativeLayout.LayoutParams) sticker.getLayoutParams()).leftMargin);
        assertEquals(main.getHeight() / 2 - half, ((RelativeLayout.LayoutParams) sticker.getLayoutParams()).topMargin);

        click(activity, R.id.btn_text);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), request.intent.getComponent().getClassName());
        TextActivity editor = Robolectric.buildActivity(TextActivity.class, request.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_text)).setText("Hello");
        editor.findViewById(R.id.txt_done).performClick();
        assertTrue(editor.isFinishing());
        shadow.receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();
        AutoTextRel text = (AutoTextRel) main.getChildAt(main.getChildCount() - 1);
        assertEquals("Hello", text.getTextInfo().getText());
        assertEquals("Hello", ((TextView) text.getChildAt(0)).getText().toString());

        long t = SystemClock.uptimeMillis();
        tap(text, t, 10, 10);
        tap(text, t + 150, 10, 10);
        request = shadow.getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals("Hello", request.intent.getStringExtra("text"));

        // The edit comes back into the same view; a text editor left with Back adds nothing.
        int children = main.getChildCount();
        Intent edited = new Intent().putExtras(request.intent).putExtra("text", "Bye");
        shadow.receiveResult(request.intent, Activity.RESULT_OK, edited);
        assertEquals(children, main.getChildCount());
        assertEquals("Bye", ((TextView) text.getChildAt(0)).getText().toString());
        click(activity, R.id.btn_text);
        request = shadow.getNextStartedActivityForResult();
        editor = Robolectric.buildActivity(TextActivity.class, request.intent).setup().get();
        editor.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, shadowOf(editor).getResultIntent());
        assertEquals(children, main.getChildCount());
    }

    private static final ArrayList<View> found = new ArrayList<>();

    private static void swatches(View view) {
        if (view.getBackground() instanceof GradientDrawable) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) swatches(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void paintedStrokeUndoRedoAndErase() throws Exception {
        PhotoCollageActivity activity = start();
        click(activity, R.id.btn_paint);
        click(activity, R.id.btn_drawingcolor);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof ColorPickerDialog);
        found.clear();
        swatches(picker.getWindow().getDecorView());
        found.get(4).performClick();
        assertFalse(picker.isShowing());
        assertEquals(ColorPalette.colors[4], activity.paintColor);

        View drawing = activity.drawingView;
        long t = SystemClock.uptimeMillis();
        touch(drawing, t, MotionEvent.ACTION_DOWN, 10, 50);
        touch(drawing, t + 10, MotionEvent.ACTION_MOVE, 60, 50);
        touch(drawing, t + 20, MotionEvent.ACTION_UP, 110, 50);
        assertEquals(ColorPalette.colors[4], pixels(drawing).getPixel(60, 50));
        click(activity, R.id.btn_drawingundo);
        assertEquals(0, pixels(drawing).getPixel(60, 50));
        click(activity, R.id.btn_drawingredo);
        assertEquals(ColorPalette.colors[4], pixels(drawing).getPixel(60, 50));

        click(activity, R.id.btn_drawingerase);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();
        idle();
        assertEquals(0, pixels(drawing).getPixel(60, 50));
        click(activity, R.id.btn_drawingredo);
        assertEquals(0, pixels(drawing).getPixel(60, 50));
    }

    @Test
    public void saveWritesTheJpegAndOpensShare() throws Exception {
        PhotoCollageActivity activity = start();
        MyApp.getInstance().imageFile = null;
        click(activity, R.id.img_save);
        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            idle();
            Thread.sleep(10);
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        File file = MyApp.getInstance().imageFile;
        assertTrue(file.getName().matches("photox_\\d+\\.jpg"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)), file.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(activity.mainLayout.getWidth(), options.outWidth);
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        PhotoCollageActivity activity = start();
        click(activity, R.id.img_back);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_no).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();
        assertTrue(activity.isFinishing());
    }
}
