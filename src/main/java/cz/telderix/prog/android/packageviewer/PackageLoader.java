/*
 * Reads installed packages from the package manager and turns each into a PackageItem. The list
 * covers either every installed package or only packages with a launcher activity, deduplicated by
 * package name. It also loads one package's icon on demand and maps an API level to a release
 * label. All methods are static and keep no state; the task classes call them off the main thread.
 */
package cz.telderix.prog.android.packageviewer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PackageLoader {
    /**
     * Copies the label, package name, version, first install time and last update time. The label
     * is loaded through the package manager.
     */
    public static PackageItem createItem(PackageInfo packageInfo, PackageManager pm, boolean getIcon) {
        PackageItem item = new PackageItem();

        ApplicationInfo appInfo = packageInfo.applicationInfo;
        item.setAppName(appInfo.loadLabel(pm).toString())
                .setPackageName(packageInfo.packageName)
                .setVersionName(packageInfo.versionName)
                .setVersionCode(packageInfo.versionCode)
                .setInstallTime(packageInfo.firstInstallTime)
                .setUpdateTime(packageInfo.lastUpdateTime);
        // Both calls in listInstalledPackages pass false, so list rows get their icons later from
        // loadIcon.
        if (getIcon) {
            item.setIcon(appInfo.loadIcon(pm));
        }

        return item;
    }

    public static ArrayList<PackageItem> listInstalledPackages(Context context, PackageManager packageManager,
                                                               boolean fullList) {
        // A null manager falls back to the context's own manager, so the context must then be
        // non-null.
        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }

        ArrayList<PackageItem> packageItems = new ArrayList<PackageItem>();
        Set<String> uniqueList = new HashSet<String>();

        if (fullList) {
            List<PackageInfo> pkgs = packageManager.getInstalledPackages(0);
            for (PackageInfo info : pkgs) {
                packageItems.add(createItem(info, packageManager, false));
            }
        } else {
            // ACTION_MAIN with CATEGORY_LAUNCHER matches the activities a home screen lists, so
            // packages without one are left out.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> pkgs = packageManager.queryIntentActivities(mainIntent, 0);
            for (ResolveInfo info : pkgs) {
                try {
                    // A package with several launcher activities appears once per activity in the
                    // query. For example, three results for one package yield one item, because
                    // the set keeps only the first.
                    if (!uniqueList.contains(info.activityInfo.packageName)) {
                        PackageInfo packageInfo = packageManager.getPackageInfo(info.activityInfo.packageName, 0);

                        packageItems.add(createItem(packageInfo, packageManager, false));
                        uniqueList.add(info.activityInfo.packageName);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A package removed between the query and this lookup is logged and skipped,
                    // and the rest still load.
                    Log.e("PackageViewer", "getInstalledApps", e);
                }
            }
        }

        return packageItems;
    }

    public static ArrayList<PackageItem> listPackages(Context context, boolean fullList) {
        return listInstalledPackages(context, null, fullList);
    }

    /**
     * Looks the package up again by name and returns its current icon, or null when the package is
     * gone.
     */
    public static Drawable loadIcon(Context context, PackageItem packageItem) {
        try {
            PackageManager pm = context.getPackageManager();

            PackageInfo packageInfo = pm.getPackageInfo(packageItem.getPackageName(), 0);
            ApplicationInfo appInfo = packageInfo.applicationInfo;

            return appInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageViewer", "getInstalledApps", e);
        }
        return null;
    }

    /**
     * Levels without a case here return an empty string.
     */
    public static String getAndroidVersionName(int apiLevel) {
        switch (apiLevel) {
            case 31:
                return "Android 12 (12.0)";
            case 30:
                return "Android 11 (11.0)";
            case 29:
                return "Android 10 (10.0)";
            case 28:
                return "Pie (9.0)";
            case 27:
                return "Oreo (8.1)";
            case 26:
                return "Oreo (8.0)";
            case 25:
                return "Nougat (7.1)";
            case 24:
                return "Nougat (7.0)";
            case 23:
                return "Marshmallow (6.0)";
            case 22:
                return "Lollipop (5.1)";
            case 21:
                return "Lollipop (5.0)";
            case 19:
                return "KitKat (4.4)";
            case 18:
                return "Jelly Bean (4.3)";
            case 17:
                return "Jelly Bean (4.2)";
            case 16:
                return "Jelly Bean (4.1)";
            case 15:
                return "Ice Cream Sandwich (4.0.3/4)";
            case 14:
                return "Ice Cream Sandwich (4.0.1/2)";
            case 13:
                return "Honeycomb (3.2)";
        }

        return "";
    }
}
