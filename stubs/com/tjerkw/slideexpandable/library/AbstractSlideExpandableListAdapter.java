/*
 * Stand-in for the library SlideExpandableListView (com.tjerkw.slideexpandable.library, Tjerk
 * Wolterink), class AbstractSlideExpandableListAdapter: the app used a modified copy that is
 * published nowhere, so this is a small rewrite holding only what the app calls.
 *
 * What it does: wraps a ListAdapter; in each row it gets from the wrapped adapter, the part given by
 * getExpandableView is shown only while that row is open (one row open at a time) and the view given
 * by getExpandToggleButton, if any, opens and closes it. Opening and closing by the toggle (or by
 * toggle(), used for item clicks) is reported to the OnItemExpandCollapseListener with the
 * expandable view and the position; collapseLastOpen() closes silently. The open position is kept
 * across notifyDataSetChanged (on this wrapper or on the wrapped adapter, both refresh the list).
 *
 * What it does not do: no slide animation (a plain visibility toggle), no saved state.
 */
package com.tjerkw.slideexpandable.library;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public abstract class AbstractSlideExpandableListAdapter extends BaseAdapter {

	public interface OnItemExpandCollapseListener {
		void onExpand(View itemView, int position);
		void onCollapse(View itemView, int position);
	}

	private final ListAdapter wrapped;
	private OnItemExpandCollapseListener listener;
	private int openPosition = -1;
	/** The expandable view last shown for the open row. */
	private View openView;

	public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
		this.wrapped = wrapped;
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override public void onChanged() {
				notifyDataSetChanged();
			}
			@Override public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/** The part of a row that opens and closes. */
	protected abstract View getExpandableView(View row);

	/** The view of a row that toggles it, or null. */
	protected abstract View getExpandToggleButton(View row);

	public void setItemExpandCollapseListener(OnItemExpandCollapseListener listener) {
		this.listener = listener;
	}

	/** Opens the row at position (closing the open one) or closes it if it is the open one. */
	void toggle(View row, int position) {
		View target = getExpandableView(row);
		if (target == null) return;
		if (position == openPosition) {
			target.setVisibility(View.GONE);
			openPosition = -1;
			openView = null;
			if (listener != null) listener.onCollapse(target, position);
			return;
		}
		if (openPosition != -1 && openView != null) {
			View previous = openView;
			int previousPosition = openPosition;
			previous.setVisibility(View.GONE);
			if (listener != null) listener.onCollapse(previous, previousPosition);
		}
		openPosition = position;
		openView = target;
		target.setVisibility(View.VISIBLE);
		if (listener != null) listener.onExpand(target, position);
	}

	/** Closes the open row without telling the listener; false if none was open. */
	boolean collapseLastOpen() {
		if (openPosition == -1) return false;
		if (openView != null) openView.setVisibility(View.GONE);
		openPosition = -1;
		openView = null;
		return true;
	}

	@Override public View getView(final int position, View convertView, ViewGroup parent) {
		final View row = wrapped.getView(position, convertView, parent);
		View target = getExpandableView(row);
		if (target != null) {
			target.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
			if (position == openPosition) openView = target;
		}
		View toggle = getExpandToggleButton(row);
		if (toggle != null) {
			toggle.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					toggle(row, position);
				}
			});
		}
		return row;
	}

	@Override public int getCount() {
		return wrapped.getCount();
	}

	@Override public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	@Override public boolean isEnabled(int position) {
		return wrapped.isEnabled(position);
	}

	@Override public boolean areAllItemsEnabled() {
		return wrapped.areAllItemsEnabled();
	}
}
