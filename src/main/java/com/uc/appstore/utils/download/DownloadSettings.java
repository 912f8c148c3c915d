/*
 * Reads and writes download preferences in the private browser_settings SharedPreferences file.
 * The download_count value defaults to 2 and the prompt flag defaults to true. It also resolves
 * the directory where APKs are stored.
 */
package com.uc.appstore.utils.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.uc.appstore.utils.imageloader.AppStorage;

import java.io.File;

public final class DownloadSettings {
    private Context context;
    private SharedPreferences prefs;

    public DownloadSettings(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("browser_settings", Context.MODE_PRIVATE);
    }

    public final int getDownloadCount() {
        return prefs.getInt("download_count", 2);
    }

    /**
     * 下载路径
     *
     * @param context
     *            引用上下文
     * @return SD卡已挂载时为SD卡上应用目录下的apk/，否则为cache/apk/
     */
    public final String getDownloadDir(Context context) {
        String downloadDir = "";
        // External storage is used when mounted. Otherwise the app's private cache directory is
        // used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            downloadDir = AppStorage.getAppStoreDir().getAbsolutePath() + File.separator + "apk";
        } else {
            downloadDir = context.getCacheDir().getPath() + File.separator + "apk";
        }
        File file = new File(downloadDir);
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories, such as ucappstore itself.
            file.mkdirs();
        }
        // The trailing separator lets callers append a file name directly, for example
        // <cache>/apk/ plus name.apk.
        return downloadDir + File.separator;
    }

    public final void setDownloadCount(int count) {
        prefs.edit().putInt("download_count", count).commit();
    }

    public final boolean isPromptEnabled() {
        return prefs.getBoolean("prompt_message", true);
    }

}
