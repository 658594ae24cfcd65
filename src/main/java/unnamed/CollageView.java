/*
 * Renders a collage template whose slots are given as fractions of the view. setupLayout must run
 * first: it decodes one downsampled bitmap per slot into photos, which matches photoItems by
 * index. onDraw then maps each slot to pixels and paints its bitmap through a shader.
 * setSpaceAndCorner and restoreInstanceState change only the inset and radius and redraw without
 * decoding again, and before setupLayout nothing is drawn.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;

import java.util.List;

/**
 * Draws a template: each slot's photo, centre-cropped into the slot's rectangle, inset by the
 * spacing and with rounded corners.
 */
public class CollageView extends View {
    private final List<PhotoItem> photoItems;
    /**
     * Same index as photoItems; null where a slot has no path or decoding failed, and such slots
     * are skipped when drawing.
     */
    private final Bitmap[] photos;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private int viewWidth, viewHeight;
    private float space, corner;

    public CollageView(Context context, List<PhotoItem> photoItems) {
        super(context);
        this.photoItems = photoItems;
        this.photos = new Bitmap[photoItems.size()];
    }

    /**
     * Sizes the collage to width x height and decodes each slot's photo at about the slot's size.
     */
    public void setupLayout(int width, int height, float scale, float space, float corner) {
        viewWidth = width;
        viewHeight = height;
        this.space = space;
        this.corner = corner;
        for (int i = 0; i < photoItems.size(); i++) {
            PhotoItem item = photoItems.get(i);
            photos[i] = item.imagePath == null ? null : decode(item.imagePath,
                    (int) ((item.right - item.left) * width), (int) ((item.bottom - item.top) * height));
        }
        invalidate();
    }

    /**
     * Reads only the bounds first, then doubles the sample size while halving again still meets
     * both requested sides: a 4000x3000 file for a 500x400 slot stops at 4 (8 would give 375
     * rows), decoding 1000x750. A zero or negative request keeps sample 1.
     */
    private static Bitmap decode(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public void setSpaceAndCorner(float space, float corner) {
        this.space = space;
        this.corner = corner;
        invalidate();
    }

    /**
     * Takes back the spacing and corner radius a saved state holds under "space" and "corner".
     */
    public void restoreInstanceState(Bundle state) {
        setSpaceAndCorner(state.getFloat("space", space), state.getFloat("corner", corner));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < photoItems.size(); i++) {
            Bitmap photo = photos[i];
            if (photo == null) {
                continue;
            }
            PhotoItem item = photoItems.get(i);
            // Slot fractions become pixels, shrunk by space on every side, so neighbouring slots
            // end up 2*space apart.
            RectF rect = new RectF(item.left * viewWidth + space, item.top * viewHeight + space,
                    item.right * viewWidth - space, item.bottom * viewHeight - space);
            // Large spacing can collapse a small slot to nothing; such slots are left blank.
            if (rect.width() <= 0 || rect.height() <= 0) {
                continue;
            }
            // Taking the larger ratio makes the photo cover the whole rect: a 1000x500 photo in a
            // 400x300 rect scales by 0.6 to 600x300, and the translate centres it so 150 pixels
            // spill over each side and are cut off by the rounded rectangle.
            float fit = Math.max(rect.width() / photo.getWidth(), rect.height() / photo.getHeight());
            matrix.setScale(fit, fit);
            matrix.postTranslate(rect.centerX() - photo.getWidth() * fit / 2, rect.centerY() - photo.getHeight() * fit / 2);
            BitmapShader shader = new BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawRoundRect(rect, corner, corner, paint);
        }
    }
}
