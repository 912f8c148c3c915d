/*
 * Looks up an installed package's signing certificate and returns its MD5 via DigestUtils.
 */
package com.uc.appstore.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * 已安装应用的签名
 */
public final class SignatureUtils {

	/**
	 * 已安装包签名证书的MD5（小写十六进制），未安装或没有签名时返回null
	 */
	public static String getSignature(Context context, String packageName) {
		try {
			Signature[] signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
			// Only signatures[0] is hashed, so a package with several certificates is identified
			// by its first.
			return (signatures == null || signatures.length == 0) ? null : DigestUtils.digest(signatures[0].toByteArray());
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
