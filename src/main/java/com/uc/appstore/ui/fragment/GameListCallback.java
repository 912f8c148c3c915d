/*
 * Runs the game-tab load for NecessaryFragment. For task type 1, execute fills the essential-apps
 * JSON URL template with "game", fetches it and parses the reply into a CategoryAppsMode.
 * onProgress then flattens that result into the fragment's game lists. It binds them to the shared
 * adapter only while the game tab is checked. Both methods write the fragment's package-private
 * fields directly, so the fragment and this callback share one set of game state.
 */
package com.uc.appstore.ui.fragment;

import android.view.View;

import com.uc.appstore.R;
import com.uc.appstore.api.ApiRequest;
import com.uc.appstore.api.AppApi;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.model2.CategoryAppsMode;
import com.uc.appstore.utils.callback.TaskCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

final class GameListCallback implements TaskCallback {
	final NecessaryFragment fragment;

	GameListCallback(NecessaryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Object execute(int paramInt, Object... paramArrayOfObject) throws IOException, JSONException {
		AppApi appApi = new AppApi();
		CategoryAppsMode localObject = null;

		switch (paramInt) {
			case 1:
				// While this is true, onCheckedChanged will not start a second game load. It is
				// cleared at the end of onProgress and in onError.
				fragment.gameLoading = true;
				String str = "http://m.appstore.example/apk/api/1/editor/essential/[soft|game].json".replace("[soft|game]", "game");
				ApiRequest localApiRequest = new ApiRequest(str);
				localObject = CategoryAppsMode.parse(localApiRequest.fetch());
			// Any other task type returns null; case 1 falls through here with nothing left to
			// run.
			default:

		}
		return localObject;
	}

	@Override
	public void onError(int paramInt, String paramString) {
		// Clearing gameLoading lets onCheckedChanged start a new game load later. State 2 is
		// requested only when the error view exists and is not already visible, so repeated errors
		// don't show it again.
		fragment.dataLoaded = false;
		fragment.gameLoading = false;
		if (fragment.errorView != null && !fragment.errorView.isShown()) {
			fragment.showState(2);
		}
	}

	@Override
	public void onProgress(int paramInt, Object... paramArrayOfObject) {
		switch (paramInt) {
		case 1:
			fragment.showState(3);
			ArrayList<AppDetails> tempGames = new ArrayList();
			int j = 0;
			// The parsed CategoryAppsMode arrives at index 1 of the progress arguments.
			Object localObject = ((CategoryAppsMode) paramArrayOfObject[1]).getAppsByCategory();
			Set<Map.Entry<String, List<AppDetails>>> localObjectEntry = ((Map) localObject).entrySet();
			Iterator<Map.Entry<String, List<AppDetails>>> iter = localObjectEntry.iterator();

			for (;;) {
				String categoryName;
				Map.Entry<String, List<AppDetails>> localEntry;
				if (!iter.hasNext()) {
					// The offsets and categories describe tempGames, so they must be set together
					// with the apps below.
					// Kept in gameApps so switching back to the game tab can show the list without
					// reloading.
					fragment.gameApps.addAll(tempGames);
					fragment.gameLoading = false;
					// The adapter is rebound only if the game tab is still checked. Otherwise the
					// cached gameApps are bound by onCheckedChanged when that tab is opened.
					if (R.id.radio_necessary_game == fragment.radioGroup.getCheckedRadioButtonId()) {
						fragment.necessaryAdapter.fillValueMap(fragment.gameCategoryOffsets, fragment.gameCategories);
						fragment.necessaryAdapter.setApps(tempGames);
						fragment.necessaryAdapter.notifyDataSetChanged();
						fragment.listView.setSelection(fragment.gameScrollPosition);
						fragment.listView.setVisibility(View.VISIBLE);
					}
					 break;
				}
				localEntry = iter.next();
				// Each category records the index where its apps start in the flattened list. With
				// A holding 3 apps and B holding 2, the offsets become [0, 3] and tempGames holds
				// 5 entries.
				fragment.gameCategoryOffsets.add(Integer.valueOf(j));
				categoryName = localEntry.getKey();
				fragment.gameCategories.add(categoryName);
				tempGames.addAll(localEntry.getValue());
				j = tempGames.size();

			}

		}
	}
}
