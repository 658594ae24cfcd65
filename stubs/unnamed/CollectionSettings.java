// Stand-in for the remote-config and app services (not served): the config holds no values.
package unnamed;

/** Analytics collection switch; with no analytics service behind it, the setting goes nowhere. */
public class CollectionSettings {
    private static final CollectionSettings INSTANCE = new CollectionSettings();

    public static CollectionSettings getInstance() {
        return INSTANCE;
    }

    public void setCollectionEnabled(boolean enabled) {
    }
}
