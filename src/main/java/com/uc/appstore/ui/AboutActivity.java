/*
 * Single-pane screen whose only fragment is an AboutFragment, added under the tag "AboutFragment".
 */
package com.uc.appstore.ui;

import com.uc.appstore.ui.fragment.AboutFragment;

/**
 * 关于节点，用以承载AboutFragment。
 */
public class AboutActivity extends BaseSinglePaneActivity {

	@Override
	protected final BaseFragment createFragment() {
		this.fragmentTag = "AboutFragment";
		return new AboutFragment();
	}
}
