/*
 * Single-pane host for the feedback fragment with its menu switched off; back finishes this screen
 * directly when fromWhere is "setting" and otherwise uses the default handling.
 */
package com.uc.appstore.ui;

import android.os.Bundle;

import com.uc.appstore.ui.fragment.FeedbackFragment;
import com.uc.appstore.utils.StringUtils;

/**
 * 意见反馈节点，用以承载FeedbackFragment和其下述具体内容。
 * 在意见反馈被点击时，该节点被激活。
 */
public class SuggestionFeedback extends BaseSinglePaneActivity {
	
	@Override
	protected final BaseFragment createFragment() {
		this.fragmentTag = "SuggestionFragment";
		return new FeedbackFragment();
	}

	@Override
	public void onBackPressed(){
		if(StringUtils.isEmpty(fromWhere)){
			super.onBackPressed();
		}
		else if(fromWhere.equals("setting")){
			this.finish();
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.menuEnabled = false;
	}
}
