/*
 * A single static helper that opens an asset stream, decodes it and closes it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetBitmapLoader {

    /**
     * Decodes a bitmap from the app's assets, e.g. "drip/effect/a11.png". Returns null if the file
     * cannot be opened.
     */
    public static Bitmap load(Context context, String path) {
        try {
            InputStream inputStream = context.getAssets().open(path);
            // decodeStream returns null rather than throwing for data it cannot decode, so callers
            // get null in that case too.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (IOException e) {
            // A failure to open the file is printed and reported as null; no exception reaches the
            // caller.
            e.printStackTrace();
            return null;
        }
    }
}
