/*
 * Static helpers shared by the tests and Launcher. app() builds a minimal PackageInfo, and
 * install() registers it with Robolectric's shadow package manager along with launcher activities.
 * start() launches PackagesActivity and waits until its list has loaded, and idleUntil() drives
 * the main looper while it polls for a condition. Packages must be installed before start() is
 * called, because the list is loaded while the activity starts.
 */
package cz.telderix.prog.android.packageviewer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Plays the part of the device for the tests and the Launcher: installs apps into Robolectric's
 * package manager, starts the app as a launcher does and waits for its background work.
 */
final class Device {
    /**
     * The private constructor means the class is never instantiated; it is used only through its
     * static methods.
     */
    private Device() {
    }

    static PackageInfo app(String label, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Every fake app gets version name "2.1", and the detail test looks for exactly this
        // value.
        info.versionName = "2.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel gives loadLabel a label without needing any string resource.
        info.applicationInfo.nonLocalizedLabel = label;
        return info;
    }

    /**
     * Installs the package with the given number of MAIN/LAUNCHER activities.
     */
    static void install(PackageInfo info, int launcherActivities) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
        // With 0 the package has no launcher entry, which the default list hides. With 2 the
        // package has two launcher activities but must still be listed only once.
        for (int i = 0; i < launcherActivities; i++) {
            // Each activity gets its own class name, ".Main0", ".Main1" and so on, so the
            // components never collide.
            ComponentName component = new ComponentName(info.packageName, info.packageName + ".Main" + i);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            // The activity is registered first so that the intent filter added next has a
            // registered component to attach to.
            shadowOf(pm).addActivityIfNotPresent(component);
            shadowOf(pm).addIntentFilterForActivity(component, filter);
        }
    }

    /**
     * Starts the app's launcher activity and waits until its list is loaded.
     */
    static ActivityController<PackagesActivity> start() {
        Context context = RuntimeEnvironment.getApplication();
        // Starts the app through the launch intent that the package manager resolves for the app's
        // own package, as a launcher would.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<PackagesActivity> controller =
                Robolectric.buildActivity(PackagesActivity.class, intent).setup();
        // The empty view becomes GONE once the loaded list is showing, and that is the signal
        // start() waits for.
        idleUntil(() -> controller.get().findViewById(R.id.empty_view).getVisibility() == View.GONE);
        return controller;
    }

    /**
     * AsyncTask and Filter work runs on real threads: idles the main looper until done holds.
     */
    static void idleUntil(BooleanSupplier done) {
        // The loop runs at most 500 rounds of 10 ms, so the wait lasts about 5 seconds before the
        // assertion below fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Idling the main looper runs the results that the background work has posted back to
            // the UI thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked again after the loop so that running out of rounds fails with
        // "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }
}
