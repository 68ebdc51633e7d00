/*
 * Stand-in for the library SlideExpandableListView (com.tjerkw.slideexpandable.library, Tjerk
 * Wolterink), class SlideExpandableListView: the app used a modified copy (public class,
 * getSlideExpandableListAdapter) that is published nowhere, so this is a small rewrite holding only
 * what the app calls.
 *
 * What it does: a ListView whose setAdapter wraps the adapter in an AbstractSlideExpandableListAdapter,
 * so that in each row the view R.id.expandable opens and closes (one row open at a time), toggled by
 * the row's R.id.expandable_toggle_button and, after enableExpandOnItemClick(), by clicking the item.
 * getAdapter() returns the wrapper (a BaseAdapter: its notifyDataSetChanged refreshes the list).
 *
 * What it does not do: no slide animation (a plain visibility toggle), no saved open state, no
 * header or footer views.
 */
package com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SlideExpandableListView extends ListView {
	private AbstractSlideExpandableListAdapter adapter;

	public SlideExpandableListView(Context context) {
		super(context);
	}

	public SlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Clicking an item opens or closes its expandable part. */
	public void enableExpandOnItemClick() {
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter != null) adapter.toggle(view, position);
			}
		});
	}

	@Override public void setAdapter(ListAdapter listAdapter) {
		adapter = listAdapter == null ? null : new AbstractSlideExpandableListAdapter(listAdapter) {
			@Override protected View getExpandableView(View row) {
				return row.findViewById(R.id.expandable);
			}
			@Override protected View getExpandToggleButton(View row) {
				return row.findViewById(R.id.expandable_toggle_button);
			}
		};
		super.setAdapter(adapter);
	}

	public AbstractSlideExpandableListAdapter getSlideExpandableListAdapter() {
		return adapter;
	}

	/** Closes the open row, if any (the listener is not told); false if none was open. */
	public boolean collapse() {
		return adapter != null && adapter.collapseLastOpen();
	}
}
