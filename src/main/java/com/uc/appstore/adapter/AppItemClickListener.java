package com.uc.appstore.adapter;

import android.view.View;

import com.uc.appstore.R;
import com.uc.appstore.utils.AppUtils;

final class AppItemClickListener
    implements android.view.View.OnClickListener
{
    final InstalledAppAdapter owner;

    AppItemClickListener(InstalledAppAdapter installedappadapter)
    {
        super();
        owner = installedappadapter;
    }

    @Override
    public final void onClick(View view)
    {
        // The view carries the package to uninstall as its tag under the R.string.app_name key. A
        // missing tag becomes the string "null".
        AppUtils.uninstall(owner.context, String.valueOf(view.getTag(R.string.app_name)));
    }
}
