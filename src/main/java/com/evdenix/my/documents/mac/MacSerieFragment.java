/*
 * Offers a fixed set of series codes through SerieChooserFragment and, on a tap, opens the product
 * screen for the chosen code.
 */
package com.evdenix.my.documents.mac;

import android.os.Bundle;
import android.view.View;

import com.evdenix.my.App;
import com.evdenix.my.MainActivity;
import com.evdenix.my.R;
import com.evdenix.my.SerieChooserFragment;

public class MacSerieFragment extends SerieChooserFragment {

    public static MacSerieFragment newInstance() {
        return new MacSerieFragment();
    }

    @Override
    public String getTitle() {
        return getString(R.string.TECH_DOCUMENTS_MAC_DOC);
    }

    @Override
    public String[] getSeries() {
        // Returns a fresh array on each call, and the chooser receives the codes in this order.
        return new String[]
                { "H", "B", "S", "HPL", "VSF", "D" };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        App.sendScreenView(getActivity(), "serie MAC");
    }

    /**
     * Pushes a product list built for the tapped series code through MainActivity.
     */
    @Override
    public void onSerieClick(String serie, View v, int position) {
        ((MainActivity) getActivity()).loadFragment(MacProductsFragment.newInstance(serie));
    }


}
