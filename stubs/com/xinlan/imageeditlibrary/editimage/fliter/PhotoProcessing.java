// Stand-in for com.xinlan.imageeditlibrary.editimage.fliter.PhotoProcessing (image-edit library,
// not served): the photo filters, in plain Java over the pixels.
package com.xinlan.imageeditlibrary.editimage.fliter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class PhotoProcessing {

    /**
     * Returns a new bitmap with filter number {@code filter} applied: 1 Soft, 2 Black, 3 Classic,
     * 4 Gorgeous, 5 Retro, 6 Grace, 7 Film, 8 Memory, 9 Yogurt, 10 Fleeting, 11 Shine, 12 Mosaic.
     * Any other number gives an unchanged copy.
     */
    public static Bitmap filterPhoto(Bitmap bitmap, int filter) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // These per-number formulas are plain Java, while the library runs its filters in native
        // code, so the results look different from the library's.
        if (filter == 12) {
            mosaic(pixels, width, height, Math.max(2, Math.min(width, height) / 20));
        } else {
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = filterPixel(pixels[i], filter);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int filterPixel(int pixel, int filter) {
        float r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
        float grey = 0.299f * r + 0.587f * g + 0.114f * b;
        float nr = r, ng = g, nb = b;
        switch (filter) {
            case 1: // Soft: lower contrast, a little lighter
                nr = r * 0.8f + 40; ng = g * 0.8f + 40; nb = b * 0.8f + 40;
                break;
            case 2: // Black: black and white
                nr = grey; ng = grey; nb = grey;
                break;
            case 3: // Classic: sepia
                nr = 0.393f * r + 0.769f * g + 0.189f * b;
                ng = 0.349f * r + 0.686f * g + 0.168f * b;
                nb = 0.272f * r + 0.534f * g + 0.131f * b;
                break;
            case 4: // Gorgeous: stronger colours
                nr = grey + (r - grey) * 1.6f; ng = grey + (g - grey) * 1.6f; nb = grey + (b - grey) * 1.6f;
                break;
            case 5: // Retro: warm and faded
                nr = r * 0.9f + 30; ng = g * 0.85f + 20; nb = b * 0.7f + 10;
                break;
            case 6: // Grace: cool and light
                nr = r * 0.85f + 20; ng = g * 0.9f + 25; nb = b * 0.9f + 45;
                break;
            case 7: // Film: higher contrast
                nr = (r - 128) * 1.4f + 128; ng = (g - 128) * 1.4f + 128; nb = (b - 128) * 1.4f + 128;
                break;
            case 8: // Memory: half the colour, lighter
                nr = (r + grey) / 2 + 25; ng = (g + grey) / 2 + 20; nb = (b + grey) / 2 + 10;
                break;
            case 9: // Yogurt: a third of the way to white
                nr = r + (255 - r) * 0.35f; ng = g + (255 - g) * 0.35f; nb = b + (255 - b) * 0.35f;
                break;
            case 10: // Fleeting: cyan tint
                nr = r * 0.8f; ng = g * 1.05f + 10; nb = b * 1.1f + 25;
                break;
            case 11: // Shine: brighter
                nr = r * 1.2f + 20; ng = g * 1.2f + 20; nb = b * 1.2f + 20;
                break;
            default:
                break;
        }
        return Color.argb(Color.alpha(pixel), clamp(nr), clamp(ng), clamp(nb));
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : Math.round(value);
    }

    /** Fills each block x block square with the average colour of its pixels. */
    private static void mosaic(int[] pixels, int width, int height, int block) {
        for (int top = 0; top < height; top += block) {
            for (int left = 0; left < width; left += block) {
                int bottom = Math.min(top + block, height), right = Math.min(left + block, width);
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int p = pixels[y * width + x];
                        a += Color.alpha(p); r += Color.red(p); g += Color.green(p); b += Color.blue(p);
                    }
                }
                int n = (bottom - top) * (right - left);
                int average = Color.argb((int) (a / n), (int) (r / n), (int) (g / n), (int) (b / n));
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        pixels[y * width + x] = average;
                    }
                }
            }
        }
    }
}
