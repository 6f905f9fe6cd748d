/*
 * Downloads one URL over HttpURLConnection on a background thread, streams the body into a file,
 * then reports back on the UI thread through DownloadListner. doInBackground wraps the outcome in
 * a Response whose result is the target file's path on success and on failure alike. onPostExecute
 * picks the listener callback from isSuccess. A non-200 status is turned into an IOException, so
 * it takes the same error path as a network failure.
 */
package com.seltera.tradepub.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltera.tradepub.util.TradePubConstants;
import com.seltera.tradepub.vo.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file at the URL in params[0] into folder + fileName, creating the folder. The
 * listener gets the file's path, or the error with the path of the partial file.
 */
public class DownloadTask extends AsyncTask<String, Void, Response<String>> {

	/**
	 * The target file is fixed at construction from folder and fileName, so every run of this task
	 * writes to the same path.
	 */
	private File file;
	private DownloadListner listner;

	public DownloadTask(Context context, String folder, String fileName, DownloadListner listner) {
		this.file = new File(folder, fileName);
		this.listner = listner;
	}

	@Override
	protected Response<String> doInBackground(String... params) {
		Response<String> result;
		try {
			// The result of mkdirs is not checked. A folder that can't be created shows up later
			// as the FileOutputStream's IOException.
			file.getParentFile().mkdirs();
			HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
			try {
				// The status is checked before the file is opened, so a refused request never
				// creates or truncates the file.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + connection.getResponseCode() + " for " + params[0]);
				}
				// try-with-resources closes both streams before disconnect runs, even when a read
				// or write fails midway, which can leave a partial file behind.
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[4096];
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
				}
			} finally {
				connection.disconnect();
			}
			result = new Response<String>(TradePubConstants.API_RESULT_OK);
		} catch (IOException e) {
			result = new Response<String>(TradePubConstants.API_RESULT_ERROR, e);
		}
		// The path is set on both branches, so onDownloadError also receives it and can deal with
		// the partial file.
		result.setResult(file.getPath());
		return result;
	}

	@Override
	protected void onPostExecute(Response<String> result) {
		if (result.isSuccess()) {
			listner.onCompleteDownload(result.getResult());
		} else {
			listner.onDownloadError(result.getThrowable().getMessage(), result.getResult());
		}

		super.onPostExecute(result);
	}

	public interface DownloadListner {
		public void onCompleteDownload(String filePath);

		public void onDownloadError(String message, String downloadedPath);
	}
}
