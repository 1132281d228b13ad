/*
 * Holds one update record (version, download URL, hint text, size and prompt count) and moves it
 * to and from a ConfigStore section. parse reads each field with an empty or zero default and
 * turns literal "\n" sequences in the hint into line breaks. matches writes the fields back and
 * reports whether every write succeeded. UpdateManager keeps two of these: one from the server's
 * "update" section and one from the saved update-prompt section.
 */
package cn.zenrevik.base.upgrade;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;

public final class UpdateInfo {
    public String version = null;
    public String url = null;
    public String hint = null;
    public long promptedTimes = 0;
    public long size = 0;

    static final String SECTION_NAME = "update-prompt";

    private static final String CONF_VERSION = "version";
    private static final String CONF_SOURCE = "source";
    private static final String CONF_HINT = "hint";
    private static final String CONF_SIZE = "size";
    private static final String CONF_PROMPTEDTIMES = "prompedtimes";
    static final String CONF_UPDATE_NOWIFI_TIME = "update_nowifi_time";

    /**
     * A record is valid only with non-empty version, url and hint; size and promptedTimes play no
     * part.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(version) && !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(hint);
    }

    public boolean parse(String section) {
        if (TextUtils.isEmpty(section)) {
            return false;
        }
        
        version = ConfigStore.getString(section, CONF_VERSION, "");
        url = ConfigStore.getString(section, CONF_SOURCE, "");
        hint = ConfigStore.getString(section, CONF_HINT, "");
        promptedTimes = ConfigStore.getLong(section, CONF_PROMPTEDTIMES, 0);
        size = ConfigStore.getLong(section, CONF_SIZE, 0);
        hint = hint.replace("\\n", "\n");
        
        return true;
    }

    /**
     * Writes version, url, hint, size and promptedTimes in that order; the && chain stops at the
     * first failed write and leaves the later keys unchanged.
     */
    public boolean matches(String section) {
        return !TextUtils.isEmpty(section)
                && ConfigStore.putString(section, CONF_VERSION, version)
                && ConfigStore.putString(section, CONF_SOURCE, url)
                && ConfigStore.putString(section, CONF_HINT, hint)
                && ConfigStore.putLong(section, CONF_SIZE, size)
                && ConfigStore.putLong(section, CONF_PROMPTEDTIMES, promptedTimes);
    }
    
    /**
     * Version "2.1" gives "kwlive_2.1.apk"; a null version gives "kwlive_.apk".
     */
    public String getApkFileName() {
        StringBuilder sb = new StringBuilder();
        sb.append("kwlive_").append("" + (version == null ? "" : version))
                .append(".apk");
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("  version=").append(version != null ? version : "");
        sb.append(", url=").append(url != null ? url : "");
        sb.append(", hint=").append(hint != null ? hint : "");
        sb.append(", size=").append(size);
        sb.append(", PromptedTimes=").append(promptedTimes);
        return sb.toString();
    }
}
