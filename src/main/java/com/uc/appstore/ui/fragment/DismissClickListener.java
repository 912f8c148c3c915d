/*
 * Dialog click handler for the about screen whose onClick does nothing, leaving the click entirely
 * to the dialog.
 */
package com.uc.appstore.ui.fragment;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final AboutFragment hostFragment;

	DismissClickListener(AboutFragment fragment) {
		hostFragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int position) {
	}
}
