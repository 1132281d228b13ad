/*
 * Holds the application name and vendor that ConfigFile writes into its boxed header and reads
 * back from the Application: and Vendor: comment lines.
 */
package cn.zenrevik.base.config.model;

public abstract class ConfigBase {
    private String appName;
    private String vendor;

    public ConfigBase(String appName, String vendor) {
        this.appName = appName;
        this.vendor = vendor;
    }

    public final String getAppName() {
        return appName;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    public final String getVendor() {
        return vendor;
    }

    public final void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
