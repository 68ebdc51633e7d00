/*
 * Shows the paragraphs of one technical-database argument as a tappable list, and turns a tap into
 * a PDF download and preview. newInstance packs the title, the paragraph list and the series,
 * IEC/NEMA and standard/ATEX codes into the fragment arguments. Every getter reads them back from
 * there, so the fragment keeps no state besides the bound views and the unbinder. A tap goes
 * through the instance openParagraph to the static overloads, which post a tech_db_pdf request,
 * read a file URL from the reply, download it to a temporary file and hand it to
 * QuickLookActivity. The search screen also calls the static array overload, for results that span
 * several series.
 */
package com.evdenix.my.documents.tech_db;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.evdenix.my.R;
import com.evdenix.my.utils.network.FilesDownloader;
import com.evdenix.my.utils.network.MyEvdenixJsonWS;
import com.evdenix.my.utils.network.MyEvdenixWS;
import com.evdenix.my.utils.ui.QuickLookActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TechDBParagraphsFragment extends Fragment {
    @BindView(R.id.title) TextView title;
    @BindView(R.id.list) ListView list;

    private Unbinder unbinder;

    /**
     * The list is copied into an ArrayList so putSerializable gets a Serializable container
     * whatever List implementation the caller passed; later edits to the caller's list do not
     * reach the fragment.
     */
    public static TechDBParagraphsFragment newInstance(String path, List<TechDBModel.TechDBParagraph> paragraphs, String serie, String iecNema, String stdAtex) {
        TechDBParagraphsFragment fragment = new TechDBParagraphsFragment();
        Bundle args = new Bundle();
        args.putString("argument_name", path);
        args.putSerializable("paragraphs", new ArrayList<>(paragraphs));
        args.putString("serie", serie);
        args.putString("iec_nema", iecNema);
        args.putString("std_atex", stdAtex);
        fragment.setArguments(args);
        return fragment;
    }

    private String getArgumentName() {
        return getArguments().getString("argument_name");
    }
    /**
     * Unchecked cast back to the type stored by newInstance; the list is fetched from the
     * arguments on every call, including every adapter call.
     */
    private List<TechDBModel.TechDBParagraph> getParagraphs() {
        return (List<TechDBModel.TechDBParagraph>) getArguments().getSerializable("paragraphs");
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

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tech_db_paragraphs, container, false);
        unbinder = ButterKnife.bind(this, v);

        title.setText(getArgumentName());

        // The adapter has no backing field: count, items and ids all come from getParagraphs, so
        // the list shows what newInstance stored.
        list.setAdapter(new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated for every position and convertView is not reused, so
                // scrolling creates fresh views.
                View v = inflater.inflate(R.layout.item_tech_db, parent, false);

                TechDBModel.TechDBParagraph paragraph = getItem(position);

                ((TextView) v.findViewById(R.id.name)).setText(paragraph.name);

                return v;
            }

            @Override
            public int getCount() {
                return getParagraphs().size();
            }

            @Override
            public TechDBModel.TechDBParagraph getItem(int position) {
                return getParagraphs().get(position);
            }

            @Override
            public long getItemId(int position) {
                // Row ids are the paragraph's own id, not its position.
                return getItem(position).id;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the paragraph from the arguments by position, the same lookup getItem uses
                // for that row.
                openParagraph(getParagraphs().get(position));
            }
        });

        return v;
    }

    private void openParagraph(TechDBModel.TechDBParagraph paragraph) {
        openParagraph(getActivity(), getSerie(), getIecNema(), getStdAtex(), paragraph);
    }
    /**
     * Wraps each single code in a one-element array so this path shares the request building of
     * the multi-series overload; for example serie "H" becomes ["H"].
     */
    public static void openParagraph(Activity activity, String serie, String iecNema, String stdAtex, TechDBModel.TechDBParagraph paragraph) {
        openParagraph(activity, new String[] {serie}, new String[] {iecNema}, new String[] {stdAtex}, paragraph);
    }
    /**
     * Builds a JSON body such as
     * {"serie":["H"],"iec_nema":["iec"],"std_atex":["std"],"paragraphs":[42]} from the three
     * arrays and the single paragraph id, then asks the tech_db_pdf service for that paragraph's
     * PDF. Both the reply callback and the download callback use the activity passed in.
     */
    public static void openParagraph(final Activity activity, String[] series, String[] iecNemas, String[] stdAtexes, final TechDBModel.TechDBParagraph paragraph) {
        JSONObject params = new JSONObject();
        try {
            JSONArray jSeries = new JSONArray();
            JSONArray jIecNema = new JSONArray();
            JSONArray jStdAtex = new JSONArray();
            for (String s : series)
                jSeries.put(s);
            for (String s : iecNemas)
                jIecNema.put(s);
            for (String s : stdAtexes)
                jStdAtex.put(s);
            params.put("serie", jSeries);
            params.put("iec_nema", jIecNema);
            params.put("std_atex", jStdAtex);
        } catch (JSONException ignored) {}
        try {
            JSONArray jParagraphs = new JSONArray();
            jParagraphs.put(paragraph.id);
            params.put("paragraphs", jParagraphs);
        } catch (JSONException ignored) {}

        // The JSON object goes as the third argument, while the search screen passes its string
        // map as the second argument and null as the third.
        new MyEvdenixJsonWS(activity).request("tech_db_pdf", null, params).addListener(new MyEvdenixWS.Listener<JSONObject>() {
            @Override
            public void onSuccess(String wsName, JSONObject data, String body) {
                // The raw body is parsed again with Gson rather than using the already parsed data
                // object; only url, filename and filesize are read from it.
                TechDBParagraphPDFModel response = new Gson().fromJson(body, TechDBParagraphPDFModel.class);

                // The local name is the URL's base name without folder or extension, e.g. a URL
                // ending in /docs/manual.pdf gives manual; the server's filename and filesize go
                // along with it.
                FilesDownloader.temporary(activity, response.url, FilenameUtils.getBaseName(response.url), response.filename, response.filesize)
                        .setListener(new FilesDownloader.Listener() {
                            @Override
                            public void onCompleted(File file) {
                                // The paragraph name becomes the preview title.
                                QuickLookActivity.startActivityForFile(activity, paragraph.name, file);
                            }
                        })
                        .execute();
            }
        });
    }

    /**
     * The header back button defers to the activity's own back handling.
     */
    @OnClick(R.id.back) void back() {
        getActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super clears the bound views, so this fragment no longer refers to the
        // destroyed layout.
        unbinder.unbind();
    }
}
