/*
 * Runs on the Looper of the thread that made it. It applies the AppStateTask in message.obj to its
 * row by calling the adapter's state setter that message.what selects.
 */
package com.uc.appstore.adapter;

import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler{
	final UpdateAdapter adapter;
	UpdateHandler(UpdateAdapter updateAdapter) {
        super();
        adapter = updateAdapter;
    }
	 @Override
	 public final void handleMessage(Message message){
        AppStateTask task = (AppStateTask)message.obj;
        if (task != null){
            int what = message.what;
            // Codes 0, 1 and 5 match the adapter's STATE_ constants, 6 shows installed and 7 shows
            // an update; other codes and null tasks change nothing.
            switch (what){
            case 0:
                adapter.setProgressState(task);
                break;
            case 1:
                adapter.setInstallState(task);
                break;
            case 5:
                adapter.setDownloadState(task);
                break;
            case 6:
                adapter.setInstalledState(task, true);
                break;
            case 7:
                adapter.setInstalledState(task, false);
                break;
            }           
        }
    }
}
