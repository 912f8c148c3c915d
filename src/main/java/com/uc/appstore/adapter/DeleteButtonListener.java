/*
 * Handles the cancel or delete action on a download-manager row. It reads the app id and the
 * source table from the clicked view's tags, removes that app's row from the downloading or
 * downloaded table, deletes its task and temp files, then clears selection in the adapter and in
 * the download manager tab before refreshing the list. The item_operate_cancel tag, set in
 * DownloadAdapter.getView, holds 0 for the downloading cursor and 1 for the downloaded one.
 */
package com.uc.appstore.adapter;

import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.uc.appstore.R;
import com.uc.appstore.ui.fragment.DownloadManagerFragment;
import com.uc.appstore.ui.fragment.ManagerTabFragment;
import com.uc.appstore.utils.download.DownloadNotifier;
import com.uc.appstore.utils.download.DownloadSettings;
import com.uc.appstore.utils.download.DownloadingColumns;

import java.io.File;

final class DeleteButtonListener implements View.OnClickListener {

	DeleteButtonListener(DownloadAdapter adapter) {
		this.adapter = adapter;

	}

	@Override
	public final void onClick(View view) {
		String appId = (String) view.getTag(R.string.app_name);
		int cursorIndex = (Integer) view.getTag(R.string.item_operate_cancel);
		Uri tableUri;
		if (cursorIndex == 0) {
			tableUri = DownloadingColumns.downloadingUri;
		} else {
			tableUri = DownloadingColumns.downloadedUri;
		}
		Cursor cursor = DownloadAdapter.context
				.getContentResolver()
				.query(tableUri,
						null,
						(new StringBuilder())
								.append("file_app_id")
								.append(" = ?").toString(), new String[] { appId },
						null);
		// Any exception here is swallowed; if the row is missing, getInt fails before the delete,
		// so files and selection stay as they were, and the finally still closes the cursor.
		try {
			cursor.moveToFirst();

			// Column 8 is read before the delete, while the row still exists, and is used below as
			// the row index to deselect.
			int index = cursor.getInt(8);
			DownloadSettings dp = new DownloadSettings(DownloadAdapter.context);
			String savePath = dp.getDownloadDir(DownloadAdapter.context);

			File cacheFile = adapter.downloadManager.getTaskFile(appId);
			File tempFile = adapter.downloadManager.getTempFile(appId);

			DownloadAdapter.context.getContentResolver().delete(
					tableUri,
					(new StringBuilder())
							.append("file_app_id").append(" = ?")
							.toString(), new String[] { appId });

			if (cacheFile.exists()) {
				cacheFile.delete();
			}
			if (tempFile.exists()) {
				tempFile.delete();
			}

			// Downloaded rows follow all downloading rows in the combined list, so their index is
			// shifted; with 3 downloading rows, index 1 becomes 4.
			if (cursorIndex != 0) {
				index += adapter.cursors[0].getCount();
			}

			adapter.toggleSelection(index, false);
			DownloadNotifier.getInstance(DownloadAdapter.context)
					.refreshDownloadNotification();
			adapter.clearSelection();
			try {
				ManagerTabFragment manage = (ManagerTabFragment) ((FragmentActivity) DownloadAdapter.context)
						.getSupportFragmentManager().findFragmentByTag("ManagerTabFragment");
				DownloadManagerFragment fragment = (DownloadManagerFragment) manage
						.getTabFragments()[1];
				fragment.clearSelection();
			} catch (Exception e) {
			}
			adapter.refresh();
		} catch (Exception e) {
		} finally {
			if (!cursor.isClosed()) {
				cursor.close();
			}

		}

	}

	final DownloadAdapter adapter;

}
