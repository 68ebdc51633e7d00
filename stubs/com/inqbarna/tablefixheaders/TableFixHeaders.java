/*
 * Stand-in for the library TableFixHeaders (com.inqbarna.tablefixheaders, InQBarna), class
 * TableFixHeaders: the app used a modified copy (protected fields, setShadowsVisibility, resetTable)
 * that is published nowhere, so this is a small rewrite holding only what the app calls.
 *
 * What it does: a table with a fixed header row (row -1) and header column (column -1) whose body
 * scrolls both ways (drag and fling). Only the visible cells exist as children; they are made by
 * the TableAdapter, recycled by view type, measured to the adapter's sizes and laid out. Every cell
 * carries its row and column as Integer tags under R.id.tag_row and R.id.tag_column. When the first
 * visible row or column or the number of visible ones changes, all visible cells are recycled and
 * made again; otherwise scrolling only moves them. A subclass may add children of its own (after
 * the cells, so they are drawn above them), but resetTable() removes every child.
 * With shadows visible, a thin shade is drawn under the header row and beside the header column
 * while the body is scrolled.
 *
 * What it does not do: no scroll bars, no edge effects, no saved state, no accessibility.
 */
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableFixHeaders extends ViewGroup {

	/** Sizes from the adapter: [0] is the header row (column), [i + 1] body row (column) i. Set by onMeasure. */
	protected int[] heights;
	private int[] widths;
	/** First body row shown, and how many pixels of it are scrolled out above the body area. */
	protected int firstRow;
	protected int scrollY;
	private int firstColumn;
	private int scrollX;
	/** Header column cells, one per visible body row (firstRow, firstRow + 1, ...). */
	protected List<View> columnViewList = new ArrayList<>();
	/** Visible body cells, one list per visible row, one cell per visible column. */
	protected List<List<View>> bodyViewTable = new ArrayList<>();
	/** Header row cells, one per visible body column. */
	private final List<View> rowViewList = new ArrayList<>();
	private View headView;
	/** When set, the next layout recycles every cell and makes the visible ones again. */
	protected boolean needRelayout = true;

	private TableAdapter adapter;
	private int rowCount, columnCount, width, height;
	/** The attached cells, in child order from index 0: body, header row, header column, corner. */
	private final List<View> cells = new ArrayList<>();
	private final Map<View, Integer> cellTypes = new HashMap<>();
	private final List<List<View>> recycled = new ArrayList<>();
	private final DataSetObserver observer = new DataSetObserver() {
		@Override public void onChanged() {
			needRelayout = true;
			requestLayout();
		}
		@Override public void onInvalidated() {
			onChanged();
		}
	};

	private boolean shadowsVisible = true;
	private final Paint shadowPaint = new Paint();
	private final int shadowSize;

	private final int touchSlop, minFlingVelocity, maxFlingVelocity;
	private final OverScroller flinger;
	private VelocityTracker velocityTracker;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public TableFixHeaders(Context context) {
		this(context, null);
	}

	public TableFixHeaders(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		flinger = new OverScroller(context);
		shadowPaint.setColor(0x33000000);
		shadowSize = Math.round(4 * context.getResources().getDisplayMetrics().density);
	}

	public TableAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(TableAdapter adapter) {
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null) adapter.registerDataSetObserver(observer);
		// The cells still attached belong to the old adapter: they are dropped, not recycled.
		cellTypes.clear();
		recycled.clear();
		for (int type = 0; adapter != null && type < adapter.getViewTypeCount(); type++) recycled.add(new ArrayList<View>());
		firstRow = firstColumn = scrollX = scrollY = 0;
		needRelayout = true;
		requestLayout();
	}

	public void setShadowsVisibility(boolean visible) {
		shadowsVisible = visible;
		invalidate();
	}

	//------------------ Measure and layout ---------------------------

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int contentWidth = 0, contentHeight = 0;
		if (adapter != null) {
			rowCount = adapter.getRowCount();
			columnCount = adapter.getColumnCount();
			widths = new int[columnCount + 1];
			for (int column = -1; column < columnCount; column++) widths[column + 1] = adapter.getWidth(column);
			heights = new int[rowCount + 1];
			for (int row = -1; row < rowCount; row++) heights[row + 1] = adapter.getHeight(row);
			contentWidth = sum(widths, 0, widths.length);
			contentHeight = sum(heights, 0, heights.length);
		}
		setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec));
	}

	@Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (needRelayout || changed) {
			needRelayout = false;
			resetTable();
			width = r - l;
			height = b - t;
			if (adapter != null && widths != null) {
				setScroll(absoluteX(), absoluteY());
				makeCells();
			}
		}
		repositionViews();
	}

	/** Removes every child (cells are kept for recycling); the next layout makes the cells again. */
	protected void resetTable() {
		recycleCells();
		removeAllViewsInLayout();
		invalidate();
	}

	/** Places the visible cells after the scroll position (firstRow/scrollY, first column/scrollX). */
	protected void repositionViews() {
		if (widths == null || heights == null) return;
		if (headView != null) layoutCell(headView, 0, 0, widths[0], heights[0]);
		int left = widths[0] - scrollX;
		for (int i = 0; i < rowViewList.size(); i++) {
			int w = size(widths, firstColumn + i);
			layoutCell(rowViewList.get(i), left, 0, left + w, heights[0]);
			left += w;
		}
		int top = heights[0] - scrollY;
		for (int j = 0; j < columnViewList.size(); j++) {
			int h = size(heights, firstRow + j);
			layoutCell(columnViewList.get(j), 0, top, widths[0], top + h);
			left = widths[0] - scrollX;
			List<View> line = j < bodyViewTable.size() ? bodyViewTable.get(j) : new ArrayList<View>();
			for (int i = 0; i < line.size(); i++) {
				int w = size(widths, firstColumn + i);
				layoutCell(line.get(i), left, top, left + w, top + h);
				left += w;
			}
			top += h;
		}
		invalidate();
	}

	private void layoutCell(View view, int left, int top, int right, int bottom) {
		int w = right - left, h = bottom - top;
		if (view.isLayoutRequested() || view.getMeasuredWidth() != w || view.getMeasuredHeight() != h) {
			view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
		view.layout(left, top, right, bottom);
	}

	//------------------ Cells ---------------------------

	/** Makes the cells of the visible rows and columns: body first, then headers, corner last (drawn on top). */
	private void makeCells() {
		int rows = countVisible(heights, firstRow, scrollY, rowCount, height);
		int columns = countVisible(widths, firstColumn, scrollX, columnCount, width);
		for (int row = firstRow; row < firstRow + rows; row++) {
			List<View> line = new ArrayList<>();
			for (int column = firstColumn; column < firstColumn + columns; column++) line.add(makeCell(row, column));
			bodyViewTable.add(line);
		}
		for (int column = firstColumn; column < firstColumn + columns; column++) rowViewList.add(makeCell(-1, column));
		for (int row = firstRow; row < firstRow + rows; row++) columnViewList.add(makeCell(row, -1));
		headView = makeCell(-1, -1);
	}

	private View makeCell(int row, int column) {
		int type = adapter.getItemViewType(row, column);
		List<View> pool = type >= 0 && type < recycled.size() ? recycled.get(type) : null;
		View convertView = pool != null && !pool.isEmpty() ? pool.remove(pool.size() - 1) : null;
		View view = adapter.getView(row, column, convertView, this);
		view.setTag(R.id.tag_row, row);
		view.setTag(R.id.tag_column, column);
		cellTypes.put(view, type);
		LayoutParams params = view.getLayoutParams();
		addViewInLayout(view, cells.size(), params != null ? params : generateDefaultLayoutParams(), true);
		cells.add(view);
		return view;
	}

	private void recycleCells() {
		for (View view : cells) {
			removeViewInLayout(view);
			Integer type = cellTypes.remove(view);
			if (type != null && type >= 0 && type < recycled.size()) recycled.get(type).add(view);
		}
		cells.clear();
		headView = null;
		rowViewList.clear();
		columnViewList.clear();
		bodyViewTable.clear();
	}

	/** How many of the entries from "first" (of "count"), scrolled by "offset", show in "viewport" pixels. */
	private static int countVisible(int[] sizes, int first, int offset, int count, int viewport) {
		int visible = 0;
		for (int i = first, position = sizes[0] - offset; i < count && position < viewport; i++, visible++) {
			position += sizes[i + 1];
		}
		return visible;
	}

	private static int size(int[] sizes, int index) {
		return index + 1 < sizes.length ? sizes[index + 1] : 0;
	}

	/** The sum of sizes[from .. from + count - 1], within the array. */
	private static int sum(int[] sizes, int from, int count) {
		int total = 0;
		for (int i = from; i < from + count && i < sizes.length; i++) total += sizes[i];
		return total;
	}

	//------------------ Scrolling ---------------------------

	private int absoluteX() {
		return sum(widths, 1, firstColumn) + scrollX;
	}

	private int absoluteY() {
		return sum(heights, 1, firstRow) + scrollY;
	}

	private int maxScrollX() {
		return Math.max(0, sum(widths, 0, widths.length) - width);
	}

	private int maxScrollY() {
		return Math.max(0, sum(heights, 0, heights.length) - height);
	}

	/** Sets the body scroll in pixels from the top left, clamped, as first row/column plus offset. */
	private void setScroll(int x, int y) {
		x = Math.max(0, Math.min(x, maxScrollX()));
		y = Math.max(0, Math.min(y, maxScrollY()));
		firstColumn = 0;
		while (firstColumn < columnCount - 1 && x >= widths[firstColumn + 1]) x -= widths[++firstColumn];
		scrollX = x;
		firstRow = 0;
		while (firstRow < rowCount - 1 && y >= heights[firstRow + 1]) y -= heights[++firstRow];
		scrollY = y;
	}

	/** Scrolls the body by pixels (the view's own scroll position stays 0). */
	@Override public void scrollBy(int dx, int dy) {
		if (adapter == null || widths == null || needRelayout) return;
		int oldRow = firstRow, oldColumn = firstColumn;
		setScroll(absoluteX() + dx, absoluteY() + dy);
		if (firstRow != oldRow || firstColumn != oldColumn
				|| countVisible(heights, firstRow, scrollY, rowCount, height) != columnViewList.size()
				|| countVisible(widths, firstColumn, scrollX, columnCount, width) != rowViewList.size()) {
			recycleCells();
			makeCells();
		}
		repositionViews();
	}

	/** Scrolls the body to pixels from its top left; before a pending layout it is applied by that layout. */
	@Override public void scrollTo(int x, int y) {
		if (adapter == null || widths == null || needRelayout) {
			firstColumn = firstRow = 0;
			scrollX = x;
			scrollY = y;
		} else {
			scrollBy(x - absoluteX(), y - absoluteY());
		}
	}

	@Override public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				flinger.forceFinished(true);
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
					dragging = true;
					lastX = event.getX();
					lastY = event.getY();
				}
				break;
		}
		return dragging;
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				flinger.forceFinished(true);
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)) {
					dragging = true;
					lastX = event.getX();
					lastY = event.getY();
				}
				if (dragging) {
					int dx = (int) (lastX - event.getX()), dy = (int) (lastY - event.getY());
					lastX -= dx;
					lastY -= dy;
					scrollBy(dx, dy);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					int vx = (int) velocityTracker.getXVelocity(), vy = (int) velocityTracker.getYVelocity();
					if (widths != null && (Math.abs(vx) > minFlingVelocity || Math.abs(vy) > minFlingVelocity)) {
						flinger.fling(absoluteX(), absoluteY(), -vx, -vy, 0, maxScrollX(), 0, maxScrollY());
						postInvalidateOnAnimation();
					}
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				velocityTracker.recycle();
				velocityTracker = null;
				break;
		}
		return true;
	}

	@Override public void computeScroll() {
		if (flinger.computeScrollOffset() && widths != null) {
			scrollBy(flinger.getCurrX() - absoluteX(), flinger.getCurrY() - absoluteY());
			postInvalidateOnAnimation();
		}
	}

	@Override protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadowsVisible && widths != null && heights != null) {
			if (absoluteY() > 0) canvas.drawRect(0, heights[0], getWidth(), heights[0] + shadowSize, shadowPaint);
			if (absoluteX() > 0) canvas.drawRect(widths[0], 0, widths[0] + shadowSize, getHeight(), shadowPaint);
		}
	}
}
