/*
 * Builds and shows an alert dialog listing choices, with an optional title, subtitle and message
 * that are hidden when blank. Choices come from resource ids or plain strings, each optionally
 * paired with a code from a parallel values array. show inflates the layout, binds its views and
 * sets either the default text adapter or a custom one. A tap reports the choice and its position
 * to the listener, then dismisses the dialog. Nested subclasses preset the choices, codes and
 * titles for fixed selections. Setters must run before show to take effect, except setChoices,
 * which also refreshes a list already shown.
 */
package com.evdenix.my.utils.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evdenix.my.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Un popup di richiesta di selezione con un messaggio ed un insieme di opzioni.
 */
public class PopupSelector {


    /**
     * Filled on each createView call; null until show.
     */
    @BindView(R.id.title) TextView titleView;
    @BindView(R.id.subtitle) TextView subtitleView;
    @BindView(R.id.message) TextView messageView;
    @BindView(R.id.list) ListView listView;


    private String title = null;
    private String subtitle = null;
    private String message = null;
    /**
     * The default adapter and the click handler read this same list, so tapped positions map into
     * it.
     */
    private List<Choice> choices = new ArrayList<>();
    /**
     * Set by show and used by dismiss.
     */
    private AlertDialog dialog = null;
    /**
     * Custom adapter; when null, a text adapter over choices is used.
     */
    private BaseAdapter adapter = null;
    private View dialogView = null;

    private Context context;
    private Listener listener;


    /**
     * Costruttore comune.
     */
    public PopupSelector(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }


    public PopupSelector(int[] choices, final Listener listener) {
        this.listener = listener;
    }

    /**
     *
     * @param context
     * @param choices ogni voce dell'array corrisponde ad una choice
     */
    public PopupSelector(Context context, int[] choices, final Listener listener) {
        this(context, choices, new String[]{}, listener);
    }


    /**
     *
     * @param context
     * @param choices ogni voce dell'array corrisponde ad una choice
     * @param values  i valori da assegnare ad ognuna delle choices, nell'ordine
     */
    public PopupSelector(Context context, int[] choices, String[] values, final Listener listener) {
        this(context, listener);

        // A values array shorter than choices leaves the extra codes null: 3 choices with 2 values
        // give codes v0, v1, null. Extra values are ignored.
        for (int i = 0; i < choices.length; i++)
            this.choices.add(new Choice(context, choices[i], i < values.length ? values[i] : null));
    }


    public PopupSelector(Context context, String[] choices, final Listener listener) {
        this(context, choices, new String[]{}, listener);
    }


    /**
     *
     * @param context
     * @param choices ogni voce dell'array corrisponde ad una choice
     * @param values  i valori da assegnare ad ognuna delle choices, nell'ordine
     */
    public PopupSelector(Context context, String[] choices, String[] values, final Listener listener) {
        this(context, listener);

        for (int i = 0; i < choices.length; i++)
            this.choices.add(new Choice(choices[i], i < values.length ? values[i] : null));
    }


    public PopupSelector setTitle(String title) {
        this.title = title;
        return this;
    }


    public PopupSelector setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }


    public PopupSelector setMessage(String message) {
        this.message = message;
        return this;
    }


    /**
     * listView is null before show(), so in that case no adapter is notified. The default adapter
     * holds the old list, so it is made again over the new one.
     */
    public void setChoices(List<Choice> choices) {
        this.choices = choices;
        if (listView != null) {
            if (adapter == null) listView.setAdapter(new ArrayAdapter<>(context, R.layout.item_popup_selector, R.id.text, choices));
            else ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
        }
    }


    public String getMessage() {
        return message;
    }


    public List<Choice> getChoices() {
        return choices;
    }


    public void setCustomAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }


    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Each show inflates and binds a new view, and the dialog field keeps only the latest
        // dialog.
        builder.setView(dialogView = createView());
        builder.setCancelable(true);
        // Fires on back or an outside tap; the dismiss after a selection does not count as a
        // cancel.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) listener.onCancel();
            }
        });
        dialog = builder.show();
    }


    public AlertDialog getDialog() {
        return dialog;
    }


    public View getDialogView() {
        return dialogView;
    }


    public void dismiss() {
        // Acts on the dialog created by show; the caught exception covers a dialog whose window is
        // already gone.
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException ignored) {
        }
    }


    private View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_popup_selector, null);
        // Fills the @BindView fields from the inflated layout through the binding class.
        ButterKnife.bind(this, view);

        titleView.setText(title);
        // Blank covers null, empty and whitespace-only text, all hidden with GONE so they take no
        // space.
        titleView.setVisibility(StringUtils.isBlank(title) ? View.GONE : View.VISIBLE);
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(StringUtils.isBlank(subtitle) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        messageView.setVisibility(StringUtils.isBlank(message) ? View.GONE : View.VISIBLE);

        listView.setAdapter(adapter == null ? new ArrayAdapter<>(context, R.layout.item_popup_selector, R.id.text, choices) : adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped position past the end of choices, possible with a custom adapter that
                // has more rows, reports null together with the position.
                if (listener != null) listener.onSelected(position < choices.size() ? choices.get(position) : null, position);
                // Dismisses after every tap, so each show yields at most one selection.
                dismiss();
            }
        });

        return view;
    }



    /**
     * Specialized popups.
     */

    public static class StdAtex extends PopupSelector {

        public StdAtex(Context context, String title, String message, Listener listener) {
            // The two fixed labels carry the codes std and atex.
            super(context, new String[]{"STANDARD", "ATEX"}, new String[]{"std", "atex"}, listener);
            // A blank or null title falls back to the string resource.
            this.setTitle(StringUtils.defaultIfBlank(title, context.getString(R.string.SELECT_ATEX)));
            this.setMessage(message);
        }
    }


    public static class IecNema extends PopupSelector {

        public IecNema(Context context, String title, String message, Listener listener) {
            super(context, new String[]{"IEC", "US"}, new String[]{"iec", "nema"}, listener);
            this.setTitle(StringUtils.defaultIfBlank(title, context.getString(R.string.SELECT_IEC_NEMA)));
            this.setMessage(message);
        }
    }


    public static class EvdenixTeco extends PopupSelector {

        public EvdenixTeco(final Context context, String title, Listener listener) {
            super(context, new String[]{"Evdenix", "Teco"}, new String[]{"evdenix", "teco"}, listener);
            this.setTitle(StringUtils.defaultIfBlank(title, context.getString(R.string.CHOOSE_BRAND)));
            // Rows show images instead of text and read the live choices list; position 0 gets the
            // first image and any other position gets the second.
            this.setCustomAdapter(new BaseAdapter() {

                @Override public int getCount() { return getChoices().size(); }
                @Override public Object getItem(int position) { return getChoices().get(position); }
                @Override public long getItemId(int position) { return position; }

                @Override
                public View getView(int position, View ignore, ViewGroup parent) {
                    // Inflates a new row every time instead of reusing the recycled view.
                    View view = LayoutInflater.from(context).inflate(R.layout.item_popup_selector, parent, false);
                    view.findViewById(R.id.text).setVisibility(View.GONE);
                    view.findViewById(R.id.image_wrapper).setVisibility(View.VISIBLE);
                    ((ImageView) view.findViewById(R.id.image)).setImageResource(position == 0
                            ? R.drawable.evdenix_image_button
                            : R.drawable.teco_image_button);
                    return view;
                }
            });
        }
    }


    public static class Serie extends PopupSelector {

        public Serie(Context context, String message, boolean isGearReducer, boolean hasPbz, boolean hasHpl, Listener listener) {
            super(context, listener);
            // Fixed order, with the optional entries placed between S and VSF; with both flags
            // true it is H, B, S, HPL, PBZ, VSF at positions 0 to 5.
            List<Choice> choices = new ArrayList<>();
            choices.add(new Choice("H - " + context.getString(isGearReducer ? R.string.SHORT_H_DESC_NO_MOTOR : R.string.SHORT_H_DESC), "h"));
            choices.add(new Choice("B - " + context.getString(isGearReducer ? R.string.SHORT_B_DESC_NO_MOTOR : R.string.SHORT_B_DESC), "b"));
            choices.add(new Choice("S - " + context.getString(isGearReducer ? R.string.SHORT_S_DESC_NO_MOTOR : R.string.SHORT_S_DESC), "s"));
            if (hasHpl) choices.add(new Choice("HPL - " + context.getString(isGearReducer ? R.string.SHORT_HPL_DESC_NO_MOTOR : R.string.SHORT_HPL_DESC), "hpl"));
            if (hasPbz) choices.add(new Choice("PBZ - " + context.getString(R.string.SHORT_MHD_DESC), "pbz"));
            choices.add(new Choice("VSF - " + context.getString(isGearReducer ? R.string.SHORT_VSF_DESC_NO_MOTOR : R.string.SHORT_VSF_DESC), "vsf"));
            // Before show, listView is null, so this only stores the list.
            setChoices(choices);
            setTitle(context.getString(isGearReducer ? R.string.GEAR_REDUCER : R.string.GEARED_MOTOR));
            setMessage(message);
        }
    }


    public static class SerieHPL extends PopupSelector {

        public SerieHPL(Context context, String message, Listener listener) {
            super(context, listener);
            List<Choice> choices = new ArrayList<>();
            choices.add(new Choice("HPL - " + context.getString(R.string.SHORT_HPL_DESC), "hpl"));
            choices.add(new Choice("VP - " + context.getString(R.string.SHORT_VP_DESC), "vp"));
            setChoices(choices);
            setTitle(context.getString(R.string.GEARED_MOTOR));
            setMessage(message);
        }
    }



    /**
     * gli oggetti di selezione.
     */
    public static class Choice {
        /**
         * Stays 0 when the choice is built from a plain label.
         */
        public int resID = 0;
        public String label;
        public String code = null;

        public Choice(String label) {
            this.label = label;
        }

        public Choice(Context context, int resID) {
            this.resID = resID;
            this.label = context.getString(resID);
        }

        public Choice(Context context, int resID, String code) {
            this(context, resID);
            this.code = code;
        }

        public Choice(String label, String code) {
            this(label);
            this.code = code;
        }

        /**
         * The default adapter displays toString, so each row shows the label.
         */
        @Override
        public String toString() {
            return label;
        }
    }


    /**
     * Listener.
     */
    public static abstract class Listener {
        /**
         * onCancel may be overridden; onSelected must be implemented.
         */
        public void onCancel() {}
        public abstract void onSelected(Choice clicked, int position);
    }
}
