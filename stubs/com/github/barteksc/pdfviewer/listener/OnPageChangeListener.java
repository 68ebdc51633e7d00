/*
 * Stand-in for the library AndroidPdfViewer (com.github.barteksc.pdfviewer, Bartosz Schiller),
 * interface listener.OnPageChangeListener: see PDFView. Told the current page (from 0) and the count.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
	void onPageChanged(int page, int pageCount);
}
