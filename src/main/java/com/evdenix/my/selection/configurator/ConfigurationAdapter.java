/*
 * Feeds a sticky-header list with one row per displayed configuration character, grouped under
 * headers by group, plus a last footer row holding the proceed button. setConfiguration must run
 * before the list is used: it replaces the configuration, takes its displayed characters and works
 * out from which row on the list is dimmed. getView colours each row red, orange or green from the
 * configuration's problem, assignment and completeness checks. getHeaderView and getHeaderId let
 * the footer share the header of the last character.
 */
package com.evdenix.my.selection.configurator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evdenix.my.R;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ConfigurationAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Empty configuration and list until setConfiguration, so getCount returns zero and no row is
     * built.
     */
    private ConfiguratorModel.Configuration cfg = new ConfiguratorModel.Configuration();
    private List<ConfiguratorModel.GroupChar> displayedChars = new ArrayList<>();
    private View.OnClickListener onProceedClick = null;
    /**
     * First row position drawn at half opacity; Integer.MAX_VALUE means no row is dimmed.
     */
    private int charDimIndex = Integer.MAX_VALUE;

    public ConfigurationAdapter(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
    }

    public void setConfiguration(ConfiguratorModel.Configuration cfg) {
        this.cfg = cfg;
        displayedChars = cfg.getDisplayedChars();
        // trova index primo char da cui bloccare
        charDimIndex = Integer.MAX_VALUE;
        // Example: with chars A, B, C, D where B (index 1) is the first with a problem, no value
        // or an incomplete value, charDimIndex becomes 2, so B keeps full opacity while C and D
        // are dimmed.
        int i = 0;
        for (ConfiguratorModel.GroupChar groupChar : displayedChars) {
            if (this.cfg.isProblem(groupChar.name) || this.cfg.getAssigned(groupChar.name) == null || this.cfg.isIncomplete(groupChar.name)) {
                charDimIndex = i + 1; // include il carattere next
                break;
            }
            i++;
        }
    }

    public void setOnProceedClick(View.OnClickListener onProceedClick) {
        this.onProceedClick = onProceedClick;
    }

    public List<ConfiguratorModel.GroupChar> getDisplayedChars() {
        return displayedChars;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {

        // Position equal to the char count is the footer; the proceed button shows only when the
        // whole configuration is complete and is GONE otherwise.
        if (position == displayedChars.size()) {
            if (cv == null) {
                cv = inflater.inflate(R.layout.item_configuration_complete_button, parent, false);
            }

            cv.findViewById(R.id.proceed).setVisibility(cfg.isComplete() ? View.VISIBLE : View.GONE);
            // Set on every bind, so a listener given after the footer was first built still
            // reaches it.
            cv.findViewById(R.id.proceed).setOnClickListener(onProceedClick);

            return cv;
        }

        ViewHolder holder;
        // Row views carry their ViewHolder as tag; the cast on reuse relies on getItemViewType
        // keeping footer and char views in separate recycling pools.
        if (cv == null) {
            cv = inflater.inflate(R.layout.item_configuration_char, parent, false);
            holder = new ViewHolder(cv);
            cv.setTag(holder);
        } else {
            holder = (ViewHolder) cv.getTag();
        }

        ConfiguratorModel.GroupChar group_char = displayedChars.get(position);
        ConfiguratorModel.CharValue assigned = cfg.getAssigned(group_char.name);

        // A problem takes precedence over a missing or incomplete value, so a char with both shows
        // only the red alert.
        if (cfg.isProblem(group_char.name)) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.redalert);
            holder.icon.setColorFilter(context.getResources().getColor(R.color.status_red));
            holder.selector.setColorFilter(context.getResources().getColor(R.color.status_red));
        } else if (assigned == null || cfg.isIncomplete(group_char.name)) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.orangealert);
            holder.icon.setColorFilter(context.getResources().getColor(R.color.status_orange));
            holder.selector.setColorFilter(context.getResources().getColor(R.color.status_orange));
        } else {
            // A complete char shows no icon, only the green selector tint.
            holder.icon.setVisibility(View.GONE);
            holder.selector.setColorFilter(context.getResources().getColor(R.color.status_green));
        }

        holder.displayName.setText(cfg.getCharDisplayName(group_char.name));
        holder.displayValue.setText(assigned == null ? "" : assigned.display_value);

        // The selector is hidden for chars whose values can't be chosen; isEnabled uses the same
        // check to block the tap.
        boolean canSetup = cfg.canSelectValues(group_char.name);
        holder.selector.setVisibility(canSetup ? View.VISIBLE : View.GONE);

        // Every char row sets alpha, so a recycled dimmed view returns to full opacity when it
        // lands above charDimIndex.
        cv.setAlpha(position >= charDimIndex ? 0.5f : 1);

        return cv;
    }

    @Override
    public View getHeaderView(int position, View cv, ViewGroup parent) {

        HeaderViewHolder holder;
        if (cv == null) {
            cv = inflater.inflate(R.layout.item_configuration_group, parent, false);
            holder = new HeaderViewHolder(cv);
            cv.setTag(holder);
        } else {
            holder = (HeaderViewHolder) cv.getTag();
        }

        // riutilizza header con indice precedente per il complete_button
        String group_name = position == displayedChars.size() ? displayedChars.get(position - 1).group : displayedChars.get(position).group;
        // getGroupText turns the group key into the shown heading.
        holder.group_name.setText(cfg.getGroupText(group_name));
        return cv;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == displayedChars.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getCount() {
        // An empty char list yields no rows at all, not even the footer, so the position-minus-one
        // lookups for the footer never see an empty list.
        if (displayedChars.size() == 0) {
            return 0;
        }

        // Example: 5 chars give 6 rows, positions 0 to 4 for chars and 5 for the footer.
        return displayedChars.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The footer has no item and returns null.
        return position == displayedChars.size() ? null : displayedChars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows of one group share a header because they share the group's hash; the footer takes
        // the last char's group, so no new header appears above it.
        return position == displayedChars.size() ? displayedChars.get(position - 1).group.hashCode() : displayedChars.get(position).group.hashCode();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // The footer row isn't clickable as a list item; only its proceed button reacts.
        if (position == displayedChars.size()) {
            return false;
        }
        ConfiguratorModel.GroupChar group_char = displayedChars.get(position);
        return cfg.canSelectValues(group_char.name);
    }

    protected static class HeaderViewHolder {

        @BindView(R.id.group_name)
        TextView group_name;

        public HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Caches the four views of a char row so getView skips the lookups on reused views.
     */
    protected static class ViewHolder {

        @BindView(R.id.icon)
        ImageView icon;

        @BindView(R.id.display_name)
        TextView displayName;

        @BindView(R.id.display_value)
        TextView displayValue;

        @BindView(R.id.selector)
        ImageView selector;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
