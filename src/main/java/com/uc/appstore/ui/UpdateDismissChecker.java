package com.uc.appstore.ui;

import android.text.format.DateUtils;

import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.ui.fragment.UpdateDialogFragment;
import com.uc.appstore.utils.AppUtils;

final class UpdateDismissChecker implements UpdateCallback {
	final HomeActivity activity;

	UpdateDismissChecker(HomeActivity homeActivity) {
		activity = homeActivity;
	}

	@Override
	public final void check() {
		// Requires a network, the store's own update info, and no update dialog shown yet this session.
		if (AppUtils.getNetworkType(activity.getApplicationContext()) != -100
				&& CustomApplication.selfUpdateInfo != null && !CustomApplication.updateDialogShown){			
			long currentTime = System.currentTimeMillis();
			long dismissTime = AppUtils.getLongPref(activity,
					"update_dismiss_time");
			// Example: dismissed 8 days ago gives 691200000 ms, which is above the 604800000 ms
			// week. Never dismissed (0) counts as long ago.
			long interval = currentTime - dismissTime;
			// show again at most once a week after being dismissed
			if (interval >= DateUtils.WEEK_IN_MILLIS) {
				UpdateDialogFragment updateFragment = new UpdateDialogFragment();
				updateFragment.setUpdateInfo(CustomApplication.selfUpdateInfo);
				updateFragment.show(activity
						.getSupportFragmentManager(), "dialog_tag");
				// Set only when the dialog is shown, so later checks skip it.
				CustomApplication.updateDialogShown = true;
			}
		}
	}
}
