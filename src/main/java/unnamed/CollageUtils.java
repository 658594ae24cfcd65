/*
 * Two scale helpers for collages: dp to pixels without rounding, and a size factor, e.g. 720x1280
 * gives 720/1080 ≈ 0.667.
 */
package unnamed;

import android.content.Context;

public class CollageUtils {

    public static float dpToPx(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * How large a collage of width x height is against a 1080-pixel square, by its shorter side.
     */
    public static float calculateScale(int width, int height) {
        return Math.min(width, height) / 1080f;
    }
}
