/*
 * Checks one queued adapter position per run to see whether the installed-app row at that position
 * still names a package on the device, and deletes the stored record when it does not.
 * doInBackground takes the first entry of the owner's pendingPositions while holding a lock on
 * that list. onPostExecute clears owner.cleaner and calls owner.startCleaner, so checks run one
 * task after another for as long as the owner keeps adding positions.
 */
package com.uc.appstore.adapter;

import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.uc.appstore.utils.download.ApkInfoColumns;

public final class UninstalledAppCleaner extends AsyncTask
{
    final InstalledAppAdapter owner;

    public UninstalledAppCleaner(InstalledAppAdapter installedappadapter)
    {
        super();
        owner = installedappadapter;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // The lock is held for the whole check, including the delete, so other code that locks the
        // same list waits until this run ends.
        synchronized(owner.pendingPositions)
        {
            if(owner.pendingPositions != null && owner.pendingPositions.size() != 0)
            {
                int position = owner.pendingPositions.remove(0).intValue();
                // A position taken from an older cursor can fall outside the current count; it is
                // dropped without being checked.
                if(position >= 0 && position < owner.getCount() && owner.installedCursor.moveToPosition(position))
                {
                    String packageName = owner.installedCursor.getString(3);
                    try
                    {
                        // Only a NameNotFoundException leads to a delete; a package that is still
                        // installed falls through to return null.
                        owner.context.getPackageManager().getPackageInfo(packageName, 0);
                    }
                    catch(PackageManager.NameNotFoundException namenotfoundexception)
                    {
                        // the app is gone from the device, so its record is removed
                        String selection = "app_package=?";
                        try
                        {
                            owner.context.getContentResolver().delete(ApkInfoColumns.contentUri, selection, new String[] { packageName });
                            // A delete shifts the cursor rows, so the other queued positions no
                            // longer match their rows and are all dropped.
                            owner.pendingPositions.clear();
                            // TRUE makes onPostExecute call refresh; a failed delete falls through
                            // to null, and no refresh follows.
                            return Boolean.TRUE;
                        }
                        catch(Exception exception)
                        {
                        }
                    }
                }
            }
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        super.onPostExecute(obj);
        // Runs on the main thread. After a delete the cursor is reloaded before the next check
        // starts, so it reads the fresh rows.
        if (obj != null)
            owner.refresh();
        owner.cleaner = null;
        owner.startCleaner();
    }
}
