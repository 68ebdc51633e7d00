/*
 * Runs a delayed, typing-driven search against the tech_db_search service and lists the results;
 * tapping a row opens either a paragraph PDF or an argument screen. Typing or an explicit submit
 * reaches search() through the SearchView listener. search() cancels any pending request, skips
 * blank or repeated queries, sends the query plus whichever argument keys are present, and on
 * success replaces model and refreshes the adapter. The adapter reads model on each call, so
 * model, request, lastSuccessQuery and progress are state shared between the listener callbacks
 * and the list. Views are bound in onCreateView and released in onDestroyView, which also stops
 * pending work.
 */
package com.evdenix.my.documents.tech_db;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.lorenzostanco.utils.ProgressOverlay;
import com.evdenix.my.R;
import com.evdenix.my.utils.network.MyEvdenixJsonWS;
import com.evdenix.my.utils.network.MyEvdenixWS;
import com.evdenix.my.utils.ui.SearchView;
import com.evdenix.my.utils.ui.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Free-text search in the technical database. Without a "serie" argument a result opens its
 * paragraph PDF directly. With one, the result opens its argument within the given series,
 * IEC/NEMA and standard/ATEX choice and language.
 */
public class TechDBSearchFragment extends Fragment {
    @BindView(R.id.search) SearchView search;
    @BindView(R.id.list) ListView list;

    private Unbinder unbinder;

    /**
     * The single in-flight request, kept so the next search or onDestroyView can cancel it.
     */
    private MyEvdenixJsonWS request = null;
    /**
     * Query of the last reply applied to the list; a new query equal to it after trimming sends
     * nothing.
     */
    private String lastSuccessQuery = null;
    /**
     * Starts with an empty array so the adapter reports zero rows before any reply.
     */
    private TechDBSearchResultsModel model = new TechDBSearchResultsModel();
    private Adapter adapter = null;
    /**
     * Loading overlay, shown for explicit searches and not while typing.
     */
    private ProgressDialog progress = null;

    /**
     * Lets onStart focus the field and raise the keyboard on the first start, not when returning
     * to this screen.
     */
    private boolean firstStart = true;

    /**
     * Arguments are set even when empty, so later getArguments() calls return a Bundle rather than
     * null.
     */
    public static TechDBSearchFragment newInstance() {
        TechDBSearchFragment fragment = new TechDBSearchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Every key put here counts as present even when its value is null, because Bundle keeps null
     * values; so a null serie still selects the argument branch on tap and still adds a serie
     * entry to the query parameters.
     */
    public static Fragment newInstance(String serie, String iecNema, String stdAtex, String lang) {
        TechDBSearchFragment fragment = new TechDBSearchFragment();
        Bundle args = new Bundle();
        args.putString("serie", serie);
        args.putString("iec_nema", iecNema);
        args.putString("std_atex", stdAtex);
        args.putString("lang", lang);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tech_db_search, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Typing-triggered searches use a 500 ms delay and a minimum of 3 characters as configured
        // on SearchView; clearing the field does not hide the keyboard.
        search.setHideKeyboardOnClear(false);
        search.setSearchWhileTyping(true);
        search.setSearchWhileTypingDelay(500);
        search.setSearchWhileTypingMinChars(3);
        search.setOnSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void search(String q, boolean searchWhileTyping) {
                // Only an explicit submit hides the keyboard, so the user can keep typing while
                // live results arrive.
                if (!searchWhileTyping) {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(search.getWindowToken(), 0);
                }
                TechDBSearchFragment.this.search(q, searchWhileTyping);
                Log.i("SEARCH", q + (searchWhileTyping ? " (T)" : ""));
            }
        });

        adapter = new Adapter(inflater);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(search.getWindowToken(), 0);

                // The row position indexes the current model, the same array the adapter reads to
                // draw the row.
                TechDBSearchResultsModel.Paragraph paragraph = model.paragraphs[position];

                // Without a serie argument the paragraph's boolean flags are turned into code
                // arrays, e.g. iec=true, nema=false, std=true, atex=true gives iec_nema ["iec"]
                // and std_atex ["std","atex"], sent with the paragraph's own series.
                if (!getArguments().containsKey("serie")) {
                    List<String> iecNema = new ArrayList<>();
                    List<String> stdAtex = new ArrayList<>();

                    if (paragraph.iec)
                        iecNema.add("iec");
                    if (paragraph.nema)
                        iecNema.add("nema");
                    if (paragraph.std)
                        stdAtex.add("std");
                    if (paragraph.atex)
                        stdAtex.add("atex");

                    TechDBParagraphsFragment.openParagraph(getActivity(), paragraph.series, iecNema.toArray(new String[0]), stdAtex.toArray(new String[0]), paragraph);
                }else {
                    // With a serie argument, the screen's own serie, IEC/NEMA, standard/ATEX and
                    // language values are used, and the result opens its argument instead of a
                    // PDF.
                    TechDBFragment.openArgument(getActivity(), getArguments().getString("serie"), getArguments().getString("iec_nema"), getArguments().getString("std_atex"), getArguments().getString("lang"), paragraph.argument_id, paragraph.argument_name);
                }
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // SHOW_FORCED raises the keyboard for the programmatically focused field; clearing the
        // flag stops this on later starts.
        if (firstStart) {
            search.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            firstStart = false;
        }
    }

    /**
     * The pending request is cancelled before the checks, so even a blank or repeated query stops
     * an older reply from replacing the list. Example: after "motor" succeeded, "motor " trims to
     * the same text, cancels any pending request and sends nothing.
     */
    private void search(final String q, final boolean searchWhileTyping) {
        cancelCurrentSearch();
        if(StringUtils.isBlank(q) || (lastSuccessQuery != null && q.trim().equals(lastSuccessQuery.trim())))
            return;
        Map<String, String> params = new HashMap<>();
        params.put("q", q);
        // Only the keys put by newInstance are forwarded; with the no-argument newInstance the
        // query carries q alone.
        String[] keys = new String[] {"serie", "iec_nema", "std_atex", "lang"};
        for (String key : keys)
            if (getArguments().containsKey(key))
                params.put(key, getArguments().getString(key));
        (request = new MyEvdenixJsonWS(getActivity(), false))
                .addListener(new MyEvdenixWS.Listener<JSONObject>() {
                    // Typing searches run without an overlay; an explicit one dismisses any
                    // overlay still open and shows a fresh one.
                    @Override
                    public void onRequest(String wsName) {
                        if (!searchWhileTyping) {
                            if (progress != null)
                                progress.dismiss();
                            progress = ProgressOverlay.show(getActivity());
                        }
                    }

                    @Override
                    public void onComplete(String wsName) {
                        // Dismissing on both complete and cancel covers a request that finishes as
                        // well as one cancelled by a newer search.
                        if (progress != null)
                            progress.dismiss();
                    }

                    @Override
                    public void onCancel(String wsName) {
                        if (progress != null)
                            progress.dismiss();
                    }

                    @Override
                    public void onSuccess(String wsName, JSONObject data, String body) {
                        // The whole model is replaced, then the adapter is told so it re-reads
                        // model.paragraphs.
                        model = new Gson().fromJson(body, TechDBSearchResultsModel.class);
                        adapter.notifyDataSetChanged();
                        // Scrolling to the top is posted so it runs after the list has taken in
                        // the new rows.
                        if (model.paragraphs.length > 0)
                            list.post(new Runnable() {
                                @Override
                                public void run() {
                                    list.setSelection(0);
                                }
                            });
                        // Stored untrimmed; search() trims both sides when comparing.
                        lastSuccessQuery = q;
                    }
                });
        // The listener is attached before the request starts, so its onRequest callback is in
        // place for this request.
        request.request("tech_db_search", params, null);
    }
    /**
     * Does nothing when no request is pending; otherwise cancels it and drops the reference so it
     * is not cancelled twice.
     */
    private void cancelCurrentSearch() {
        if(request != null) {
            request.cancel();
            request = null;
        }
    }

    /**
     * Hides the keyboard before leaving so it does not stay open over the previous screen.
     */
    @OnClick(R.id.back) void back() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(search.getWindowToken(), 0);
        getActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Neither a reply nor a search still waiting for a pause in typing may reach the unbound list
        cancelCurrentSearch();
        search.setOnSearchListener(null);
        // Unbinding comes last because it nulls search and list, and the line above still uses
        // search.
        unbinder.unbind();
    }

    /**
     * Row holder whose text views ButterKnife.bind fills in its constructor; it is reused through
     * the row view's tag.
     */
    protected static class ViewHolder {
        @BindView(R.id.name) TextView name;
        @BindView(R.id.path) TextView path;
        @BindView(R.id.description) TextView description;
        @BindView(R.id.iec_nema_badge) TextView iecNemaBadge;
        @BindView(R.id.std_atex_badge) TextView stdAtexBadge;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
    protected class Adapter extends BaseAdapter {
        private final LayoutInflater inflater;

        public Adapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A row is inflated and its holder stored in the tag only when no recycled view is
            // given; recycled rows reuse the stored holder.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_tech_db_search_result, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            TechDBSearchResultsModel.Paragraph paragraph = getItem(position);

            holder.name.setText(paragraph.name);
            holder.path.setText(paragraph.getPathString(holder.path.getContext()));
            // description must be non-null for every result; the view is hidden when the excerpt
            // is blank, but its text is still set.
            ViewUtils.setVisibility(holder.description, StringUtils.isNotBlank(paragraph.description.excerpt));
            holder.description.setText(paragraph.description.getHTML());
            // A badge shows only when exactly one flag of its pair is set: iec=true, nema=false
            // shows IEC, iec=false, nema=true shows US, and both or neither hide it. The same
            // holds for Standard and ATEX.
            ViewUtils.setVisibility(holder.iecNemaBadge, paragraph.iec ^ paragraph.nema);
            ViewUtils.setVisibility(holder.stdAtexBadge, paragraph.std ^ paragraph.atex);
            holder.iecNemaBadge.setText(paragraph.iec ? "IEC" : "US");
            holder.stdAtexBadge.setText(paragraph.std ? "Standard" : "ATEX");

            return convertView;
        }

        @Override
        public int getCount() {
            // Reads the current model each time, so a replaced model appears after
            // notifyDataSetChanged.
            return model.paragraphs.length;
        }

        @Override
        public TechDBSearchResultsModel.Paragraph getItem(int position) {
            return model.paragraphs[position];
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids.
            return position;
        }
    }
}
