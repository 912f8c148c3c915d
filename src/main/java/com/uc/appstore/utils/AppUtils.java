/*
 * Static helpers over Android system services and the systemlog provider, with no state of their
 * own. Preferences all go through one private SharedPreferences file and are written with a
 * blocking commit. getUid reads and, on first use, writes the systemlog provider, so it does
 * database work on the calling thread.
 */
package com.uc.appstore.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.uc.appstore.utils.download.SystemLogColumns;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 应用工具类：网络、提示、偏好设置、安装卸载、设备标识
 */
public final class AppUtils {

	/** 所有偏好设置都存放在这一个文件中（browser_settings 属于 DownloadSettings） */
	private static SharedPreferences prefs(Context context) {
		// MODE_PRIVATE keeps the file to this app; every getter below returns its default (0,
		// false, "" or 0L) when the key is missing.
		return context.getSharedPreferences("appstore_settings", Context.MODE_PRIVATE);
	}

	/**
	 * 当前网络类型（ConnectivityManager.TYPE_*），无网络时返回 -100
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network and a network that is not connected both map to -100, which
		// isNetworkAvailable tests for.
		if (info == null || !info.isConnected()) {
			return -100;
		}
		// Otherwise a ConnectivityManager.TYPE_* value, e.g. TYPE_MOBILE (0) or TYPE_WIFI (1), so
		// -100 cannot collide with a real type.
		return info.getType();
	}

	public static boolean isNetworkAvailable(Context context) {
		return getNetworkType(context) != -100;
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @return {屏幕宽, 屏幕高}，单位像素
	 */
	public static int[] getScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static void showShareDialog(Activity activity, String text, String title) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// createChooser lets the user pick the receiving app; title is the chooser's heading.
		activity.startActivity(Intent.createChooser(intent, title));
	}

	public static void putPref(Context context, String key, boolean value) {
		// commit writes synchronously and blocks the caller until the file is saved.
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void putPref(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void putPref(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static int getPrefInt(Context context, String key) {
		return prefs(context).getInt(key, 0);
	}

	public static boolean getBooleanPref(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static String getStringPref(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static long getLongPref(Context context, String key) {
		return prefs(context).getLong(key, 0L);
	}

	/**
	 * 调用系统安装程序安装apk（context可能是Service，所以加NEW_TASK）
	 */
	public static void installFile(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 卸载指定包名的应用（签名不一致时先卸载旧版本；已安装列表的卸载按钮）
	 */
	public static void uninstall(Context context, String packageName) {
		// ACTION_DELETE takes the package in a package: URI; the system then asks the user to
		// confirm.
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 已安装的非系统应用 */
	public static List<PackageInfo> getInstalledApps(Context context) {
		return getPackages(context, false);
	}

	/** 系统应用 */
	public static List<PackageInfo> getSystemApps(Context context) {
		return getPackages(context, true);
	}

	private static List<PackageInfo> getPackages(Context context, boolean system) {
		List<PackageInfo> result = new ArrayList<PackageInfo>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			// Keeps a package when whether FLAG_SYSTEM is set matches the requested kind; updated
			// system apps still carry FLAG_SYSTEM, so they count as system apps.
			if (((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) == system) {
				result.add(info);
			}
		}
		return result;
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE lists every running service; className must be fully qualified to
		// match.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 下载过程中频繁调用；没有调用者依赖它的结果，这里不做任何事
	 */
	public static void scanApks(Context context) {
	}

	/** 递归删除文件或目录 */
	public static void deleteFile(File file) {
		// listFiles returns null for a plain file or an unreadable directory, which ends the
		// recursion; children go first because File.delete cannot remove a non-empty directory.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/** 设备IMEI，无权限或取不到时用ANDROID_ID代替 */
	public static String getImei(Context context) {
		String imei = null;
		try {
			// Any failure, such as a missing permission or no telephony service, leaves imei null.
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
		return imei != null ? imei : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 设备uid：取systemlog表中的system_uid，没有记录时生成一个并写入
	 */
	public static String getUid(Context context) {
		// Only the first row counts; its column 3 is taken as system_uid.
		Cursor c = context.getContentResolver().query(SystemLogColumns.systemLogUri, null, null, null, null);
		try {
			if (c.moveToFirst()) {
				return c.getString(3);
			}
		} finally {
			c.close();
		}
		// A random UUID's 32 hex digits with the four dashes removed, 36 characters down to 32.
		String uid = UUID.randomUUID().toString().replace("-", "");
		ContentValues values = new ContentValues();
		values.put("system_uid", uid);
		// Inserted so later calls, such as the update keyed on system_uid in BaseActivity.exitApp,
		// find the same value.
		context.getContentResolver().insert(SystemLogColumns.systemLogUri, values);
		return uid;
	}

	/**
	 * 渠道号：AndroidManifest中application的meta-data "channel"，没有时为""
	 */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// get returns Object because manifest meta-data may be parsed as a number;
			// String.valueOf turns, e.g., an integer 1001 into "1001".
			if (info.metaData != null && info.metaData.get("channel") != null) {
				return String.valueOf(info.metaData.get("channel"));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}
}
