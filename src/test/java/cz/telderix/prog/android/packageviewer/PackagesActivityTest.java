/*
 * Tests the package list against three packages that installApps sets up before every test. Alpha
 * has one launcher activity, Bravo has two, and the hidden package has none. Each test starts the
 * app through Device.start. The helpers read package names straight from the adapter, or build a
 * fresh row view for a given position. The tests cover listing, late icon loads on recycled rows,
 * search, the sort dialog, the system-apps toggle, how the theme choice is stored and applied, and
 * the About screen. Device.idleUntil is used wherever the result arrives through background work.
 */
package cz.telderix.prog.android.packageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackagesActivityTest {
    /**
     * Times are in epoch milliseconds. Bravo was installed 1000 ms before Alpha but updated later,
     * so sorting by install date and sorting by update date put a different app first.
     */
    private static final long ALPHA_INSTALLED = 1600000000000L;
    private static final long BRAVO_UPDATED = 1700000000000L;

    @Before
    public void installApps() throws Exception {
        PackageInfo alpha = Device.app("Alpha", "org.zulu.alpha");
        alpha.firstInstallTime = ALPHA_INSTALLED;
        alpha.lastUpdateTime = ALPHA_INSTALLED;
        Device.install(alpha, 1);
        PackageInfo bravo = Device.app("Bravo", "com.bravo");
        bravo.firstInstallTime = ALPHA_INSTALLED - 1000;
        bravo.lastUpdateTime = BRAVO_UPDATED;
        Device.install(bravo, 2);
        // With no launcher activity this package stays out of the default list and appears only
        // when system apps are shown.
        Device.install(Device.app("Hidden service", "com.hidden"), 0);
    }

    private static ListView list(PackagesActivity activity) {
        return activity.findViewById(R.id.packages_list);
    }

    private static List<String> packages(PackagesActivity activity) {
        List<String> names = new ArrayList<>();
        ListView list = list(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((PackageItem) list.getAdapter().getItem(i)).getPackageName());
        }
        return names;
    }

    /**
     * Passing a null convertView builds a new row on every call. getChildAt, by contrast, returns
     * a row the ListView has already laid out.
     */
    private static View row(PackagesActivity activity, int position) {
        ListView list = list(activity);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsLauncherAppsOnceEachByNameWithIcons() {
        PackagesActivity activity = Device.start().get();

        // Bravo's two launcher activities still give a single entry, com.hidden is absent, and the
        // app's own package is listed because it has a launcher entry too.
        assertEquals(List.of("org.zulu.alpha", "com.bravo", "cz.telderix.prog.android.packageviewer"),
                packages(activity));
        View first = list(activity).getChildAt(0);
        assertEquals("Alpha", ((TextView) first.findViewById(R.id.list_package_application_name)).getText());
        assertEquals("org.zulu.alpha", ((TextView) first.findViewById(R.id.list_package_package_name)).getText());
        // In the default order the row's sort panel is hidden; it is shown only for the date
        // orders below.
        assertEquals(View.GONE, first.findViewById(R.id.list_package_sort_panel).getVisibility());
        // Icons load asynchronously, so the test waits for the drawable instead of asserting it
        // straight away.
        Device.idleUntil(() -> icon(first) != null);
    }

    private static Drawable icon(View row) {
        return ((ImageView) row.findViewById(R.id.list_package_icon)).getDrawable();
    }

    @Test
    public void iconLoadedLateIsNotSetOnARecycledRow() {
        PackagesActivity activity = Device.start().get();
        ListView list = list(activity);
        // A separate adapter lets the test control every getView call itself, without the ListView
        // also asking for rows.
        PackageListAdapter adapter = new PackageListAdapter(activity);
        adapter.addItems(List.of((PackageItem) list.getAdapter().getItem(0), (PackageItem) list.getAdapter().getItem(1)));
        adapter.setSortOrder(PackageSortOrder.SORT_BY_APPLICATION_NAME);

        View cached = adapter.getView(1, null, list);
        // Waiting here lets item 1's icon finish loading, so item 1 is the cached item when its
        // row is requested later.
        Device.idleUntil(() -> icon(cached) != null);
        // The row's load for item 0 is pending when the row is recycled for the cached item 1.
        View recycled = adapter.getView(0, null, list);
        adapter.getView(1, recycled, list);
        // A second load for item 0 runs after the first on the serial executor.
        View again = adapter.getView(0, null, list);
        // Item 0's loads run one after another, so once this row has its icon, the earlier load
        // for the recycled row has finished as well.
        Device.idleUntil(() -> icon(again) != null);

        // The recycled row still shows item 1's icon, so the late result for item 0 did not
        // overwrite it.
        assertSame(icon(cached), icon(recycled));
    }

    @Test
    public void searchFiltersByAppOrPackageNameIgnoringCase() {
        PackagesActivity activity = Device.start().get();
        Toolbar toolbar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        // With submit set to false, only the query text changes, and that change drives the
        // filtering. "BRA" matches the label Bravo regardless of case, and "Zulu" matches only the
        // package name org.zulu.alpha.
        searchView.setQuery("BRA", false);
        Device.idleUntil(() -> packages(activity).equals(List.of("com.bravo")));
        searchView.setQuery("Zulu", false);
        Device.idleUntil(() -> packages(activity).equals(List.of("org.zulu.alpha")));
        searchView.setQuery("", false);
        // Clearing the query brings back all three launcher entries.
        Device.idleUntil(() -> packages(activity).size() == 3);
    }

    @Test
    public void sortDialogReordersAndDateOrdersShowTheDate() {
        PackagesActivity activity = Device.start().get();
        // Index i is the dialog position. Position 1 puts com.bravo first. Positions 2 and 3 put
        // the latest date first: Alpha leads the install order because it was installed 1000 ms
        // after Bravo, and Bravo leads the update order because it was updated later.
        String[] firsts = {"org.zulu.alpha", "com.bravo", "org.zulu.alpha", "com.bravo"};
        String[] dates = {null, null, "Install date: " + format(ALPHA_INSTALLED), "Update date: " + format(BRAVO_UPDATED)};

        for (int order = 0; order < firsts.length; order++) {
            shadowOf(activity).clickMenuItem(R.id.action_sort);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ListView modes = (ListView) shadowOf(dialog).getView();
            assertEquals(activity.getString(R.string.sort_by_install_date), modes.getAdapter().getItem(2));
            // Picking an entry should close the dialog and re-sort the list right away.
            modes.performItemClick(null, order, order);

            assertFalse(dialog.isShowing());
            assertEquals(firsts[order], packages(activity).get(0));
            View first = row(activity, 0);
            TextView date = first.findViewById(R.id.list_package_sort);
            // The date panel is visible only for the two date orders, and it shows the first row's
            // install or update time.
            assertEquals(dates[order] == null ? View.GONE : View.VISIBLE,
                    first.findViewById(R.id.list_package_sort_panel).getVisibility());
            if (dates[order] != null) {
                assertEquals(dates[order], date.getText().toString());
            }
        }
    }

    private static String format(long time) {
        // This uses the same pattern as the app and the default time zone, so the expected text
        // matches the row's text.
        return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(time));
    }

    @Test
    public void systemAppsItemListsEveryPackageWhileChecked() {
        PackagesActivity activity = Device.start().get();
        assertFalse(packages(activity).contains("com.hidden"));

        shadowOf(activity).clickMenuItem(R.id.action_show_system_app);
        Device.idleUntil(() -> packages(activity).contains("com.hidden"));
        // The menu item is checkable, and it stays checked while every package is shown.
        assertTrue(activity.showSystemMenuItem.isChecked());

        shadowOf(activity).clickMenuItem(R.id.action_show_system_app);
        // A second click unchecks it, and the list goes back to the three launcher entries.
        Device.idleUntil(() -> packages(activity).size() == 3 && !packages(activity).contains("com.hidden"));
    }

    private static int nightMode(ThemedActivity activity) {
        // The mask keeps only the night-mode bits of uiMode.
        return activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Test
    public void themeChoiceIsStoredAppliedAndKeptAtNextStart() {
        ActivityController<PackagesActivity> controller = Device.start();
        PackagesActivity before = controller.get();

        shadowOf(before).clickMenuItem(R.id.menu_theme_dark);
        // Idling runs the work the theme click posted to the main looper before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES,
                before.getSharedPreferences("PackageViewer", 0).getInt("theme", -100));
        // controller.get() returns the activity that is current now, and its configuration must be
        // in night mode.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, nightMode(controller.get()));

        // A later start, with the process's default reset, reads the stored choice.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // Only an AboutActivity is started here, so the stored choice is restored by more than the
        // list screen.
        Robolectric.buildActivity(AboutActivity.class).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void aboutShowsVersionNameAndUpReturns() {
        PackagesActivity activity = Device.start().get();

        shadowOf(activity).clickMenuItem(R.id.action_about);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        // The About screen shows the app's own version name, "1.0".
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version_name)).getText().toString());

        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
