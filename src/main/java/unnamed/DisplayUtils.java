/*
 * Converts dp to pixels two ways: unrounded from system metrics, or rounded from the context's,
 * e.g. 3dp at density 2.625 gives 8.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtils {

    // uses the system display density
    public static float dpToPx(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
