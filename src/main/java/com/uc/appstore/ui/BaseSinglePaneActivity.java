/*
 * Hosts the one fragment from createFragment in the manager layout, passing the launching Intent's
 * extras as its arguments and asking it to reload each time the screen resumes.
 */
package com.uc.appstore.ui;

import android.os.Bundle;

import com.uc.appstore.R;

/**
 * 只承载一个Fragment的节点，Intent的extras作为Fragment的参数。
 */
public abstract class BaseSinglePaneActivity extends BaseActivity {
	protected String fragmentTag;
	/** 来源，取自key_fromwhere **/
	protected String fromWhere;
	private BaseFragment fragment;

	/**
	 * Called once from onCreate before the transaction; implementations may set fragmentTag, which
	 * is read right after.
	 */
	protected abstract BaseFragment createFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_activity);
		anchorView = findViewById(R.id.manager_layout);
		fromWhere = getIntent().getStringExtra("key_fromwhere");

		fragment = createFragment();
		fragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().replace(R.id.manager_layout, fragment, fragmentTag).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		fragment.reloadData();
	}
}
