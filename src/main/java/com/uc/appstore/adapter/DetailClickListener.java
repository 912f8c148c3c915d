/*
 * Click handler for a row's details button and its surrounding layout. When an app is bound, it
 * first enqueues a statistics event whose action comes from the adapter's ignore mode. It then
 * opens DetailsActivity with a bundle holding the detail URL and the serialized AppDetails. Last,
 * it clears every selection through refreshManagerTab and redraws the list, so the expanded
 * operation bar is closed on return.
 */
package com.uc.appstore.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.uc.appstore.R;
import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.common.StatEvent;
import com.uc.appstore.common.TaskManager;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.ui.DetailsActivity;

final class DetailClickListener implements View.OnClickListener {

    final UpdateAdapter adapter;
    final AppDetails app;
    
    DetailClickListener(UpdateAdapter updateAdapter, AppDetails applicationdetails)
    {
        super();
        adapter = updateAdapter;
        app = applicationdetails;
    }
    
    @Override
    public final void onClick(View view){

        // The event needs an app id, so it is skipped when no app was bound; the activity still
        // opens.
        if(app != null){
            StatEvent e = new StatEvent();
            // action carries detailsAction, so the event records 44 or 47 depending on the ignore
            // mode.
            e.action = this.adapter.detailsAction;
            e.id = app.getAppId();
            e.value = app.getAppType();
            TaskManager.getInstance().enqueue(e);
        }
        
        CustomApplication.appSecret = "";
        // getView tags both buttons and both layouts with the row position under
        // R.string.app_name; unboxing throws if a view without that tag gets this listener.
        int position = ((Integer)view.getTag(R.string.app_name)).intValue();
        Intent intent = new Intent(UpdateAdapter.context, DetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_type", "key_type_grallery");
        // The URL is looked up again by position through getApp, while the bundle's "key_details"
        // holds the app captured at bind time.
        bundle.putString("grallery_detail_url", adapter.getApp(position).getDetailsUrl());
        bundle.putSerializable("key_details", app);
        intent.putExtras(bundle);
        UpdateAdapter.context.startActivity(intent);
        // refreshManagerTab runs before notifyDataSetChanged, so the redraw already sees the
        // cleared selection maps.
        adapter.refreshManagerTab();
        adapter.notifyDataSetChanged();
    }
}
