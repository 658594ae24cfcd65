/*
 * Drives the collage screen under Robolectric with two one-colour photos, red and blue, passed in
 * the imageList extra, and checks what is drawn by rendering views into bitmaps and reading single
 * pixels. Helpers send touch events, click views and RecyclerView rows, and idle the main looper
 * after each step so that posted work has run before the assertions. The text editor is built by
 * hand from the intent the collage asked for, and its result is fed back through the shadow
 * activity, in place of the system round trip. Saving finishes asynchronously, so its test polls
 * the looper until a toast or a started activity appears.
 */
package com.garveza.picsphotolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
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
import androidx.test.platform.app.InstrumentationRegistry;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.ColorPalette;
import unnamed.ColorPickerDialog;
import unnamed.StickerView;

@RunWith(RobolectricTestRunner.class)
public class PhotoCollageActivityTest {
    /**
     * Both colours are fully opaque and are written as lossless PNG, so a drawn cell reads back
     * exactly and exact pixel asserts can tell which photo fills it.
     */
    private static final int RED = 0xFFDD2222, BLUE = 0xFF2222DD;

    private static String photo(File dir, String name, int color) throws Exception {
        // A 60 by 40 image in a single colour, so any pixel of its cell shows that colour however
        // the template scales or crops it.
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
        // The order of the paths decides the cells: red fills the first photo slot and blue the
        // second.
        Intent intent = new Intent().putStringArrayListExtra("imageList", paths);
        PhotoCollageActivity activity = Robolectric.buildActivity(PhotoCollageActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap pixels(View view) {
        // createBitmap throws when the view has not been laid out and has zero width or height, so
        // this is called only after setup and idling.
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
        // Meta state is 0. The event is recycled after dispatch because obtain takes it from a
        // shared pool.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view, long time, float x, float y) {
        touch(view, time, MotionEvent.ACTION_DOWN, x, y);
        // The up comes 50 ms after the down, well under the long-press timeout, so listeners see a
        // plain tap.
        touch(view, time + 50, MotionEvent.ACTION_UP, x, y);
    }

    /** Width of the run of non-photo pixels around the middle of the collage's middle row. */
    private static int gap(View collage) {
        Bitmap bitmap = pixels(collage);
        // The method starts on the centre pixel and widens the run while the neighbouring pixels
        // are fully transparent. For example, a clear run from x = 100 to x = 109 around a centre
        // of 105 gives 109 - 100 + 1 = 10. When the centre pixel is itself opaque the loops never
        // move and the result is 1, which is why zero spacing may still give 1.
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
        // The collage is square and wider than 100 px, so the quarter points fall well inside each
        // cell.
        assertTrue(w > 100 && w == h);
        // In template 0 the cells sit side by side, with red on the left and blue on the right.
        assertEquals(RED, side.getPixel(w / 4, h / 2));
        assertEquals(BLUE, side.getPixel(w * 3 / 4, h / 2));

        // Going to template 1, back to 0 and to 1 again checks that repeated switching keeps both
        // photos in their slots.
        clickItem(activity, R.id.rvCollegeList, 1);
        clickItem(activity, R.id.rvCollegeList, 0);
        clickItem(activity, R.id.rvCollegeList, 1);
        // switching keeps one remembered path a photo
        assertEquals(2, activity.imagePaths.size());
        assertTrue(activity.filteredTemplates.get(1).isSelected());
        assertFalse(activity.filteredTemplates.get(0).isSelected());
        Bitmap stacked = pixels(activity.collageView);
        // Template 1 stacks the cells, with red on top and blue below.
        assertEquals(RED, stacked.getPixel(w / 2, h / 4));
        assertEquals(BLUE, stacked.getPixel(w / 2, h * 3 / 4));
    }

    @Test
    public void spacingSliderWidensTheGap() throws Exception {
        PhotoCollageActivity activity = start();
        activity.spaceSeekBar.setProgress(0);
        int none = gap(activity.collageView);
        // The SeekBar clamps 300 to its maximum if 300 is larger, so this gives full spacing.
        activity.spaceSeekBar.setProgress(300);
        int wide = gap(activity.collageView);
        assertTrue(none <= 1);
        // Spacing lies on each side of the divider, so the full gap is twice SPACING_MAX, with 2
        // px allowed for rounding.
        assertEquals(2 * PhotoCollageActivity.SPACING_MAX, wide, 2);

        // This point is two pixels in from the outer spacing on each axis, just inside the red
        // cell's top-left corner.
        int inside = (int) PhotoCollageActivity.SPACING_MAX + 2;
        assertEquals(RED, pixels(activity.collageView).getPixel(inside, inside));
        activity.cornerSeekBar.setProgress(200);
        // Rounding the corners at progress 200 cuts that corner away and leaves the pixel fully
        // transparent.
        assertEquals(0, pixels(activity.collageView).getPixel(inside, inside));
    }

    @Test
    public void patternColourAndNoneSetTheBackground() throws Exception {
        PhotoCollageActivity activity = start();
        View container = activity.findViewById(R.id.mContainerLayout);
        click(activity, R.id.btn_background);
        click(activity, R.id.img_backgroundlist2);
        // Row 3 of the second background set maps to pattern_g2_04.
        clickItem(activity, R.id.rvBackgroundList, 3);
        // The test compares one pixel rather than the bitmaps, because decoding the resource again
        // gives a separate bitmap object.
        int expected = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pattern_g2_04).getPixel(5, 5);
        assertEquals(expected, ((BitmapDrawable) container.getBackground()).getBitmap().getPixel(5, 5));

        click(activity, R.id.backgroundlistclose);
        click(activity, R.id.img_colorlist);
        clickItem(activity, R.id.rvColorList, 4);
        assertEquals(ColorPalette.colors[4], ((ColorDrawable) container.getBackground()).getColor());

        click(activity, R.id.img_nobackground);
        // With no background the container falls back to plain black.
        assertEquals(Color.BLACK, ((ColorDrawable) container.getBackground()).getColor());

        click(activity, R.id.img_pickimage);
        ShadowActivity shadow = shadowOf(activity);
        Uri picked = Uri.fromFile(new File(photo(activity.getCacheDir(), "pick.png", BLUE)));
        // receiveResult matches the request by its intent, so the intent the activity started for
        // a result is handed back with RESULT_OK and the picked file's Uri as data.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        // Robolectric's MediaStore.getBitmap hands back a blank bitmap, so only its arrival is checked.
        assertTrue(container.getBackground() instanceof BitmapDrawable);
    }

    /** The text editor the collage opened last, started as the system would. */
    private static TextActivity openEditor(Activity activity) {
        // The shadow hands out each started-for-result request once, so every editor opening is
        // fetched exactly once.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TextActivity.class.getName(), request.getComponent().getClassName());
        // Building the editor with the intent the collage requested lets close pass
        // editor.getIntent() to receiveResult and match that request.
        return Robolectric.buildActivity(TextActivity.class, request).setup().get();
    }

    /** Types text and presses Done, or presses Back when text is null; the result goes back to the collage. */
    private static void close(Activity activity, TextActivity editor, String text) {
        if (text == null) {
            // Back leaves the editor without pressing Done, and the collage treats that as a
            // cancel.
            editor.onBackPressed();
        } else {
            editor.editText.setText(text);
            editor.findViewById(R.id.txt_done).performClick();
        }
        assertTrue(editor.isFinishing());
        // Forwards the result code and data the editor set, as the system would when it finishes.
        shadowOf(activity).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();
    }

    private static AutoTextRel addText(PhotoCollageActivity activity, String text) {
        click(activity, R.id.btn_text);
        close(activity, openEditor(activity), text);
        // A new text view is appended as the last child of mainLayout, so the last child is the
        // one just added.
        return (AutoTextRel) activity.mainLayout.getChildAt(activity.mainLayout.getChildCount() - 1);
    }

    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        // The taps use local coordinates on the text view itself. The second tap comes 150 ms
        // after the first, so the pair counts as a double tap.
        tap(view, t, 10, 10);
        tap(view, t + 150, 10, 10);
    }

    private static String shown(AutoTextRel text) {
        return ((TextView) text.getChildAt(0)).getText().toString();
    }

    @Test
    public void aDoubleTapEditsTheTappedTextWhateverWasAddedAfterIt() throws Exception {
        PhotoCollageActivity activity = start();
        AutoTextRel first = addText(activity, "First");
        AutoTextRel second = addText(activity, "Second");
        // Two views are added after the first text, so the edit has to find the tapped view rather
        // than the last one added.
        StickerView sticker = addSticker(activity);

        doubleTap(first);
        TextActivity editor = openEditor(activity);
        assertEquals("First", editor.editText.getText().toString());
        int children = activity.mainLayout.getChildCount();
        close(activity, editor, "Edited");
        // The child count is unchanged because the edit rewrites the text in place instead of
        // adding a view.
        assertEquals(children, activity.mainLayout.getChildCount());
        assertEquals("Edited", shown(first));
        assertEquals("Second", shown(second));
        assertEquals(activity.mainLayout, sticker.getParent());
    }

    @Test
    public void aCancelledEditOrAnEmptyTextChangesNoText() throws Exception {
        PhotoCollageActivity activity = start();
        AutoTextRel kept = addText(activity, "Kept");
        doubleTap(kept);
        close(activity, openEditor(activity), null);
        int children = activity.mainLayout.getChildCount();
        // After a cancelled edit, the next Add Text makes a new view instead of editing Kept.
        AutoTextRel added = addText(activity, "New");
        assertEquals(children + 1, activity.mainLayout.getChildCount());
        assertEquals("Kept", shown(kept));
        assertEquals("New", shown(added));

        // Text that is only whitespace adds no view.
        addText(activity, "  ");
        assertEquals(children + 1, activity.mainLayout.getChildCount());
    }

    private static StickerView addSticker(PhotoCollageActivity activity) {
        click(activity, R.id.btn_sticker);
        RecyclerView stickers = activity.findViewById(R.id.stickerrecycler);
        View first = stickers.getChildAt(0);
        // The tap is sent to the RecyclerView 5 px inside its first row, so the list's own touch
        // handling picks the sticker.
        tap(stickers, SystemClock.uptimeMillis(), first.getLeft() + 5, first.getTop() + 5);
        idle();
        return (StickerView) activity.mainLayout.getChildAt(activity.mainLayout.getChildCount() - 1);
    }

    /** A finger put down at (x, y) of the collage area, moved by (dx, dy) and lifted. */
    private static void drag(View main, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        touch(main, t, MotionEvent.ACTION_DOWN, x, y);
        // The drag moves in two steps, halfway and then the full distance, so the handle logic
        // sees a path rather than a single jump.
        touch(main, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(main, t + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(main, t + 30, MotionEvent.ACTION_UP, x + dx, y + dy);
        idle();
    }

    @Test
    public void stickerHandlesResizeTurnAndDelete() throws Exception {
        PhotoCollageActivity activity = start();
        ViewGroup main = activity.mainLayout;
        StickerView sticker = addSticker(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        // The sticker side is 140 dp and the handle 24 dp, both converted to pixels with the
        // screen density.
        int size = Math.round(140 * density), handle = Math.round(24 * density);
        assertEquals(size, sticker.getWidth());
        float cx = main.getWidth() / 2f, cy = main.getHeight() / 2f;
        assertEquals(cx, sticker.getLeft() + size / 2f, 1);
        assertEquals(cy, sticker.getTop() + size / 2f, 1);
        // This is the offset from the sticker centre to a handle centre on each axis; at density 1
        // it is 140 / 2 - 24 / 2 = 58 px.
        float corner = size / 2f - handle / 2f;
        // the top left handle shows while the border does, and is not drawn without it
        assertEquals(Color.RED, pixels(main).getPixel((int) (cx - corner), (int) (cy - corner)));

        // the bottom right handle, dragged half as far again from the centre, makes the sticker half as big again
        drag(main, cx + corner, cy + corner, corner / 2, corner / 2);
        // At density 1 the handle moves from 58 to 87 px off the centre, a scale of 87 / 58 = 1.5,
        // so 140 becomes 210 and the centre stays put.
        assertEquals(size * 1.5f, sticker.getWidth(), 2);
        assertEquals(size * 1.5f, sticker.getHeight(), 2);
        assertEquals(cx, sticker.getLeft() + sticker.getWidth() / 2f, 1);
        assertEquals(cy, sticker.getTop() + sticker.getHeight() / 2f, 1);

        // the top right handle, taken a quarter turn round the centre, turns the sticker a quarter
        corner = sticker.getWidth() / 2f - handle / 2f;
        // Moving the handle from (+c, -c) to (+c, +c) around the centre goes from -45 to +45
        // degrees with y pointing down, a 90 degree clockwise turn. At density 1 after the resize,
        // c = 210 / 2 - 12 = 93.
        drag(main, cx + corner, cy - corner, 0, 2 * corner);
        assertEquals(90, sticker.getRotation(), 1);

        // the top left handle, now at the top right on screen, removes it; without a border it is only a drag
        activity.deselectAllViews();
        // With the border hidden the handle is not drawn, so the pixel where it sits is not red.
        assertFalse(Color.RED == pixels(main).getPixel((int) (cx + corner), (int) (cy - corner)));
        drag(main, cx + corner, cy - corner, 0, 0);
        // The first touch leaves the sticker attached, while the second identical touch deletes
        // it, so the first touch must have brought the handle back.
        assertEquals(main, sticker.getParent());
        drag(main, cx + corner, cy - corner, 0, 0);
        assertEquals(null, sticker.getParent());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theCollageAreaStaysPutWhicheverPanelIsOpen() throws Exception {
        PhotoCollageActivity activity = start();
        View main = activity.mainLayout;
        Rect bounds = new Rect(main.getLeft(), main.getTop(), main.getRight(), main.getBottom());
        // Paint is pressed twice, once to open the panel and once with it already open; the
        // collage bounds must not move at any step.
        for (int button : new int[]{R.id.btn_control, R.id.btn_background, R.id.btn_sticker, R.id.btn_paint, R.id.btn_paint}) {
            click(activity, button);
            assertEquals(bounds, new Rect(main.getLeft(), main.getTop(), main.getRight(), main.getBottom()));
        }
        // At this screen width the label of the background button must still fit on one line.
        assertEquals(1, ((TextView) ((ViewGroup) activity.findViewById(R.id.btn_background)).getChildAt(0)).getLineCount());
    }

    private static float width(Typeface typeface, TextView view) {
        // Copies the view's paint so text size and other settings match, then swaps only the
        // typeface.
        Paint paint = new Paint(view.getPaint());
        paint.setTypeface(typeface);
        return paint.measureText(view.getText().toString());
    }

    /** The view shows its text in DejaVu Serif, colour 4 and a shadow of colour 6, radius 8. */
    private static void assertStyled(TextView view, int color) {
        Typeface serif = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/DejaVuSerif.ttf");
        // The drawn width must equal the serif width, and the serif width must differ from the
        // default by more than 1 px, so the check cannot pass with the default font.
        assertEquals(width(serif, view), view.getPaint().measureText(view.getText().toString()), 0.01f);
        assertNotEquals(width(Typeface.DEFAULT, view), width(serif, view), 1f);
        assertEquals(color, view.getCurrentTextColor());
        assertEquals(ColorPalette.colors[6], view.getShadowColor());
        assertEquals(8f, view.getShadowRadius(), 0.01f);
    }

    @Test
    public void theTextEditorsFontColourAndShadowShowOnTheCollageAndSeedTheNextText() throws Exception {
        PhotoCollageActivity activity = start();
        click(activity, R.id.btn_text);
        TextActivity editor = openEditor(activity);
        assertEquals(2, ((RecyclerView) editor.findViewById(R.id.rv_font)).getAdapter().getItemCount());
        // Row 1 of the two fonts is the serif face that the later getFontName check expects.
        clickItem(editor, R.id.rv_font, 1);
        clickItem(editor, R.id.rv_text_color, 4);
        clickItem(editor, R.id.rv_shadow_color, 6);
        // Shadow radius follows the progress directly, so 8 gives the radius 8 that assertStyled
        // expects.
        editor.shadowSeekBar.setProgress(8);
        editor.editText.setText("Styled");
        assertStyled(editor.editText, ColorPalette.colors[4]);
        close(activity, editor, "Styled");
        AutoTextRel text = (AutoTextRel) activity.mainLayout.getChildAt(activity.mainLayout.getChildCount() - 1);
        assertEquals("DejaVuSerif.ttf", text.getTextInfo().getFontName());
        assertStyled((TextView) text.getChildAt(0), ColorPalette.colors[4]);

        // an edit opens with the text's own style; a new text with the remembered font and shadow
        doubleTap(text);
        // The editor opened by a double tap starts with that text's own colour, font and shadow.
        editor = openEditor(activity);
        assertStyled(editor.editText, ColorPalette.colors[4]);
        close(activity, editor, null);
        click(activity, R.id.btn_text);
        editor = openEditor(activity);
        editor.editText.setText("Next");
        // A new text keeps the remembered font and shadow, but its text colour goes back to white.
        assertStyled(editor.editText, Color.WHITE);
    }

    /**
     * This list is shared between calls, so it is cleared before each walk.
     */
    private static final ArrayList<View> found = new ArrayList<>();

    private static void swatches(View view) {
        // The walk is depth first with the parent before its children, so the list order is layout
        // order; found.get(4) should then be the fifth palette colour.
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
        // Picking a swatch closes the picker and sets paintColor.
        assertFalse(picker.isShowing());
        assertEquals(ColorPalette.colors[4], activity.paintColor);

        View drawing = activity.drawingView;
        long t = SystemClock.uptimeMillis();
        // The stroke from x = 10 to x = 110 along y = 50 passes through (60, 50), the pixel
        // checked below.
        touch(drawing, t, MotionEvent.ACTION_DOWN, 10, 50);
        touch(drawing, t + 10, MotionEvent.ACTION_MOVE, 60, 50);
        touch(drawing, t + 20, MotionEvent.ACTION_UP, 110, 50);
        assertEquals(ColorPalette.colors[4], pixels(drawing).getPixel(60, 50));
        click(activity, R.id.btn_drawingundo);
        // Undo leaves that pixel fully transparent, so it reads 0.
        assertEquals(0, pixels(drawing).getPixel(60, 50));
        click(activity, R.id.btn_drawingredo);
        assertEquals(ColorPalette.colors[4], pixels(drawing).getPixel(60, 50));
        // after another panel and Paint again, Undo takes the stroke off the collage area too
        click(activity, R.id.btn_sticker);
        click(activity, R.id.btn_paint);
        // After leaving Paint and coming back, the stroke also shows on mainLayout.
        assertEquals(ColorPalette.colors[4], pixels(activity.mainLayout).getPixel(60, 50));
        click(activity, R.id.btn_drawingundo);
        assertNotEquals(ColorPalette.colors[4], pixels(activity.mainLayout).getPixel(60, 50));
        click(activity, R.id.btn_drawingredo);

        click(activity, R.id.btn_drawingerase);
        // Erase asks first, and txt_yes confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();
        idle();
        assertEquals(0, pixels(drawing).getPixel(60, 50));
        click(activity, R.id.btn_drawingredo);
        // Redo after erase does not bring the stroke back.
        assertEquals(0, pixels(drawing).getPixel(60, 50));
    }

    @Test
    public void saveWritesTheJpegAndOpensShare() throws Exception {
        PhotoCollageActivity activity = start();
        MyApp.getInstance().imageFile = null;
        // a file where the folder goes: the save fails, says so and shares nothing
        File folder = MainActivityTest.blockSavedFolder();
        click(activity, R.id.img_save);
        // Polls up to 500 times at 10 ms, about 5 s, because the save finishes off the main looper
        // and its toast appears only after the posted work runs.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
            Thread.sleep(10);
        }
        MainActivityTest.assertSaveFailed(activity);
        // Removing the blocking file lets the second save create the folder.
        assertTrue(folder.delete());

        // the share screen is opened on the main thread
        boolean[] onMainThread = new boolean[1];
        // The monitor runs on the thread that starts the activity. Returning null lets the start
        // go ahead without being intercepted.
        InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                onMainThread[0] = Looper.myLooper() == Looper.getMainLooper();
                return null;
            }
        });
        click(activity, R.id.img_save);
        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            idle();
            Thread.sleep(10);
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(onMainThread[0]);
        File file = MyApp.getInstance().imageFile;
        // The name must be photox_ followed by digits and .jpg.
        assertTrue(file.getName().matches("photox_\\d+\\.jpg"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)), file.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, which is enough for the MIME type and width without reading
        // the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // The saved width equals the width of mainLayout, so the file holds the collage area at
        // its on-screen size.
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
        // No keeps the screen open, and yes finishes it.
        assertTrue(activity.isFinishing());
    }
}
