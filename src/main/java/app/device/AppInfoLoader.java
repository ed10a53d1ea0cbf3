/*
 * Builds a list of label, package name and icon for installed apps on an AsyncTask background
 * thread, skipping system apps that were never updated, and hands it to a listener. Control runs
 * from execute to onPreExecute, which sets the static loading flag, then doInBackground,
 * loadInstalledApps, onPostExecute on the main thread and notifyListener, which clears the flag;
 * on cancellation only onCancelled clears it.
 */
package app.device;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility for loading info about installed apps
 * (system apps that were never updated are skipped),
 * without blocking the calling thread.
 */
public class AppInfoLoader extends AsyncTask
{
    /**
     * Item representing an app that is installed
     * on the device.
     */
    public class AppItem
    {
        public String label;
        public String packageName;
        public Drawable icon;
    }

    /**
     * Static, so one flag is shared by every loader instance instead of tracking a single task.
     */
    private static boolean loading = false;

    private AppInfoLoader.OnAppsLoadedListener listener;

    public interface OnAppsLoadedListener
    {
        void onAppsLoaded(List appList);
    }

    public AppInfoLoader(AppInfoLoader.OnAppsLoadedListener listener)
    {
        this.listener = listener;
    }

    /**
     * Only params[0] is used; at least one PackageManager must be passed, or the index throws.
     */
    public List<AppInfoLoader.AppItem> loadInstalledApps(PackageManager... params)
    {
        List<ApplicationInfo> installedApps = params[0].getInstalledApplications(PackageManager.GET_META_DATA);

        List<AppInfoLoader.AppItem> appItems = new ArrayList<AppInfoLoader.AppItem>();
        AppInfoLoader.AppItem appItem;

        boolean isSystem;
        for (ApplicationInfo app : installedApps)
        {
            // FLAG_SYSTEM is bit value 1, so comparing with it tests that bit alone.
            isSystem = (app.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;

            // Trace: FLAG_SYSTEM set with FLAG_UPDATED_SYSTEM_APP clear is skipped; both set, or
            // FLAG_SYSTEM clear, is kept.
            if (isSystem
                    && ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)
                    != ApplicationInfo.FLAG_UPDATED_SYSTEM_APP))
            {
                continue;
            }

            appItem = new AppInfoLoader.AppItem();
            appItem.label = app.loadLabel(params[0]).toString();
            appItem.icon = app.loadIcon(params[0]);
            appItem.packageName = app.packageName;

            appItems.add(appItem);
        }

        return appItems;
    }

    public void notifyListener(List appItems)
    {
        // Cleared before the null check, so the flag resets even when there is no listener.
        loading = false;

        if (listener == null)
        {
            return;
        }

        listener.onAppsLoaded(appItems);
    }

    // ====================================================
    //
    // AsyncTask overrides
    //
    // ====================================================

    @Override
    public void onPreExecute()
    {
        loading = true;
    }

    @Override
    public Object doInBackground(Object[] objects)
    {
        // The cast succeeds only if the array given to execute is itself a PackageManager[], as in
        // execute(new PackageManager[]{pm}); passing a bare PackageManager builds an Object[], and
        // the cast throws ClassCastException.
        return loadInstalledApps((PackageManager[])objects);
    }

    @Override
    public void onPostExecute(Object result)
    {
        notifyListener((List)result);
    }

    @Override
    protected void onCancelled()
    {
        loading = false;
    }

    //
    // end AsyncTask overrides
    //
}
