/*
 * Loads one bitmap for an ImageView and reports each stage to ImageWorker's uiHandler, with
 * msg.obj set to the task. It sends what 0 on construction, 2 when a bitmap was found and 3 when
 * none was, and WorkerThread sends 1 just before running it. Sources are tried in order: a direct
 * file decode for keys that contain the external storage or cache path, then the disk cache, then
 * loader.decodeBitmap. Any bitmap found is put into loader.cache.
 */
package com.uc.appstore.utils.imageloader;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Message;
import android.widget.ImageView;

import com.uc.appstore.utils.BitmapDiskCache;

/**
 * 将异步下载图片封装起来，<br/>
 * 即包含存储DATA 的url ，或则 存储目标图片的路径，同时存入ImageView引用
 * 当DATA就绪后底层调用回调由当前类实现
 * 以实现图片加载后的对应UI操作
 */
public final class ImageTask implements Runnable {
    public Object data;
    public ImageView imageView;
    public int position;
    public int height;
    
    public Bitmap bitmap;
    final ImageWorker loader;

    public ImageTask(ImageWorker loader) {
        this.loader = loader;
        // This message is sent before the caller can assign data or imageView, so the handler must
        // not rely on those fields here.
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = this;
        loader.uiHandler.sendMessage(msg);
    }

    @Override
    public final void run() {
    	//用于测试
    	loader.taskCount++;
        
        Bitmap bitmap = null;

        Message msg = null;
        // String.valueOf turns null data into "null", which matches no local path.
        final String key = String.valueOf(data);
        
        //如果请求的是本机地址（SD卡 / 系统cache路径）
        if (key.contains(Environment.getExternalStorageDirectory().getAbsolutePath())
                || key.contains(ImageWorker.context.getCacheDir().getAbsolutePath())) {
            bitmap = BitmapDiskCache.decodeFile(key);
        }
        // 从磁盘缓存中获取
        if (bitmap == null && loader.cache != null && imageView != null) {
            bitmap = loader.cache.getFromDisk(key);
        }
        if (bitmap == null && imageView != null) {
            bitmap = loader.decodeBitmap(data);
        }
        if (bitmap != null && loader.cache != null) {
            loader.cache.put(key, bitmap);
        }
        this.bitmap = bitmap;
        msg = Message.obtain();
        if (this.bitmap != null) {
            msg.what = 2;
            msg.obj = this;
            loader.uiHandler.sendMessage(msg);
        } else {
            msg.what = 3;
            msg.obj = this;
            loader.uiHandler.sendMessage(msg);
        }
    }
    @Override
    public final String toString() {
        return "TaskInfo [data=" + data + ", imageView=" + imageView + ", arg0=" + position + ", arg1=" + height
                + ", bmp=" + bitmap + ", ]";
    }
}
