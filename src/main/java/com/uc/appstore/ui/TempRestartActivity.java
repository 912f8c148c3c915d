/*
 * Shows a plain full-screen background, registers restartReceiver for the restart_app action at
 * priority 300 and then sends that action as an ordered broadcast, so this receiver is among those
 * that get it. The receiver is given this activity and is unregistered in onDestroy.
 */
package com.uc.appstore.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.uc.appstore.R;
import com.uc.appstore.common.CustomApplication;

public class TempRestartActivity extends Activity {
	CustomApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LinearLayout llayout = new LinearLayout(this);
		llayout.setBackgroundColor(this.getResources().getColor(
				R.drawable.listitem_normal));
		ViewGroup.LayoutParams laytp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		llayout.setLayoutParams(laytp);
		setContentView(llayout);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("restart_app");
		// In an ordered broadcast, receivers with higher priority get the intent first.
		intentFilter.setPriority(300);
		this.registerReceiver(restartReceiver, intentFilter);
		app = (CustomApplication) this.getApplication();
		
		Intent intent = new Intent("restart_app");
        sendOrderedBroadcast(intent, null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(restartReceiver);
	}
	
	/**
	 * Created as a field initializer, so it already exists when onCreate registers it.
	 */
	private BroadcastReceiver restartReceiver = new RestartAppReceiver(this);
}
