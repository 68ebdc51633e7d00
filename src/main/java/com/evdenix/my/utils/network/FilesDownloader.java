/*
 * Downloads one file from a URL into FilesCache in the background, or reuses a cached copy, while
 * holding a wake lock and showing a cancelable progress dialog. The permanent or temporary factory
 * decides where the file goes and how the cache is checked. Call setListener before execute,
 * because onStarted fires in onPreExecute. onPreExecute checks the cache on the UI thread and
 * stores any hit in cachedFile, which doInBackground then returns at once instead of downloading.
 * The listener hears the result from onPostExecute, or from onCancelled after the dialog's cancel
 * button is pressed.
 */
package com.evdenix.my.utils.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evdenix.my.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public class FilesDownloader extends AsyncTask<Void, Long, File> {
	private Activity activity;
	private String url;
	private boolean permanent;
	private FilesCache cache;
	private String filename, directory;
	private long filesize;
	/**
	 * Used only for permanent files; temporary downloads leave it at 0.
	 */
	private int version = 0;
	private File cachedFile = null;
	private PowerManager.WakeLock wakeLock;

	private Listener listener = null;
	private MaterialDialog progress = null;

	
	private FilesDownloader(Activity activity, String url) {
		this.activity = activity;
		this.url = url;
		this.cache = new FilesCache(activity);
	}
	
	public static FilesDownloader permanent(Activity activity, String url, String filename, long filesize, int version) {
		FilesDownloader downloader = new FilesDownloader(activity, url);
		downloader.filename = filename;
		downloader.filesize = filesize;
		downloader.version = version;
		downloader.permanent = true;
		return downloader;
	}

	/**
	 * The directory names the subfolder that holds the file.
	 */
	public static FilesDownloader temporary(Activity activity, String url, String directory, String filename, long filesize) {
		FilesDownloader downloader = new FilesDownloader(activity, url);
		downloader.directory = directory;
		downloader.filename = filename;
		downloader.filesize = filesize;
		downloader.permanent = false;
		return downloader;
	}

	public FilesDownloader setListener(Listener listener) {
		this.listener = listener;
		return this;
	}

	@Override protected void onPreExecute() {
		super.onPreExecute();

		// Keep the CPU awake during the download
		PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		// Released in onPostExecute, or in onCancelled when the task is canceled, since AsyncTask
		// then skips onPostExecute.
		wakeLock.acquire();

		// Cache check
		if (permanent)
			cachedFile = cache.getPermanentFile(filename, version);
		else
			cachedFile = cache.getTemporaryFile(directory);
		
		// A cache hit shows no dialog, so progress stays null and later dialog updates are
		// skipped.
		if (cachedFile == null) {
			// Progress dialog for download progress
			MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity)
					.title(activity.getString(R.string.DOWNLOADING))
					.content(null)
					.progress(false, 1, true)
					.progressNumberFormat(FileUtils.byteCountToDisplaySize(filesize))
					.widgetColorRes(R.color.colorPrimaryDark)
					.cancelable(false)
					.negativeText(R.string.CANCEL)
					.negativeColorRes(R.color.colorPrimaryDark)
					.onNegative(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							// cancel(true) sets the flag checked in the read loop and interrupts
							// the worker thread.
							cancel(true);
						}
					});
			progress = dialogBuilder.build();
			progress.show();
		}

		if (listener != null)
			listener.onStarted();
	}

	@Override protected File doInBackground(Void... params) {
		if (cachedFile != null)
			return cachedFile;

		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		try {
			URL downloadUrl = new URL(url);
			connection = (HttpURLConnection) downloadUrl.openConnection();
			connection.connect();

			// Expect HTTP 200 OK
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;

			File outputFile;
			if (permanent) {
				outputFile = new File(cache.getPermanentCacheDir(), filename);
			} else {
				File outputDir = new File(cache.getTemporaryCacheDir(), directory);
				outputFile = new File(outputDir, filename);
			}
			// Creates the directory subfolder for temporary files. For permanent files,
			// getPermanentCacheDir has already made the folder.
			outputFile.getParentFile().mkdirs();

			input = connection.getInputStream();
			output = new FileOutputStream(outputFile.getAbsolutePath());

			// Reads in 4 KB chunks and publishes progress once per chunk.
			byte[] buffer = new byte[4096];
			long total = 0;
			int count;
			while ((count = input.read(buffer)) != -1) {
				// Allow canceling
				if (isCancelled()) {
					// Delete the partial download
					input.close();
					// The whole subfolder is removed, including any other files in it, not just
					// the partial one.
					if (permanent)
						outputFile.delete();
					else
						FileUtils.deleteDirectory(outputFile.getParentFile());
					return null;
				}
				
				total += count;
				// Sends the running total of bytes so far, not the size of this chunk.
				publishProgress(total); // Publishing the progress
				output.write(buffer, 0, count);
			}
			
			// The version sidecar is written only after the whole body has been read, so
			// getPermanentFile ignores a permanent file that was cut short.
			if (permanent)
			  FileUtils.writeStringToFile(new File(outputFile.getAbsolutePath() + ".v"), String.valueOf(version));

			return outputFile;
		} catch (Exception e) {
			e.printStackTrace();
			// As on cancel, a failed temporary download leaves no partial file for getTemporaryFile;
			// a permanent one never got its sidecar.
			if (!permanent)
				FileUtils.deleteQuietly(new File(cache.getTemporaryCacheDir(), directory));
			return null;
		} finally {
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException ignored) {}

			if (connection != null)
				connection.disconnect();
		}
	}

	@Override protected void onProgressUpdate(Long... data) {
		super.onProgressUpdate(data);

		// Progress is shown in KB
		if (progress != null) {
			// Both values are divided by 1024 to fit in an int. A 2,097,152-byte file gives a max
			// of 2048, and 524,288 bytes read shows 512.
			progress.setMaxProgress((int) (filesize / 1024));
			progress.setProgress((int) (data[0] / 1024));
		}

		if (listener != null)
			listener.onProgress(data[0]);
	}

	@Override protected void onPostExecute(File file) {
		super.onPostExecute(file);

		wakeLock.release();

		// Dismiss progress dialog
		if (progress != null && progress.isShowing()) {
			try {
				progress.dismiss();
			} catch (IllegalArgumentException e) {
				// View may no longer be attached to the window
			}
		}

		if (file != null) {
			if (listener != null)
				listener.onCompleted(file);
		} else {
			// A null result covers a non-200 status or an exception during download, and both get
			// the same connection error dialog.
			showErrorDialog();

			if (listener != null)
				listener.onError();
		}
	}

	@Override protected void onCancelled() {
		super.onCancelled();
		// The null and isHeld checks cover a lock that is missing or already released.
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		if (listener != null)
			listener.onCancelled();
	}

	private void showErrorDialog() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setCancelable(true);
				builder.setTitle(R.string.GENERIC_ERROR_TITLE);
				builder.setMessage(R.string.connection_error);
				builder.setPositiveButton(R.string.DISMISS, null);
				builder.show();
			}
		});
	}

	/**
	 * Only onCompleted must be implemented; the other callbacks do nothing by default. All of them
	 * run on the UI thread.
	 */
	public static abstract class Listener {
		public void onStarted() {}
		public void onProgress(long total) {}
		public abstract void onCompleted(File result);
		public void onError() {}
		public void onCancelled() {}
	}
}
