/*
 * Item click listener that SubjectFragment.markRefreshed attaches to the topic detail list,
 * holding a reference to the fragment that created it.
 */
package com.uc.appstore.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class SubjectItemClickListener implements OnItemClickListener {

	final SubjectFragment subjectFragment;

	SubjectItemClickListener(SubjectFragment subjectFragment) {
		this.subjectFragment = subjectFragment;
	}

	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {

	}

}
