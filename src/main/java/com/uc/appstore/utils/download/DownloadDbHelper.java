/*
 * Owns the SQLite file behind DownLoadDataBase. It creates the five tables on first open. When the
 * version number rises, it drops and recreates all of them, so stored downloads, app records and
 * logs are lost. The table names in its SQL must equal the name constants in DownLoadDataBase,
 * because the provider addresses every table through those constants.
 */
package com.uc.appstore.utils.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DownloadDbHelper extends SQLiteOpenHelper {
	
	final DownLoadDataBase provider;
	
	public DownloadDbHelper(DownLoadDataBase downloadProvider, Context context) {

		// The database is at version 1. Raising this number makes the next open run onUpgrade and
		// wipe every table.
		super(context, "filedownload.db", null, 1);
		this.provider = downloadProvider;
	}
	/**
	 * Runs once, when the database file does not yet exist. downloading and downloaded share one
	 * column set, so a row's values can move from one table to the other unchanged. Each insert
	 * must supply the NOT NULL columns: filestate, filetotalsize, filedownloadsize and
	 * filedownloadspeed in the download tables, and app_download_state in downloadlog. Otherwise
	 * SQLite rejects the row and the provider's insert throws SQLException.
	 */
	@Override
    public final void onCreate(SQLiteDatabase db) {
		//下载中的数据表
		db.execSQL("CREATE TABLE downloading ("
                + "_id INTEGER PRIMARY KEY,"
                + "filename TEXT,"
                + "fileurl TEXT,"//文件路径
                + "filestate INTEGER NOT NULL,"//状态（下载中， 暂停状态）
                + "filetotalsize INTEGER NOT NULL,"//总大小
                + "filedownloadsize INTEGER NOT NULL,"
                + "filedownloadspeed INTEGER NOT NULL,"//下载速度
                + "filetype TEXT,"//类型号
                + "fileid INTEGER,"
                + "icon_url TEXT,"//图片路径
                + "file_package_name TEXT,"//包名
                + "file_app_id TEXT," //app id
                + "file_signature TEXT"//签名
                + ")");
		
		//下载结束的数据表
		db.execSQL("CREATE TABLE downloaded ("
                + "_id INTEGER PRIMARY KEY,"
                + "filename TEXT,"
                + "fileurl TEXT,"//文件路径
                + "filestate INTEGER NOT NULL,"//状态（下载中， 暂停状态）
                + "filetotalsize INTEGER NOT NULL,"//总大小
                + "filedownloadsize INTEGER NOT NULL,"
                + "filedownloadspeed INTEGER NOT NULL,"//下载速度
                + "filetype TEXT,"//类型号
                + "fileid INTEGER,"
                + "icon_url TEXT,"//图片路径
                + "file_package_name TEXT,"//包名
                + "file_app_id TEXT," //app id
                + "file_signature TEXT"//签名
                + ")");
		//软件基本信息表
		db.execSQL("CREATE TABLE appinfo ("
                + "_id INTEGER PRIMARY KEY,"
                + "app_appid TEXT,"//app id
                + "app_name TEXT,"//应用名字
                + "app_package TEXT,"//包名
                + "app_icon_path TEXT," //图标路径
                + "app_installed_data TEXT," //安装日期
                + "app_version_code INTEGER," //版本号码
                + "app_size TEXT," //apk 大小
                + "app_version_name TEXT," //版本名字
                + "app_stype TEXT," //更新类型
                + "app_icon_url TEXT," //图标url
                + "app_download_url TEXT," //下载url
                + "app_update_info TEXT," //更新信息
                + "app_preface TEXT," //前言
                + "app_category TEXT," //分类
                + "app_features TEXT," //特点
                + "app_update_date TEXT," //更新日期
                + "app_from_where INTEGER," //apk 来源
                + "app_ingore_update INTEGER," //是否需要忽略更新
                + "app_signature TEXT," //签名
                + "app_details_url TEXT" //app详情的url
                + ")");
		//系统记录表
		db.execSQL("CREATE TABLE systemlog (" 
				+ "_id INTEGER PRIMARY KEY,"
				+ "system_lastest_quit TEXT," //最近一次退出时间
				+ "system_auto_update TEXT,"  //自动更新
				+ "system_uid TEXT" // 设备uid
				+ ")");
		//下载日志表
		db.execSQL("CREATE TABLE downloadlog (" 
				+ "_id INTEGER PRIMARY KEY,"
				+ "appid TEXT,"
				+ "app_package_name TEXT," //包名
				+ "app_download_state INTEGER NOT NULL," //下载状态
				+ "app_download_url TEXT" // 下载路径
				+ ")");
	}
	
	/**
	 * Ignores oldV and newV, so every upgrade drops all five tables. "if exists" tolerates a table
	 * that is already missing.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
         //到新版本里需要清空所有数据
         db.execSQL("drop table if exists " + DownLoadDataBase.DOWNLOADING_TABEL_NAME);
         db.execSQL("drop table if exists " + DownLoadDataBase.DOWNLOADED_TABEL_NAME);
         db.execSQL("drop table if exists " + DownLoadDataBase.DOWNLOADLOG_TABLE_NAME);
         db.execSQL("drop table if exists " + DownLoadDataBase.APPINFO_TABEL_NAME);
         db.execSQL("drop table if exists " + DownLoadDataBase.SYSTEMLOG_TABLE_NAME);
         // Rebuilds the empty schema. Without this step the provider would find no tables after an
         // upgrade.
         onCreate(db);
	}
}
