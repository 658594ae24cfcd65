// Stand-in for the remote-config and app services (not served): the config holds no values.
package unnamed;

public class ConfigSettings {
    public static class Builder {
        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public ConfigSettings build() {
            return new ConfigSettings();
        }
    }
}
