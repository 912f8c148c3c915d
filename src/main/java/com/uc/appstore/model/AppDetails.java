/*
 * Holds the fields of one store app as strings and fills them from one of four sources: a database
 * cursor in one of two column layouts, an AppItem, a finished DownloadInfo, or a JSON object keyed
 * by field name. Each constructor sets only the fields its source carries and leaves the rest
 * null. None of them sets brief, screenshots, shareLink, ding or cost; only populateFrom and
 * populateFromJson fill those. getDisplayTitle can shorten the title by cutting it at its last
 * "v".
 */
package com.uc.appstore.model;

import android.database.Cursor;

import com.uc.appstore.model2.JsonMode;
import com.uc.appstore.utils.StringUtils;
import com.uc.appstore.utils.download.DownloadInfo;

import java.io.Serializable;

import org.json.JSONObject;

public final class AppDetails implements Serializable
{
	private String appId;

	private String brief;

	private String category;

	private String detailsUrl;

	private String cost;

	private String ding;

	private String icon;

	private String packageName;

	private String packageUrl;

	private String screenshots;

	private String shareLink;

	/**
	 * Stored as text whatever the source; from an AppItem it is the Boolean printed as text.
	 */
	private String signature;

	private String size;

	private String appType;

	private String title;

	private String updateInfo;

	private String updateTime;

	private String versionCode;

	private String versionName;

	public AppDetails()
	{
	}

	public AppDetails(Cursor userDB, boolean inDB)
	{

		// 两种来源的游标列顺序不同
		if (inDB)
		{
			// In this layout the title is column 1 and the package URL column 2. appType,
			// category, updateInfo, updateTime, versionName and detailsUrl stay null.
			appId = userDB.getString(11);
			packageUrl = userDB.getString(2);
			icon = userDB.getString(9);
			packageName = userDB.getString(10);
			size = userDB.getString(4);
			title = userDB.getString(1);
			versionCode = userDB.getString(8);
			signature = userDB.getString(12);
		}
		else
		{
			// In this layout appId is column 1 and title column 2. Columns 0, 4, 5, 13, 15, 17 and
			// 18 are not read, so a change to this table's column order shifts fields without any
			// error.
			appId = userDB.getString(1);
			appType = userDB.getString(9);
			category = userDB.getString(14);
			packageUrl = userDB.getString(11);
			icon = userDB.getString(10);
			packageName = userDB.getString(3);
			size = userDB.getString(7);
			title = userDB.getString(2);
			updateInfo = userDB.getString(12);
			updateTime = userDB.getString(16);
			versionCode = userDB.getString(6);
			versionName = userDB.getString(8);
			detailsUrl = userDB.getString(20);
			signature = userDB.getString(19);

		}

	}

	public AppDetails(AppItem item)
	{
		appId = item.uid;
		// appType and category both take item.category, so the two always match for an object
		// built this way.
		appType = item.category;
		category = item.category;
		packageUrl = item.downUrl;
		icon = item.iconPath;
		packageName = item.packageName;
		size = item.size;
		title = item.title;
		updateInfo = item.updateInfo;
		updateTime = item.upDate;
		versionCode = item.version;
		versionName = item.versionName;
		detailsUrl = item.detailsUrl;
		// Appending "" turns the Boolean into "true" or "false", and a null Boolean into the text
		// "null" instead of leaving the field null.
		signature = item.signature + "";
	}

	/**
	 * Copies the fields of a finished download. size becomes the decimal text of totalSize; for
	 * example, 2048 gives "2048".
	 */
	public AppDetails(DownloadInfo downloadFinish)
	{
		appId = downloadFinish.appId;
		packageUrl = downloadFinish.downloadUrl;
		icon = downloadFinish.iconUrl;
		packageName = downloadFinish.packageName;
		size = downloadFinish.totalSize + "";
		title = downloadFinish.appName;
		versionCode = downloadFinish.versionCode;
		signature = downloadFinish.signature;
	}

	/**
	 * Cuts the name at its last "v" or "V" and trims the spaces around what is left. For example,
	 * "Maps V2.1 " has its last v at index 5, giving "Maps". A name such as "Movie" is cut at its
	 * own v and becomes "Mo"; a name with no v is only trimmed.
	 */
	public static String trimTitle(String appName)
	{
		int charAt = appName.toLowerCase().lastIndexOf("v");
		if (-1 == charAt)
			return appName.trim();
		return appName.substring(0, charAt).trim();

	}

	public String getDetailsUrl()
	{
		return detailsUrl;
	}

	/**
	 * With isFull the title comes back as stored, null included. Otherwise a title that
	 * StringUtils.isEmpty reports as empty gives "", and any other title goes through trimTitle.
	 */
	public String getDisplayTitle(boolean isFull)
	{
		return isFull ? this.title : StringUtils.isEmpty(this.title) ? "" : trimTitle(this.title);
	}

	/**
	 * 从json对象中填入数据
	 * 
	 * @param data
	 *            json对象
	 */
	public void populateFrom(JsonMode data)
	{
		// Keys are compared in lower case, so "AppId" and "appid" both set appId. "versionname"
		// and "version" both set versionName, and whichever comes later in names() wins. Unknown
		// keys are skipped, and fields whose keys are absent keep their earlier values.
		if (data != null && data.size() > 0)
		{
			for (int i = 0; i < data.names().length(); i++)
			{
				String name = data.names().optString(i);
				String value = data.getString(name);
				if (name.toLowerCase().equals("appid"))
				{
					appId = value;
				}
				else if (name.toLowerCase().equals("title"))
				{
					title = value;
				}
				else if (name.toLowerCase().equals("category"))
				{
					category = value;
				}
				else if (name.toLowerCase().equals("icon"))
				{
					icon = value;
				}
				else if (name.toLowerCase().equals("packageurl"))
				{
					packageUrl = value;
				}
				else if (name.toLowerCase().equals("versioncode"))
				{
					versionCode = value;
				}
				else if (name.toLowerCase().equals("size"))
				{
					size = value;
				}
				else if (name.toLowerCase().equals("updatetime"))
				{
					updateTime = value;
				}
				else if (name.toLowerCase().equals("brief"))
				{
					brief = value;
				}
				else if (name.toLowerCase().equals("screenshots"))
				{
					screenshots = value;
				}
				else if (name.toLowerCase().equals("updateinfo"))
				{
					updateInfo = value;
				}
				else if (name.toLowerCase().equals("packagename"))
				{
					packageName = value;
				}
				else if (name.toLowerCase().equals("apptype"))
				{
					appType = value;
				}
				else if (name.toLowerCase().equals("sharelink"))
				{
					shareLink = value;
				}
				else if (name.toLowerCase().equals("ding"))
				{
					ding = value;
				}
				else if (name.toLowerCase().equals("signature"))
				{
					signature = value;
				}
				else if (name.toLowerCase().equals("versionname") || name.toLowerCase().equals("version"))
				{
					versionName = value;
				}

				else if (name.toLowerCase().equals("detailsurl"))
				{
					detailsUrl = value;
				}

				else if (name.toLowerCase().equals("cost"))
				{
					cost = value;
				}
			}
		}
	}

	public void setDetailsUrl(String detailsUrl)
	{
		this.detailsUrl = detailsUrl;
	}

	/**
	 * 从json对象中填入数据
	 * 
	 * @param data
	 *            json对象
	 */
	public void populateFromJson(JSONObject data)
	{
		if (data != null && data.length() > 0)
		{
			// Follows the same key rules as populateFrom. A null or empty object changes nothing.
			for (int i = 0; i < data.names().length(); i++)
			{
				String name = data.names().optString(i);
				// optString turns numbers and booleans into text, so a value of 42 is stored as
				// "42".
				String value = data.optString(name);
				if (name.toLowerCase().equals("appid"))
				{
					appId = value;
				}
				else if (name.toLowerCase().equals("title"))
				{
					title = value;
				}
				else if (name.toLowerCase().equals("category"))
				{
					category = value;
				}
				else if (name.toLowerCase().equals("icon"))
				{
					icon = value;
				}
				else if (name.toLowerCase().equals("packageurl"))
				{
					packageUrl = value;
				}
				else if (name.toLowerCase().equals("versioncode"))
				{
					versionCode = value;
				}
				else if (name.toLowerCase().equals("size"))
				{
					size = value;
				}
				else if (name.toLowerCase().equals("updatetime"))
				{
					updateTime = value;
				}
				else if (name.toLowerCase().equals("brief"))
				{
					brief = value;
				}
				else if (name.toLowerCase().equals("screenshots"))
				{
					screenshots = value;
				}
				else if (name.toLowerCase().equals("updateinfo"))
				{
					updateInfo = value;
				}
				else if (name.toLowerCase().equals("packagename"))
				{
					packageName = value;
				}
				else if (name.toLowerCase().equals("apptype"))
				{
					appType = value;
				}
				else if (name.toLowerCase().equals("sharelink"))
				{
					shareLink = value;
				}
				else if (name.toLowerCase().equals("ding"))
				{
					ding = value;
				}
				else if (name.toLowerCase().equals("signature"))
				{
					signature = value;
				}
				else if (name.toLowerCase().equals("versionname") || name.toLowerCase().equals("version"))
				{
					versionName = value;
				}

				else if (name.toLowerCase().equals("detailsurl"))
				{
					detailsUrl = value;
				}
				else if (name.toLowerCase().equals("cost"))
				{
					cost = value;
				}
			}
		}

	}

	public String getAppId()
	{
		return appId;
	}

	public String getAppType()
	{
		return appType;
	}

	public String getIcon()
	{
		return icon;
	}

	public String getBrief()
	{
		return brief;
	}

	public String getCategory()
	{
		return category;
	}

	public String getCost()
	{
		return cost;
	}

	public String getDing()
	{
		return ding;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public String getScreenshots()
	{
		return screenshots;
	}

	public String getShareLink()
	{
		return shareLink;
	}

	public String getSignature()
	{
		return signature;
	}

	public String getSize()
	{
		return size;
	}

	public String getTitle()
	{
		return title;
	}

	/**
	 * @return the updateInfo
	 */
	public String getUpdateInfo()
	{
		return updateInfo;
	}

	public String getUpdateTime()
	{
		return updateTime;
	}

	public String getVersionCode()
	{
		return versionCode;
	}

	public String getVersionName()
	{
		return versionName;
	}

	public String getPackageUrl()
	{
		return packageUrl;
	}

	public void setDing(String ding)
	{
		this.ding = ding;
	}

	/**
	 * Prints all nineteen fields; fields that were never set appear as "null".
	 */
	public String toString()
	{
		return "AppDetails [appid=" + appId + ", title=" + title + ", category=" + category + ", icon=" + icon
				+ ", packageURL=" + packageUrl + ", versionCode=" + versionCode + ", size=" + size + ", updatetime="
				+ updateTime + ", brief=" + brief + ", screenshots=" + screenshots + ", updateinfo=" + updateInfo
				+ ", cost=" + cost + ", pachageName=" + packageName + ", apptype=" + appType + ", sharelink="
				+ shareLink + ", ding=" + ding + ", versionName=" + versionName + ", detailsUrl=" + detailsUrl
				+ ", signature=" + signature + "]";
	}

}
