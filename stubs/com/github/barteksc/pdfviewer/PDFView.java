/*
 * Stand-in for the library AndroidPdfViewer (com.github.barteksc.pdfviewer, Bartosz Schiller),
 * class PDFView: the original is not on Maven Central and its fork renders with native pdfium,
 * which does not load on a plain JVM, so this is a small rewrite holding only what the app calls.
 *
 * What it does: fromFile(file) gives a Configurator; its load() opens the file with Apache PDFBox
 * (PDDocument) on the calling thread to count its pages, then calls onLoad(pageCount) and
 * onPageChange(0, pageCount) right away. Zoom levels, page fling and spacing are only stored.
 * What it does not do: it renders no pages (it is a blank view), has no zoom, scroll, fling,
 * password or error callbacks; a file that cannot be read is only logged.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;

public class PDFView extends View {
	private float minZoom = 1, midZoom = 1.75f, maxZoom = 3;
	private int pageCount = 0;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMinZoom(float minZoom) {
		this.minZoom = minZoom;
	}

	public void setMidZoom(float midZoom) {
		this.midZoom = midZoom;
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	public class Configurator {
		private final File file;
		private boolean pageFling = true;
		private int spacing = 0;
		private OnLoadCompleteListener onLoad;
		private OnPageChangeListener onPageChange;

		private Configurator(File file) {
			this.file = file;
		}

		public Configurator pageFling(boolean pageFling) {
			this.pageFling = pageFling;
			return this;
		}

		/** Space between pages in dp. */
		public Configurator spacing(int spacing) {
			this.spacing = spacing;
			return this;
		}

		public Configurator onLoad(OnLoadCompleteListener listener) {
			this.onLoad = listener;
			return this;
		}

		public Configurator onPageChange(OnPageChangeListener listener) {
			this.onPageChange = listener;
			return this;
		}

		public void load() {
			try (PDDocument document = PDDocument.load(file)) {
				pageCount = document.getNumberOfPages();
			} catch (Throwable e) {
				Log.e("PDFView", "Cannot open " + file, e);
				return;
			}
			if (onLoad != null) onLoad.loadComplete(pageCount);
			if (onPageChange != null) onPageChange.onPageChanged(0, pageCount);
		}
	}
}
