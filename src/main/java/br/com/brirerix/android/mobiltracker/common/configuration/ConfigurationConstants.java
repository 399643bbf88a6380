/*
 * Fixed values shared across the app: a relative external-storage path for the app's files
 * directory, two class identifiers, and a location persistence time.
 */
package br.com.brirerix.android.mobiltracker.common.configuration;

import java.io.File;

public class ConfigurationConstants {
	/**
	 * Built with the platform separator and ending in one, so file names can be appended directly.
	 */
	public static final String EXTERNAL_SD_BASE_DIR = File.separator + "Android"
			+ File.separator + "data" + File.separator
			+ "br.com.brirerix.android.mobiltracker" + File.separator
			+ "files" + File.separator;
	public static final int MOBILTRACKER_CLASS = 99;
	public static final int ANDROID_TRACKER = 6;

	public static final int LOCATION_PERSIST_TIME = 60;
	
}
