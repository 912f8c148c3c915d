/*
 * Base dialog fragment with no title that sizes its window in onActivityCreated. If a subclass
 * left both width and height at 0, they become 59% and 72% of the two values from
 * AppUtils.getScreenSize, truncated. For example, 1080 and 1920 give 637 and 1382.
 */
package com.uc.appstore.ui;

import android.app.Dialog;
import android.os.Bundle;

import com.uc.appstore.utils.AppUtils;

public abstract class SizedDialogFragment extends
		android.support.v4.app.DialogFragment {
	protected int width;
	protected int height;
	protected Dialog dialog;

	@Override
	public void onCreate(Bundle bundle) {
		setStyle(STYLE_NO_TITLE, 0);
		super.onCreate(bundle);
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		dialog = getDialog();
		if (dialog != null) {
			// default size is a share of the screen size
			if (width == 0 && height == 0) {
				width = (int) (AppUtils.getScreenSize(getActivity())[0] * 0.59);
				height = (int) (AppUtils.getScreenSize(getActivity())[1] * 0.72);
			}
			dialog.getWindow().setLayout(width, height);
		}
	}
}
