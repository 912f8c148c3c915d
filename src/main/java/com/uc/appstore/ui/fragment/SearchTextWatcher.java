/*
 * Shows the clear icon at the right of the search box while it holds text and removes it when the
 * box empties, changing drawables only on a switch between empty and non-empty.
 */
package com.uc.appstore.ui.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
	final SearchFragment searchFragment;
	/**
	 * True means the icon is absent, so the next non-empty text adds it; it starts true.
	 */
	private boolean clearIconShown;

	SearchTextWatcher(SearchFragment searchfragment) {
		searchFragment = searchfragment;
		clearIconShown = true;
	}

	@Override
	public final void afterTextChanged(Editable text) {
		if (TextUtils.isEmpty(text)) {
			if (!clearIconShown) {
				searchFragment.searchEdit.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
				clearIconShown = true;
			}
		} else {
			if (clearIconShown) {
				searchFragment.searchEdit.setCompoundDrawablesWithIntrinsicBounds(null,
						null, searchFragment.clearIcon, null);
				searchFragment.searchEdit.setCompoundDrawablePadding(0);
				clearIconShown = false;
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
	}
}
