/*
 * Handles taps on a row's status view, picking the action from the state code that UpdateAdapter
 * stored as that view's tag. In cursor mode with the ignored list shown, a tap only un-ignores the
 * app. Otherwise code 1 opens the downloaded file, codes 3 and 5 start a download once the
 * signature checks out (or ask first through the update dialog), code 0 hands the app to
 * dispatchState, and other codes do nothing. The adapter is refreshed after every tap except the
 * un-ignore case.
 */
package com.uc.appstore.adapter;

import android.view.View;

import com.uc.appstore.R;
import com.uc.appstore.common.StatEvent;
import com.uc.appstore.common.TaskManager;
import com.uc.appstore.model.AppDetails;

//事件状态监听器
final class StateClickListener implements View.OnClickListener {
    final UpdateAdapter adapter;
    final AppDetails app;
    final AppViewHolder holder;
    
    StateClickListener(UpdateAdapter updateAdapter, AppDetails applicationdetails, AppViewHolder appviewholder){
        super();
        adapter = updateAdapter;
        app = applicationdetails;
        holder = appviewholder;
    }
    
    @Override
    public final void onClick(View view){
        // On the ignored list the status view shows cancel-ignore, so the tap calls setIgnored,
        // which writes 0 in that mode; it returns before refresh.
        if (adapter.localMode && adapter.ignoreMode == 1){
            adapter.setIgnored(app);
            return;
        }

        try{
        	// 获取状态
            int tap = ((Integer)view.getTag(R.string.app_name)).intValue();
            switch (tap){
            default:
                break;
            // 安装
            case 1:
                adapter.downloadManager.openDownloadedFile(app, adapter, UpdateAdapter.context);
                break;
            // 更新/下载
            case 3:
            case 5:
                // A valid signature downloads at once; otherwise showUpdateDialog lets the user
                // confirm, and ContinueClickListener then runs the same steps.
                if(adapter.downloadManager.isSignatureValid(app.getPackageName(), app.getSignature())){
                    holder.progressView.setText(R.string.download_wait);
                    holder.progressView.setCompoundDrawablesWithIntrinsicBounds(null, UpdateAdapter.context.getResources().getDrawable(R.drawable.downloading), null, null);
                    // 添加下载任务
                    adapter.downloadManager.download(app);
                    
                    StatEvent statEvent = new StatEvent();
                    statEvent.action = adapter.categoryId;
                    statEvent.group = adapter.source;
                    statEvent.id = app.getAppId();
                    statEvent.value = app.getAppType();
                    statEvent.name = adapter.pageType;
                    statEvent.pkg = adapter.extraTag;
                    TaskManager.getInstance().enqueue(statEvent);
                } else {
                    adapter.showUpdateDialog(holder, app);
                }
                break;
            // 0 is STATE_PROGRESS, set by setProgressState, so the tap goes to dispatchState for a
            // download already known to the manager.
            case 0:
                adapter.downloadManager.dispatchState(app);
                break;
            }
        } catch (Exception ex){
        }
        // Any exception in the switch, such as unboxing a null tag, is dropped and this refresh
        // still runs.
        adapter.refresh();
    }
}
