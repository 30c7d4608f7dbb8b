/*
 * Shows the about screen. start() launches it from any context, and onCreate fills a single text
 * view with this app's version name, read from the package manager.
 */
package cz.telderix.prog.android.packageviewer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends ThemedActivity {
    private String getVersionName() {
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);

            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        // Reached only when the app's own package is not found, so the version view then shows
        // empty text.
        return "";
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The up arrow this enables is handled in ThemedActivity.onOptionsItemSelected as a back
        // press.
        enableHomeButton();
        setContentView(R.layout.activity_about);

        TextView versionName = findViewById(R.id.version_name);
        versionName.setText(getVersionName());

    }
}
