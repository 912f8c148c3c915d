package com.uc.appstore.ui.fragment;

import android.view.View;

import com.uc.appstore.utils.AppUtils;

/**
 * Opens the progress dialog and starts the loader, but only when the network type is not -100.
 */
final class OptionsClickListener implements View.OnClickListener {
	final AboutFragment hostFragment;

	OptionsClickListener(AboutFragment fragment) {
		hostFragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		if (AppUtils.getNetworkType(hostFragment.getActivity()) != -100) {
			// The dialog is created once and shown again on later clicks.
			if (hostFragment.progressDialog == null)
				hostFragment.progressDialog = new UpdateDialogFragment((byte) 0);
			hostFragment.progressDialog.show(hostFragment.getFragmentManager(),
					"dialog_tag");
			hostFragment.imageLoader.start();
		}
	}
}
