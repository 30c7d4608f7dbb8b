/*
 * Tests the detail screen by reaching it the way a user does. listAlpha installs one app that
 * requests two permissions and starts the list. tapFirstRow clicks the first row, takes the intent
 * the list fired and builds the detail activity from that intent. texts and find walk every
 * TextView under the detail container and match on the full text. The last test checks the size,
 * date and Android version formatters that the detail screen uses.
 */
package cz.telderix.prog.android.packageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageDetailActivityTest {
    private static PackagesActivity listAlpha() throws Exception {
        PackageInfo alpha = Device.app("Alpha", "com.example.alpha");
        // Two permissions let the test check that each one gets its own line and its own copy
        // action.
        alpha.requestedPermissions = new String[]{"android.permission.CAMERA", "android.permission.INTERNET"};
        Device.install(alpha, 1);
        return Device.start().get();
    }

    private static PackageDetailActivity tapFirstRow(PackagesActivity packages) {
        ListView list = packages.findViewById(R.id.packages_list);
        // performItemClick takes a null view, position 0 and id 0, which is enough for the list's
        // item click handling.
        list.performItemClick(null, 0, 0);
        // The started intent is only recorded by Robolectric, not launched, so the test builds the
        // activity from it itself.
        Intent started = shadowOf(packages).getNextStartedActivity();
        // setup() carries the activity through create, start and resume, so every row has been
        // added by the time it returns.
        return Robolectric.buildActivity(PackageDetailActivity.class, started).setup().get();
    }

    /**
     * A depth-first walk that collects every TextView into found and returns that same list. Views
     * that are neither TextViews nor containers are skipped.
     */
    private static List<TextView> texts(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static TextView find(PackageDetailActivity activity, String text) {
        for (TextView view : texts(activity.findViewById(R.id.package_detail_rows), new ArrayList<>())) {
            // The match is on the exact full text, so "2.1" matches only the version value and not
            // a label or another row.
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        // Throwing AssertionError fails the test and names the text that was not shown.
        throw new AssertionError("not shown: " + text);
    }

    @Test
    public void tappedRowShowsThatPackageAndUpReturns() throws Exception {
        PackageDetailActivity detail = tapFirstRow(listAlpha());

        find(detail, "Alpha");
        find(detail, "com.example.alpha");
        find(detail, "2.1");
        find(detail, "android.permission.CAMERA");
        find(detail, "android.permission.INTERNET");

        // Clicking the home (up) item should finish the detail activity.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void longPressCopiesValueOrPermissionAndShowsToast() throws Exception {
        PackageDetailActivity detail = tapFirstRow(listAlpha());
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);

        find(detail, "com.example.alpha").performLongClick();
        assertEquals("com.example.alpha", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The clip's label is the title of the row that was pressed, here "Package name".
        assertEquals("Package name", clipboard.getPrimaryClip().getDescription().getLabel().toString());
        assertEquals("Copied: com.example.alpha", ShadowToast.getTextOfLatestToast());

        find(detail, "android.permission.INTERNET").performLongClick();
        assertEquals("android.permission.INTERNET", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void packageGoneClosesTheScreen() throws Exception {
        PackagesActivity packages = listAlpha();
        // The package is removed after the list has loaded. The row is still there, but the detail
        // lookup fails and the screen finishes at once.
        shadowOf(packages.getPackageManager()).removePackage("com.example.alpha");

        assertTrue(tapFirstRow(packages).isFinishing());
    }

    @Test
    public void formatsSizesDatesAndAndroidVersions() {
        assertEquals("500 B", Utils.formatSize(500));
        // 1536 bytes is 1.5 × 1024, so it formats as "1.5 KB"; 1048576 is 1024 × 1024, so it
        // formats as "1 MB".
        assertEquals("1.5 KB", Utils.formatSize(1536));
        assertEquals("1 MB", Utils.formatSize(1048576));
        // Zero is rejected with an exception, which is why the detail screen adds the size row
        // only for positive sizes.
        assertThrows(IllegalArgumentException.class, () -> Utils.formatSize(0));

        // The epoch time Date(0) formats as an empty string rather than as a date.
        assertEquals("", DateFormats.format(new Date(0), "dd.MM.yyyy HH:mm"));

        assertEquals("Android 10 (10.0)", PackageLoader.getAndroidVersionName(29));
        // Level 20 has no entry in the lookup, so it gives an empty string.
        assertEquals("", PackageLoader.getAndroidVersionName(20));
    }
}
