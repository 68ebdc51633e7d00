/*
 * Extends the fixed-header table with a highlight overlay that is drawn over the selected body
 * row. The overlay is added as the last child, so it sits above the cells. It is repositioned
 * after every layout and every scroll-driven reposition. Setting a selected row moves the overlay
 * and repaints the cell backgrounds through the adapter's getValueCellColor, so the table's
 * adapter is expected to be a PerformancesTableAdapter. A reset of the table adds the overlay
 * again.
 */
package com.evdenix.my.selection.performances;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.evdenix.my.R;

import java.util.List;

public class PerformancesTableView extends TableFixHeaders {

	//------------------ Variables ---------------------------

	private View highlightView = null;
    /**
     * The overlay's height is extended by this amount so that it also covers the divider below the
     * row.
     */
    private int dividerHeight = 0;
	/**
	 * -1 means no row is selected, and the overlay stays hidden.
	 */
	private int selectedRow = -1;
	private View.OnClickListener highlightViewClickListener = null;

	//------------------ Constructor ---------------------------

	public PerformancesTableView(Context context) {
		super(context);
		createHighlightView();
	}

	public PerformancesTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createHighlightView();
	}

	//------------------ Creazione e gestione HighlightView ---------------------------

	public void createHighlightView() {
		// The overlay is inflated and the divider size read only once; later calls reuse the same
		// view.
		if (highlightView == null) {
			highlightView = LayoutInflater.from(getContext()).inflate(R.layout.item_performances_table_highlight, this, false);
            dividerHeight = getResources().getDimensionPixelSize(R.dimen.list_divider);
		}
		highlightView.setVisibility(View.GONE);
		// The real size is set when a row is selected.
		highlightView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        highlightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (highlightViewClickListener != null) {
                    highlightViewClickListener.onClick(v);
                }
            }
        });
		// Index getChildCount() puts the overlay last, so it draws on top of the cells.
		addView(highlightView, getChildCount());
	}

	//------------------ Selezione ---------------------------

	public void setHighlightViewClickListener(View.OnClickListener highlightViewClickListener) {
        this.highlightViewClickListener = highlightViewClickListener;
    }

	public int getSelectedRow() { return selectedRow; }

	public void setSelectedRow(int selectedRow) {
		this.selectedRow = selectedRow;
		// The overlay is moved first and the cell colours repainted after, so both follow the new
		// selection.
		repositionHighlightView();
		refreshValueCellsColors();
	}

	//------------------ OnLayout ---------------------------

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		repositionHighlightView();
	}

	@Override
	protected void repositionViews() {
		super.repositionViews();
		repositionHighlightView();
	}

	private void repositionHighlightView() {
		if (highlightView == null) {
			return;
		}
		if ((selectedRow > -1) && (heights != null) && (heights.length > 0)) {
			// heights[0] is the header row, and body row r has height heights[r+1]. For example,
			// with a header of 60, rows of 50, scrollY 20 and firstRow 0, row 0 spans 40 to 90 and
			// row 1 spans 90 to 140.
			int rowTop = heights[0] - scrollY;	// Nota: heights[] contiene le altezze assegnate da getHeight()
			// Only the rows that currently have views are checked, so a selected row that is
			// scrolled out of view leaves the overlay hidden.
			for (int row = firstRow; row < firstRow + columnViewList.size() && row < heights.length; row++) {
				int rowBottom = rowTop + heights[row+1];
				if (row == selectedRow) {
					if (highlightView.getVisibility() != View.VISIBLE) {
						highlightView.setVisibility(View.VISIBLE);
					}
					highlightView.measure(
						MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(rowBottom - rowTop + dividerHeight, MeasureSpec.EXACTLY)
					);
					highlightView.layout(0, rowTop, getWidth(), rowBottom + dividerHeight);
					invalidate();
					return;
				}
				rowTop = rowBottom;
			}
		}
		// Reached when nothing is selected or the selected row is not on screen.
		if (highlightView.getVisibility() != View.GONE) {
			highlightView.setVisibility(View.GONE);
		}
		invalidate();
	}

	//------------------ Refresh celle ---------------------------

	private void refreshValueCellsColors() {
		PerformancesTableAdapter adapter = (PerformancesTableAdapter)getAdapter();
		for (int row = 0, rowsSize = bodyViewTable.size(); row < rowsSize; row++) {
			List<View> rowViews = bodyViewTable.get(row);
			for (int col = 0, colsSize = rowViews.size(); col < colsSize; col++) {
				View cellView = rowViews.get(col);
				// Each body cell's position is read from its row and column tags and not from its
				// index in bodyViewTable.
				int rowTag = (int) cellView.getTag(R.id.tag_row);
				int colTag = (int) cellView.getTag(R.id.tag_column);
				cellView.setBackgroundColor(adapter.getValueCellColor(rowTag, colTag));
			}
		}
	}

	//------------------ Gestioni varie controllo ---------------------------

	/**
	 * Riporta la tabella alla prima riga e ricalcola il layout.
	 */
	public void scrollToTop() {
		// Resetting firstRow and scrollY only takes effect after the relayout that needRelayout
		// requests.
		this.firstRow = 0;
		this.scrollY = 0;
		needRelayout = true;
		requestLayout();
		repositionViews();
	}

	@Override
	protected void resetTable() {
		super.resetTable();
		// The base reset is run first and the overlay is set up after it, so the overlay is
		// present again once the reset is done.
		createHighlightView();
	}

}
