/*
 * Holds one app entry parsed from the store's JSON and turns app data into ContentValues rows
 * whose columns start with "app_". fillFromJson reads the fields from JSON. toContentValues writes
 * an AppItem as a row with app_from_where set to 1, and fromLocalInfo builds a row from a
 * LocalAppInfo with a source value the caller chooses. The fields are package-private, so
 * AppDetails can copy them directly.
 */
package com.uc.appstore.model;

import android.content.ContentValues;

import com.uc.appstore.adapter.LocalAppInfo;
import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.utils.DateFormatter;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppItem implements Serializable
{

	String[] imagePaths;

	String iconPath;

	String category;

	String detailsUrl;

	String downUrl;

	String features;

	String packageName;

	String preface;

	String size;

	Boolean signature;

	String stype;

	String title;

	String uid;

	String updateInfo;

	String upDate;

	String version;

	String versionName;

	/**
	 * The install date is the apk file's last-modified time, formatted by DateFormatter and cut to
	 * its first 10 characters. Without an apkFile the date is "".
	 */
	public static ContentValues fromLocalInfo(LocalAppInfo appInfo, int fromWhere)
	{
		ContentValues values = new ContentValues();
		values.put("app_name", appInfo.appName);
		values.put("app_icon_path", appInfo.iconPath);
		values.put("app_installed_data", appInfo.apkFile == null ? "" : DateFormatter.format(
				new Date(appInfo.apkFile.lastModified())).substring(0, 10));
		values.put("app_package", appInfo.packageName);
		// A missing apkFile stores size 0, which the check below turns into a null result, so
		// callers must test for null before inserting.
		values.put("app_size", appInfo.apkFile == null ? 0L : appInfo.apkFile.length());
		values.put("app_version_code", appInfo.versionCode);
		values.put("app_version_name", appInfo.versionName);
		values.put("app_from_where", fromWhere);
		// an empty apk is not recorded
		if (values.getAsInteger("app_size") == 0)
			values = null;
		return values;
	}

	public static ContentValues toContentValues(AppItem ai)
	{
		ContentValues values;
		// Holds CustomApplication.lock while reading the fields, so code synchronized on that lock
		// cannot run at the same time.
		synchronized (CustomApplication.lock)
		{
			values = new ContentValues();
			values.put("app_name", ai.title);
			values.put("app_icon_url", ai.iconPath);
			values.put("app_package", ai.packageName);
			values.put("app_size", ai.size);
			values.put("app_version_code", ai.version);
			values.put("app_version_name", ai.versionName);
			values.put("app_category", ai.category);
			values.put("app_appid", ai.uid);
			values.put("app_download_url", ai.downUrl);
			values.put("app_features", ai.features);
			values.put("app_preface", ai.preface);
			values.put("app_stype", ai.stype);
			values.put("app_update_date", ai.upDate);
			values.put("app_update_info", ai.updateInfo);
			values.put("app_from_where", 1);
			values.put("app_details_url", ai.detailsUrl);
			// signature is put as a Boolean, so a null field stores a null column value.
			values.put("app_signature", ai.signature);
		}
		return values;
	}

	public String getPackageName()
	{
		return packageName;
	}

	/**
	 * A null json leaves every field unchanged. A missing key becomes "" through optString and a
	 * missing signature becomes false. imagePaths keeps its previous value when "imagePath" is
	 * absent or not an array. The details URL is read from key "detailsURL".
	 */
	public void fillFromJson(JSONObject json)
	{
		if (json != null)
		{
			this.uid = json.optString("uid");
			this.stype = json.optString("stype");
			this.packageName = json.optString("packageName");
			this.title = json.optString("title");
			this.version = json.optString("version");
			this.versionName = json.optString("versionName");
			this.size = json.optString("size");
			this.features = json.optString("features");
			this.iconPath = json.optString("iconPath");
			this.category = json.optString("category");
			this.upDate = json.optString("upDate");
			this.downUrl = json.optString("downUrl");
			this.preface = json.optString("preface");
			this.updateInfo = json.optString("updateInfo");
			this.detailsUrl = json.optString("detailsURL");
			this.signature = json.optBoolean("signature");

			JSONArray pics = json.optJSONArray("imagePath");
			if (pics != null)
			{
				this.imagePaths = new String[pics.length()];
				for (int i = 0; i < pics.length(); i++)
				{
					this.imagePaths[i] = pics.optString(i);
				}
			}

		}

	}

	public String toString()
	{

		return "Item [uid=" + uid + ", stype=" + stype + ", packageName=" + packageName + ", title=" + title
				+ ", version=" + version + ", versionName=" + versionName + ", size=" + size + ", features="
				+ features + ", iconPath=" + iconPath + ", category=" + category + ", upDate=" + upDate + ", downUrl="
				+ downUrl + ", preface=" + preface + ", updateInfo=" + updateInfo + ", imagePath="
				+ Arrays.toString(imagePaths) + ", detailsURL=" + detailsUrl + ", signature=" + signature + "]";
	}

}
