/*
 * Finds the activities that answer ACTION_CREATE_SHORTCUT on an AsyncTask background thread and
 * passes that list to a listener on the main thread. The flow runs from execute to onPreExecute,
 * which sets a static loading flag shared by all instances, then doInBackground,
 * queryShortcutActivities, onPostExecute and notifyListener, which clears the flag and skips a
 * null listener.
 */
package app.device;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.List;

public class ShortcutActivitiesLoader extends AsyncTask
{
    private static boolean loading = false;
    private ShortcutActivitiesLoader.OnShortcutsLoadedListener listener;

    public interface OnShortcutsLoadedListener
    {
        void onShortcutsLoaded(List shortcuts);
    }

    public ShortcutActivitiesLoader(ShortcutActivitiesLoader.OnShortcutsLoadedListener listener)
    {
        this.listener = listener;
    }

    public List queryShortcutActivities(PackageManager... params)
    {
        Intent shortcutIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);

        return params[0].queryIntentActivities(shortcutIntent, 0);
    }

    public void notifyListener(List shortcuts)
    {
        loading = false;

        if (listener == null)
        {
            return;
        }

        listener.onShortcutsLoaded(shortcuts);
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
        // The array given to execute must itself be a PackageManager[] for this cast to succeed; a
        // bare PackageManager arrives as an Object[].
        return queryShortcutActivities((PackageManager[])objects);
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
