/*
 * Builds a search form for performance data. On attach it asks the "performances_ui" XML service
 * for the filter parameters of the group and standards given in the arguments, and parses the
 * reply into PerformancesUIModel. It then either adds one min/max row per parameter plus a series
 * filter popup, or, when there are no parameters, opens the results table directly and pops the
 * back stack. Search reads every row back into the shared args object and opens
 * PerformancesTableActivity with it. The request does not wait for the view, so the reply may come
 * before, during or after the view exists; model and args outlive a recreated view, while the
 * bound views do not.
 */
package com.evdenix.my.selection.performances;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evdenix.my.App;
import com.evdenix.my.MainActivity;
import com.evdenix.my.R;
import com.evdenix.my.utils.network.MyEvdenixWS;
import com.evdenix.my.utils.network.MyEvdenixXmlWS;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Document;

public class PerformancesUIFragment extends Fragment {
    /**
     * Set in onCreateView and used in onDestroyView to clear the bound views; unbinding the same
     * binding twice throws.
     */
    private Unbinder unbinder;
    /**
     * Null until the service reply parses. It is kept across view recreation so onCreateView can
     * rebuild the rows.
     */
    private PerformancesUIModel model;
    /**
     * One instance per fragment, changed by each search and by the series popup listener, so the
     * chosen series survives a recreated view.
     */
    private PerformanceArgsModel args = new PerformanceArgsModel();

    /**
     * Made again with every view; its lookups go through that view and its current filter is read
     * from args.
     */
    private PerformancesSeriesFilterPopup performancesSeriesFilterPopup;


    /**
     * These are null before onCreateView binds them and after onDestroyView unbinds them;
     * onSuccess tests filters for exactly this.
     */
    @BindView(R.id.title) TextView title;
    @BindView(R.id.filters) LinearLayout filters;
    @BindView(R.id.search) Button search;
    @BindView(R.id.info) View info;


    /**
     * The values go into the arguments Bundle, which the framework restores on recreation, so the
     * getters below read them from there instead of from fields.
     */
    public static PerformancesUIFragment newInstance(String _group, String iec_nema, String std_atex, int titleRes) {
        PerformancesUIFragment fragment = new PerformancesUIFragment();

        Bundle args = new Bundle();
        args.putString("group", _group);
        args.putString("iec_nema", iec_nema);
        args.putString("std_atex", std_atex);
        args.putInt("title", titleRes);
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * These getters need an instance made by newInstance; otherwise getArguments is null and the
     * call throws.
     */
    public String getGroup() {
        return getArguments().getString("group");
    }

    public String getIecNema() {
        return getArguments().getString("iec_nema");
    }

    public String getStdAtex() {
        return getArguments().getString("std_atex");
    }

    public int getTitleRes() {
        return getArguments().getInt("title");
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        App.sendScreenView(getActivity(), "filtri prestazionale");
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Built on every attach, so a fragment attached again requests and parses the parameters
        // again.
        Map<String, String> params = new HashMap<>();
        params.put("_group", getGroup());
        params.put("iec_nema", getIecNema());
        params.put("std_atex", getStdAtex());

        // The listener keeps a reference to this fragment, so each callback first checks that the
        // fragment is still added before it touches views or the activity.
        new MyEvdenixXmlWS(context).request("performances_ui", params).addListener(new MyEvdenixWS.Listener<Document>() {
            @Override
            public void onSuccess(String tag, Document document, String xml) {
                // Returns without parsing if the fragment has left or its view is gone (unbind
                // nulls filters). The model then stays as it was, and the rows are built later
                // only if a view is created with a model already loaded.
                if (!isAdded() || filters == null) {
                    return;
                }
                try {
                    // The raw XML string is parsed, not the DOM document. Any parse failure,
                    // including a missing required element or attribute, goes to the catch below.
                    model = new Persister().read(PerformancesUIModel.class, xml);

                    // With no parameters there is nothing to filter, so the table opens with only
                    // the group and standards; for example, a reply with an empty list skips the
                    // form entirely.
                    if (model.parameters.size() == 0) {
                        PerformanceArgsModel simpleArgs = new PerformanceArgsModel();
                        simpleArgs._group = getGroup();
                        simpleArgs.iec_nema = getIecNema();
                        simpleArgs.std_atex = getStdAtex();

                        // The cast needs a MainActivity host. The table activity is started first,
                        // and then the top entry of that activity's back stack is popped.
                        MainActivity activity = (MainActivity) getActivity();
                        activity.startActivity(PerformancesTableActivity.createIntent(activity, getTitleRes(), simpleArgs, 0));
                        activity.getSupportFragmentManager().popBackStack();
                    } else {
                        // Otherwise init the filters UI
                        setupUI();
                    }
                } catch (Exception e) {
                    // Any error in parsing or navigation shows a cancelable dialog. Only the
                    // dismiss button goes back; cancelling leaves the title-only screen in place.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(true);
                    builder.setTitle(R.string.GENERIC_ERROR_TITLE);
                    builder.setMessage(R.string.unknown_error);
                    builder.setPositiveButton(R.string.DISMISS, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            back();
                        }
                    });
                    builder.show();
                }
            }

            @Override
            public void onErrorMessageDismiss() {
                // Runs after the service's own error message is dismissed. It goes back only while
                // attached, because back needs the activity.
                if (isAdded()) {
                    back();
                }
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_performances_ui, container, false);
        unbinder = ButterKnife.bind(this, v);

        title.setText(getTitleRes());

        // These stay hidden until setupUI fills the rows, so a slow reply shows only the title.
        filters.setVisibility(View.GONE);
        search.setVisibility(View.GONE);
        info.setVisibility(View.GONE);

        // The popup finds views in this fragment's layout and reads its selection from
        // args.options.filter; the listener below writes each new selection back there.
        performancesSeriesFilterPopup = new PerformancesSeriesFilterPopup() {
            @Override
            public View findViewById(int id) {
                return v.findViewById(id);
            }

            @Override
            public Activity getActivity() {
                return PerformancesUIFragment.this.getActivity();
            }

            @Override
            public String[] getCurrentFilter() {
                return args.options.filter;
            }
        };
        performancesSeriesFilterPopup.setListener(new PerformancesSeriesFilterPopup.Listener() {
            @Override
            public void onFilterChanged(String[] newFilter) {
                args.options.filter = newFilter;
            }
        });

        // A view made again without a new attach (back from the back stack) gets the loaded filters.
        if (model != null) setupUI();

        return v;
    }


    /**
     * Needs onCreateView to have run and model to be loaded. Rows are appended, so a second call
     * on the same view would duplicate them.
     */
    private void setupUI() {
        // Series come from the same reply; the list is empty when the reply has none.
        performancesSeriesFilterPopup.setupUI(model.series);

        for (PerformancesUIModel.Parameter param : model.parameters) {
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_performances_filter, filters, false);
            // The tag holds the parameter name, and search reads it back as the key for each
            // range.
            item.setTag(param.name);

            TextView name = item.findViewById(R.id.name);
            TextView um = item.findViewById(R.id.um);
            TextView minLabel = item.findViewById(R.id.min_label);
            TextView maxLabel = item.findViewById(R.id.max_label);

            name.setText(Html.fromHtml(param.label_html));
            // Units are wrapped in brackets, so udm_html "kW" shows "[kW]", and a blank unit shows
            // nothing.
            um.setText(StringUtils.isBlank(param.udm_html) ? "" : Html.fromHtml("[" + param.udm_html + "]"));
            // The short min/max labels are lowercased with the default locale.
            minLabel.setText(getString(R.string.MIN_SHORT).toLowerCase());
            maxLabel.setText(getString(R.string.MAX_SHORT).toLowerCase());

            filters.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        filters.setVisibility(View.VISIBLE);
        search.setVisibility(View.VISIBLE);
        info.setVisibility(View.VISIBLE);
    }


    /**
     * Rebuilds the ranges from the current rows. A decimal comma counts as a point, e.g. "12,5" is
     * 12.5; a blank field, or one that is no number ("-", "."), becomes null, meaning no bound on
     * that side.
     */
    @OnClick(R.id.search)
    void search() {
        // The group and standards are copied on every search. The ranges are cleared first so that
        // no bound from an earlier search is left behind.
        args._group = getGroup();
        args.iec_nema = getIecNema();
        args.std_atex = getStdAtex();

        args.parameters.clear();

        // Every child of filters is taken to be a row from setupUI, with min and max fields and a
        // name tag.
        for (int i=0 ; i<filters.getChildCount() ; i++) {
            View child = filters.getChildAt(i);

            String min = ((TextView) child.findViewById(R.id.min)).getText().toString().trim().replace(',', '.');
            String max = ((TextView) child.findViewById(R.id.max)).getText().toString().trim().replace(',', '.');

            // Each range is stored under its row's tag, so two parameters with the same name keep
            // only the later row's range.
            args.parameters.put(child.getTag().toString(), new PerformanceArgsModel.ParameterRange(
                NumberUtils.isParsable(min) ? Double.valueOf(min) : null,
                NumberUtils.isParsable(max) ? Double.valueOf(max) : null
            ));
        }

        // The same args object, including the popup's series filter, goes into the intent, with 0
        // as the last argument, as in onSuccess.
        getActivity().startActivity(PerformancesTableActivity.createIntent(getActivity(), getTitleRes(), args, 0));
    }


    @OnClick(R.id.info)
    void info() {
        // Shows help text only; dismissing it does nothing else.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setMessage(R.string.INFO_PERFORMANCES);
        builder.setPositiveButton(R.string.DISMISS, null);
        builder.show();
    }


    @OnClick(R.id.back)
    void back() {
        // Hands off to the activity's Back, so the host decides what closes.
        getActivity().onBackPressed();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; the onSuccess check on filters relies on this when the reply
        // arrives after the view is gone.
        unbinder.unbind();
    }
}
