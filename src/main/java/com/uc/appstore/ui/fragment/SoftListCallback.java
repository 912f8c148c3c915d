/*
 * Loads one page of games for LatestFragment in two chained requests. Task type 1 fetches the page
 * for the current gamePage and pageSize. Its onProgress builds app id and app type pairs and
 * starts task type 2, which sends those pairs to setLikeDetail. The second result supplies a ding
 * value for each app. The page is then appended to gameItems, shown if the game tab is checked,
 * and gamePage advances.
 */
package com.uc.appstore.ui.fragment;

import android.view.View;

import com.uc.appstore.R;
import com.uc.appstore.api.AppApi;
import com.uc.appstore.model2.BaseResponse;
import com.uc.appstore.model2.LatestAppsMode;
import com.uc.appstore.model2.LikeDetailMode;
import com.uc.appstore.utils.callback.TaskCallback;

import java.io.IOException;

import org.json.JSONException;

final class SoftListCallback implements TaskCallback {
	final LatestFragment fragment;

	SoftListCallback(LatestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Object execute(int paramInt, Object... paramArrayOfObject) throws IOException, JSONException {
		BaseResponse localBaseResponse = null;
		AppApi appApi = new AppApi();

		switch (paramInt) {
			case 1:
				// Set before the request and cleared at the end of onProgress case 2, after the
				// page has been merged into gameItems, or in onError.
				fragment.gameLoading = true;
				localBaseResponse = appApi.getLastestGame(0, fragment.gamePage, fragment.pageSize);
				break;
			case 2:
				// Reads the pairs built in onProgress case 1, so it must run after that step.
				localBaseResponse = appApi.setLikeDetail(fragment.pairs);
				break;
			default:
				break;
		}
		return localBaseResponse;

	}

	@Override
	public void onError(int paramInt, String paramString) {
		fragment.dataLoaded = false;
		// Clearing gameLoading allows another page request. State 2 is requested only if the error
		// view exists and isn't already shown.
		fragment.gameLoading = false;
		if (fragment.errorView != null && !fragment.errorView.isShown()) {
			fragment.showState(2);
		}
	}

	@Override
	public void onProgress(int paramInt, Object... paramArrayOfObject) {
		switch (paramInt) {
			case 1:
				if (fragment.listView.getFooterViewsCount() > 0) {
					fragment.listView.removeFooterView(fragment.footerView);
				}
				fragment.gameAppsMode = ((LatestAppsMode) paramArrayOfObject[1]);
				fragment.gamePageItems = fragment.gameAppsMode.getData();
				fragment.gameMoreUrl = fragment.gameAppsMode.getMoreURL();
				// One row per item, with [i][0] the app id and [i][1] the app type. An empty page
				// still starts task 2 with an empty array.
				fragment.pairs = new String[fragment.gamePageItems.size()][2];
				for (int i = 0;; i++) {
					if (i >= fragment.gamePageItems.size()) {
						fragment.initLoader();
						fragment.loader.setTaskType(2);
						fragment.loader.start();
						break;
					}
					fragment.pairs[i][0] = fragment.gamePageItems.get(i).getAppId();
					fragment.pairs[i][1] = fragment.gamePageItems.get(i).getAppType();
				}
				break;
			case 2:
				fragment.showState(3);
				// The ding string is stripped of square brackets and split on commas, so "[5,12]"
				// gives ["5", "12"]. Element j goes to page item j, so the values must come in the
				// order of pairs, with at least as many values as items.
				String[] arrayOfString = ((LikeDetailMode) paramArrayOfObject[1]).getDing()
						.replaceAll("\\[", "").replaceAll("\\]", "").split(",");
				fragment.canLoadMore = true;
				for (int j = 0;; j++) {
					if (j >= fragment.gamePageItems.size()) {
						// The page is appended only after every item has its ding value. gamePage
						// then advances, so the next type 1 request fetches the following page.
						fragment.gameItems.addAll(fragment.gamePageItems);
						if (fragment.gameItems != null && fragment.gameItems.size() != 0
								&& R.id.radio_game == fragment.radioGroup.getCheckedRadioButtonId()) {
							fragment.updateAdapter.setApps(fragment.gameItems);
							fragment.listView.setVisibility(View.GONE);
							fragment.updateAdapter.notifyDataSetChanged();
							fragment.listView.setVisibility(View.VISIBLE);
							fragment.listView.setSelection(fragment.gameScrollPos);
						}
						fragment.gamePage = (1 + fragment.gamePage);
						fragment.gameLoading = false;
						break;
					}
					fragment.gamePageItems.get(j).setDing(arrayOfString[j]);
				}
				break;
			default:
				break;
		}
	}
}
