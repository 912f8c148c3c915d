/*
 * Listens for the download list's item count and switches between an empty-state message and the
 * list.
 */
package com.uc.appstore.ui.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.uc.appstore.R;
import com.uc.appstore.ui.TabChangeListener;
import com.uc.appstore.utils.download.DownloadNotifier;

final class DownloadEmptyStateListener implements TabChangeListener {
	
	final DownloadManagerFragment fragment; 
	
	DownloadEmptyStateListener(DownloadManagerFragment downloadManagerFragment) {
		fragment = downloadManagerFragment;
	}

	@Override
	public void onPageSelected(int count) {
		// A count of 0 turns errorView into a "no download log" panel with its own drawable and
		// hides the list. It also cancels the download notification, even when errorView is null.
		switch(count) {
		case 0:
			if (fragment.errorView != null) {
	        	TextView tv1 = (TextView)fragment.errorView.findViewById(R.id.network_text);
	        	TextView tv2 = (TextView)fragment.errorView.findViewById(R.id.refresh_text);
	        	if (tv1 != null) {
	        		// Only the refresh text is hidden; the network text is reused for the message.
	        		tv2.setVisibility(View.GONE);
	        		tv1.setText(R.string.no_download_log);
	        		Drawable drawable = fragment.getResources().getDrawable(R.drawable.no_download_task);
	        		tv1.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
	        		fragment.errorView.setVisibility(View.VISIBLE);
	        		fragment.listView.setVisibility(View.GONE);
	        	}	        	
	        }
			DownloadNotifier.getInstance(fragment.getActivity()).cancelDownloadNotification();
			break;
		default:
			// Any nonzero count shows the list and hides the empty panel again.
			if (fragment.errorView != null) {
	        	fragment.errorView.setVisibility(View.GONE);
	        	fragment.listView.setVisibility(View.VISIBLE);
	        }
			break;
		}
	}
}
