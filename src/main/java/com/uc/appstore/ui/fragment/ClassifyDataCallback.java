/*
 * Loads and shows pages for the ignored radio of ClassifyFragment, reading and writing that
 * fragment's package-visible fields. execute picks a request by category code: 0 or 1 fetch a
 * latest soft or game page for the fragment's categoryId, ignoredPageIndex and pageSize, and 2
 * fetches dings for ignoredData. onProgress chains them: a category 0/1 result fills
 * pendingIgnoredList and ignoredData and starts the loader as type 2, and the type 2 result sets
 * each app's ding, appends the page to ignoredApps and advances ignoredPageIndex. The list is
 * redrawn only while the ignored radio is checked.
 */
package com.uc.appstore.ui.fragment;

import java.io.IOException;

import org.json.JSONException;

import android.view.View;

import com.uc.appstore.api.AppApi;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.model2.BaseResponse;
import com.uc.appstore.model2.LatestAppsMode;
import com.uc.appstore.model2.LikeDetailMode;
import com.uc.appstore.utils.callback.TaskCallback;

 /**
  * Holds no state of its own; every value it reads or writes lives in classifyFragment, so a
  * request uses whatever categoryId and page index the fragment has when execute runs.
  */
 final class ClassifyDataCallback implements TaskCallback {

     final ClassifyFragment classifyFragment;
         
         ClassifyDataCallback(ClassifyFragment fragment) {
	classifyFragment = fragment;
   }

    @Override
    public final Object execute(int category, Object... params) throws IOException, JSONException {
        
        new AppApi();
        BaseResponse object = null;
        
        switch (category) {
            case 0: {
                // 软件
                object = AppApi.getLastestSoft(classifyFragment.categoryId, classifyFragment.ignoredPageIndex, classifyFragment.pageSize);
                
            }
            
                break;
            
            case 1: {
                // 游戏
                object = AppApi.getLastestGame(classifyFragment.categoryId, classifyFragment.ignoredPageIndex, classifyFragment.pageSize);
            }
                break;
            
            case 2: {
                // Any code other than 0, 1 or 2 leaves object null, and null is returned.
                object = AppApi.setLikeDetail(classifyFragment.ignoredData);
                
            }
                break;
            default:
            	break;
        }
        return object;
    }

    @Override
    public final void onError(int category, String desc) {
        
    }

    @Override
    public final void onProgress(int category, Object... result) {
        
        // Takes off the load-more footer that onScroll adds before each page request, whichever
        // category finished.
        if (classifyFragment.updateListView.getFooterViewsCount() > 0)
        	classifyFragment.updateListView.removeFooterView(classifyFragment.footerView);
        
        if (category == 2) {
            
            LikeDetailMode m = (LikeDetailMode) result[1];
            String str = m.getDing();
            
            // The ding arrives as bracketed comma-separated text: "[3,5,0]" becomes "3,5,0" and
            // then {"3","5","0"}, and app i in pendingIgnoredList gets value i, so the response
            // must hold at least one value per app, in ignoredData order.
            str = str.replaceAll("\\[", "").replaceAll("\\]", "");
            String[] s = str.split(",");
            
            for (int i = 0; i < classifyFragment.pendingIgnoredList.size(); i++) {
         
                classifyFragment.pendingIgnoredList.get(i).setDing(s[i]);

            }
            
            classifyFragment.ignoredApps.addAll(classifyFragment.pendingIgnoredList);
            // Advanced only after the dings arrive, so the category 0/1 step alone doesn't move to
            // the next page.
            classifyFragment.ignoredPageIndex++;
            // If the update radio was picked meanwhile, the page is kept in ignoredApps but not shown.
            if (classifyFragment.ignoredRadio.isChecked()) {
            	classifyFragment.updateListView.setVisibility(View.GONE);
            	classifyFragment.adapter.setApps(classifyFragment.ignoredApps);
            	
            	classifyFragment.adapter.notifyDataSetChanged();
                if (classifyFragment.scrollToTopIgnored) {
                    // 对listview定位
                	classifyFragment.updateListView.setSelection(0);
                    classifyFragment.scrollToTopIgnored = false;
                }
                classifyFragment.updateListView.setVisibility(View.VISIBLE);
                classifyFragment.viewprogress.setVisibility(View.GONE);
                classifyFragment.isExecuteLoadMore = true;
            }
        
        } else {
            
            LatestAppsMode m = (LatestAppsMode) result[1];
            // A null or empty ignoredMoreUrl stops load-more for the ignored radio.
            classifyFragment.ignoredMoreUrl = m.getMoreURL();
            classifyFragment.pendingIgnoredList = m.getData();
            // One row per app holding its app id and app type; e.g. a 20-app page gives a 20 by 2
            // array for the dings request.
            classifyFragment.ignoredData = new String[classifyFragment.pendingIgnoredList.size()][2];
            for (int i = 0; i < classifyFragment.pendingIgnoredList.size(); i++) {
            	classifyFragment.ignoredData[i][0] = classifyFragment.pendingIgnoredList.get(i).getAppId();
            	classifyFragment.ignoredData[i][1] = classifyFragment.pendingIgnoredList.get(i).getAppType();
            }
            // The loader is re-initialised, set to type 2 and started, which requests the dings
            // for this page.
            classifyFragment.initLoader();
            classifyFragment.loader.setTaskType(2);
            classifyFragment.loader.start();
        }
    
    }
}
