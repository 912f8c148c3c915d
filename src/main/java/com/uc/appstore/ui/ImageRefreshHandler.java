/*
 * Message handler that polls two static adapter lists and nudges the adapters that have news. Each
 * downloading DownloadAdapter whose label matches the active tag is reset and sent message 1. Each
 * refreshed, ungrouped DetailImagePagerAdapter is cleared and sent message 1. Both loops run only
 * when DownloadAdapter.adapters is non-null, and any exception silently ends a loop. Afterwards
 * the handler forwards message 0 to the activity's refreshHandler once appReady is set, and always
 * calls showUpdateDialog.
 */
package com.uc.appstore.ui;

import android.os.Handler;
import android.os.Message;

import com.uc.appstore.adapter.DetailImagePagerAdapter;
import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.utils.imageloader.DownloadAdapter;

final class ImageRefreshHandler extends Handler {
	final MainTabActivity activity;

	ImageRefreshHandler(MainTabActivity mainTabActivity) {
		activity = mainTabActivity;
	}

	@Override
	public final void dispatchMessage(Message message) {
		if (DownloadAdapter.adapters != null) {
			try {	
				for(int i=0;i<DownloadAdapter.adapters.size();i++){
					DownloadAdapter adapter = (DownloadAdapter) DownloadAdapter.adapters
						.get(i);
					if (adapter != null && adapter.isDownloading()) {
						// Before initialization only the adapter tagged defaultTag qualifies;
						// after it, only "ClassifyTabFragment".
						if(CustomApplication.initialized){
							if(adapter.label.equals("ClassifyTabFragment")){
								adapter.resetDownloading();
								adapter.getHandler().sendEmptyMessage(1);
							}
						}else{
							if(adapter.label.equals(CustomApplication.defaultTag)){
								adapter.resetDownloading();
								adapter.getHandler().sendEmptyMessage(1);
							}
						}	
					}
				}		
			} catch (Exception e) {

			}
			try {
				for (int i = 0; i < DetailImagePagerAdapter.instances.size(); i++) {
					DetailImagePagerAdapter adapter = (DetailImagePagerAdapter) DetailImagePagerAdapter.instances
							.get(i);
					if (adapter != null && adapter.isRefreshed()
							&& !adapter.isGrouped()) {
						adapter.clearRefreshed();
						adapter.getHandler().sendEmptyMessage(1);
					}
				}
			} catch (Exception e) {

			}
		}
		if (CustomApplication.appReady) {
			activity.refreshHandler.sendEmptyMessage(0);
		}
		activity.showUpdateDialog();
	}
}
