/*
 * Picks a writable cache folder when built and manages two areas inside it. Permanent files each
 * have a sidecar, named after the file plus ".v", that holds their version. Temporary items are
 * kept one per subfolder, read back by their first file and removed by age.
 */
package com.evdenix.my.utils.network;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.FileFileFilter;
import org.apache.commons.lang3.time.DateUtils;

public class FilesCache {
	private File cacheDir;
	
	public FilesCache(Context context) {
		// Falls back from the external app cache to the internal one, then to a hidden folder
		// named after the package in external storage.
		cacheDir = context.getExternalCacheDir();
		if (cacheDir == null) {
			Log.w("CACHE", "External cache dir unavailable, fallback to internal cache...");
			cacheDir = context.getCacheDir();
			if (cacheDir == null) {
				Log.w("CACHE", "Internal cache dir unavailable, fallback to hidden folder in external storage...");
				File extDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "." + context.getApplicationInfo().packageName);
				if (extDir.mkdir() || extDir.isDirectory()) {
					cacheDir = new File(extDir, "cache");
					// The .nomedia marker is made only when the folder is newly created, and a
					// failure to create it is ignored.
					if (cacheDir.mkdir()) {
						try { new File(cacheDir, ".nomedia").createNewFile(); } catch (IOException e) {}
					}
				}
			}
		}
	}

	public File getCacheDir(){
		return cacheDir;
	}

	public File getPermanentCacheDir() {        
	  File dir = new File(cacheDir, "permanent");
	  if (!dir.exists())
	  	dir.mkdir();
	  return dir;
	}

	public File getTemporaryCacheDir() {
	  File dir = new File(cacheDir, "temporary");
	  if (!dir.exists())
	  	dir.mkdir();
	  return dir;
	}

	public File getPermanentFile(String filename, int version) {
		File file = new File(getPermanentCacheDir(), filename);
		File versionFile = new File(getPermanentCacheDir(), filename + ".v");

		// A stored version of 3 with version 2 asked returns the file. With 4 asked, both files
		// are deleted and null is returned. An unreadable or non-numeric sidecar returns null and
		// deletes nothing.
		if (file.exists() && versionFile.exists()) {
			try {
				int currentVersion = Integer.parseInt(FileUtils.readFileToString(versionFile).trim());
				if (currentVersion >= version)
					return file;
				
				file.delete();
				versionFile.delete();
			} catch (IOException | NumberFormatException e) {}
		}

		return null;		
	}

	public File getTemporaryFile(String directory) {
		File dir = new File(getTemporaryCacheDir(), directory);

		if (dir.exists() && dir.isDirectory()) {
			// The null directory filter limits the listing to regular files directly inside the
			// folder.
			Collection<File> files = FileUtils.listFiles(dir, FileFileFilter.FILE, null);
			if (files.size() > 0)
				return files.iterator().next();
		}
		return null;
	}

	public void clearTemporaryFiles(int days) {
		Date date = DateUtils.addDays(new Date(), -days);
		Log.d("CACHE", String.format("Clearing temporary files older than %d days (%tc)...", days, date));
		File[] temporaryDirs = getTemporaryCacheDir().listFiles((FileFilter) DirectoryFileFilter.DIRECTORY);
		if (temporaryDirs == null)
			return;
		for(File temporaryDir : temporaryDirs) {
			try {
				// Age is judged by modification time: days = 7 removes subfolders last changed
				// more than a week ago. An IO error is printed and the loop goes on to the next
				// folder.
				if (FileUtils.isFileOlder(temporaryDir, date)) {
					Log.i("CACHE", String.format("Deleting directory %s...", temporaryDir.getName()));
					FileUtils.deleteDirectory(temporaryDir);
				} else {
					Log.d("CACHE", String.format("Directory %s is newer, not deleting", temporaryDir.getName()));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
