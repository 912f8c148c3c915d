/*
 * Base screen that adds itself to the application's shared activity list while alive, listens for
 * the FINISH_ACTION broadcast, and owns a full-window popup menu toggled by the MENU key. exitApp
 * walks that shared list to finish every registered screen, so subclasses must call super.onCreate
 * and super.onDestroy to keep the list and the receiver registration balanced.
 */
package com.uc.appstore.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.uc.appstore.R;
import com.uc.appstore.common.AppstoreServer;
import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.download.SystemLogColumns;

/**
 * 除Tab宿主外所有界面的基类：MENU键弹出菜单（设置、意见反馈、退出），并响应退出广播。
 */
public class BaseActivity extends FragmentActivity {
	public static final String FINISH_ACTION = "com.uc.appstore.FINISH";

	PopupWindow menuWindow;
	/** 菜单弹出时依附的View **/
	protected View anchorView;
	/**
	 * When false, MENU presses fall through to the default key handling instead of toggling the
	 * popup.
	 */
	protected boolean menuEnabled = true;
	private BaseActivityReceiver finishReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((CustomApplication) getApplication()).getActivities().add(this);
		finishReceiver = new BaseActivityReceiver(this);
		// Unregistered in onDestroy; the two calls must stay paired, since unregisterReceiver
		// throws for a receiver that is not registered.
		registerReceiver(finishReceiver, new IntentFilter(FINISH_ACTION));

		// 菜单：设置、意见反馈、退出，点击空白处关闭
		View menuView = getLayoutInflater().inflate(R.layout.option_menu, null);
		menuView.findViewById(R.id.menu_setting).setOnClickListener(new SettingClickListener(this));
		menuView.findViewById(R.id.menu_feedback).setOnClickListener(new FeedbackClickListener(this));
		menuView.findViewById(R.id.menu_quit).setOnClickListener(new QuitClickListener(this));
		menuView.findViewById(R.id.menu_root).setOnClickListener(new DismissClickListener(this));
		menuView.setFocusableInTouchMode(true);
		menuView.setOnKeyListener(new MenuKeyListener(this));
		// The popup is focusable, so it takes key events itself, which is why menuView carries its
		// own key listener.
		menuWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The subclasses in this package set anchorView in their onCreate; showAtLocation uses it
		// to find the window to attach to.
		if (keyCode == KeyEvent.KEYCODE_MENU && menuEnabled && menuWindow != null) {
			if (menuWindow.isShowing()) {
				menuWindow.dismiss();
			} else {
				menuWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
			}
			// Returning true consumes MENU so the system does not handle it as well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void enableMenu() {
		menuEnabled = true;
	}

	/**
	 * 关闭所有已登记的界面。exit为true时是退出应用：不再重启界面，记下退出时间，后台服务恢复定时检查。
	 */
	final void exitApp(boolean exit) {
		if (exit) {
			AppstoreServer.activityFlag = true;
			CustomApplication.autoCheck = false;
			ContentValues values = new ContentValues();
			values.put("system_lastest_quit", String.valueOf(System.currentTimeMillis()));
			// Stores the quit time as a decimal string of epoch milliseconds in the row of this
			// device's uid; getUid inserts that row first when the table is empty.
			getContentResolver().update(SystemLogColumns.systemLogUri, values, "system_uid = ?", new String[] { AppUtils.getUid(this) });
		}
		// Loops over an array copy because each finished activity later runs onDestroy, which
		// removes itself from this same list.
		for (Object activity : ((CustomApplication) getApplication()).getActivities().toArray()) {
			((Activity) activity).finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
		((CustomApplication) getApplication()).getActivities().remove(this);
		if (menuWindow != null) {
			menuWindow.dismiss();
		}
	}
}
