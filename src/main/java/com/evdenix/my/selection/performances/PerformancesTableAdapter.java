/*
 * Supplies the cells of a fixed-header performances table from the model returned by the
 * Implementation callback. Row -1 is the header row, and column -1 is a row-header column that is
 * given zero width. The grid also has one extra trailing column past the headers and one extra
 * padding row past the results. getView, getItemViewType and the size methods must agree on these
 * indices, because recycled views are cast back to their holder type. Every size and text size is
 * multiplied by the current zoom factor, which is read on each call.
 */
package com.evdenix.my.selection.performances;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.itaihanski.triangleview.TriangleView;
import com.evdenix.my.R;

import me.grantland.widget.AutofitTextView;

import org.apache.commons.lang3.StringUtils;

public class PerformancesTableAdapter extends BaseTableAdapter {

	/**
	 * Holds the views of one header cell; the holder is stored as the cell view's tag so that a
	 * recycled view skips the lookups.
	 */
	public static class HeaderViewHolder {
		@BindView(R.id.label) AutofitTextView label;
		@BindView(R.id.um) AutofitTextView um;
		@BindView(R.id.sort_icon) TriangleView sortIcon;
		public HeaderViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	public static class ViewHolder {
		@BindView(R.id.value) TextView value;
		@BindView(R.id.divider) View divider;
		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	private final Implementation implementation;
	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Base sizes and colours are read once in the constructor; sizes are in pixels before zoom.
	 */
	private int columnSize = 0;
	private int rowSize = 0;
	private int headerRowSize = 0;
	private int paddingBottom = 0;
	private int colorHeader = 0;
	private int colorHeaderDark = 0;
	private int colorCell = 0;
	private int colorCellDark = 0;
	private float textSizeHeaderLabel = 0;
	private float textSizeHeaderUm = 0;
	private float textSizeCell = 0;

	/**
	 * The adapter keeps no table data of its own and reads the model and zoom factor through this
	 * callback on every call.
	 */
	public interface Implementation {
		PerformancesTableModel.Performances getTableModel();
		float getTableZoomFactor();
		void OnHeaderClick(final PerformancesTableModel.Header header);
		void OnRowClick(int selectedRow);
		boolean isRowSelected(int row);
	}

	public PerformancesTableAdapter(Context context, Implementation implementation) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.implementation = implementation;
		columnSize = context.getResources().getDimensionPixelSize(R.dimen.performances_table_column_size);
		rowSize = context.getResources().getDimensionPixelSize(R.dimen.performances_table_row_size);
		headerRowSize = context.getResources().getDimensionPixelSize(R.dimen.performances_table_header_row_size);
		paddingBottom = context.getResources().getDimensionPixelSize(R.dimen.performances_table_padding_bottom);
		colorHeader = context.getResources().getColor(R.color.performances_table_header_bg1);
		colorHeaderDark = context.getResources().getColor(R.color.performances_table_header_bg2);
		colorCell = context.getResources().getColor(R.color.performances_table_cell_bg1);
		colorCellDark = context.getResources().getColor(R.color.performances_table_cell_bg2);
		textSizeHeaderLabel = context.getResources().getDimension(R.dimen.performances_table_header_max_text_size);
		textSizeHeaderUm = context.getResources().getDimension(R.dimen.performances_table_header_udm_max_text_size);
		textSizeCell = context.getResources().getDimension(R.dimen.performances_table_cell_text_size);
	}

	@Override
	public View getView(final int row, final int column, View convertView, ViewGroup parent) {
		// Column -1 never reaches this branch, so the row-header column and the corner cell fall
		// through to the blank-view case.
		if ((column != -1) && (row == -1)) {	// Header
			final HeaderViewHolder holder;
			if (convertView != null) {
				// This cast relies on getItemViewType returning 1 for every header cell, so only
				// header views are recycled here.
				holder = (HeaderViewHolder)convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.item_performances_table_header_cell_responsive, parent, false);
				holder = new HeaderViewHolder(convertView);
				convertView.setTag(holder);
			}
			// The trailing column at index headers.size() shows an empty, non-clickable header.
			if (column < implementation.getTableModel().headers.size()) {
				final PerformancesTableModel.Header header = implementation.getTableModel().getSortedHeaders().get(column);
				holder.label.setText(Html.fromHtml(header.label_html));
				holder.um.setText(!StringUtils.isBlank(header.udm_html) ? Html.fromHtml("[" + header.udm_html + "]") : "");
				if (implementation.getTableModel().order.name.equals(header.name)) {
					// asc values above 0 point the triangle up; 0 and negative values point it
					// down.
					holder.sortIcon.setDirection(implementation.getTableModel().order.asc > 0 ? TriangleView.Direction.UP : TriangleView.Direction.DOWN);
					holder.sortIcon.setVisibility(View.VISIBLE);
				} else {
					holder.sortIcon.setVisibility(View.GONE);
				}
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						implementation.OnHeaderClick(header);
					}
				});
				// Only the maximum size is set, which leaves the autofit views free to shrink the
				// text below it; for example, a 20 px maximum at zoom 1.5 becomes 30 px.
				holder.label.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeHeaderLabel * implementation.getTableZoomFactor());
				holder.um.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeHeaderUm * implementation.getTableZoomFactor());
			} else {
				holder.label.setText("");
				holder.um.setText("");
				holder.sortIcon.setVisibility(View.GONE);
				convertView.setOnClickListener(null);
			}
			// Colours alternate by column: even columns use the light header colour and odd
			// columns the dark one.
			convertView.setBackgroundColor(column % 2 == 0 ? colorHeader : colorHeaderDark);
		} else if ((column != -1) && (row != -1) && (row < implementation.getTableModel().results.size())) {	// Row
			final ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder)convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.item_performances_table_cell, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			if (column < implementation.getTableModel().headers.size()) {
				final PerformancesTableModel.Header header = implementation.getTableModel().getSortedHeaders().get(column);
				// The cell text is looked up by header name in the row's attribute map, so the
				// sorted header order decides which value goes in which column.
				holder.value.setText(implementation.getTableModel().results.get(row).values.get(header.name));
				holder.value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeCell * implementation.getTableZoomFactor());
			} else {
				holder.value.setText("");
			}
			convertView.setBackgroundColor(getValueCellColor(row, column));
			// The first body row has no divider above it.
			holder.divider.setVisibility(row != 0 ? View.VISIBLE : View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					implementation.OnRowClick(row);
				}
			});
		} else if (convertView == null) {
			convertView = new View(context);
		}
		return convertView;
	}

	/**
	 * Even columns and selected rows get the light colour; for example, row 3 in column 1 is dark
	 * unless row 3 is selected. Cells outside the data, such as the trailing column, are always
	 * light.
	 */
	public int getValueCellColor(int row, int column) {
		if ((column < implementation.getTableModel().headers.size()) && (row < implementation.getTableModel().results.size())) {
			return column % 2 == 0 || implementation.isRowSelected(row) ? colorCell : colorCellDark;
		}
		return colorCell;
	}

	@Override
	public int getWidth(int column) {
		// Column -1 has zero width, which hides the row-header column.
		if (column == -1) {
			return 0;
		} else if (column == implementation.getTableModel().headers.size()) {
			// The trailing column uses the row-size dimension and is not scaled by zoom.
			return rowSize;
		} else {
			// For example, a 100 px column at zoom 1.5 becomes 150 px, truncated to an int.
			return (int) (columnSize * implementation.getTableZoomFactor());
		}
	}

	@Override
	public int getHeight(int row) {
		if (row == -1) {
			return (int) (headerRowSize * implementation.getTableZoomFactor());
		} else if (row == implementation.getTableModel().results.size()) { // End of rows
			// The extra row after the last result is fixed bottom padding and is not zoomed.
			return paddingBottom;
		} else {
			return (int) (rowSize * implementation.getTableZoomFactor());
		}
	}

	@Override
	public int getRowCount() {
		// The +1 adds the padding row; the header row at -1 is not counted here.
		return implementation.getTableModel().results.size() + 1;
	}

	@Override
	public int getColumnCount() {
		// The +1 adds the trailing filler column.
		return implementation.getTableModel().headers.size() + 1;
	}

	@Override
	public int getViewTypeCount() {
		// The types are 0 for blank views, 1 for header cells and 2 for value cells.
		return 3;
	}

	@Override
	public int getItemViewType(int row, int column) {
		if (column == -1) return 0;
		else if (row == -1) return 1;
		else if (row == implementation.getTableModel().results.size()) return 0;	// End of rows
		else return 2;
	}

}
