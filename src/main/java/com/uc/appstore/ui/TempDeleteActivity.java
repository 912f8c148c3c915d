package com.uc.appstore.ui;

import android.app.Activity;
import android.os.Bundle;

import com.uc.appstore.common.CustomApplication;

/**
 * Sets both notification-closed flags, then finishes without showing a screen.
 */
public class TempDeleteActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CustomApplication.downloadNotificationClosed = true;
		CustomApplication.updateNotificationClosed = true;
		
		this.finish();
	}
}
