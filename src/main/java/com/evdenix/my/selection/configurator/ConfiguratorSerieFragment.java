/*
 * Series chooser for the configurator. It supplies the title and a fixed list of series codes to
 * SerieChooserFragment. A tap on a series opens ConfiguratorProductsFragment for it. Series M
 * first shows a brand popup, and teco is set only when the chosen code is "teco"; every other
 * series opens directly with teco false.
 */
package com.evdenix.my.selection.configurator;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evdenix.my.App;
import com.evdenix.my.MainActivity;
import com.evdenix.my.R;
import com.evdenix.my.SerieChooserFragment;
import com.evdenix.my.utils.ui.PopupSelector;
import com.evdenix.my.utils.ui.Serie;

public class ConfiguratorSerieFragment extends SerieChooserFragment {

    public static ConfiguratorSerieFragment newInstance() {
        return new ConfiguratorSerieFragment();
    }

    @Override
    public String getTitle() {
        return getString(R.string.PRODUCT_SELECTION_CONFIGURATOR);
    }

    @Override
    public String[] getSeries() {
        // The order of this array is the order in which the base chooser receives the series
        // codes.
        return new String[]{ "H", "B", "S", "HPL", "MHD", "VSF", "VAR", "M", "D" };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        App.sendScreenView(requireActivity(), "serie configuratore");
    }

    @Override
    public void onSerieClick(final String serie, View view, int position) {

        final Context context = requireActivity();

        // Serie.is decides which series needs the brand choice. The products fragment is loaded
        // only from the popup's onSelected callback, so closing the popup without choosing opens
        // nothing.
        if (Serie.is(serie, "M")) {
            new PopupSelector.EvdenixTeco(context, getString(R.string.CHOOSE_BRAND), new PopupSelector.Listener() {

                @Override
                public void onSelected(PopupSelector.Choice choice, int index) {
                    ((MainActivity) context).loadFragment(ConfiguratorProductsFragment.newInstance(serie, choice.code.equals("teco")));
                }
            }).show();

        } else {
            ((MainActivity) context).loadFragment(ConfiguratorProductsFragment.newInstance(serie, false));
        }
    }
}
