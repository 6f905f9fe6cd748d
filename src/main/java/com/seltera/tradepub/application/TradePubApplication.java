/*
 * Redirects AQuery's file cache to a folder on external storage when the process starts. Empties
 * AQuery's in-memory bitmap cache when the system reports low memory.
 */
package com.seltera.tradepub.application;

import android.app.Application;
import android.os.Environment;

import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;

import java.io.File;

public class TradePubApplication extends Application {
	@Override
	public void onCreate() {
		File cacheDir = Environment.getExternalStorageDirectory();
		// The folder name "images" is added after a path that already ends in "images", so the
		// cache sits one level deeper.
		File customCacheDir = new File(cacheDir + "/Android/data/com.seltera.tradepub.activity/images", "images");
		AQUtility.setCacheDir(customCacheDir);
		super.onCreate();
	}
	
	@Override
	public void onLowMemory() {
	    // Clear memory cache when system is running low on memory
	    BitmapAjaxCallback.clearCache();
	}
}
