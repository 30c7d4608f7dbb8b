/*
 * Launcher reads the apps system property, installs each entry with one launcher activity, and
 * starts the list through Device. It prints the app name and package name of every adapter item in
 * list order. Finally it draws the window's decor view into a bitmap and writes it out as a PNG.
 */
package cz.telderix.prog.android.packageviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric stands in for the device. Installs the launcher apps given as
 * -Dapps="Label=package,...", starts PackagesActivity, prints the rows of its list and saves the
 * screen to target/packages.png. Run it with mvn -B test -Dtest=Launcher -Dapps=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        // The default empty property splits into one empty entry. That entry, like any entry
        // without "=", is skipped.
        for (String app : System.getProperty("apps", "").split(",")) {
            if (app.contains("=")) {
                // The limit of 2 keeps any later "=" in the package part, so "A=b=c" gives label
                // "A" and package "b=c".
                String[] parts = app.split("=", 2);
                Device.install(Device.app(parts[0].trim(), parts[1].trim()), 1);
            }
        }

        PackagesActivity activity = Device.start().get();
        // The adapter items come in the order the list shows them, so the printed rows match the
        // screen.
        ListAdapter adapter = ((android.widget.ListView) activity.findViewById(R.id.packages_list)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            PackageItem item = (PackageItem) adapter.getItem(i);
            System.out.println(item.getAppName() + "\t" + item.getPackageName());
        }

        View decor = activity.getWindow().getDecorView();
        // The bitmap is the size of the decor view, which was laid out during setup. Drawing real
        // pixels depends on the native graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory. Try-with-resources closes the stream even
        // if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/packages.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/packages.png");
    }
}
