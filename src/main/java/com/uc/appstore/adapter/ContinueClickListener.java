/*
 * Positive-button handler for the update dialog that UpdateAdapter.showUpdateDialog opens when the
 * signature check fails. Choosing it sets the row's status to waiting, queues the app for download
 * through the adapter's download manager, and enqueues a statistics event. The event is filled
 * from the adapter's categoryId, source, pageType and extraTag fields, the same way
 * StateClickListener fills it, so both download paths report alike.
 */
package com.uc.appstore.adapter;

import android.content.DialogInterface;

import com.uc.appstore.R;
import com.uc.appstore.common.StatEvent;
import com.uc.appstore.common.TaskManager;
import com.uc.appstore.model.AppDetails;

final class ContinueClickListener implements DialogInterface.OnClickListener {
    final UpdateAdapter adapter;
    final AppViewHolder holder;
    final AppDetails app;
    
    ContinueClickListener(UpdateAdapter updateAdapter, AppViewHolder appviewholder, AppDetails applicationdetails){
        super();
        adapter = updateAdapter;
        holder = appviewholder;
        app = applicationdetails;
    }
    
    @Override
    public final void onClick(DialogInterface dialoginterface, int i){
        // The label and icon are changed at once, before the download manager reports any state,
        // so the row shows waiting right after the tap.
        holder.progressView.setText(R.string.download_wait);
        holder.progressView.setCompoundDrawablesWithIntrinsicBounds(null, UpdateAdapter.context.getResources().getDrawable(R.drawable.downloading), null, null);
        adapter.downloadManager.download(app);
        
        // The event is queued only after download(app) is called, so it is sent even if the
        // download later fails.
        StatEvent statEvent = new StatEvent();
        statEvent.action = adapter.categoryId;
        statEvent.group = adapter.source;
        statEvent.id = app.getAppId();
        statEvent.value = app.getAppType();
        statEvent.name = adapter.pageType;
        statEvent.pkg = adapter.extraTag;
        TaskManager.getInstance().enqueue(statEvent);
    }
}
