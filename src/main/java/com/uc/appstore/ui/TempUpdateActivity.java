package com.uc.appstore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.uc.appstore.R;
import com.uc.appstore.common.CustomApplication;

/**
 * Sets both notification-closed flags, then opens the main tabs on the manager tab at page 0, the
 * update list. A plain background is shown until it finishes.
 */
public class TempUpdateActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CustomApplication.downloadNotificationClosed = true;
		CustomApplication.updateNotificationClosed = true;
		
		LinearLayout llayout = new LinearLayout(this);
		llayout.setBackgroundColor(this.getResources().getColor(
				R.drawable.listitem_normal));
		ViewGroup.LayoutParams laytp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		llayout.setLayoutParams(laytp);
		setContentView(llayout);
		
		Intent mainTabIntent = new Intent();
		Bundle extras = new Bundle();
		extras.putInt("tab", R.id.manager_button);
		extras.putInt("manager_tab", 0);
		mainTabIntent.setClass(TempUpdateActivity.this, MainTabActivity.class);
		mainTabIntent.putExtras(extras);
		
		startActivity(mainTabIntent);
		
		this.finish();
	}
}
