/*
 * Handles the pause, resume and retry action for downloading rows: it reads the row for the tagged
 * app id from the downloading table and acts on its state column. Taps on the right button or
 * layout first clear selections, while statusView taps skip that. Any exception is swallowed, and
 * the adapter is refreshed and the cursor closed in every case.
 */
package com.uc.appstore.adapter;

import android.database.Cursor;
import android.view.View;

import com.uc.appstore.R;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.utils.download.DownloadManager;
import com.uc.appstore.utils.download.DownloadingColumns;

final class RightButtonListener implements View.OnClickListener {

	RightButtonListener(DownloadAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.listitem_layout_right:
		case R.id.listitem_button_right:
			this.adapter.refreshManagerTab();
			break;
		}

		String appId = (String) view.getTag(R.string.app_name);
		Cursor cursor = DownloadAdapter.context
				.getContentResolver()
				.query(DownloadingColumns.downloadingUri,
						null,
						(new StringBuilder())
								.append("file_app_id")
								.append(" = ?").toString(), new String[] { appId },
						null);
		try {
			cursor.moveToFirst();
			AppDetails appDetails = new AppDetails(cursor, true);
			int state = cursor.getInt(3);
			String fileAppId = cursor.getString(11);

			DownloadManager.getInstance(DownloadAdapter.context);
			DownloadManager.log(
					(new StringBuilder()).append("mDownloadingActionButton ")
							.append("state").append("======").append(state)
							.toString());

			// States 1 and 5 call notifyThreads with the tagged app id, 3 and 4 start
			// download(appDetails) again, and 0 calls stopWaiting with the column-11 id; any other
			// state only logs.
			if (state == 1) {
				DownloadManager.getInstance(DownloadAdapter.context).notifyThreads(appId);
			} else if (state == 3) {
				adapter.downloadManager.download(appDetails);
			} else if (state == 4) {
				adapter.downloadManager.download(appDetails);
			} else if (state == 5) {
				adapter.downloadManager.notifyThreads(appId);

			} else if (state == 0) {
				adapter.downloadManager.stopWaiting(fileAppId);
			}

			DownloadManager.getInstance(DownloadAdapter.context);
			DownloadManager.log(
					(new StringBuilder())
							.append("mDownloadingActionButton -- childPositon")
							.append(appId).toString());
		} catch (Exception e) {
		} finally {
			adapter.refresh();
			cursor.close();
		}
		
	}

	final DownloadAdapter adapter;

}
