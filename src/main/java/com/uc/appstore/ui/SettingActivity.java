/*
 * Settings screen: check boxes write preferences, the update box also writes system_auto_update
 * into the system log row, and row clicks open a count picker, a clear-cache confirmation,
 * feedback or the about page. As a TaskCallback it backs clearCacheRunner: execute cleans the http
 * and icon caches and returns a Boolean, and onProgress dismisses progressDialog and shows a toast
 * when that flag is true. onCreate reads the initial box states from preferences and the system
 * log, and attaches listeners only after the boxes are set.
 */
package com.uc.appstore.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.uc.appstore.R;
import com.uc.appstore.common.TaskManager;
import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.callback.TaskCallback;
import com.uc.appstore.utils.callback.TaskRunner;
import com.uc.appstore.utils.download.DownloadSettings;
import com.uc.appstore.utils.download.SystemLogColumns;
import com.uc.appstore.utils.imageloader.CacheCleaner;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TaskCallback {

	private CheckBox autoInstallBox, autoDeleteBox, updateAlertBox;
	private View autoInstallView, autoDeleteView, updateAlertView;
	private View downloadCountView, suggestionView, aboutView, checkUpdateView;

	private boolean autoInstallEnabled, autoDeleteEnabled, updateAlertEnabled;
	DownloadSettings downloadSettings;
	private int downloadCount;
	private TextView installSuccessChoice;
	TextView countText;

	TaskRunner clearCacheRunner;// 后台执行清除缓存
	ProgressDialog progressDialog;

	@Override
	public final Object execute(int what, Object... objects) {
		// Becomes true only if both clean calls return; an exception, even from the first call,
		// leaves it false and skips the rest.
		boolean result = false;
		try {
			CacheCleaner.clean(this, "http");
			CacheCleaner.clean(this, "icon");
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public final void onError(int what, String message) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public final void onProgress(int what, Object... objects) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// The flag is read at index 1 of objects; any value there that is not a Boolean makes this
		// cast throw.
		boolean result = (Boolean) objects[1];
		if (result) {
			AppUtils.showToast(this, getString(R.string.clear_success));
		}
	}

	@Override
	public void onBackPressed() {
		// Starts MainTabActivity before the normal back handling finishes this screen.
		Intent mainTabIntent = new Intent(this, MainTabActivity.class);
		startActivity(mainTabIntent);
		SettingActivity.this.setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checkState) {
		// The auto_install, auto_delete and auto_update prefs store the opposite of the box state,
		// so checking auto_install writes false. onCreate inverts the auto_install and auto_delete
		// prefs again when it sets those boxes.
		switch (button.getId()) {
		case R.id.auto_install: {
			AppUtils.putPref(this, "auto_install", !checkState);
			break;
		}
		case R.id.auto_delete: {
			AppUtils.putPref(this, "auto_delete", !checkState);
			break;
		}
		case R.id.update_alert: {
			AppUtils.putPref(this, "auto_update", !checkState);
			
			ContentValues values = new ContentValues();
			// onCreate takes the initial state of this box from column 2 of the first system log
			// row, not from the auto_update pref.
			if(checkState==true){
				values.put("system_auto_update", 1);
			}
			else{
				values.put("system_auto_update", 0);
			}
			Cursor cursor = getContentResolver().query(
					SystemLogColumns.systemLogUri, null, null, null,
					null);
			// Only runs when a system log row exists; the uid from column 3 picks the row to
			// update and is written back with column 1. With no row, the table is left unchanged.
			if (cursor.moveToFirst()) {
				values.put("system_uid",cursor.getString(3));
				values.put("system_lastest_quit",cursor.getString(1));
				
					String uid=cursor.getString(3);
					getContentResolver().update(
							SystemLogColumns.systemLogUri, values,
							"system_uid = \""+uid+"\"", null);
			}
			cursor.close();
			
			TaskManager.getInstance();
			TaskManager.resetState();
			
			break;
		}
		}
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		// Both screens started here receive key_fromwhere = setting; SuggestionFeedback finishes
		// on back when it sees this value.
		it.putExtra("key_fromwhere", "setting");
		switch (v.getId()) {
		case R.id.download_count:
			// Offers the choices 1, 2 and 3; OptionSelectListener handles the one picked.
			AlertDialog.Builder b = new AlertDialog.Builder(SettingActivity.this);
			OptionSelectListener listener = new OptionSelectListener(SettingActivity.this);
			b.setTitle(R.string.setting)
			      .setItems(new String[] { "1", "2", "3" }, listener)
			      .create()
			      .show();
			break;
		case R.id.auto_install_view:
			// toggle fires onCheckedChanged, so clicking the row and clicking the box are saved
			// the same way.
			autoInstallBox.toggle();
			break;
		case R.id.auto_delete_view:
			autoDeleteBox.toggle();
			break;
		case R.id.update_alert_view:
			updateAlertBox.toggle();
			break;
		// The check_update row opens the clear-cache confirmation; the positive button goes to
		// ClearCacheListener and the negative to SettingNoopListener.
		case R.id.check_update:
			// 清除缓存
			new AlertDialog.Builder(this).setTitle(R.string.clear_title) 
					.setMessage(R.string.clear_message) 
					.setPositiveButton(R.string.download_sure, new ClearCacheListener(this)) 
					.setNegativeButton(R.string.download_cancle, new SettingNoopListener(this)).create().show();
			break;
		case R.id.suggestion:
			it.setClass(SettingActivity.this, SuggestionFeedback.class);
			startActivity(it);
			break;
		case R.id.about_layout:
			it.setClass(SettingActivity.this, AboutActivity.class);
			startActivity(it);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting);

		clearCacheRunner = new TaskRunner();
		clearCacheRunner.setCallback(this);
		clearCacheRunner.setContext(this);
		// execute works only on local caches, so this runner's network check is turned off.
		clearCacheRunner.checkNetwork = false;

		menuWindow = null;
		anchorView = findViewById(R.id.setting_layout);
		
		downloadSettings = new DownloadSettings(this);
		downloadCount = downloadSettings.getDownloadCount();
		autoInstallEnabled = AppUtils.getBooleanPref(this, "auto_install");
		autoDeleteEnabled = AppUtils.getBooleanPref(this, "auto_delete");
		Cursor c = getContentResolver().query(SystemLogColumns.systemLogUri, null, null, null,
				null);
		// updateAlertEnabled becomes true only when column 2 parses to 1; any other number, an
		// unparsable value or no row leaves it false.
		if (c.moveToFirst()){
			String temp = c.getString(2);
			try{
			int  auto_update = Integer.valueOf(temp).intValue();
			if(1==auto_update) 
				updateAlertEnabled =true;
			else  updateAlertEnabled =false;
			}catch(Exception e){
				updateAlertEnabled =false;
			}
		}
		c.close();
		

		downloadCountView = findViewById(R.id.download_count);
		suggestionView = findViewById(R.id.suggestion);
		aboutView = findViewById(R.id.about_layout);
		checkUpdateView = findViewById(R.id.check_update);

		countText = (TextView) findViewById(R.id.number);
		autoInstallBox = (CheckBox) findViewById(R.id.auto_install);
		autoDeleteBox = (CheckBox) findViewById(R.id.auto_delete);
		updateAlertBox = (CheckBox) findViewById(R.id.update_alert);

		autoInstallView = findViewById(R.id.auto_install_view);
		autoDeleteView = findViewById(R.id.auto_delete_view);
		updateAlertView = findViewById(R.id.update_alert_view);

		installSuccessChoice = (TextView) findViewById(R.id.install_success_choice);

		autoInstallBox.setChecked(!autoInstallEnabled);
		autoDeleteBox.setChecked(!autoDeleteEnabled);
		updateAlertBox.setChecked(updateAlertEnabled);

		// Listeners are attached after setChecked, so setting the initial states does not trigger
		// writes.
		autoInstallBox.setOnCheckedChangeListener(this);
		autoDeleteBox.setOnCheckedChangeListener(this);
		updateAlertBox.setOnCheckedChangeListener(this);

		downloadCountView.setOnClickListener(this);
		suggestionView.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		checkUpdateView.setOnClickListener(this);

		autoInstallView.setOnClickListener(this);
		autoDeleteView.setOnClickListener(this);
		updateAlertView.setOnClickListener(this);

		// Appends the download directory on a new line after the label's own text.
		installSuccessChoice.setText(
				installSuccessChoice.getText().toString()+ "\n" + downloadSettings.getDownloadDir(this));

		countText.setText(downloadCount + "");
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The callback and context are detached before cancel, so the runner no longer holds this
		// activity.
		clearCacheRunner.setCallback(null);
		clearCacheRunner.setContext(null);
		clearCacheRunner.cancel();
		clearCacheRunner=null;
	}

}
