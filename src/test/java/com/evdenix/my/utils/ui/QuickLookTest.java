/*
 * Checks which panel QuickLookActivity shows for a file in the temporary download cache: the PDF
 * panel with a page counter, the image panel, or a fallback that names the file and opens a share
 * chooser through the app's FileProvider. Each test writes a file with download, then opens the
 * screen through quickLook, which starts it from MainActivity the way the app does and drains the
 * main looper before returning.
 */
package com.evdenix.my.utils.ui;

import static com.evdenix.my.TestSupport.click;
import static com.evdenix.my.HomeTest.start;
import static com.evdenix.my.HomeTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import com.evdenix.my.MainActivity;
import com.evdenix.my.R;
import com.evdenix.my.TestSupport;
import com.evdenix.my.utils.network.FilesCache;

import java.io.File;
import java.util.Base64;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickLookTest {

	/** A file where FilesDownloader puts temporary downloads. */
	private static File download(String name) {
		// Each file gets its own subdirectory named after it; mkdirs creates it so writing the
		// file can succeed.
		File dir = new File(new FilesCache(TestSupport.app()).getTemporaryCacheDir(), name);
		dir.mkdirs();
		return new File(dir, name);
	}

	/** Opens QuickLook for the file from the main screen. */
	private static QuickLookActivity quickLook(File file) {
		MainActivity main = start();
		QuickLookActivity.startActivityForFile(main, "Title", file);
		// The activity is built from the intent startActivityForFile launched, so it receives the
		// same extras.
		QuickLookActivity activity = Robolectric.buildActivity(QuickLookActivity.class, started(main)).setup().get();
		// Runs work the activity posted during setup before the panels are checked.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static int visibility(QuickLookActivity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void pdfShowsThePdfPanelWithThePageCount() throws Exception {
		File pdf = download("manual.pdf");
		// Saves a two-page blank PDF with PDFBox.
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage());
			document.addPage(new PDPage());
			document.save(pdf);
		}
		QuickLookActivity activity = quickLook(pdf);
		assertEquals(View.VISIBLE, visibility(activity, R.id.content_pdf));
		assertEquals(View.GONE, visibility(activity, R.id.content_image));
		assertEquals(View.GONE, visibility(activity, R.id.content_fallback));
		// The counter starts at the first page and shows the total: "1 of 2".
		assertEquals("1 of 2", ((TextView) activity.findViewById(R.id.pdf_page_toast)).getText().toString());
	}

	@Test
	public void imageShowsTheImagePanel() throws Exception {
		File png = download("photo.png");
		// The decoded bytes are written as the image file.
		FileUtils.writeByteArrayToFile(png, Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR4nGP4TyJgGNUwqmFUw/DVAAB3Hv8Bx3jMZQAAAABJRU5ErkJggg=="));
		QuickLookActivity activity = quickLook(png);
		assertEquals(View.VISIBLE, visibility(activity, R.id.content_image));
		assertEquals(View.GONE, visibility(activity, R.id.content_fallback));
	}

	@Test
	public void otherFilesAreSharedOrOpenedThroughTheFileProvider() throws Exception {
		File zip = download("drawing.zip");
		// Writes a few text bytes under a .zip name.
		FileUtils.writeStringToFile(zip, "PK-content", "UTF-8");
		QuickLookActivity activity = quickLook(zip);
		assertEquals(View.VISIBLE, visibility(activity, R.id.content_fallback));
		assertEquals(View.GONE, visibility(activity, R.id.content_pdf));
		assertEquals("drawing.zip", ((TextView) activity.findViewById(R.id.filename)).getText().toString());
		assertEquals("application/zip", ((TextView) activity.findViewById(R.id.content_type)).getText().toString());

		// Tapping the fallback starts a chooser wrapping a send intent, with a view intent offered
		// first.
		click(activity.findViewById(R.id.content_fallback));
		Intent chooser = started(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Intent view = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("application/zip", share.getType());
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Both intents carry the same content Uri, and the view intent grants read access to it.
		assertEquals(uri, view.getData());
		assertEquals("com.evdenix.my.provider", uri.getAuthority());
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Querying the provider returns the file's display name and its size in bytes.
		try (Cursor file = activity.getContentResolver().query(uri, null, null, null, null)) {
			assertTrue(file.moveToFirst());
			assertEquals("drawing.zip", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(zip.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
		}

		// a download that is gone closes the screen
		assertTrue(zip.delete());
		assertTrue(quickLook(zip).isFinishing());
	}
}
