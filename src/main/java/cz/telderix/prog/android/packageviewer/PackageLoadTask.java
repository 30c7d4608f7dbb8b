/*
 * Lists installed packages off the main thread through PackageLoader.listPackages and delivers the
 * list to a listener on the main thread. The flag chooses between every installed package and only
 * those with a launcher activity.
 */
package cz.telderix.prog.android.packageviewer;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

public class PackageLoadTask extends AsyncTask<Void, Void, List<PackageItem>> {
    /**
     * The context is held weakly, so this task does not keep the activity reachable; listPackages
     * receives whatever get() returns when the task runs.
     */
    private WeakReference<Context> contextRef;
    private PackageLoadListener listener;
    private boolean showSystemApps;

    public PackageLoadTask(Context context, PackageLoadListener listener, boolean showSystemApps) {
        this.listener = listener;
        this.contextRef = new WeakReference<>(context);
        this.showSystemApps = showSystemApps;
    }

    @Override
    protected List<PackageItem> doInBackground(Void... voids) {
        return PackageLoader.listPackages(contextRef.get(), showSystemApps);
    }

    @Override
    protected void onPostExecute(List<PackageItem> packageItems) {
        if (listener != null) {
            listener.onPackagesLoaded(packageItems);
        }
    }

    public interface PackageLoadListener {
        void onPackagesLoaded(List<PackageItem> installedApplications);
    }
}
