/*
 * Exposes configuration as static calls over one shared ConfigManager and loads the local files
 * through init on first use. Every method holds the class lock, so the lazy init runs once and
 * calls through this class never interleave.
 */
package cn.zenrevik.base.config;

public final class ConfigStore {
    /**
     * Created eagerly; only the file loading in init is deferred.
     */
    private static ConfigManager manager = new ConfigManager();
    private static boolean initialized = false;

    // Lazily loads the local configs on first access.
    private static synchronized ConfigManager getManager() {
        ConfigManager configManager;
        // initialized is set only after init returns, so if init throws, the next call tries
        // again.
        if (!initialized) {
            manager.init();
            initialized = true;
        }
        configManager = manager;
        return configManager;
    }

    public static synchronized int getInt(String section, String key) {
        return getManager().getInt(section, key);
    }

    public static synchronized long getLong(String section, String key, long def) {
        return getManager().getLong(section, key, def);
    }

    public static synchronized String getString(String section, String key, String def) {
        return getManager().getString(section, key, def);
    }

    public static synchronized void update() {
        getManager().updateServerConfig();
    }

    public static synchronized boolean getBoolean(String section, String key, boolean def) {
        return getManager().getBoolean(section, key, def);
    }

    public static synchronized boolean putLong(String section, String key, long value) {
        // The put calls are static and do not touch serverConfig. They still go through getManager
        // so that the first access of any kind triggers the local load.
        getManager();
        return ConfigManager.putLong(section, key, value);
    }

    public static synchronized boolean putString(String section, String key, String value) {
        getManager();
        return ConfigManager.putString(section, key, value);
    }

    public static synchronized boolean putBoolean(String section, String key, boolean value) {
        getManager();
        return ConfigManager.putBoolean(section, key, value);
    }
}
