/*
 * Fixed storage paths: an app home folder on external storage with ecg, cache and download
 * subfolders, and an apk folder inside download. It also holds the public pictures directory. All
 * values are computed once, when the class initializes.
 */
package com.hk1949.config.file;

import android.os.Environment;

public final class FileConfig {

	private FileConfig() {
	}
	
	public static final String PATH_HOME = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/hkanycare/";
	public static final String PATH_TAKE_PICTURE = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_PICTURES).getAbsolutePath();
	public static final String PATH_ECG = PATH_HOME + "ecg/";
	public static final String PATH_CACHE = PATH_HOME + "cache/";
	public static final String PATH_DOWNLOAD = PATH_HOME + "download/";
	public static final String PATH_DOWNLOAD_APK = PATH_DOWNLOAD + "apk/";
}
