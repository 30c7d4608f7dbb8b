/*
 * Shows the details of one installed package. start() passes only the package name in an intent
 * extra. onCreate looks up the package's current PackageInfo, with its permissions, under that
 * name. If the package can no longer be found, the screen closes at once. Otherwise it appends
 * views to one vertical container in a fixed order: label, package name, version name and code,
 * install and update time, target SDK, APK size when it is positive, and then a caption followed
 * by one line per requested permission.
 */
package cz.telderix.prog.android.packageviewer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import java.io.File;
import java.util.Date;

public class PackageDetailActivity extends ThemedActivity {
    /**
     * The intent extra key written by start() and read back in onCreate; both sides must use the
     * same constant.
     */
    private static final String EXTRA_PACKAGE_NAME = "package_name";
    /**
     * Day-first pattern with a 24-hour clock, used for both the install row and the update row.
     */
    private static final String DATE_FORMAT = "dd.MM.yyyy HH:mm";

    /**
     * PackageItem is not parcelable, so only its package name is passed and looked up again.
     */
    public static void start(Context context, PackageItem packageItem) {
        Intent intent = new Intent(context, PackageDetailActivity.class);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageItem.getPackageName());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableHomeButton();
        setContentView(R.layout.activity_package_detail);

        PackageManager manager = getPackageManager();
        PackageInfo info;
        try {
            // GET_PERMISSIONS is what fills requestedPermissions, which is read further down;
            // without this flag the permission section would never appear.
            info = manager.getPackageInfo(getIntent().getStringExtra(EXTRA_PACKAGE_NAME),
                    PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            // The package was removed after the list was loaded.
            Log.e("PackageViewer", "getPackageInfo", e);
            // Returning right after finish() keeps the row-building code below from running with
            // no package info.
            finish();
            return;
        }

        ApplicationInfo appInfo = info.applicationInfo;
        String appName = appInfo.loadLabel(manager).toString();
        setActionBarTitle(appName, true);

        LinearLayout rows = findViewById(R.id.package_detail_rows);
        rows.addView(new DetailRowView(this, R.string.application, appName));
        rows.addView(new DetailRowView(this, R.string.package_name, info.packageName));
        rows.addView(new DetailRowView(this, R.string.version_name, info.versionName));
        // versionCode is an int, so it is turned into text for the row.
        rows.addView(new DetailRowView(this, R.string.version_code, String.valueOf(info.versionCode)));
        rows.addView(new DetailRowView(this, R.string.install_date,
                DateFormats.format(new Date(info.firstInstallTime), DATE_FORMAT)));
        rows.addView(new DetailRowView(this, R.string.update_date,
                DateFormats.format(new Date(info.lastUpdateTime), DATE_FORMAT)));
        // The row shows the level and then its version name: 29 gives "29 Android 10 (10.0)". For
        // a level the lookup does not know, such as 20, it returns an empty string, so the row
        // shows only "20 " with a trailing space.
        rows.addView(new DetailRowView(this, R.string.target_sdk, appInfo.targetSdkVersion + " "
                + PackageLoader.getAndroidVersionName(appInfo.targetSdkVersion)));

        // formatSize refuses sizes under 1, so a missing or empty APK gets no row.
        long apkSize = appInfo.sourceDir != null ? new File(appInfo.sourceDir).length() : 0;
        if (apkSize > 0) {
            rows.addView(new DetailRowView(this, R.string.apk_size, Utils.formatSize(apkSize)));
        }

        // requestedPermissions is null when the package asks for none, and then neither the
        // caption nor any permission line is added.
        if (info.requestedPermissions != null) {
            rows.addView(new CaptionView(this, R.string.permissions));
            for (String permission : info.requestedPermissions) {
                // Each permission gets its own view, so a long press copies just that one
                // permission.
                rows.addView(new CopyableTextView(this, permission).setSmallText());
            }
        }
    }
}
