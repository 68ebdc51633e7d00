/*
 * Shows a popup of checkable series and reports a changed series filter through Listener. A
 * subclass supplies the activity, view lookup and current filter. These abstract methods already
 * run inside this constructor, before any subclass field initializers. setupUI rebuilds one item
 * per series. Checks only change on screen until close compares them with the current filter and,
 * on any difference, sends the full list of checked codes. An empty filter means every series.
 */
package com.evdenix.my.selection.performances;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenix.my.R;
import com.evdenix.my.utils.ui.Serie;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class PerformancesSeriesFilterPopup {
    public interface Listener {
        void onFilterChanged(String[] filter);
    }

    private View button;
    private View selectWrapper;
    private View select;
    private TextView selectLabel;
    private View popup;
    private LinearLayout popupContainer;

    private Listener listener;

    /**
     * Set by setupUI and read by updateSelectLabel to list every series when the filter is empty.
     */
    private List<PerformancesTableModel.Serie> allSeries;

    public PerformancesSeriesFilterPopup() {
        // The popup, its container and its close button must exist, while the series button and
        // the select are optional and checked for null.
        popup = findViewById(R.id.series_popup);
        popupContainer = (LinearLayout)findViewById(R.id.series_popup_container);

        popup.setVisibility(View.GONE);
        // Tapping the backdrop closes the popup, which also commits any change.
        popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        findViewById(R.id.series_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        button = findViewById(R.id.series);
        if (button != null) {
            button.setVisibility(View.GONE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show();
                }
            });
        }

        select = findViewById(R.id.series_select);
        if (select != null) {
            selectWrapper = findViewById(R.id.series_select_wrapper);
            selectWrapper.setVisibility(View.GONE);
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show();
                }
            });

            selectLabel = (TextView)findViewById(R.id.series_select_label);
            // Before setupUI the label shows only the current filter, so an empty filter leaves it
            // blank.
            selectLabel.setText(StringUtils.join(getCurrentFilter(), ", "));
        }
    }

    public void setListener(Listener listener) { this.listener = listener; }

    public void setupUI(List<PerformancesTableModel.Serie> allSeries) {
        this.allSeries = allSeries;

        if (button != null) {
            // The button and the select appear only when there is more than one series to choose
            // between.
            button.setVisibility(allSeries.size() > 1 ? View.VISIBLE : View.GONE);
        }

        if (select != null) {
            selectWrapper.setVisibility(allSeries.size() > 1 ? View.VISIBLE : View.GONE);
            updateSelectLabel();
        }

        // Items are rebuilt on each call; with zero or one series none are added and the popup
        // stays hidden.
        popupContainer.removeAllViews();
        if (allSeries.size() > 1) {
            for (PerformancesTableModel.Serie serie : this.allSeries) {
                View item = getActivity().getLayoutInflater().inflate(R.layout.item_performances_serie, popupContainer, false);
                // The tag holds the series code that close reads back.
                item.setTag(serie.serie);
                ((TextView)item.findViewById(R.id.name)).setText(serie.serie);
                ((TextView)item.findViewById(R.id.description)).setText(Serie.getDescriptionRes(getActivity(), serie.serie));
                // Filter {} checks every series, and {"A"} checks only A.
                item.findViewById(R.id.check).setVisibility(
                    getCurrentFilter().length == 0 || Arrays.asList(getCurrentFilter()).contains(serie.serie) ? View.VISIBLE : View.GONE
                );
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View check = v.findViewById(R.id.check);
                        if (check.getVisibility() == View.VISIBLE) {
                            // At least one serie must stay checked
                            boolean canUncheck = false;
                            for (int ii=0; ii < popupContainer.getChildCount(); ii++) {
                                View child = popupContainer.getChildAt(ii);
                                // Looks for another checked item; when v is the only one, the
                                // click does nothing.
                                if (v != child && child.findViewById(R.id.check).getVisibility() == View.VISIBLE) {
                                    canUncheck = true;
                                    break;
                                }
                            }
                            if (canUncheck) {
                                check.setVisibility(View.GONE);
                            }
                        }
                        else {
                            check.setVisibility(View.VISIBLE);
                        }
                    }
                });
                popupContainer.addView(item, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                ));
            }
        }
        else {
            popup.setVisibility(View.GONE);
        }
    }

    public void show() {
        popup.setVisibility(View.VISIBLE);
        // Fades in from fully transparent to opaque over 100 ms after stopping any running
        // animation.
        popup.setAlpha(0);
        popup.clearAnimation();
        popup
            .animate()
            .alpha(1.0f)
            .setDuration(100);
    }

    public void close() {
        popup.setVisibility(View.GONE);

        // Notify the listener only if the checked series differ from the current filter
        for (int ii=0; ii < popupContainer.getChildCount(); ii++) {
            View child = popupContainer.getChildAt(ii);

            boolean checked = child.findViewById(R.id.check).getVisibility() == View.VISIBLE;
            boolean shouldBeChecked = getCurrentFilter().length == 0 || Arrays.asList(getCurrentFilter()).contains(child.getTag());
            // One mismatch is enough to collect every checked code in item order; break ensures
            // the listener is called only once. For example, filter {} with series A, B and C, and
            // B unchecked, sends ["A","C"].
            if (checked != shouldBeChecked) {
                List<String> serieCodes = new ArrayList<>();
                for (int jj=0; jj < popupContainer.getChildCount(); jj++) {
                    child = popupContainer.getChildAt(jj);

                    if (child.findViewById(R.id.check).getVisibility() == View.VISIBLE) {
                         serieCodes.add((String)child.getTag());
                    }
                }

                String[] newFilter = serieCodes.toArray(new String[0]);
                if (listener != null) { listener.onFilterChanged(newFilter); }
                // The label reads getCurrentFilter again, so it shows the new filter only if the
                // listener has already made it current.
                updateSelectLabel();
                break;
            }
        }

    }

    public boolean isShown() {
        return popup.getVisibility() == View.VISIBLE;
    }

    /**
     * Hooks supplied by the subclass; getCurrentFilter is called repeatedly and should return the
     * filter in effect.
     */
    public abstract Activity getActivity();
    public abstract View findViewById(int id);
    public abstract String[] getCurrentFilter();

    private void updateSelectLabel() {
        if (select != null) {
            // An empty filter means all series, so the label lists every code, such as "A, B, C".
            if (getCurrentFilter().length == 0) {
                List<String> serieCodes = new ArrayList<>();
                for (PerformancesTableModel.Serie serie : allSeries) {
                    serieCodes.add(serie.serie);
                }
                selectLabel.setText(StringUtils.join(serieCodes.toArray(new String[0]), ", "));
            }
            else {
                selectLabel.setText(StringUtils.join(getCurrentFilter(), ", "));
            }
        }
    }
}
