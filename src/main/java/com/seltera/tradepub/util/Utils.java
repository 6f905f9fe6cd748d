/*
 * Static helpers grouped in one class: string and boolean values in the app's default
 * SharedPreferences, a tablet check based on screen size class, two AlertDialogs, and writing a
 * string to a file in the category download folder. The preference setters use commit, which
 * blocks the caller until the value is stored.
 */
package com.seltera.tradepub.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <P>
 * Utils holds the helpers shared by the activities, fragments, tasks and services.
 * </P>
 * 
 */
public class Utils {

	/**
	 * @return the stored string, or null when none is stored under the key.
	 */
	public static String getSharedPreference(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
	}

	public static void setSharedPreference(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static void setSharedPreference(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * Large and extra large screens count as tablets.
	 */
	public static boolean isTablet(Context context) {
		// Masking keeps only the size bits of screenLayout. The size constants rise from small to
		// xlarge, so >= LARGE covers large and extra large.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Shows a message with an OK button. The title may be null.
	 */
	public static void generateAlert(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null)
			builder.setTitle(title);
		builder.setMessage(message);
		// With a null listener, OK just closes the dialog.
		builder.setPositiveButton("OK", null);
		builder.show();
	}

	/**
	 * Asks whether to leave; Yes finishes the activity.
	 */
	public static void generateExitAlert(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("Do you want to exit?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		// No, with a null listener, just closes the dialog and leaves the activity running.
		builder.setNegativeButton("No", null);
		builder.show();
	}

	/**
	 * Writes the data into the category download directory, creating it when needed.
	 */
	public static void writeToFile(String data, String fileName) {
		File directory = new File(TradePubConstants.CATEGORY_DOWNLOAD_DIR);
		// mkdirs also returns false when the folder already exists. Its result is ignored, and a
		// real failure surfaces as the IOException logged below.
		directory.mkdirs();
		try {
			// An existing file with this name is overwritten, not appended to. Errors are only
			// logged, so callers cannot tell whether the write happened.
			FileOutputStream out = new FileOutputStream(new File(directory, fileName));
			out.write(data.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			Log.e("Utils", "writeToFile " + fileName, e);
		}
	}

	public static boolean checkIfFileExists(String path) {
		// Returns true for directories as well as files.
		return new File(path).exists();
	}
}
