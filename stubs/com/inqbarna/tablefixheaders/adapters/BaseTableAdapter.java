/*
 * Stand-in for the library TableFixHeaders (com.inqbarna.tablefixheaders, InQBarna), class
 * adapters.BaseTableAdapter: the app used a modified copy that is published nowhere, so this is a
 * small rewrite holding only what the app calls.
 *
 * What it does: the observer plumbing of a TableAdapter; notifyDataSetChanged() makes the table
 * showing it lay out all its cells again. Subclasses give the counts, sizes, view types and views.
 */
package com.inqbarna.tablefixheaders.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.inqbarna.tablefixheaders.TableAdapter;

public abstract class BaseTableAdapter implements TableAdapter {
	private final DataSetObservable observable = new DataSetObservable();

	@Override public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	public void notifyDataSetChanged() {
		observable.notifyChanged();
	}
}
