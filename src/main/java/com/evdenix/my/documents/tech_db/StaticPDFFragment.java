/*
 * Lists the static PDF documents of a series in expandable groups and opens a tapped PDF after it
 * downloads. Series, IEC/NEMA, ATEX standard and teco flag live in the argument bundle. Together
 * with the current language they make up each request, whose reply replaces the model the adapter
 * reads. Language picks and TechDBFiltersChanged events change these filters and request again.
 * Events that arrive while the screen is hidden set needReload, and onStart does the deferred
 * refresh. A tech DB group opens the tech DB screen instead of expanding.
 */
package com.evdenix.my.documents.tech_db;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.evdenix.my.App;
import com.evdenix.my.MainActivity;
import com.evdenix.my.R;
import com.evdenix.my.utils.network.FilesDownloader;
import com.evdenix.my.utils.network.MyEvdenixJsonWS;
import com.evdenix.my.utils.network.MyEvdenixWS;
import com.evdenix.my.utils.ui.QuickLookActivity;
import com.evdenix.my.utils.ui.Serie;
import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;
import com.tjerkw.slideexpandable.library.SlideExpandableListView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class StaticPDFFragment extends Fragment implements MainActivity.FragmentWithLanguagesPopup {

    private Unbinder unbinder;
    private LanguagesPopup languagesPopup;
    /**
     * The language sent with each request. It starts from the DOC_LANGUAGE string and changes on a
     * popup pick or a filter event.
     */
    private String currentLang;

    @BindView(R.id.title) TextView title;
    @BindView(R.id.list) SlideExpandableListView list;

    /**
     * Set when the filters change while the fragment is not visible, so that onStart reloads once.
     */
    private boolean needReload = false;

    private StaticPDFModel model = new StaticPDFModel();

    /**
     * Same as the four-argument form, with teco set to false.
     */
    public static StaticPDFFragment newInstance(String serie, String iecNema, String stdAtex) {
        return newInstance(serie, iecNema, stdAtex, false);
    }

    public static StaticPDFFragment newInstance(String serie, String iecNema, String stdAtex, boolean teco) {
        StaticPDFFragment fragment = new StaticPDFFragment();

        Bundle args = new Bundle();
        args.putString("serie", serie);
        args.putString("iec_nema", iecNema);
        args.putString("std_atex", stdAtex);
        args.putBoolean("teco", teco);
        fragment.setArguments(args);

        return fragment;
    }

    public String getSerie() {
        return getArguments().getString("serie");
    }

    public String getIecNema() {
        return getArguments().getString("iec_nema");
    }

    public String getStdAtex() {
        return getArguments().getString("std_atex");
    }

    public boolean isTeco() {
        return getArguments().getBoolean("teco");
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        App.sendScreenView(getActivity(), "catalogo statico");
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        currentLang = getString(R.string.DOC_LANGUAGE);

        request(context);
    }

    /**
     * Runs on attach, after a language pick, on filter events and on a deferred reload. teco is
     * sent as 1 or 0, and currentLang is sent as lang.
     */
    public void request(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("serie", getSerie());
        params.put("iec_nema", getIecNema());
        params.put("std_atex", getStdAtex());
        params.put("teco", isTeco() ? "1" : "0");
        params.put("lang", currentLang);

        new MyEvdenixJsonWS(context).request("pdf_static_v2", params, null).addListener(new MyEvdenixWS.Listener<JSONObject>() {

            @Override
            public void onSuccess(String requestName, JSONObject response, String rawResponse) {
                // Replaces the whole model rather than merging, so groups from an earlier language
                // or filter set disappear.
                model = new Gson().fromJson(rawResponse, StaticPDFModel.class);
                // Skips notifying when the view is gone or not yet built; the next adapter reads
                // the new model anyway.
                if (isAdded() && list != null)
                    ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
            }

            @Override
            public void onErrorMessageDismiss() {
                if (isAdded())
                    back();
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_static_pdf, container, false);
        unbinder = ButterKnife.bind(this, v);

        title.setText(Serie.getName(getActivity(), getSerie()));

        list.enableExpandOnItemClick();
        // Inflates each row fresh and ignores convertView; the expandable part is refilled with
        // one row per PDF in the group.
        list.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = inflater.inflate(R.layout.item_static_pdf_group, parent, false);
                StaticPDFModel.Group group = getItem(position);

                TextView group_name = v.findViewById(R.id.group_name);
                group_name.setText(group.label);

                ViewGroup expandable = v.findViewById(R.id.expandable);
                expandable.removeAllViews();
                // Tech DB groups get no PDF rows, because expanding them navigates away.
                if (!group.is_tech_db)
                    for (final StaticPDFModel.PDF pdf : group.pdfs) {
                        View docView = inflater.inflate(R.layout.item_static_pdf, expandable, false);
                        TextView document_name = docView.findViewById(R.id.document_name);
                        document_name.setText(pdf.title);
                        docView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openDocument(pdf);
                            }

                        });

                        expandable.addView(docView);
                    }

                return v;
            }

            @Override
            public int getCount() {
                return model.groups.length;
            }

            @Override
            public StaticPDFModel.Group getItem(int position) {
                return model.groups[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

        });
        list.getSlideExpandableListAdapter().setItemExpandCollapseListener(new AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener() {

            @Override
            public void onExpand(View itemView, int position) {
                // Expanding a tech DB group opens the tech DB screen with the current filters and
                // language instead of showing its contents.
                if (model.groups[position].is_tech_db) {
                    gotoTechDB();
                    list.collapse(); // collassa il gruppo
                }
            }

            @Override
            public void onCollapse(View itemView, int position) {
            }

        });

        // Created after inflation so its constructor finds the popup views inside v. The subclass
        // answers with this fragment's activity and language.
        languagesPopup = new LanguagesPopup() {

            @Override
            public String getCurrentLang() {
                return currentLang;
            }

            @Override
            public Activity getActivity() {
                return StaticPDFFragment.this.getActivity();
            }

            @Override
            public View findViewById(int id) {
                return v.findViewById(id);
            }
        };
        languagesPopup.setListener(new LanguagesPopup.Listener() {
            @Override
            public void onLangChanged(String lang) {
                // Stores the pick before requesting, since request reads currentLang for its lang
                // parameter.
                currentLang = lang;
                request(getActivity());
            }
        });
        // Fills the rows and sets the button flag for the starting language.
        languagesPopup.setupUI();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Filter events reach this fragment only between onStart and onStop. needReload covers
        // events that came in while it was started but not visible.
        EventBus.getDefault().register(this);

        if (needReload) {
            languagesPopup.setupUI();
            request(getActivity());
            needReload = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTechDBFiltersChanged(TechDBFragment.TechDBFiltersChanged event) {
        if (!getIecNema().equalsIgnoreCase(event.iecNema)
                || !getStdAtex().equalsIgnoreCase(event.stdAtex)
                || !currentLang.equalsIgnoreCase(event.lang))
        {
            // Written into the arguments so that getIecNema and getStdAtex, and with them later
            // requests and the tech DB screen, see the new filters.
            getArguments().putString("iec_nema", event.iecNema);
            getArguments().putString("std_atex",  event.stdAtex);
            currentLang = event.lang;

            // When hidden or detached, the filters are stored now, and the popup refresh and the
            // request wait for onStart.
            if (!isAdded() || !isVisible()) {
                needReload = true;
                return;
            }

            // setupUI first moves the flag and check mark to the new language, and then the list
            // reloads.
            languagesPopup.setupUI();
            request(getActivity());
        }
    }

    @Override
    public LanguagesPopup getLanguagesPopup() {
        return languagesPopup;
    }

    private void openDocument(final StaticPDFModel.PDF document) {
        // Passes url, filename, size and time to FilesDownloader.permanent. When it completes, the
        // file opens in QuickLookActivity, but only if the fragment is still attached.
        FilesDownloader.permanent(getActivity(), document.url, document.filename, document.filesize, document.filetime).setListener(new FilesDownloader.Listener() {

            @Override
            public void onCompleted(File file) {
                if (isAdded())
                    QuickLookActivity.startActivityForFile(getActivity(), document.title, file);
            }

        }).execute();
    }

    private void gotoTechDB() {
        ((MainActivity) getActivity()).loadFragment(TechDBFragment.newInstance(getSerie(), getIecNema(), getStdAtex(), currentLang));
    }

    @OnClick(R.id.back)
    void back() {
        getActivity().onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the register call in onStart, so a stopped fragment receives no events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulls the bound title and list; the reply callback checks the list before notifying.
        unbinder.unbind();
    }

}
