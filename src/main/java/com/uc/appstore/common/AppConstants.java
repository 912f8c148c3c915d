/*
 * Holds two mutable static values shared across the app.
 */
package com.uc.appstore.common;

/**
 * 程序常量
 */
public final class AppConstants {

	public static String label = "";

	public static int nextViewId = 1052688;
}
