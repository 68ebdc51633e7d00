/*
 * Lists popup choices for one configuration character, with an extra last row that has no choice
 * and uses a reset layout. A check mark marks the choice whose code equals the selected value.
 * getItemViewType keeps reset and choice views apart, so a recycled view matches the layout its
 * row needs.
 */
package com.evdenix.my.selection.configurator;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evdenix.my.R;
import com.evdenix.my.utils.ui.PopupSelector;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ConfigurationValuesAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<PopupSelector.Choice> choices;
    private final String selectedValue;

    public ConfigurationValuesAdapter(Activity activity, List<PopupSelector.Choice> choices, String selectedValue) {
        this.activity = activity;
        this.choices = choices;
        this.selectedValue = selectedValue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopupSelector.Choice choice = getItem(position);

        // A null choice is the reset row; its layout is static, so a recycled view is returned as
        // is.
        if (choice == null) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_popup_selector_reset, parent, false);
            }
        } else {
            ViewHolder holder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_popup_selector_configuration, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(choice.toString());
            // StringUtils.equals is null-aware: a null selected value checks only a choice whose
            // code is also null. INVISIBLE keeps the mark's space reserved in the row.
            holder.check.setVisibility(StringUtils.equals(selectedValue, choice.code) ? View.VISIBLE : View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public PopupSelector.Choice getItem(int position) {
        // Example: 3 choices give 4 rows, and getItem(3) is the null reset row.
        return position == choices.size() ? null : choices.get(position);
    }

    @Override
    public int getCount() {
        // Always one more than the choices, so an empty list still shows the reset row.
        return choices.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == choices.size() ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public class ViewHolder {

        @BindView(R.id.text)
        TextView text;

        @BindView(R.id.check)
        View check;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
