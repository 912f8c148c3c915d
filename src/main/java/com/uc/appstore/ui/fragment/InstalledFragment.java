/*
 * Lists installed applications without network use. markRefreshed creates the InstalledAppAdapter
 * on install_listview. execute gathers each installed package's label, version and icon and
 * returns a map from package name to icon. onProgress gives that map to the adapter, redraws it
 * and switches to state 3.
 */
package com.uc.appstore.ui.fragment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.uc.appstore.R;
import com.uc.appstore.adapter.InstalledAppAdapter;
import com.uc.appstore.adapter.LocalAppInfo;
import com.uc.appstore.common.CustomApplication;
import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.BitmapDiskCache;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InstalledFragment extends BaseDetailFragment implements
		OnItemClickListener {

	private final String pageTag;
	private ListView listView;
	private InstalledAppAdapter installedAdapter;

	@Override
	public void initImageLoader() {
		super.initImageLoader();

		// Icons here come from the package manager, so the image loader does not check network
		// state.
		imageLoader.checkNetwork = false;
	}

	@Override
	public void reloadData() {		
        super.reloadData();
        CustomApplication.defaultTag = "MInstalledFragment";
	}
	
	@Override
	protected void markRefreshed() {
        listView = (ListView) emptyView.findViewById(R.id.install_listview);
        
        installedAdapter = new InstalledAppAdapter(getActivity(), listView, progressView, "MInstalledFragment");       
        adapter = installedAdapter;
        
        listView.setAdapter(installedAdapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        
        super.markRefreshed();
    }
	
	public InstalledFragment() {
		// The same tag string is written to CustomApplication.defaultTag in reloadData.
		pageTag = "MInstalledFragment";
	}
	
	@Override
	protected void onNetworkRestored() {
		if (installedAdapter != null) {
			installedAdapter.refresh();
		}
	}

	@Override
	public Object execute(int callbackHandle, Object... paramaters) {

		List<PackageInfo> applist = AppUtils.getInstalledApps(getActivity());
		ApplicationInfo info;
		PackageManager pm = getActivity().getPackageManager();
		// Keyed by package name; a repeated package would overwrite the earlier icon.
		Map<String, Object> drawls = new HashMap<String, Object>();

		for (PackageInfo packinfo : applist) {
			info = packinfo.applicationInfo;
			String name = pm.getApplicationLabel(info).toString();
			String packageName = info.packageName;
			String versionName = packinfo.versionName;
			int versionCode = packinfo.versionCode;
			Drawable icon = pm.getApplicationIcon(info);
			// Example: an app labelled Maps gets the cache path <cache dir>/Maps.png, and its APK
			// file is publicSourceDir.
			final LocalAppInfo lai = new LocalAppInfo(icon, name, versionName,
					packageName, BitmapDiskCache.getDirectory(getActivity())
							+ File.separator + name + ".png", new File(
							info.publicSourceDir), versionCode);
			drawls.put(packageName, icon);

		}

		// With no installed apps the map is empty and the adapter receives an empty map.
		return drawls;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		disableAutoLoad();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initStateViews(LayoutInflater inflater) {
		super.initStateViews(inflater);

		emptyView = inflater.inflate(R.layout.installed_fragment, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onProgress(int callbackHandle, Object... paramaters) {
		// paramaters[1] must be the map returned by execute. installedAdapter is created in markRefreshed,
		// which therefore has to run first.
		Map<String, Object> maps = (Map<String, Object>) (paramaters[1]);
		installedAdapter.setAppMap(maps);
		installedAdapter.notifyDataSetChanged();
		showState(3);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		progressView.setVisibility(View.VISIBLE);
		super.onActivityCreated(savedInstanceState);
	}
	

	/**
	 * Taps on installed apps do nothing.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

	}
}
