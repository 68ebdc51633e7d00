/*
 * Stand-in for the library TableFixHeaders (com.inqbarna.tablefixheaders, InQBarna), interface
 * TableAdapter: the app used a modified copy that is published nowhere, so this is a small rewrite
 * holding only what the app calls.
 *
 * What it is: the data source of a TableFixHeaders. Row -1 is the header row and column -1 the
 * header column (the cell -1,-1 is the corner). Sizes are in pixels. Views are recycled by the
 * type given by getItemViewType (0 .. getViewTypeCount()-1; a negative type is never recycled).
 */
package com.inqbarna.tablefixheaders;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface TableAdapter {
	void registerDataSetObserver(DataSetObserver observer);
	void unregisterDataSetObserver(DataSetObserver observer);
	int getRowCount();
	int getColumnCount();
	View getView(int row, int column, View convertView, ViewGroup parent);
	int getWidth(int column);
	int getHeight(int row);
	int getItemViewType(int row, int column);
	int getViewTypeCount();
}
