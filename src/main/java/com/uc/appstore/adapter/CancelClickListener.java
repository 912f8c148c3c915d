/*
 * Negative-button handler for the update dialog that UpdateAdapter.showUpdateDialog builds; its
 * onClick does nothing, so choosing it only leaves the dialog.
 */
package com.uc.appstore.adapter;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	final UpdateAdapter adapter;
	//构造器
    CancelClickListener(UpdateAdapter updateAdapter)
    {
        super();
        adapter = updateAdapter;
    }
    
    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
