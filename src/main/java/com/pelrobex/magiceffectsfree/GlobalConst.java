/*
 * Shared paths and preference keys: a hidden cache folder and a visible result folder under the
 * external storage root, with both camera temp files inside the cache folder.
 */
package com.pelrobex.magiceffectsfree;

import android.os.Environment;

public class GlobalConst {
	/**
	 * Read once, when the class first loads, so every derived path below reuses that single
	 * storage root.
	 */
	public final static String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
	public final static String CACHE_DIR_FULL = ROOT_DIR + "/.Collage/";
	public final static String RESULT_DIR_FULL = ROOT_DIR + "/Collage/";
	public final static String CAMERA_TEMP_FILE = CACHE_DIR_FULL + "camera_temp.jpg";
	public final static String CAMERA_TEMP_FILE_MAIN = CACHE_DIR_FULL + "camera_temp_main.jpg";
	public final static String PREFERENCE_NAME = "com.pelrobex." ;

	public final static String PREF_KEY_LAST_URI = "LAST_URI";
}
