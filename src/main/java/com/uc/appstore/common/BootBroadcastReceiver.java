/*
 * When the broadcast arrives, starts AppstoreServer unless a service with that class name is
 * already running, so a repeated broadcast does not start it a second time.
 */
package com.uc.appstore.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.uc.appstore.utils.AppUtils;

public class BootBroadcastReceiver
    extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String serviceName = AppstoreServer.class.getName();
        if(!AppUtils.isServiceRunning(context, serviceName))
        {
            Intent serviceIntent = new Intent(context, AppstoreServer.class);
            context.startService(serviceIntent);
        }
    }

    public BootBroadcastReceiver()
    {
    }
}
