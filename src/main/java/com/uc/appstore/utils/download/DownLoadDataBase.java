/*
 * Exposes the five tables of DownloadDbHelper's database through one content provider authority. A
 * static UriMatcher turns each table path into a code from 1 to 5. delete, insert, query and
 * update each switch on that code to pick the table name, run the operation on the writable
 * database and notify content observers. The helper is created in onCreate, which the platform
 * calls before any other provider method.
 */
package com.uc.appstore.utils.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class DownLoadDataBase extends ContentProvider {
	
	private DownloadDbHelper dbHelper;
	/**
	 * NO_MATCH makes unknown paths yield -1, which every switch sends to its default branch.
	 */
	private static UriMatcher uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);
	public static final String PROVIDER_NAME = "com.vanceinfo.uc";
	
	static final String DOWNLOADING_TABEL_NAME = "downloading";
	static final String DOWNLOADED_TABEL_NAME = "downloaded";
	static final String APPINFO_TABEL_NAME = "appinfo";
	static final String DOWNLOADLOG_TABLE_NAME = "downloadlog";
	static final String SYSTEMLOG_TABLE_NAME = "systemlog";
	
	static {
		uriMatcher.addURI(PROVIDER_NAME, DOWNLOADING_TABEL_NAME, 1);
		uriMatcher.addURI(PROVIDER_NAME, DOWNLOADED_TABEL_NAME, 2);
		// The public path is apkinfo while the table is appinfo, and ApkInfoColumns builds its URI
		// on this path.
		uriMatcher.addURI(PROVIDER_NAME, "apkinfo", 3);
		uriMatcher.addURI(PROVIDER_NAME, DOWNLOADLOG_TABLE_NAME, 4);
		uriMatcher.addURI(PROVIDER_NAME, SYSTEMLOG_TABLE_NAME, 5);
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Stays 0 for an unmatched URI.
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case 1:
			count = dbHelper.getWritableDatabase().delete(DOWNLOADING_TABEL_NAME, selection, selectionArgs);
			break;
		case 2:
			count = dbHelper.getWritableDatabase().delete(DOWNLOADED_TABEL_NAME, selection, selectionArgs);
			break;
		case 3:
			count = dbHelper.getWritableDatabase().delete(APPINFO_TABEL_NAME, selection, selectionArgs);
			break;
		case 4:
			count = dbHelper.getWritableDatabase().delete(DOWNLOADLOG_TABLE_NAME, selection, selectionArgs);
			break;
		case 5:
			count = dbHelper.getWritableDatabase().delete(SYSTEMLOG_TABLE_NAME, selection, selectionArgs);
			break;
		default:
			break;
		}
		// Observers of the given URI are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return "";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// -1 is both the unmatched-URI value and what SQLiteDatabase.insert returns on failure, so
		// either case reaches the exception below.
		long rowId = -1;
		switch (uriMatcher.match(uri)) {
		case 1:
			rowId = dbHelper.getWritableDatabase().insert(DOWNLOADING_TABEL_NAME, null, values);
			break;
		case 2:
			rowId = dbHelper.getWritableDatabase().insert(DOWNLOADED_TABEL_NAME, null, values);
			break;
		case 3:
			rowId = dbHelper.getWritableDatabase().insert(APPINFO_TABEL_NAME, null, values);
			break;
		case 4:
			rowId = dbHelper.getWritableDatabase().insert(DOWNLOADLOG_TABLE_NAME, null, values);
			break;
		case 5:
			rowId = dbHelper.getWritableDatabase().insert(SYSTEMLOG_TABLE_NAME, null, values);
			break;
		default:
			break;
		}
		
		if(rowId > 0) {
			// For example, row id 7 yields the request URI with /7 appended, and that URI is both
			// returned and announced.
			Uri result = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(result, null);
			return result;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
		// Building the helper does not open the file. The database is created or upgraded on the
		// first getWritableDatabase call.
		dbHelper = new DownloadDbHelper(this, getContext());
		return true;
	}

	@Override
	public Cursor  query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// A fresh builder for each call keeps the table choice local to this query.
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		
		switch (uriMatcher.match(uri)) {
		case 1:
			queryBuilder.setTables(DOWNLOADING_TABEL_NAME);
			break;
		case 2:
			queryBuilder.setTables(DOWNLOADED_TABEL_NAME);
			break;
		case 3:
			queryBuilder.setTables(APPINFO_TABEL_NAME);
			break;
		case 4:
			queryBuilder.setTables(DOWNLOADLOG_TABLE_NAME);
			break;
		case 5:
			queryBuilder.setTables(SYSTEMLOG_TABLE_NAME);
			break;
		default:
			break;
		}
		Cursor cursor = queryBuilder.query(
				dbHelper.getWritableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
		// Ties the cursor to the request URI, so a later notifyChange on that URI lets cursor
		// holders re-query.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Stays -1 for an unmatched URI. Observers are notified only when at least one row
		// changed.
		int count = -1;
		
		switch (uriMatcher.match(uri)) {
		case 1:
			count = dbHelper.getWritableDatabase().update(DOWNLOADING_TABEL_NAME, values, selection, selectionArgs);
			break;
		case 2:
			count = dbHelper.getWritableDatabase().update(DOWNLOADED_TABEL_NAME, values, selection, selectionArgs);
			break;
		case 3:
			count = dbHelper.getWritableDatabase().update(APPINFO_TABEL_NAME, values, selection, selectionArgs);
			break;
		case 4:
			count = dbHelper.getWritableDatabase().update(DOWNLOADLOG_TABLE_NAME, values, selection, selectionArgs);
			break;
		case 5:
			count = dbHelper.getWritableDatabase().update(SYSTEMLOG_TABLE_NAME, values, selection, selectionArgs);
			break;
		default:
			break;
		}
		if(count > 0) {
			Uri result = ContentUris.withAppendedId(uri, count);
			getContext().getContentResolver().notifyChange(result, null);
		}
		return count;
	}
}
