/*
 * Builds the path of the ucappstore directory under the external storage root. It creates nothing,
 * so DownloadSettings makes the directory with mkdirs.
 */
package com.uc.appstore.utils.imageloader;

import android.os.Environment;

import java.io.File;

/*
 * 文件存储管理类
 */
public final class AppStorage {
    
    /**
     * 获取SD卡上的应用存储目录
     */
    public static File getAppStoreDir() {
        return new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "ucappstore");
    }

}
