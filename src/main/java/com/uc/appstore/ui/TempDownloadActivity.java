package com.uc.appstore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.uc.appstore.R;
import com.uc.appstore.common.CustomApplication;

/**
 * Sets both notification-closed flags, then opens the main tabs on the manager tab at page 1, the
 * download manager. A plain background fills the screen until it finishes.
 */
public class TempDownloadActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CustomApplication.downloadNotificationClosed = true;
		CustomApplication.updateNotificationClosed = true;
		
		Intent mainTabIntent = new Intent();
		Bundle extras = new Bundle();
		extras.putInt("tab", R.id.manager_button);
		extras.putInt("manager_tab", 1);
		mainTabIntent.setClass(TempDownloadActivity.this, MainTabActivity.class);
		mainTabIntent.putExtras(extras);
		
		LinearLayout llayout = new LinearLayout(this);
		llayout.setBackgroundColor(this.getResources().getColor(
				R.drawable.listitem_normal));
		ViewGroup.LayoutParams laytp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		llayout.setLayoutParams(laytp);
		setContentView(llayout);

		startActivity(mainTabIntent);

		this.finish();
	}
}
