// Stand-in for com.theartofdev.edmodo.cropper.CropImageView (android-image-cropper, not served): loads an
// image from a Uri, shows a crop window over it (the whole image when free, the largest centred window of
// the ratio when fixed), moves the window by drag, and crops the pixels under it.
package com.theartofdev.edmodo.cropper;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

public class CropImageView extends View {
    private Bitmap bitmap;
    // The crop window, in bitmap pixels.
    private final RectF window = new RectF();
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1, aspectRatioY = 1;
    private final Matrix imageMatrix = new Matrix();
    private final Paint shade = new Paint();
    private final Paint border = new Paint();
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3);
    }

    /** Decodes the image on a worker thread and shows it on the main thread; null if it cannot be read. */
    public void setImageUriAsync(final Uri uri) {
        final ContentResolver resolver = getContext().getContentResolver();
        final Handler main = new Handler(Looper.getMainLooper());
        // Decodes at full size and ignores EXIF orientation, where the library samples large
        // images down and turns them upright by their EXIF data.
        new Thread(() -> {
            Bitmap loaded = null;
            try (InputStream in = resolver.openInputStream(uri)) {
                loaded = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Bitmap result = loaded;
            main.post(() -> {
                bitmap = result;
                resetWindow();
            });
        }).start();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetWindow();
    }

    /** Sets the ratio and locks the window to it. */
    public void setAspectRatio(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
        fixedAspectRatio = true;
        resetWindow();
    }

    /** The pixels under the crop window, or null while no image is loaded. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect r = new Rect();
        window.round(r);
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    private void resetWindow() {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (fixedAspectRatio) {
            float scale = Math.min(w / aspectRatioX, h / aspectRatioY);
            float cw = aspectRatioX * scale, ch = aspectRatioY * scale;
            window.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        } else {
            window.set(0, 0, w, h);
        }
        invalidate();
    }

    // Fits the bitmap into the view, centred.
    private void updateMatrix() {
        imageMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        updateMatrix();
        canvas.drawBitmap(bitmap, imageMatrix, null);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF shown = new RectF(window);
        imageMatrix.mapRect(image);
        imageMatrix.mapRect(shown);
        canvas.drawRect(image.left, image.top, image.right, shown.top, shade);
        canvas.drawRect(image.left, shown.bottom, image.right, image.bottom, shade);
        canvas.drawRect(image.left, shown.top, shown.left, shown.bottom, shade);
        canvas.drawRect(shown.right, shown.top, image.right, shown.bottom, shade);
        canvas.drawRect(shown, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // Only moves the window, where the library also resizes it when its edges or corners are
        // dragged.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            updateMatrix();
            float scale = imageMatrix.mapRadius(1f);
            float dx = (event.getX() - lastX) / scale;
            float dy = (event.getY() - lastY) / scale;
            dx = Math.max(-window.left, Math.min(dx, bitmap.getWidth() - window.right));
            dy = Math.max(-window.top, Math.min(dy, bitmap.getHeight() - window.bottom));
            window.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
