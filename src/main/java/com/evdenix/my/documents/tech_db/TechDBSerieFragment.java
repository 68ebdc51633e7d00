/*
 * Lists ten fixed series codes in a chooser and maps a chosen series to the static PDF screen,
 * first asking for a brand, IEC/NEMA or standard/ATEX where needed. Three series open directly
 * with iec and std, two ask for a brand, and one opens directly with the boolean flag set. All
 * others go through the IEC/NEMA popup and, for any choice other than nema, the standard/ATEX
 * popup. The host activity must be a MainActivity, since each branch casts it to load the
 * fragment.
 */
package com.evdenix.my.documents.tech_db;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.evdenix.my.App;
import com.evdenix.my.MainActivity;
import com.evdenix.my.R;
import com.evdenix.my.SerieChooserFragment;
import com.evdenix.my.utils.ui.PopupSelector;
import com.evdenix.my.utils.ui.Serie;

public class TechDBSerieFragment extends SerieChooserFragment {
    public static TechDBSerieFragment newInstance() {
        return new TechDBSerieFragment();
    }

    @Override
    public String getTitle() {
        return getString(R.string.TECH_DOCUMENTS_TECH_DOC);
    }

    @Override
    public String[] getSeries() {
        return new String[] {"H", "B", "S", "HPL", "MHD", "VSF", "VAR", "M", "D", "E"};
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        App.sendScreenView(requireActivity(), "serie catalogo");
    }

    @Override
    public void onSerieClick(final String serie, View view, int position) {
        final FragmentActivity activity = requireActivity();

        // MHD, HPL and VAR skip every popup and open with iec and std.
        if (Serie.is(serie, "MHD") || Serie.is(serie, "HPL") || Serie.is(serie, "VAR")) {
            ((MainActivity) activity).loadFragment(StaticPDFFragment.newInstance(serie, "iec", "std"));
        } else if (Serie.is(serie, "M") || Serie.is(serie, "D")) {
            (new PopupSelector.EvdenixTeco(activity, getString(R.string.CHOOSE_BRAND), new PopupSelector.Listener() {
                // The fourth argument is true only when the brand chosen in the popup has the code
                // compared here.
                @Override
                public void onSelected(PopupSelector.Choice choice, int position) {
                    ((MainActivity) activity).loadFragment(StaticPDFFragment.newInstance(serie, "iec", "std", choice.code.equals("teco")));
                }
            })).show();
        } else if (Serie.is(serie, "E")) {
            ((MainActivity) activity).loadFragment(StaticPDFFragment.newInstance(serie, "iec", "std", true));
        }else {
            (new PopupSelector.IecNema(activity, Serie.getName(activity, serie), null, new PopupSelector.Listener() {
                @Override
                public void onSelected(final PopupSelector.Choice iecNema, int position) {
                    // NEMA opens directly with std; any other IEC/NEMA choice goes on to the
                    // standard/ATEX popup, whose choice code is passed along with the IEC/NEMA
                    // code.
                    if (iecNema.code.equals("nema")) {
                        ((MainActivity) activity).loadFragment(StaticPDFFragment.newInstance(serie, iecNema.code, "std"));
                    } else {
                        (new PopupSelector.StdAtex(activity, Serie.getName(activity, serie), iecNema.label,new PopupSelector.Listener() {
                            @Override
                            public void onSelected(PopupSelector.Choice choice, int position) {
                                ((MainActivity) activity).loadFragment(StaticPDFFragment.newInstance(serie, iecNema.code, choice.code));
                            }
                        })).setSubtitle(Serie.getDescription(activity, serie)).show();
                    }
                }
            })).setSubtitle(Serie.getDescription(activity, serie)).show();
        }
    }

    @Override
    public boolean hasSearch() {
        return false;
    }
}
