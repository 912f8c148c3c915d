/*
 * Posts a like ("ding") for the fragment's current app as task 8 and reacts to the returned
 * status. execute sends appid[0] as the app id and type joined by '_', plus sid from
 * MainTabActivity.channel, and parses a StatusMode. onProgress on code 900 increments
 * fragment.dingCount, refreshes the details line, shows a success toast and updates registered
 * lists. Code 902 toasts that the app was already liked, and any other code toasts failure. Task
 * errors are not reported.
 */
package com.uc.appstore.ui.fragment;

import com.uc.appstore.R;
import com.uc.appstore.api.ApiRequest;
import com.uc.appstore.api.AppApi;
import com.uc.appstore.api.RequestParams;
import com.uc.appstore.model2.StatusMode;
import com.uc.appstore.ui.MainTabActivity;
import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.callback.TaskCallback;

import java.io.IOException;

import org.json.JSONException;

final class DingCallback implements TaskCallback {
    final AppDetailFragment fragment;

    DingCallback(AppDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(int id, String errorMsg) {

    }

    @Override
    public final void onProgress(int id, Object... objects) {
        StatusMode result = (StatusMode)objects[1];

        if ("900".equalsIgnoreCase(result.getCode())) {
            try {
                // A non-numeric count, such as the empty value, makes the count "1"; otherwise
                // "34" becomes "35".
                int ding = Integer.parseInt(fragment.dingCount);
                fragment.dingCount = (ding + 1) + "";
            } catch (Exception e) {
                fragment.dingCount = "1";
            }

            fragment.refreshDetailsText();
            AppUtils.showToast(fragment.getActivity().getApplicationContext(), fragment.getString(R.string.ding_success));
            AppDetailFragment.broadcastDingUpdate(fragment.appInfo.getAppId());
        } else if ("902".equalsIgnoreCase(result.getCode())) {
            //已顶过了
            AppUtils.showToast(fragment.getActivity().getApplicationContext(), fragment.getString(R.string.dinged));
        }else {
            //顶失败了  请重试。
            AppUtils.showToast(fragment.getActivity().getApplicationContext(), fragment.getString(R.string.ding_faile));
        }
    }

    @Override
    public final Object execute(int id, Object... objects) throws IOException, JSONException {
        StatusMode mode = null;
        AppApi api = new AppApi();

        switch (id) {
            case 8:
                // One row only, so the loop below writes the single key appid[0].
                String[][] params = new String[1][2];
                params[0][0] = fragment.appInfo.getAppId();
                params[0][1] = fragment.appInfo.getAppType();

                String sid = MainTabActivity.channel;
                ApiRequest request = new ApiRequest("http://m.store.example/apk/api/1/integration/like/post.json?source=client");
                final RequestParams reParams = new RequestParams();
                for (int i = 0; i < params.length; i++) {
                    reParams.put("appid[" + i + "]", params[i][0] + "_" + params[i][1]);
                }
                reParams.put("sid", sid);
                String results = request.postParams(reParams);
                mode = StatusMode.parse(results);
                break;
        }

        return mode;
    }
}
