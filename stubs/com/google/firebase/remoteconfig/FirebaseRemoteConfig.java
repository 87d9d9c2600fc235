// Stand-in for Firebase Remote Config (not served by Maven Central): server values come from the Properties file named by -Dremoteconfig.file.
package com.google.firebase.remoteconfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> defaults = new HashMap<>();
    private final Properties active = new Properties();
    private FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public void setDefaultsAsync(Map<String, Object> defaults) {
        defaults.forEach((k, v) -> this.defaults.put(k, String.valueOf(v)));
    }

    /**
     * Reads the local file synchronously on each call and ignores the minimum fetch interval,
     * unlike Firebase, which fetches from the server asynchronously, returns a Task and throttles
     * fetches.
     */
    public void fetchAndActivate() {
        active.clear();
        String path = System.getProperty("remoteconfig.file");
        if (path == null) {
            return;
        }
        try (InputStream in = new FileInputStream(path)) {
            active.load(in);
        } catch (IOException e) {
            active.clear();
        }
    }

    public String getString(String key) {
        return active.getProperty(key, defaults.getOrDefault(key, ""));
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        String v = getString(key).trim();
        // "t" and "y" count as false here, unlike Firebase, which also reads them as true.
        return v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on");
    }
}
