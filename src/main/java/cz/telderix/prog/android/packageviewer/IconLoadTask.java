/*
 * Loads one package's icon off the main thread through PackageLoader.loadIcon and hands the result
 * to a listener on the main thread.
 */
package cz.telderix.prog.android.packageviewer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

public class IconLoadTask extends AsyncTask<Void, Void, Drawable> {
    private IconLoadListener listener;
    private Context context;
    private PackageItem packageItem;

    public IconLoadTask(Context context, PackageItem packageItem, IconLoadListener listener) {
        this.listener = listener;
        this.context = context;
        this.packageItem = packageItem;
    }

    @Override
    protected Drawable doInBackground(Void... voids) {
        // Returns null when the package is no longer installed; the listener still receives that
        // null.
        return PackageLoader.loadIcon(context, packageItem);
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        // onPostExecute runs on the main thread, so the listener may touch views directly.
        if (listener != null) {
            listener.onIconLoaded(packageItem, drawable);
        }
    }


    public interface IconLoadListener {
        void onIconLoaded(PackageItem packageItem, Drawable drawable);
    }
}
