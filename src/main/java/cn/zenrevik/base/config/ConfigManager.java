/*
 * Keeps two parsed configurations: one from the cached server download and one from a local
 * default file. Typed lookups are answered from the server copy, and stored preferences are used
 * when a key is absent there. init must run before any getter, because it creates both ConfigFile
 * objects. updateServerConfig starts an HTTP fetch unless one is outstanding or the cache is still
 * fresh; ConfigUpdateTask then parses the body through parseUpdateResult, and every path ends in
 * notifyUpdateFinish. pendingRequest is the shared state that blocks overlapping fetches and lets
 * callbacks ignore other requests.
 */
package cn.zenrevik.base.config;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.config.model.ConfigFile;
import cn.zenrevik.base.config.model.PreferenceHelper;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.utils.RefreshMode;
import cn.zenrevik.base.utils.StoragePaths;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.base.utils.cipher.ByteCipher;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.live.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

@SuppressLint({"DefaultLocale"})
public final class ConfigManager implements HttpNotifyListener {
    // Package-visible so ConfigUpdateTask can log under the same tag.
    static final String TAG = "ConfigMgrImpl";
    private static final String CACHE_KEY = "CONFIG_CACHE";
    private static final String CONFIG_SERVE_KEY = "app_config_server";

    // Non-null while a fetch is in flight. The HTTP callbacks compare it by identity, and
    // IHttpNotifyFailed or ConfigUpdateTask clear it, after which a new fetch may start.
    HttpRequest pendingRequest;
    private ConfigFile serverConfig;
    private ConfigFile defaultConfig;

    public final void init() {
        serverConfig = new ConfigFile();
        defaultConfig = new ConfigFile();

        // The cache manager returns a file path, which loadConfigFile opens; a null or empty path
        // leaves serverConfig with zero sections.
        String content = CacheManager.getInstance().getFilePath(CACHE_KEY, CONFIG_SERVE_KEY);
        if (!loadConfigFile(serverConfig, content))
            KuwoLog.logWarn(TAG, "[init] load server config failed");
        KuwoLog.logDebug(TAG, String.format("[init] server config group num = %d", serverConfig.getSectionCount()));

        String defaultConfigFile = StoragePaths.getDirectory(12) + File.separator + "default.config";
        // A failed load only logs, so defaultConfig stays an empty ConfigFile and init still
        // completes.
        if (!loadConfigFile(defaultConfig, defaultConfigFile))
            KuwoLog.logWarn(TAG, "[init] load default config failed");
        KuwoLog.logDebug(TAG, String.format("[init] default config group num = %d", defaultConfig.getSectionCount()));
    }

    // Returns false for a null or empty path, a missing file, or any exception while reading;
    // otherwise it returns ConfigFile.load's result. The stream is closed in every case, and a
    // failure to close is ignored.
    private static boolean loadConfigFile(ConfigFile config, String pathName) {
        boolean ret = false;
        if (pathName != null && pathName.length() > 0) {
            File f = new File(pathName);
            if (f.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(f);
                    ret = config.load(fis);
                } catch (Exception e) {
                    KuwoLog.logException(e);
                } finally {
                    if (fis != null)
                        try {
                            fis.close();
                        } catch (Exception ex) {
                        }
                }

            }
        }
        return ret;
    }

    public final int getInt(String group, String key) {
        // Unlike the other getters there is no caller default: a server value that is present but
        // not an integer, such as "abc", returns 200, while "42" returns 42.
        int value = 200;
        String s = serverConfig.getValue(group, key);
        if (s != null) {
            try {
                value = Integer.parseInt(s);
            } catch (Exception e) {
            }
        } else {
            // Only a key missing from the server config reaches preferences, so a preference value
            // never overrides a server value.
            value = PreferenceHelper.getInt(App.getInstance().getApplicationContext(), buildKey(group, key));
        }
        return value;
    }

    public final boolean getBoolean(String group, String key, boolean def) {
        boolean value = def;
        String s = serverConfig.getValue(group, key);
        if (s != null) {
            // "TRUE" and "1" give true; any other present value, such as "yes", gives false rather
            // than def.
            s = s.toLowerCase();
            if ("true".equals(s) || "1".equals(s)) {
                value = true;
            } else {
                value = false;
            }
        } else {
            value = PreferenceHelper.getBoolean(App.getInstance().getApplicationContext(), buildKey(group, key), def);
        }
        return value;
    }

    public final long getLong(String group, String key, long def) {
        long k = def;
        String s = serverConfig.getValue(group, key);
        if (s != null) {
            try {
                // A malformed value such as "12x" leaves k at def instead of falling back to
                // preferences.
                k = Long.parseLong(s);
            } catch (Exception localException) {
            }
        } else {
            k = PreferenceHelper.getLong(App.getInstance().getApplicationContext(), buildKey(group, key), def);
        }
        return k;
    }

    // Writes go only to preferences, never to serverConfig, so a key that the server config
    // defines keeps returning the server value after a put.
    public static boolean putLong(String group, String key, long value) {
        PreferenceHelper.putLong(App.getInstance().getApplicationContext(), buildKey(group, key), value);
        return true;
    }

    public static boolean putBoolean(String group, String key, boolean value) {
        PreferenceHelper.putBoolean(App.getInstance().getApplicationContext(), buildKey(group, key), value);
        return true;
    }

    public static boolean putString(String group, String key, String value) {
        PreferenceHelper.putString(App.getInstance().getApplicationContext(), buildKey(group, key), value);
        return true;
    }

    public final String getString(String group, String key, String def) {
        String k = def;
        String s = serverConfig.getValue(group, key);
        // Only a null from getValue falls back, which happens when the section, the entry or its
        // value is missing.
        if (s == null) {
            k = PreferenceHelper.getString(App.getInstance().getApplicationContext(), buildKey(group, key), def);
        } else {
            k = s;
        }
        return k;
    }

    public final synchronized void updateServerConfig() {
        // No request is made while one is pending or while the cached server config is still valid.
        boolean skipUpdate = pendingRequest != null;
        if (!skipUpdate) {
            skipUpdate = !CacheManager.getInstance().isOutOfTime(CACHE_KEY, CONFIG_SERVE_KEY);
        }
        if (skipUpdate) {
            KuwoLog.logDebug(TAG, "[updateServerConfig] not need update server config");

            // A success notification is sent even when skipping because a fetch is pending, so one
            // outstanding fetch can produce two notifications.
            notifyUpdateFinish(true);
        } else {
            String url = UrlManager.getConfigUrl();
            KuwoLog.logDebug(TAG, String.format("[updateServerConfig] request url: %s", new Object[]{url}));
            // Assigned before asyncGet so that a callback arriving for this request matches the
            // identity check.
            pendingRequest = new HttpRequest();
            if (!pendingRequest.asyncGet(url, this)) {
                KuwoLog.logError(TAG, "[updateServerConfig] call asyncGet failed");
                // Cleared on a failed start so the next call can try again.
                pendingRequest = null;

                notifyUpdateFinish(false);
            }
        }
    }

    @Override
    public final void IHttpNotifyFailed(HttpRequest req, HttpResult res) {
        // Callbacks for any other request are ignored.
        if (req == pendingRequest) {
            KuwoLog.logError(TAG, String.format("[IHttpNotifyFailed] update failed:  %s", new Object[]{res.errorDescription}));

            notifyUpdateFinish(false);

            pendingRequest = null;
        }
    }

    @Override
    public final void IHttpNotifyFinish(HttpRequest req, HttpResult res) {
        if (req == pendingRequest) {
            RefreshMode rm = RefreshMode.NORMAL;
            // Parsing runs on TaskExecutor, off the callback thread. pendingRequest stays set
            // until that task ends, so no new fetch starts mid-parse.
            TaskExecutor.execute(new ConfigUpdateTask(this, res));
        }
    }

    @Override
    public final void IHttpNotifyStart(HttpRequest arg1, int arg2, HttpResult arg3) {
    }

    @Override
    public final void IHttpNotifyProgress(HttpRequest req, int cur, int total, byte[] cache, int cacheLen) {
    }

    // Returns true only when the body decodes to non-empty text, loads and saves again.
    // serverConfig is replaced as soon as load succeeds, so text with only comments replaces it
    // yet returns false, because save fails when no section exists.
    boolean parseUpdateResult(String strRes) {
        boolean ret = false;
        ByteArrayInputStream bis = null;
        ByteArrayOutputStream bos = null;
        if (TextUtils.isEmpty(strRes)) {
            KuwoLog.logError(TAG, "[analysisUpdateResult] emtpy param");
        } else {
            try {
                byte[] buffer = ByteCipher.decode(strRes);
                // The decoded bytes are read as GBK, then re-encoded below as UTF-8 because
                // ConfigFile.load reads UTF-8.
                String cfg = new String(buffer, "gbk");
                if (TextUtils.isEmpty(cfg)) {
                    KuwoLog.logError(TAG, "[analysisUpdateResult] emtpy string after decode");
                } else {
                    bis = new ByteArrayInputStream(cfg.getBytes("utf-8"));
                    ConfigFile configFile = new ConfigFile();
                    if (!configFile.load(bis)) {
                        KuwoLog.logError(TAG, "[analysisUpdateResult] load config failed");
                    } else {
                        serverConfig = configFile;

                        KuwoLog.logDebug(TAG, String.format("[analysisUpdateResult] load config success, group num = %d", new Object[]{Integer.valueOf(configFile.getSectionCount())}));

                        bos = new ByteArrayOutputStream();

                        // The saved text is cached under the same key pair that init later looks
                        // up, so the next start loads this config from disk.
                        ret = configFile.save(bos);
                        if (ret)
                            CacheManager.getInstance().cache(CACHE_KEY, 3600, 24, CONFIG_SERVE_KEY, bos.toString());
                        KuwoLog.logDebug(TAG, "[analysisUpdateResult] save config ret = " + ret);
                    }
                }
            } catch (Exception e) {
                KuwoLog.logThrowable(TAG, e);
            } finally {
                if (bos != null)
                    try {
                        bos.close();
                    } catch (Exception ex) {
                    }
                if (bis != null)
                    try {
                        bis.close();
                    } catch (Exception ex) {
                    }
            }
        }
        return ret;
    }

    void notifyUpdateFinish(boolean ret) {
        // Delivery is asynchronous: MessageManager hands a ConfigUpdateNotifier carrying the
        // result to OBSERVER_CONF observers.
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_CONF, new ConfigUpdateNotifier(this, ret));
    }

    // Preference key in the form "group@kuwo@key", both parts lower-cased.
    @SuppressLint("DefaultLocale")
    private static String buildKey(String group, String key) {
        // With an empty group the key is returned unchanged and not lower-cased; with a group but
        // an empty key the result is "". For example, (null, "Timeout") gives "Timeout", while
        // ("Net", "Timeout") gives both parts lower-cased and joined.
        String result = key;
        if (!TextUtils.isEmpty(group)) {
            if (TextUtils.isEmpty(key)) {
                result = "";
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(group.toLowerCase()).append("@kuwo@").append(key.toLowerCase());
                result = sb.toString();
            }
        }
        return result;
    }

}
