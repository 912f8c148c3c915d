/*
 * Splash screen that starts a TaskRunner with this activity as context and callback target; the
 * handler, timer thread and counter are state for the helpers that receive this activity.
 */
package com.uc.appstore.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.uc.appstore.R;
import com.uc.appstore.utils.callback.TaskRunner;

/**
 * 启动画面：清理应用目录、启动后台服务，就绪后或3秒后进入主界面。
 */
public class LoadingActivity extends Activity {
	int counter;
	boolean destroyed;
	Handler handler;
	Thread loaderThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		handler = new LoadingHandler(this);
		loaderThread = new LoadingTimerThread(this);

		TaskRunner runner = new TaskRunner();
		runner.setContext(this);
		runner.setCallback(new LoadingTaskCallback(this));
		runner.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set after super.onDestroy, so holders of this activity can tell it has gone.
		destroyed = true;
	}
}
