/*
 * Declares no members, so it supplies nothing to the download code.
 */
package com.uc.appstore.utils.download;

public final class DownloadConstants {
}
