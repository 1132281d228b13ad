/*
 * Holds one upgrade record (version, download URL, hint text, prompt count and size) and moves it
 * to and from a named ConfigStore section. load reads each key with an empty or zero default, and
 * save writes the same keys back. isValid requires version, URL and hint to all be non-empty.
 */
package cn.zenrevik.base.upgrade;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;

public class AppUpgradeInfo
{
    public static final String TAG = "AppUpgradeInfo";
    
    public String mVersion = null;
    public String mUrl = null;
    public String mHint = null;
    public long mPromptedTimes = 0;
    public long mSize = 0;
    
    public String createInstallerName()
    {
        StringBuilder sb = new StringBuilder();
        // Builds the APK file name from the version; a null version yields only the fixed prefix
        // and the ".apk" extension.
        sb.append("kwlive_").append(mVersion != null ? mVersion : "").append(".apk");
        return sb.toString();
    }

    public boolean isValid()
    {
        return !TextUtils.isEmpty(mVersion)
                && !TextUtils.isEmpty(mUrl)
                && !TextUtils.isEmpty(mHint);
    }

    public boolean load(String sSection)
    {
        if(TextUtils.isEmpty(sSection))
        {
            return false;
        }

        mVersion = ConfigStore.getString(sSection, "version", "");
        mUrl = ConfigStore.getString(sSection, "source", "");
        mHint = ConfigStore.getString(sSection, "hint", "");
        // The key is spelled "prompedtimes" both here and in save; the two must match or the
        // stored count is not read back.
        mPromptedTimes = ConfigStore.getLong(sSection, "prompedtimes", 0);
        mSize = ConfigStore.getLong(sSection, "size", 0);
        
        // Turns the two-character sequence backslash-n stored in the config into a real newline,
        // so the hint can span several lines in a dialog.
        mHint = mHint.replace("\\n", "\n");

        return true;
    }
    
    public boolean save(String sSection)
    {
        if(TextUtils.isEmpty(sSection))
        {
            return false;
        }

        // Short-circuit && stops at the first failed write, so keys after it are left unwritten
        // and the method returns false.
        return ConfigStore.putString(sSection, "version", mVersion)
                && ConfigStore.putString(sSection, "source", mUrl)
                && ConfigStore.putString(sSection, "hint", mHint)
                && ConfigStore.putLong(sSection, "size", mSize)
                && ConfigStore.putLong(sSection, "prompedtimes", mPromptedTimes);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("  version=").append(mVersion != null ? mVersion : "")
                .append(", url=").append(mUrl != null ? mUrl : "")
                .append(", hint=").append(mHint != null ? mHint : "")
                .append(", size=").append(mSize)
                .append(", PromptedTimes=").append(mPromptedTimes);
        return sb.toString();
    }
}
