/*
 * Shows one large button per product group and, on a tap, leads the user through a chain of popup
 * selectors whose choices build a group code, an IEC/NEMA code and a standard/ATEX code. Gear
 * reducers and geared motors pick IEC or NEMA first; IEC then asks for standard or ATEX, and both
 * paths then ask for a series, with an extra HPL popup for geared motors. Motors pick a type and
 * then a supply or pole option, while inverters make a single choice. The last choice hands the
 * three codes and the button label to the host MainActivity, which opens PerformancesUIFragment.
 * Views are bound with ButterKnife in onCreateView and unbound in onDestroyView.
 */
package com.evdenix.my.selection.performances;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evdenix.my.App;
import com.evdenix.my.MainActivity;
import com.evdenix.my.R;
import com.evdenix.my.selection.BigGreyButtonDefinition;
import com.evdenix.my.utils.ui.PopupSelector;

public class PerformancesGroupFragment extends Fragment {
    /**
     * Shared by every instance; each code selects the branch taken in onButtonClick and becomes
     * the first part of the group code, and each label is the string resource used as popup and
     * screen title.
     */
    private static BigGreyButtonDefinition[] buttons = new BigGreyButtonDefinition[] {
        new BigGreyButtonDefinition("gear_reducer", R.string.GEAR_REDUCER,                  false, R.color.grey_shade_1),
        new BigGreyButtonDefinition("geared_motor", R.string.GEARED_MOTOR,                  false, R.color.grey_shade_2),
        new BigGreyButtonDefinition("motor",        R.string.ELECTRIC_MOTOR,                false, R.color.grey_shade_3),
        new BigGreyButtonDefinition("inverter",     R.string.INVERTER_MOTOR,   false, R.color.grey_shade_4)
    };

    /**
     * The bundle is empty, and no shown code reads arguments back.
     */
    public static PerformancesGroupFragment newInstance() {
        PerformancesGroupFragment fragment = new PerformancesGroupFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        App.sendScreenView(getActivity(), "entry - prestazionale");
    }

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.list)
    LinearLayout list;

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached here because the fragment returns it and the framework adds it
        // to the container.
        View view = inflater.inflate(R.layout.fragment_performances_groups, container, false);

        // Binding must happen before the loop, because the buttons are inflated into the bound
        // list.
        unbinder = ButterKnife.bind(this, view);

        for (BigGreyButtonDefinition button : buttons) {
            // Each listener captures its own button definition, so a tap knows which group was
            // chosen.
            button.inflate(inflater, list, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick(button, v);
                }
            });
        }

        return view;
    }

    private void onButtonClick(BigGreyButtonDefinition button, View view) {
        // Captured once so that the nested listeners, which run after later popup taps, use this
        // same activity reference.
        FragmentActivity hostActivity = getActivity();

        if (button.code.equals("gear_reducer") || button.code.equals("geared_motor")) {
            new PopupSelector.IecNema(
                getActivity(),
                getString(button.label),
                null,
                new PopupSelector.Listener() {
                    @Override
                    public void onSelected(PopupSelector.Choice iecNema, int index) {
                        // The NEMA path skips the standard/ATEX step and always passes "std". The
                        // three flags are in the positions that the IEC branch names showBond,
                        // showBrake and showBrakeOpt: true for gear reducers only, then false,
                        // then true.
                        if (iecNema.code.equals("nema")) {
                            new PopupSelector.Serie(
                                hostActivity,
                                "US (standard)",
                                button.code.equals("gear_reducer"),
                                false,
                                true,
                                new PopupSelector.Listener() {
                                    @Override
                                    public void onSelected(PopupSelector.Choice choice, int index) {
                                        // A geared motor with the "hpl" series opens one more
                                        // popup, and its choice code replaces "hpl", so the group
                                        // becomes "geared_motor_" plus the HPL choice code.
                                        if (button.code.equals("geared_motor") && choice.code.equals("hpl")) {
                                            new PopupSelector.SerieHPL(
                                                hostActivity,
                                                "US (standard)",
                                                new PopupSelector.Listener() {
                                                    @Override
                                                    public void onSelected(PopupSelector.Choice choice, int index) {
                                                        loadUI(button.code + "_" + choice.code, "nema", "std", button.label);
                                                    }
                                                }
                                            ).show();
                                        }
                                        else {
                                            // For example, gear_reducer with series code c gives
                                            // group "gear_reducer_c", with "nema" and "std".
                                            loadUI(button.code + "_" + choice.code, "nema", "std", button.label);
                                        }
                                    }
                                }
                            ).show();
                        }
                        else  {
                            new PopupSelector.StdAtex(
                                hostActivity,
                                getString(button.label),
                                iecNema.label,
                                new PopupSelector.Listener() {
                                    @Override
                                    public void onSelected(PopupSelector.Choice stdAtex, int index) {
                                        // Traced: gear_reducer with std sets all three to true,
                                        // gear_reducer with ATEX sets only showBond, geared_motor
                                        // with std sets only showBrakeOpt, and geared_motor with
                                        // ATEX sets none.
                                        boolean showBond = button.code.equals("gear_reducer");
                                        boolean showBrake = showBond && stdAtex.code.equals("std");
                                        final boolean showBrakeOpt = stdAtex.code.equals("std");

                                        new PopupSelector.Serie(
                                            hostActivity,
                                            "IEC (" + (stdAtex.code.equals("std") ? "standard" : "ATEX") + ")",
                                            showBond,
                                            showBrake,
                                            showBrakeOpt,
                                            new PopupSelector.Listener() {
                                                @Override
                                                public void onSelected(PopupSelector.Choice choice, int index) {
                                                    if (button.code.equals("geared_motor") && choice.code.equals("hpl")) {
                                                        new PopupSelector.SerieHPL(
                                                            hostActivity,
                                                            "IEC (" + (stdAtex.code.equals("std") ? "standard" : "ATEX") + ")",
                                                            new PopupSelector.Listener() {
                                                                @Override
                                                                public void onSelected(PopupSelector.Choice choice, int index) {
                                                                    // The chosen standard/ATEX code is passed on
                                                                    // unchanged, unlike the NEMA path, which fixes it to
                                                                    // "std".
                                                                    loadUI(button.code + "_" + choice.code, "iec", stdAtex.code, button.label);
                                                                }
                                                            }
                                                        ).show();
                                                    }
                                                    else {
                                                        loadUI(button.code + "_" + choice.code, "iec", stdAtex.code, button.label);
                                                    }
                                                }
                                            }
                                        ).show();
                                    }
                                }
                            ).show();
                        }
                    }
                }
            ).show();
        }
        else if (button.code.equals("motor")) {
            // Motors always use "iec" and "std", and the group is motor_<type>_<second choice>;
            // for example, type "t" with "460V 60Hz" gives "motor_t_60".
            new PopupSelector(
                getActivity(),
                new int[] {R.string.PERFORMANCES_T_TB,      R.string.PERFORMANCES_D_DB,         R.string.PERFORMANCES_S,                R.string.PERFORMANCES_HS},
                new String[] {"t",                          "d_50",                             "s",                                    "hse"},
                new PopupSelector.Listener() {
                    @Override
                    public void onSelected(PopupSelector.Choice selected, int index) {
                        if (selected.code.equals("t")) {
                            new PopupSelector(
                                hostActivity,
                                new String[] {"400V 50Hz", "460V 60Hz"},
                                new String[] {"50", "60"},
                                new PopupSelector.Listener() {
                                    @Override
                                    public void onSelected(PopupSelector.Choice choice, int index) {
                                        loadUI(button.code + "_" + selected.code + "_" + choice.code, "iec", "std", button.label);
                                    }
                                }
                            )
                            .setTitle(getString(button.label))
                            .setMessage(selected.label)
                            .show();
                        }
                        else if (selected.code.equals("d_50")) {
                            // The codes are pole pairs, so "2-8" gives group "motor_d_50_2-8".
                            new PopupSelector(
                                hostActivity,
                                new String[] {
                                    String.format(getString(R.string.i_i_POLES), 2,         4),
                                    String.format(getString(R.string.i_i_POLES), 2,         8),
                                    String.format(getString(R.string.i_i_POLES), 4,         8)},
                                new String[] {"2-4",            "2-8",                      "4-8"},
                                new PopupSelector.Listener() {
                                    @Override
                                    public void onSelected(PopupSelector.Choice choice, int index) {
                                        loadUI(button.code + "_" + selected.code + "_" + choice.code, "iec", "std", button.label);
                                    }
                                }
                            )
                            .setTitle(getString(button.label))
                            .setMessage(selected.label)
                            .show();
                        }
                        else if (selected.code.equals("s") || selected.code.equals("hse")) {
                            // Types s and hse share a single-option popup, giving "motor_s_50" or
                            // "motor_hse_50".
                            new PopupSelector(
                                hostActivity,
                                new String[] {"230V 50Hz"},
                                new String[] {"50"},
                                new PopupSelector.Listener() {
                                    @Override
                                    public void onSelected(PopupSelector.Choice choice, int index) {
                                        loadUI(button.code + "_" + selected.code + "_" + choice.code, "iec", "std", button.label);
                                    }
                                }
                            )
                            .setTitle(getString(button.label))
                            .setMessage(selected.label)
                            .show();
                        }
                    }
                }
            )
            .setTitle(getString(button.label))
            .show();
        }
        else if (button.code.equals("inverter")) {
            // Inverters need only one choice, giving group "inverter_123" or "inverter_340".
            new PopupSelector(
                getActivity(),
                new int[] {     R.string.PERFORMANCES_D_1,       R.string.PERFORMANCES_D_3},
                new String[] {  "123",                          "340"},
                new PopupSelector.Listener() {
                    @Override
                    public void onSelected(PopupSelector.Choice choice, int index) {
                        loadUI(button.code + "_" + choice.code, "iec", "std", button.label);
                    }
                }
            )
            .setTitle(getString(button.label))
            .show();
        }
    }

    /**
     * The host activity must be a MainActivity, or the cast throws ClassCastException; title is
     * the button label's string resource id.
     */
    private void loadUI(
        String group,
        String iecNema,
        String stdAtex,
        int title) {

        ((MainActivity)getActivity()).loadFragment(
            PerformancesUIFragment.newInstance(
                group,
                iecNema,
                stdAtex,
                title
            )
        );
    }

    /**
     * Wired by the binding class through a click listener on the view with id back.
     */
    @OnClick({R.id.back})
    void back() {
        getActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding nulls title and list and removes the back listener, so the fields must not be
        // used after this.
        unbinder.unbind();
    }
}
