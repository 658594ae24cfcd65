// Stand-in for the remote-config and app services (not served): the config holds no values.
package unnamed;

/** A remote config with no values: every key is missing, so strings are "" and booleans false. */
public class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(ConfigSettings settings) {
    }

    public TaskResult<Boolean> fetchAndActivate() {
        return new TaskResult<>();
    }

    public String getString(String key) {
        return "";
    }

    public boolean getBoolean(String key) {
        return false;
    }
}
