/*
 * Static helpers: one formats a byte count in binary units, the other copies text to the clipboard
 * and confirms it with a toast.
 */
package cz.telderix.prog.android.packageviewer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import java.text.DecimalFormat;

public class Utils {
    public static String formatSize(long len) {
        long KB = 1024;
        long MB = KB * KB;
        long GB = MB * KB;
        long TB = GB * KB;
        String txt = null;

        long[] sizes = {TB, GB, MB, KB, 1};
        String[] sizeNames = {"TB","GB","MB","KB","B"};

        // Zero and negative sizes are rejected, so the loop always finds a unit, since 1 is the
        // last step.
        if (len < 1)
            throw new IllegalArgumentException("Invalid file size: " + len);

        // Picks the largest unit not above len. For example, 1536 is below MB but at least KB,
        // giving 1536/1024, or 1.5 KB; 500 ends at B.
        for (int i = 0; i < sizes.length; i++) {
            if (len >= sizes[i]) {
                txt = formatSizeUnit(len, sizes[i], sizeNames[i]);
                break;
            }
        }

        return txt;
    }

    private static String formatSizeUnit(long len, long unit, String name) {
        double value = len;

        if (unit > 1) {
            value = len / (double)unit;
        }

        // Shows at most one decimal digit, with locale grouping; 1048576 gives 1 MB, and 1023
        // gives 1,023 B.
        DecimalFormat df = new DecimalFormat("#,##0.#");
        return df.format(value) + " "  + name;
    }

    public static void copyToClipboard(Context context, String name, String value) {
        // Any exception is swallowed and skips the toast.
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(name, value);
            clipboard.setPrimaryClip(clip);
            String message = context.getString(R.string.value_copied, value);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // ignore
        }
    }
}
