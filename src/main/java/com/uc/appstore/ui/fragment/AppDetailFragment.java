/*
 * Shows one app's details and gives the user a single state-driven action button plus left and
 * right side buttons. onActivityCreated binds views and reads the AppDetails argument. It then
 * starts task 0, which execute fetches and onProgress applies to the views; task 1 fetches the
 * like count only when the argument carried none. refreshOperateButton reads the download and
 * install tables and stores an integer action code in each button's tag under key
 * R.string.app_name. handleOperateClick later reads that code back and dispatches it to
 * DownloadManager. appInfo and dingCount are shared with DingCallback, which posts likes and bumps
 * the count.
 */
package com.uc.appstore.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.appstore.R;
import com.uc.appstore.adapter.UpdateAdapter;
import com.uc.appstore.adapter.DetailImagePagerAdapter;
import com.uc.appstore.api.AppApi;
import com.uc.appstore.api.ApiRequest;
import com.uc.appstore.common.StatEvent;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.model2.AppDetailMode;
import com.uc.appstore.model2.LikeDetailMode;
import com.uc.appstore.ui.MainTabActivity;
import com.uc.appstore.ui.widget.EllipsizingTextView;
import com.uc.appstore.ui.widget.MViewPager;
import com.uc.appstore.ui.widget.ViewPagerDot;
import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.StringUtils;
import com.uc.appstore.utils.download.ApkInfoColumns;
import com.uc.appstore.utils.download.DownloadManager;
import com.uc.appstore.utils.download.DownloadingColumns;
import com.uc.appstore.utils.imageloader.DownloadAdapter;

import java.io.IOException;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppDetailFragment extends BaseDetailFragment implements View.OnClickListener {
    /**
     * Obtained in onActivityCreated and null before it, so no operate click can be handled before
     * that point.
     */
    private DownloadManager downloadHelper;

    private ImageView backButton;
    private ImageView searchButton;
    private ImageView iconView;
    private TextView nameView;
    private TextView detailsView;
    private MViewPager pager;
    private TextView versionView;
    private TextView dateView;
    private TextView kindsView;
    private TextView edgeView;
    private EllipsizingTextView descriptionView;
    private TextView descriptionMoreView;
    private ViewPagerDot pagerDots;
    private TextView operateButton;
    private ImageView leftButton;
    private ImageView rightButton;

    private ImageView toggleArrow;

    private LinearLayout hiddenPanel;
    private TextView updateInfoView;

    private RelativeLayout detailsLayout;


    /**
     * Pixel values read from dimens in initStateViews; they are applied only while the operate
     * button shows a leading drawable.
     */
    private int leftPadding;

    private int drawablePadding;

    private DetailImagePagerAdapter pagerAdapter;
    /**
     * Flips on each tap of the description or the arrow, switching between 3 and 3000 max lines.
     */
    private boolean descriptionExpanded = false;

    /**
     * Starts as the argument object, then is replaced by the parsed details in onProgress task 0;
     * DingCallback reads its id and type.
     */
    AppDetails appInfo;

    /**
     * Like count kept as text; an empty value makes onProgress fetch it with task 1, and
     * DingCallback increments it after a successful like.
     */
    String dingCount = "0";

    /**
     * Holds the no-details placeholder until onProgress swaps in the app title; the share message
     * also uses it.
     */
    private String noDetailsText = "";

    /**
     * Picks one state in priority order: downloading, then downloaded, then installed with or
     * without an update, then absent. Each state writes the action codes that handleOperateClick
     * dispatches on. Returns without changes if there is no app yet or the fragment is detached.
     */
    final void refreshOperateButton() {
        if(appInfo == null || getActivity() == null) {
            return;
        }

        // Both installed and update rows match on package name; app_from_where = 1 marks the
        // update rows, and every other value counts as installed.
        String installedSelection = "app_package=? AND app_from_where != 1";
        String updateSelection = "app_package=? AND app_from_where = 1";
        // An empty package name is swapped for a fixed text, so the bound argument is never empty.
        String[] packageArgs = new String[] {StringUtils.isEmpty(appInfo.getPackageName()) ? "package name is null" : appInfo.getPackageName()};

        String downloadedSelection = "file_app_id=?";

        String downloadingSelection = "file_app_id=?";
        String[] appIdArgs = new String[] {String.valueOf(appInfo.getAppId())};



        Cursor installedCursor = getActivity().getContentResolver().query(ApkInfoColumns.contentUri, null, installedSelection, packageArgs, null);
        Cursor updateCursor = getActivity().getContentResolver().query(ApkInfoColumns.contentUri, null, updateSelection, packageArgs, null);
        Cursor downloadedCursor = getActivity().getContentResolver().query(DownloadingColumns.downloadedUri, null, downloadedSelection, appIdArgs, null);
        Cursor downloadingCursor = getActivity().getContentResolver().query(DownloadingColumns.downloadingUri, null, downloadingSelection, appIdArgs, null);
        // moveToFirst is true when at least one row exists; only the first downloading row is ever
        // read.
        boolean downloading = downloadingCursor.moveToFirst(); /*正在下载*/
        boolean downloaded = downloadedCursor.moveToFirst(); /*还没有安装*/
        boolean installed = installedCursor.moveToFirst(); /*已经安装*/
        boolean hasUpdate = updateCursor.moveToFirst(); /*更新版本高于安装版本*/

        /*如果正在下载 - 开始、暂停、重新、按钮动态显示*/
        if(downloading) {
            // Columns are read by position because the projection is null, so these indexes follow
            // the table's column order. Status 4 offers restart, 0 offers wait, 3 offers resume,
            // and any other value shows progress.
            int downloadStatus = downloadingCursor.getInt(3);
            if(downloadStatus == 4) {/**下载失败，重新下载*/
                operateButton.setText(R.string.download_restart);
                leftButton.setImageResource(R.drawable.continue_icon);
            } else if(downloadStatus == 0) {/**正在等待下载重新开始*/
                operateButton.setText(R.string.download_wait);
                leftButton.setImageResource(R.drawable.pause_icon);
            }else if(downloadStatus == 3) {/*暂停*/
                operateButton.setText(R.string.download_resume);
                leftButton.setImageResource(R.drawable.continue_icon);
            } else  {/*正在下载*/
                int downloadedSize = downloadingCursor.getInt(5);
                int totalSize = downloadingCursor.getInt(4);
                // Example: 512 of 2048 gives 0.25, which the "#%" format shows as "25%"; a total
                // of 0 stays at 0 and shows "0%".
                double downloadPers = 0;
                if(totalSize != 0) {
                    downloadPers = (double)downloadedSize / totalSize;
                }

                operateButton.setTextSize(16);
                operateButton.setTextColor(getResources().getColor(R.color.c13));
                operateButton.setText(getString(R.string.details_downloading) + new DecimalFormat("#%").format(downloadPers) + ") ...");
                operateButton.setBackgroundResource(R.drawable.details_install_open_bg);
                leftButton.setImageResource(R.drawable.pause_icon);
            }

            // While downloading, the operate and left buttons use code 0 (dispatchState) and the
            // right button uses code 6 (delete).
            operateButton.setTag(R.string.app_name, 0);
            leftButton.setTag(R.string.app_name, 0);
            rightButton.setTag(R.string.app_name, 6);

            rightButton.setImageResource(R.drawable.details_cancel_bg);
            operateButton.setPadding(0, 0, 0, 0);
            operateButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
    		/*设置左右按钮默认值*/
            leftButton.setTag(R.string.app_name, 101010);
            rightButton.setTag(R.string.app_name, 101010);
            leftButton.setImageResource(R.drawable.details_recomment_button);
            rightButton.setImageResource(R.drawable.details_share_button);

            // Downloaded is tested before installed, so a finished download shows Install even
            // when some version is already installed.
            if (downloaded) {/*增加判断安装状态*/
                operateButton.setText(R.string.item_state_install);
                operateButton.setTextColor(getResources().getColor(R.color.c13));

                // Code 1 opens the downloaded file; the branches below use 3 for update, 2 for
                // open and 5 for download.
                operateButton.setTag(R.string.app_name, 1);
                operateButton.setBackgroundResource(R.drawable.details_install_open_bg);
                operateButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.detail_install), null, null, null);
                operateButton.setPadding(leftPadding, 0, 0, 0);
                operateButton.setCompoundDrawablePadding(drawablePadding);
            } else if (installed) {
                if(hasUpdate) {/*当升级版本高的时候*/
                    operateButton.setTextColor(getResources().getColor(R.color.white));
                    operateButton.setText(R.string.item_state_update);
                    operateButton.setTag(R.string.app_name, 3);
                    operateButton.setBackgroundResource(R.drawable.details_update_bg);
                    operateButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.detail_update), null, null, null);
                    operateButton.setPadding(leftPadding, 0, 0, 0);
                    operateButton.setCompoundDrawablePadding(drawablePadding);
                } else {
                    operateButton.setText(R.string.details_open);
                    operateButton.setTextColor(getResources().getColor(R.color.c13));
                    operateButton.setTag(R.string.app_name, 2);
                    operateButton.setBackgroundResource(R.drawable.details_install_open_bg);
                    operateButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.detail_install), null, null, null);
                    operateButton.setPadding(leftPadding, 0, 0, 0);
                    operateButton.setCompoundDrawablePadding(drawablePadding);
                }
            } else {
                operateButton.setBackgroundResource(R.drawable.details_download_bg);
                operateButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.detail_download), null, null, null);
                operateButton.setPadding(leftPadding, 0, 0, 0);
                operateButton.setCompoundDrawablePadding(drawablePadding);
                operateButton.setText(R.string.item_state_download);
                operateButton.setTag(R.string.app_name, 5);
            }
        }

        // All four cursors are closed after the branches, and no path returns between the queries
        // and here.
        installedCursor.close();
        downloadedCursor.close();
        downloadingCursor.close();
        updateCursor.close();
    }

    /**
     * Loads the AppDetails argument and starts task 0 on imageLoader. An empty ding value becomes
     * "", which later triggers the like-count fetch. onNetworkRestored also calls this to refetch.
     */
    private void loadAppInfoFromArgs() {
        appInfo = (AppDetails)getArguments().get("key_details");
        if(appInfo != null) {
            dingCount = StringUtils.isEmpty(appInfo.getDing())? "" : appInfo.getDing();
        }
        imageLoader.setTaskType(0);
        imageLoader.start();
    }

    /**
     * Builds "size | count" followed by the like label, e.g. "12M | 34" plus the label. A missing
     * size shows the no-message text instead. Needs a non-null appInfo.
     */
    final void refreshDetailsText() {
        String sizeslabel = appInfo.getSize();
        detailsView.setText((StringUtils.isEmpty(sizeslabel)? getString(R.string.no_some_message) : (sizeslabel)) + " | " + dingCount + getString(R.string.ding));
    }

    // Lets every registered app list refresh its entry for the given app
    public static void broadcastDingUpdate(String appId) {
        // Walks the static adapter list and updates only UpdateAdapter entries. Message 1 is
        // posted only to adapters that are not running. An exception from any entry ends the walk
        // for the rest.
        if (DownloadAdapter.adapters != null) {
            int i = 0;
            try {
                for (; i < DownloadAdapter.adapters.size(); i++) {
                    DownloadAdapter listAdapter = (DownloadAdapter) DownloadAdapter.adapters.get(i);
                    if (listAdapter instanceof UpdateAdapter) {
                        ((UpdateAdapter) listAdapter).incrementDownloadCount(appId);
                        if (!listAdapter.isRunning()) {
                            listAdapter.getHandler().sendEmptyMessage(1);
                        }
                    }
                }
            } catch (Exception e) {}
        }
    }

    // The view's tag holds the action chosen by refreshOperateButton()
    private boolean handleOperateClick(View v) {
        // Stays true for every known code; only the default case makes the caller try its own
        // fallback.
        boolean handled = true;

        // The tag must already have been set by refreshOperateButton, because unboxing an unset
        // tag fails.
        switch ((Integer)v.getTag(R.string.app_name)) {
            case 0: {
                downloadHelper.dispatchState(appInfo);
                break;
            }

            case 1: {
                downloadHelper.openDownloadedFile(appInfo, null, getActivity());
                break;
            }

            case 2: {
                String pkgName = appInfo.getPackageName();
                PackageManager pm = getActivity().getPackageManager();
                // Returns null for a package without a launcher entry, and the click then does
                // nothing.
                Intent launchApk = pm.getLaunchIntentForPackage(pkgName);
                if (launchApk != null){
                    getActivity().startActivity(launchApk);
                }
                break;
            }

            // Download and update follow the same path: log a StatEvent through taskManager, then
            // start the download.
            case 5:
            case 3: {
                StatEvent e = new StatEvent();
                e.action = 50;
                e.id = appInfo.getAppId();
                e.value = appInfo.getAppType();

                taskManager.enqueue(e);
                downloadHelper.download(appInfo);
                break;
            }

            case 6: {
                downloadHelper.deleteDownload(appInfo);
                break;
            }

            default: {
                handled = false;
            }
        }

        // Runs after every click, handled or not, so the buttons show the state the download
        // manager now reports.
        refreshOperateButton();

        return handled;
    }

    @Override
    protected final void showNoResultView() {
        // Puts the shared no-result view into the details frame of emptyView.
        FrameLayout noResultV = (FrameLayout)(emptyView.findViewById(R.id.details_r_layout));
        noResultV.addView(noResultView);
    }

    @Override
    protected final void showErrorView() {
        FrameLayout noResultV = (FrameLayout)(emptyView.findViewById(R.id.details_r_layout));
        noResultV.addView(errorView);
    }

    @Override
    protected final void onNetworkRestored() {
        loadAppInfoFromArgs();
    }

    @Override
    public final Object execute(int id, Object... objects) throws IOException, JSONException {
        Object object = null;
        AppApi api = new AppApi();

        switch (id) {
            case 0:
                String url = appInfo.getDetailsUrl();
                String strJson = new ApiRequest(url).fetch();
                AppDetailMode amode;
                // A response containing "html" is treated as not JSON and yields an empty
                // AppDetails with no code set.
                if(strJson.contains("html")) {
                    AppDetails app = new AppDetails();
                    amode = new AppDetailMode();
                    amode.setApp(app);
                    object = amode;
                } else {
                    amode = new AppDetailMode();
                    object = amode;
                    JSONObject objectJson = new JSONObject(strJson);

                    String code = objectJson.optString("code");
                    amode.setCode(code);

                    JSONObject appJson = objectJson.optJSONObject("data");
                    AppDetails app = new AppDetails();

                    app.populateFromJson(appJson);
                    amode.setApp(app);
                }

                break;
            case 1:
                object = api.setLikeDetail(
                        new String[][] {
                                new String[]{appInfo.getAppId(),appInfo.getAppType()}});
                break;
        }

        return object;
    }

    @Override
    public final void onError(int id, String errorMsg) {
        super.onError(id, errorMsg);
    }

    @Override
    public final void onCreate(Bundle args) {
        super.onCreate(args);
    }

    @Override
    protected final void initStateViews(LayoutInflater inflater) {
        super.initStateViews(inflater);
        // Must run before refreshOperateButton, which uses the two paddings; emptyView becomes the
        // inflated details layout.
        noDetailsText = getString(R.string.no_details_msg);
        emptyView = inflater.inflate(R.layout.application_details_fragment, null);
        leftPadding = getResources().getDimensionPixelSize(R.dimen.padding_left);
        drawablePadding = getResources().getDimensionPixelSize(R.dimen.drawable_padding);
    }

    @Override
    public final void onProgress(int id, Object... objects) {
        switch (id) {
            case 0:
                AppDetailMode gmode = (AppDetailMode)objects[1];
                appInfo = gmode.getApp();

                /*更新按钮状态*/
                refreshOperateButton();

                detailsLayout.setVisibility(View.VISIBLE);

                // The override below also makes emptyView visible.
                showState(3);

                pagerAdapter.getImageLoader().loadImage(appInfo.getIcon(), iconView, 0);
                // The title replaces the placeholder only when it is non-empty.
                noDetailsText = !StringUtils.isEmpty(appInfo.getDisplayTitle(false)) ? appInfo.getDisplayTitle(false) : noDetailsText;
                nameView.setText(noDetailsText);

                refreshDetailsText();

                if (appInfo.getScreenshots() != null) {
                    // Screenshot URLs are separated by ';', so "a.jpg;b.jpg" gives two pager
                    // pages.
                    String[] tmp = appInfo.getScreenshots().split(";");
                    pagerAdapter.setImageUrls(tmp);
                    pagerDots.setViewPager(pager);
                    pagerAdapter.notifyDataSetChanged();
                }

                versionView.setText(getString(R.string.details_version) + (StringUtils.isEmpty(appInfo.getVersionName()) ? getString(R.string.no_details_msg) : appInfo.getVersionName()));
                dateView.setText(getString(R.string.details_date) + (StringUtils.isEmpty(appInfo.getUpdateTime()) ? getString(R.string.no_details_msg): appInfo.getUpdateTime()));

                kindsView.setText(getString(R.string.details_kinds) + (StringUtils.isEmpty(appInfo.getCategory()) ? getString(R.string.no_details_msg) : appInfo.getCategory()));

                String cost = getString(R.string.details_edge) + (StringUtils.isEmpty(appInfo.getCost()) ? getString(R.string.no_details_msg) : appInfo.getCost());
                String part = getString(R.string.cost_part_msg);
                // If the cost text contains the partial-cost phrase anywhere, it is reduced to the
                // label plus that phrase alone.
                if(cost.contains(part)) {
                    cost = getString(R.string.details_edge) + getString(R.string.cost_part_msg);
                }

                edgeView.setText(cost);

                String briefStr = !StringUtils.isEmpty(appInfo.getBrief()) ? appInfo.getBrief() : getString(R.string.no_details_msg);
                // The brief is split on ']'. If the first piece contains both marker strings and
                // more pieces follow, it goes to the more view with its ']' restored. The
                // remaining pieces are joined into the main text. Example: "[a b]x]y" gives more
                // "[a b]" and main "xy", since split drops the later ']' too.
                String[] details = briefStr.split("]");

                if(StringUtils.isNotEmpty(details)) {
                    if(details[0].contains(getString(R.string.details_regx1)) && details[0].contains(getString(R.string.details_regx2)) && details.length > 1) {
                        StringBuffer strAppend = new StringBuffer();
                        for(int i = 1; i < details.length; i ++) {
                            strAppend.append(details[i]);
                        }

                        descriptionView.setText(strAppend.toString());
                        descriptionMoreView.setText(details[0] + "]");
                    } else {
                        descriptionView.setText(briefStr);
                    }
                }

                // Both views are re-set from their current text through Html.fromHtml, so markup
                // renders whichever branch ran.
                descriptionView.setText(Html.fromHtml(descriptionView.getText().toString()));
                descriptionMoreView.setText(Html.fromHtml(descriptionMoreView.getText().toString()));

                String update_text = appInfo.getUpdateInfo();
                if(StringUtils.isEmpty(update_text)) {
                    updateInfoView.setVisibility(View.GONE);
                    emptyView.findViewById(R.id.update_info_title).setVisibility(View.GONE);
                    emptyView.findViewById(R.id.line3).setVisibility(View.GONE);
                } else {
                    // Each ';' gets a line break and a newline is added at the end, e.g. "fix
                    // a;fix b" becomes "fix a;\nfix b\n".
                    updateInfoView.setText(!StringUtils.isEmpty(update_text) ? update_text.replace(";", ";\n") + "\n" : getString(R.string.no_details_msg));
                }

                // Enables the arrow that was disabled in onActivityCreated, now that content
                // exists.
                toggleArrow.setEnabled(true);

                // dingCount is empty only when the argument had no like count, so task 1 runs at
                // most once per details load.
                if(StringUtils.isEmpty(dingCount)) {
                    initImageLoader();
                    imageLoader.setTaskType(1);
                    imageLoader.start();
                }
                break;
            case 1:
                LikeDetailMode mode = (LikeDetailMode)objects[1];
                // Strips brackets from the like count, e.g. "[12]" becomes "12".
                dingCount = mode.getDing().replace("[","").replace("]", "");

                refreshDetailsText();

                break;
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        detailsLayout = (RelativeLayout)(getActivity().findViewById(R.id.details_c_layout));
        detailsLayout.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);

        backButton = (ImageView)(getActivity().findViewById(R.id.details_back_button));
        searchButton = (ImageView)(getActivity().findViewById(R.id.details_search_button));

        iconView = (ImageView)(getActivity().findViewById(R.id.icon));

        nameView = (TextView)getActivity().findViewById(R.id.app_name);
        detailsView = (TextView)(getActivity().findViewById(R.id.app_details));

        pager = (MViewPager)(getActivity().findViewById(R.id.details_pager));
        pagerDots = (ViewPagerDot)getActivity().findViewById(R.id.details_dot);

        versionView = (TextView)(getActivity().findViewById(R.id.details_version));
        dateView = (TextView)(getActivity().findViewById(R.id.details_data));
        kindsView = (TextView)(getActivity().findViewById(R.id.details_kinds));
        edgeView = (TextView)(getActivity().findViewById(R.id.details_edge));

        descriptionView = (EllipsizingTextView)getActivity().findViewById(R.id.details_1);
        descriptionMoreView = (TextView)getActivity().findViewById(R.id.details_2);
        descriptionView.setMaxLines(3);
        descriptionView.setOnClickListener(this);

        toggleArrow = (ImageView)(getActivity().findViewById(R.id.details_open));
        descriptionView.setToggleViews(toggleArrow, descriptionMoreView);

        leftButton = (ImageView)(getActivity().findViewById(R.id.details_left));
        rightButton = (ImageView)(getActivity().findViewById(R.id.details_right));
        operateButton = (TextView)(getActivity().findViewById(R.id.details_operate));

        updateInfoView = (TextView)getActivity().findViewById(R.id.update_info_textview);

        pagerAdapter = new DetailImagePagerAdapter(getActivity());
        // The pager adapter's refresh event re-runs refreshOperateButton through
        // DetailRefreshListener.
        pagerAdapter.setListener(new DetailRefreshListener(this));

        imageAdapter = pagerAdapter;
        pager.setAdapter(pagerAdapter);

        loadAppInfoFromArgs();

        toggleArrow.setEnabled(false);

        operateButton.setOnClickListener(this);
        toggleArrow.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);

        downloadHelper = DownloadManager.getInstance(getActivity());
        // Task 8, started by the left button, runs through this callback instead of this fragment.
        callback = new DingCallback(this);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected final void showState(int state) {
        super.showState(state);
        if (emptyView != null && !emptyView.isShown()){
            emptyView.setVisibility(View.VISIBLE);
            if (hiddenPanel != null) {
                hiddenPanel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.details_back_button:
            // Returns RESULT_OK to the caller before finishing the activity.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            break;
        case R.id.details_search_button:
            // 搜索按钮
            intent = new Intent(getActivity(), MainTabActivity.class);
            // Opens MainTabActivity and passes the search button's id as the "tab" extra.
            intent.putExtra("tab", R.id.search_button);
            startActivity(intent);
            break;

        case R.id.details_1:
        case R.id.details_open:
            if (!descriptionExpanded) {
                // 3000 lines works as no limit; collapsing goes back to 3.
                descriptionView.setMaxLines(3000);
                toggleArrow.setImageResource(R.drawable.details_close);
                descriptionMoreView.setVisibility(View.VISIBLE);

                descriptionExpanded = true;
            } else {
                descriptionView.setMaxLines(3);
                descriptionMoreView.setVisibility(View.GONE);
                toggleArrow.setImageResource(R.drawable.details_open);

                descriptionExpanded = false;
            }

            break;

        case R.id.details_left:
            // A left tap with an unhandled code posts a like as task 8, but only while the loader
            // is idle, so repeated taps do not queue duplicate posts.
            if (!handleOperateClick(v) && !loader.isRunning()) {
                initLoader();
                loader.setTaskType(8);
                loader.start();
            }

            break;

        case R.id.details_operate:
            handleOperateClick(v);
            break;

        case R.id.details_right:
            // An unhandled right tap opens a share dialog with the title and share link; a handled
            // one (cancel) sets the operate text white.
            if(!handleOperateClick(v)) {
                AppUtils.showShareDialog(getActivity(), String.format(getString(R.string.details_share_message), noDetailsText, appInfo.getShareLink()),
                        getString(R.string.details_share));
            } else {
                operateButton.setTextColor(getResources().getColor(R.color.white));
            }
            break;
        }
    }
}
