/*
 * Picks a folder for cached images and maps each URL to a file in it. The folder is on external
 * storage when that is mounted, and the app cache dir otherwise.
 */
package com.selnevio.contact.image;

import android.content.Context;
import android.os.Environment;

import com.selnevio.constants.Constants;

import java.io.File;

public final class DiskCache {
	private File cacheDir;

	public DiskCache(Context context) {
		// Find the dir to save cached images
		String sdState = Environment.getExternalStorageState();
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();
			cacheDir = new File(sdDir, Constants.preferenceName);
		} else cacheDir = context.getCacheDir();

		if (!cacheDir.exists()) cacheDir.mkdirs();
	}

	public final File fileFor(String url) {
		// Files are named by the URL's hashCode, so two URLs with equal hashes share one file.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}
}
