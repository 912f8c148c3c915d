/*
 * Shows the about screen with the installed version name, a back button and a check-update button,
 * and runs the store's own update check. execute looks up this package in the download database
 * (rows with app_from_where 1) and, if there is no row, builds an UpremindRequest from device and
 * signing data and asks the server. Whatever execute returns reaches onProgress as paramaters[1]:
 * an AppDetails or AppItem opens an UpdateDialogFragment, and anything else shows an "already
 * newest" alert. onError only closes progressDialog, and the destroyed flag set in onDestroy keeps
 * both callbacks from dismissing it after teardown.
 */
package com.uc.appstore.ui.fragment;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.uc.appstore.R;
import com.uc.appstore.api.AppApi;
import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.model.AppItem;
import com.uc.appstore.model.UpremindRequest;
import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.DigestUtils;
import com.uc.appstore.utils.SignatureUtils;
import com.uc.appstore.utils.download.ApkInfoColumns;

import java.io.IOException;

/**
 * 关于界面的实现类，分别记录各个按钮的点击事件，包括版本的更新处理
 */
public final class AboutFragment extends BaseDetailFragment{

	private Button backButton;
	private TextView checkUpdateButton, versionView , reservedView;
	private View.OnClickListener backClickListener,checkUpdateClickListener;
	/**
	 * Dismissed before any result or error is shown; it may be null, which both callbacks check.
	 */
	UpdateDialogFragment progressDialog;
	/**
	 * Set in onProgress from the update result and handed to the update dialog.
	 */
	private AppDetails appInfo;
	protected boolean destroyed;

	@Override
	protected void onNetworkRestored() {
	}
	

	/**
	 * 商店版本更新信息的请求，并处理相关的更新逻辑
	 */
	@Override
	public Object execute(int callbackHandle, Object... paramaters) throws IOException {
		// Example: for package com.example the selection reads app_package = "com.example" and
		// app_from_where = 1.
		String packageName = getActivity().getPackageName();
		String sql = "app_package = \"" ;
		sql +=  packageName+"\""+" and " ;
		sql += "app_from_where = " + 1;
		// A null projection returns every column, which the AppDetails cursor constructor reads.
		Cursor cursor = getActivity().getContentResolver().query(
				ApkInfoColumns.contentUri, null, sql, null, null);
		Object appInfo = null;
		try {
			// Only the first matching row is used, even if several match.
			if (cursor.moveToFirst()) {
				// 数据库中已经存在
				appInfo = new AppDetails(cursor, false);
			} else {
				AppApi appApi = new AppApi();
				UpremindRequest query = new UpremindRequest();
				// The request's width and height carry the application id and key from
				// CustomApplication.
				query.setWidth(CustomApplication.appId);
				query.setHeight(CustomApplication.appKey);
				query.setImei(AppUtils.getImei(getActivity()));
				query.setOsid(Build.MODEL);
				query.setUid(AppUtils.getUid(getActivity()));
				// The key is the DigestUtils digest of a fixed prefix followed by the uid, so it
				// changes with the uid set above.
				query.setKey(DigestUtils.digest(new StringBuilder("YOUR_PRIVATE_KEY").append(query.getUid()).toString().getBytes()));
				PackageManager pm = getActivity().getPackageManager();
				PackageInfo pi = pm.getPackageInfo(packageName,
						PackageManager.GET_ACTIVITIES);
				// The version code is sent as a string, e.g. 25 becomes "25", together with this
				// package's signature.
				query.addItem(packageName, pi.versionCode + "",
						SignatureUtils.getSignature(getActivity(), packageName));
				appInfo = appApi.getUpinfoBox(query).getData();
			}
		} catch (Exception e) {
			// Any failure, such as a missing package or a failed request, is printed and passed on,
			// so onError closes the progress dialog instead of reporting the newest version.
			e.printStackTrace();
			throw new IOException(e);
		} finally {
			if (!cursor.isClosed())
				cursor.close();
		}
		// Returns AppDetails built from the database row, the server result, or null when the
		// server offers no newer version.
		return appInfo;
	}

	/**
	 * 请求失败时，取消版本更新的提示框
	 */
	@Override
	public void onError(int callbackHandle, String message) {
		// destroyed stops the dismiss once onDestroy() has run, and failures from dismiss are ignored.
		if (null != progressDialog && !destroyed) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 加载界面布局
	 */
	@Override
	public void initStateViews(LayoutInflater inflater) {
		super.initStateViews(inflater);
		// emptyView is replaced after the base class sets up its state views; onActivityCreated
		// finds every button and label inside this layout.
		emptyView = inflater.inflate(R.layout.about_fragment, null);
	}

	/**
	 * 在请求成功时候，加载版本更新提示框，即新版本发布时提示用户更新
	 */
	@Override
	public void onProgress(int callbackHandle, Object... paramaters) {
		// The dialog is dismissed first so that neither the update dialog nor the alert appears on
		// top of it.
		if (null != progressDialog && !destroyed) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {

			}
		}

		if (paramaters[1] instanceof AppDetails) {
			appInfo = (AppDetails) paramaters[1];
		} else if (paramaters[1] instanceof AppItem) {
			AppItem item = (AppItem) paramaters[1];
			appInfo = new AppDetails(item);
		}
		else {
			// The alert's only button dismisses it through a DismissClickListener that holds this
			// fragment.
			AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.about_is_new_msg).setPositiveButton(R.string.download_sure, new DismissClickListener(this)).create();
			dialog.show();
			return;
		}
		
		if (null != appInfo) {
			UpdateDialogFragment updateDialog = new UpdateDialogFragment();
			updateDialog.setUpdateInfo(appInfo);
			updateDialog.show(getFragmentManager(), "dialog_tag");
		}
	}

	
	/**
	 * 分别处理界面中的返回键和更新键的点击事件
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These lookups depend on initStateViews having already inflated emptyView.
		backButton = (Button) emptyView.findViewById(R.id.about_back_button);
		checkUpdateButton = (TextView) emptyView.findViewById(R.id.check_update_button);
		versionView = (TextView) emptyView.findViewById(R.id.about_version);
		reservedView=(TextView)emptyView.findViewById(R.id.reserved);

		try {
			PackageInfo item = getActivity()
					.getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0);
			String version = item.versionName;
			// Example: label text followed by versionName "1.2" shows the label then 1.2; if the
			// package lookup fails, the layout's own text stays.
			versionView.setText(getString(R.string.details_version)
					+ version);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		reservedView.setText(getString(R.string.about_store));

		backClickListener = new BackClickListener(this);
		checkUpdateClickListener = new OptionsClickListener(this);

		backButton.setOnClickListener(backClickListener);
		checkUpdateButton.setOnClickListener(checkUpdateClickListener);
	}
	

	
	@Override
	public void onDestroy() {
		// Set before super.onDestroy so callbacks that arrive during or after teardown skip the
		// dismiss.
		destroyed = true;
		super.onDestroy();
	}
	
}
