package com.uc.appstore.ui.fragment;

import android.view.KeyEvent;
import android.view.View;

/**
 * Runs a search when Enter is pressed in the search box.
 */
final class SearchKeyListener implements View.OnKeyListener {
	final SearchFragment searchFragment;

	SearchKeyListener(SearchFragment searchfragment) {
		searchFragment = searchfragment;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter is acted on at key-down only. Returning false lets the key still reach the
		// EditText.
		if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
			searchFragment.onClick(searchFragment.searchButton);
		return false;
	}
}
