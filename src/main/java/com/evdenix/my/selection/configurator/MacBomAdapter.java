/*
 * Feeds bill-of-materials rows to a TableFixHeaders view as a four-column grid under one header
 * row. The constructor works out fixed pixel widths for the columns from screen metrics and a
 * percentage table, and reads the row height and four background colours from resources.
 * getItemViewType sorts each cell into spacer, header or data, and getView reuses the matching
 * holder stored in the view tag to set text, alignment and colours.
 */
package com.evdenix.my.selection.configurator;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.evdenix.my.R;

import me.grantland.widget.AutofitTextView;

/**
 * Table adapter for the BOM. Header cells sit at row -1, and the left column and corner sit at
 * column -1.
 */
public class MacBomAdapter extends BaseTableAdapter {

    /**
     * Percentages of the usable width for columns 0 to 3; only the first three are applied
     * directly, and the last entry is overridden by the remainder. The length must stay equal to
     * getColumnCount.
     */
    private static final float[] columnsSizePercent = { 25, 50, 15, 10 };

    static public class ViewHolder {
        @BindView(R.id.value)       TextView value;
        @BindView(R.id.divider)     View divider;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static public class HeaderViewHolder {
        @BindView(R.id.label)       AutofitTextView label;

        public HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private final Context                   context;
    private final LayoutInflater            inflater;
    private MacBomModel.Item[]              items = new MacBomModel.Item[] { };
    private int                             rowSize = 0;
    /**
     * Pixel widths indexed by column 0 to 3, set once in the constructor.
     */
    private int[]                           columnSize;

    private int                             colorHeader = 0;
    private int                             colorHeaderDark = 0;
    private int                             colorCell = 0;
    private int                             colorCellDark = 0;

    public MacBomAdapter(Activity ctx, MacBomModel.Item[] items) {
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
        this.items = items;

        DisplayMetrics metrics = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int usableWidth;
        // When mac_bom_fit_table is true the table spans the current width; otherwise it uses the
        // longer screen side, so a 1080x1920 portrait screen gets 1920 and the table is wider than
        // the screen.
        if (ctx.getResources().getBoolean(R.bool.mac_bom_fit_table)) {
            usableWidth = metrics.widthPixels;
        } else {
            usableWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        }

        rowSize = ctx.getResources().getDimensionPixelSize(R.dimen.performances_table_row_size);
        columnSize = new int[columnsSizePercent.length];

        int sizeFromPercent = 0;

        // Widths are truncated to ints, and the remainder goes to the last column: at 1080 pixels,
        // 270 + 540 + 162 = 972, leaving 108 for column 3; at 1001, 250 + 500 + 150 = 900, leaving
        // 101.
        for (int i = 0; i < columnsSizePercent.length - 1; i ++) {
            columnSize[i] = (int) (usableWidth * (columnsSizePercent[i] / 100));
            sizeFromPercent += columnSize[i];
        }

        // the last column takes the remaining width
        columnSize[columnsSizePercent.length - 1] = usableWidth - sizeFromPercent;

        colorHeader = ctx.getResources().getColor(R.color.performances_table_header_bg1);
        colorHeaderDark = ctx.getResources().getColor(R.color.performances_table_header_bg2);
        colorCell = ctx.getResources().getColor(R.color.performances_table_cell_bg1);
        colorCellDark = ctx.getResources().getColor(R.color.performances_table_cell_bg2);
    }

    @Override
    public int getRowCount() {
        return items.length;
    }

    @Override
    public int getColumnCount() {
        // Fixed at four, matching columnsSizePercent and the column switches in getView.
        return 4;
    }

    @Override
    public int getWidth(int column) {
        if (column == -1) {
            // The spacer column -1 has zero width, so no row-label column appears.
            return 0;
        }

        return columnSize[column];
    }

    @Override
    public int getHeight(int row) {
        // Every row, the header row included, shares one height from resources.
        return rowSize;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        // The tag casts below rely on a recycled view coming from a cell of the same type.
        int type = getItemViewType(row, column);
        View view = convertView;
        ViewHolder viewHolder = null;
        HeaderViewHolder headerHolder = null;

        switch (type) {
            case 0:
                if (view == null) {
                    // Spacer cells are bare views with no content.
                    view = new View(context);
                }
                break;

            case 1:
                if (view != null) {
                    headerHolder = (HeaderViewHolder) view.getTag();
                } else {
                    view = inflater.inflate(R.layout.item_mac_bom_header_cell, parent, false);
                    headerHolder = new HeaderViewHolder(view);
                    view.setTag(headerHolder);
                }

                // The header label is chosen by column: 0 component, 1 description, 2 quantity, 3
                // unit.
                switch (column) {
                    case 0: headerHolder.label.setText(R.string.BOM_COMPONENT); break;
                    case 1: headerHolder.label.setText(R.string.BOM_DESCRIPTION); break;
                    case 2: headerHolder.label.setText(R.string.BOM_QT); break;
                    case 3: headerHolder.label.setText(R.string.BOM_UM); break;
                }

                // Header backgrounds alternate shades by column parity.
                view.setBackgroundColor(column % 2 == 0 ? colorHeader : colorHeaderDark);
                break;

            default:
                if (view != null) {
                    viewHolder = (ViewHolder) view.getTag();
                } else {
                    view = inflater.inflate(R.layout.item_mac_bom_cell, parent, false);
                    viewHolder = new ViewHolder(view);
                    view.setTag(viewHolder);
                }

                // Data cells read items[row] and pick the field by column, in the same order as
                // the header labels.
                switch (column) {
                    case 0: viewHolder.value.setText(items[row].component); break;
                    case 1: viewHolder.value.setText(items[row].description); break;
                    case 2:
                        // A qt within 0.001 of a whole number prints without decimals, so 2.0004
                        // and 1.9996 both show "2", while 2.5 shows "2.5".
                        viewHolder.value.setText(
                            Math.abs(items[row].qt - Math.round(items[row].qt)) < 0.001
                                ? String.format("%.0f", items[row].qt)
                                : String.valueOf(items[row].qt)
                        );
                        break;
                    case 3: viewHolder.value.setText(items[row].um); break;
                }

                // Only the description column is left-aligned; the other fields are centred.
                viewHolder.value.setGravity(column == 1 ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
                view.setBackgroundColor(column % 2 == 0 ? colorCell : colorCellDark);
                // The first row has no divider.
                viewHolder.divider.setVisibility(row == 0 ? View.GONE : View.VISIBLE);
        }

        return view;
    }

    @Override
    public int getItemViewType(int row, int column) {
        // Column is checked before row, so the corner cell (-1, -1) is also type 0.
        if (column == -1) {
            // empty cells
            return 0;
        }

        if (row == -1) {
            // header cells
            return 1;
        }

        // normal cells
        return 2;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns: 0, 1 and 2.
        return 3;
    }
}
