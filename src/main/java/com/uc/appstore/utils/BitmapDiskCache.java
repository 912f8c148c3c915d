/*
 * File helpers for bitmaps: decode, copy with another pixel config, and save as lossless PNG in
 * the app's cache directory.
 */
package com.uc.appstore.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图标位图的文件存取，目录在应用cache目录下
 */
public final class BitmapDiskCache {

	public static Bitmap decodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap copyWithConfig(Bitmap bitmap, Bitmap.Config config) {
		// false makes the copy immutable; copy returns null when the config cannot be produced.
		return bitmap.copy(config, false);
	}

	/** 保存为 getDirectory()/name.png */
	public static void save(Context context, Bitmap bitmap, String name) {
		try {
			FileOutputStream out = new FileOutputStream(getDirectory(context) + File.separator + name + ".png");
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getDirectory(Context context) {
		return context.getCacheDir().getAbsolutePath();
	}
}
