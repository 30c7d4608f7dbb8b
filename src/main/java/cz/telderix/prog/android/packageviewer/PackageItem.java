/*
 * Data holder for one installed package: its label, package name, version name and code, and
 * install and update times. Setters return the item so PackageLoader can chain them.
 */
package cz.telderix.prog.android.packageviewer;

import android.graphics.drawable.Drawable;

public class PackageItem {
    /**
     * Strings start empty rather than null, but a setter given null replaces that default.
     */
    private String appName = "";
    private String packageName = "";
    private String versionName = "";
    private int versionCode = 0;
    /**
     * Both times are epoch milliseconds and stay zero until set; DateFormats shows zero as an
     * empty string.
     */
    private long installTime;
    private long updateTime;

    public String getAppName() {
        return appName;
    }

    public long getInstallTime() {
        return installTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public PackageItem setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public PackageItem setIcon(Drawable icon) {
        return this;
    }

    public PackageItem setInstallTime(long installTime) {
        this.installTime = installTime;
        return this;
    }

    public PackageItem setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public PackageItem setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public PackageItem setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public PackageItem setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    /**
     * For example, label Foo, package org.example.foo, version 1.2 and code 12 give Foo:
     * org.example.foo - 1.2, then a tab and 12.
     */
    public String toString() {
        return appName + ": " + packageName + " - " + versionName + "\t" + versionCode;
    }
}
