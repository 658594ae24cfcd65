// Stand-in for the remote-config and app services (not served): the config holds no values.
package unnamed;

import android.content.Context;

/** Starts the app services; there are none behind the stand-ins, so nothing needs starting. */
public class AppInitializer {
    public static void initialize(Context context) {
    }
}
