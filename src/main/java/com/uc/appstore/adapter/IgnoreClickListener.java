/*
 * Click handler for a row's ignore button and layout: it flips the app's ignore flag through
 * setIgnored, then clears selections and redraws the list.
 */
package com.uc.appstore.adapter;

import android.view.View;

import com.uc.appstore.model.AppDetails;

final class IgnoreClickListener implements View.OnClickListener {

    final UpdateAdapter adapter;
    final AppDetails app;
    
    IgnoreClickListener(UpdateAdapter updateAdapter, AppDetails applicationdetails){
        super();
        adapter = updateAdapter;
        app = applicationdetails;
    }
    
    @Override
    public final void onClick(View view){
        adapter.setIgnored(app);
        adapter.refreshManagerTab();
        adapter.notifyDataSetChanged();
    }
}
