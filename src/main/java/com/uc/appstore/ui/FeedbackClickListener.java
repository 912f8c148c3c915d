/*
 * Click listener that opens SuggestionFeedback from the BaseActivity through
 * startActivityForResult with request code 0.
 */
package com.uc.appstore.ui;

import android.content.Intent;
import android.view.View;

final class FeedbackClickListener implements View.OnClickListener {
	final BaseActivity activity;

	FeedbackClickListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.startActivityForResult(new Intent(activity,
				SuggestionFeedback.class), 0);
	}
}
