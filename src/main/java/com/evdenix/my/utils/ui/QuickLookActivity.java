/*
 * Shows one local file full screen, picking the viewer from the MIME type guessed from the file's
 * extension. startActivityForFile passes the absolute path and a title as extras. onCreate reads
 * them and makes exactly one of three panes visible: a zoomable image for JPEG and PNG, a
 * scrolling PDF viewer, or a fallback card with the file's name, type and size. The fallback card
 * and the open_externally button both call openExternally, which offers the file to other apps
 * through a FileProvider URI. PDF page loads and page changes go to updatePDFPageToast, and image
 * zoom state is saved in onSaveInstanceState and restored in onCreate.
 */
package com.evdenix.my.utils.ui;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.barteksc.pdfviewer.PDFView;
import com.evdenix.my.R;

import java.io.File;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public class QuickLookActivity extends AppCompatActivity
{
	/**
	 * Bundle key under which onSaveInstanceState stores the image view's zoom and pan state, and
	 * from which onCreate reads it back.
	 */
	protected final static String IMAGE_BUNDLE_STATE = "ImageViewState";
	@BindView(R.id.filename) TextView filenameView;
	@BindView(R.id.content_type) TextView contentTypeView;
	@BindView(R.id.filesize) TextView filesizeView;
	@BindView(R.id.title) TextView titleView;
	@BindView(R.id.content_image) SubsamplingScaleImageView contentViewImage;
	@BindView(R.id.content_pdf) ViewGroup contentViewPDF;
	@BindView(R.id.content_fallback) ViewGroup contentViewFallback;
	@BindView(R.id.pdf_view) PDFView pdfView;
	@BindView(R.id.pdf_page_toast) TextView pdfPageToast;
	/**
	 * Set once in onCreate and then used by the PDF loader and openExternally; if it stays null or
	 * the file is absent, the activity closes before any of those run.
	 */
	private File file = null;
	/**
	 * Null when the extension has no known MIME type. A null type fails both isImage and isPDF,
	 * which selects the fallback pane, and openExternally then shares the file as
	 * application/octet-stream.
	 */
	private String contentType;
	/**
	 * Wall-clock time in milliseconds. Until this time passes, page updates change only the
	 * counter text and do not restart its fade-in.
	 */
	private long pdfPageToastDontAnimateUntil = 0;

	public static void startActivityForFile(Context context, String title, File file)
	{
		// A null file starts nothing and is only logged.
		if (file != null)
		{
			Intent intent = new Intent(context, QuickLookActivity.class);
			intent.putExtra("filepath", file.getAbsolutePath());
			intent.putExtra("title", title);
			context.startActivity(intent);
		}
		else
		{
			Log.e("QUICK LOOK", "File is NULL");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The screen slides in from the bottom; finish plays the matching slide back down.
		this.overridePendingTransition(R.anim.activity_enter_bottom, R.anim.activity_none);

		setContentView(R.layout.activity_quick_look);
		ButterKnife.bind(this);

		Intent intent = getIntent();
		file = intent != null ? new File(intent.getStringExtra("filepath")) : null;

		// A missing file closes the screen at once, before any view is filled.
		if (file == null || !file.exists())
		{
			close();
			return;
		}

		titleView.setText(intent.getStringExtra("title"));

		// Hide all three panes so that the branch below shows only the one matching the content
		// type.
		contentViewImage.setVisibility(View.GONE);
		contentViewPDF.setVisibility(View.GONE);
		contentViewFallback.setVisibility(View.GONE);

		MimeTypeMap mime = MimeTypeMap.getSingleton();
		contentType = mime.getMimeTypeFromExtension(FilenameUtils.getExtension(file.getName()));
		Log.i("QUICK LOOK", "Content type: " + contentType);

		if (isImage())
		{
			contentViewImage.setVisibility(View.VISIBLE);
			// The saved state exists only when the activity is recreated after onSaveInstanceState
			// stored it, so a first launch starts the image at its default zoom.
			ImageViewState savedImageState = savedInstanceState != null && savedInstanceState.containsKey(IMAGE_BUNDLE_STATE)
			                                 ? (ImageViewState) savedInstanceState.getSerializable(IMAGE_BUNDLE_STATE)
			                                 : null;
			contentViewImage.setImage(ImageSource.uri(Uri.fromFile(file)), savedImageState);
		}
		else if (isPDF())
		{
			contentViewPDF.setVisibility(View.VISIBLE);

			// Shows "page 1 of 1" until the document reports its real page count.
			updatePDFPageToast(1, 1);
			// Posting defers the PDF setup until after onCreate returns, so it runs after the pane
			// made visible above has gone through layout.
			contentViewPDF.post(
					new Runnable()
					{
						@Override
						public void run()
						{
							// Zoom steps are 1x (fit), 2x and 8x.
							pdfView.setMinZoom(1);
							pdfView.setMidZoom(2);
							pdfView.setMaxZoom(8);

							pdfView.fromFile(file)
							       .pageFling(false)
							       .spacing(2)
							       .onLoad(pageCount -> updatePDFPageToast(1, pageCount))
							       .onPageChange((page, pageCount) -> updatePDFPageToast(page + 1, pageCount))
							       .load();
						}
					}
			);
		}
		else
		{
			contentViewFallback.setVisibility(View.VISIBLE);
			filenameView.setText(file.getName());
			contentTypeView.setText(contentType);
			// commons-io rounds down to whole units, so a 2,500,000-byte file shows as "2 MB".
			filesizeView.setText(FileUtils.byteCountToDisplaySize(FileUtils.sizeOf(file)));
			contentViewFallback.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							openExternally();
						}
					}
			);
		}
	}

	@OnClick(R.id.open_externally) public void openExternally()
	{
		Intent openIntent = new Intent(Intent.ACTION_VIEW);
		// Both intents use the same FileProvider authority. The read-permission flag lets the
		// receiving app open the content URI.
		openIntent.setDataAndType(FileProvider.getUriForFile(this, "com.evdenix.my.provider", file), contentType);
		openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType(contentType == null ? "application/octet-stream" : contentType);
		shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.evdenix.my.provider", file));
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		// The chooser lists the share targets and adds the view intent as an extra first option.
		Intent intent = Intent.createChooser(shareIntent, null);
		intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { openIntent });
		startActivity(intent);
	}

	private boolean isImage()
	{
		// The type must start with "image/" and contain jpg, jpeg or png, ignoring case. For
		// example, "image/jpeg" passes and "image/gif" does not. A null type returns false because
		// StringUtils accepts null.
		return StringUtils.startsWith(contentType, "image/") &&
		       (
				       StringUtils.containsIgnoreCase(contentType, "jpg") ||
		               StringUtils.containsIgnoreCase(contentType, "jpeg") ||
		               StringUtils.containsIgnoreCase(contentType, "png")
		       );
	}

	private boolean isPDF()
	{
		// Matches any type containing "pdf" in any case. Null returns false.
		return StringUtils.containsIgnoreCase(contentType, "pdf");
	}

	private void updatePDFPageToast(int page, int pageCount)
	{
		// The regex removes the resource text up to its last hyphen and the one space after it.
		// The remainder is then filled with page and pageCount.
		String toastText = String.format(getString(R.string.FROM_i_TO_i_OF_i).replaceFirst("^.*-[ ]+?", ""), page, pageCount);
		pdfPageToast.setText(toastText);
		// Updates that arrive within 600 ms of the last fade-in only change the text. This keeps
		// fast scrolling from restarting the animation.
		if (pdfPageToastDontAnimateUntil < new Date().getTime())
		{
			pdfPageToastDontAnimateUntil = new Date().getTime() + 600;
			// Fades in over 500 ms. When the fade-in ends, the listener is cleared and a 2 s
			// fade-out starts after a 2 s delay. Clearing the listener stops the fade-out's own
			// end from triggering this handler again.
			pdfPageToast.animate().alpha(1).setStartDelay(0).setDuration(500).setListener(
					new Animator.AnimatorListener()
					{
						@Override public void onAnimationStart(Animator animation) {}
						@Override public void onAnimationEnd(Animator animation)
						{
							pdfPageToast.animate().setListener(null).alpha(0).setStartDelay(2000).setDuration(2000);
						}
						@Override public void onAnimationCancel(Animator animation) {}
						@Override public void onAnimationRepeat(Animator animation) {}
					}
			);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Only images keep view state. getState is null until the image has loaded, so nothing is
		// stored before then.
		if (isImage() && contentViewImage != null && contentViewImage.getState() != null)
		{
			outState.putSerializable(IMAGE_BUNDLE_STATE, contentViewImage.getState());
		}
	}

	@OnClick(R.id.close) public void close()
	{
		finish();
	}

	@Override
	public void finish()
	{
		super.finish();
		// Overriding finish applies the slide-down exit to the close button and to every other
		// path that calls finish.
		this.overridePendingTransition(R.anim.activity_none, R.anim.activity_exit_bottom);
	}

}
