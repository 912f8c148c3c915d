/*
 * Handles the open action for downloaded rows: it finds the row in the downloaded table by the app
 * id tag and passes an AppDetails built from it to the download manager's openDownloadedFile. Taps
 * on the left button or layout first clear selections through refreshManagerTab, while statusView
 * taps skip that. The list is refreshed and the cursor closed whether or not this succeeds.
 */
package com.uc.appstore.adapter;

import android.database.Cursor;
import android.view.View;

import com.uc.appstore.R;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.utils.download.DownloadingColumns;

final class LeftButtonListener implements View.OnClickListener {

	LeftButtonListener(DownloadAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.listitem_layout_left:
		case R.id.listitem_button_left:
			adapter.refreshManagerTab();

			break;
		}
		Cursor cursor;
		String appId = (String) view.getTag(R.string.app_name);
		cursor = DownloadAdapter.context
				.getContentResolver()
				.query(DownloadingColumns.downloadedUri,
						null,
						(new StringBuilder())
								.append("file_app_id")
								.append(" = ?").toString(), new String[] { appId },
						null);

		try {
			if (cursor.moveToFirst()) {
				AppDetails appDetails = new AppDetails(cursor, true);
				adapter.downloadManager.openDownloadedFile(appDetails, adapter,
						DownloadAdapter.context);
			}

		} catch (Exception e) {
		} finally {
			adapter.refresh();
			cursor.close();
		}
		

	}

	final DownloadAdapter adapter;

}
