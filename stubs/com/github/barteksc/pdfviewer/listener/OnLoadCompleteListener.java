/*
 * Stand-in for the library AndroidPdfViewer (com.github.barteksc.pdfviewer, Bartosz Schiller),
 * interface listener.OnLoadCompleteListener: see PDFView. Told the page count once a file is open.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
	void loadComplete(int nbPages);
}
