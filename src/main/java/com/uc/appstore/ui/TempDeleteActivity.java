package com.uc.appstore.ui;

import android.app.Activity;
import android.os.Bundle;

import com.uc.appstore.common.CustomApplication;

/**
 * Turns on the debug and test flags, then finishes without showing a screen.
 */
public class TempDeleteActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CustomApplication.debugEnabled = true;
		CustomApplication.testMode = true;
		String message = "refreshUpdateNotification33333===" + String.valueOf(CustomApplication.testMode);
		
		this.finish();
	}
}
