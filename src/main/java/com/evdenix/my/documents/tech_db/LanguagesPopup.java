/*
 * Drives a language picker overlay. A button showing the current language's flag opens a popup of
 * five language rows; picking a row moves the check mark, updates the button flag, notifies the
 * listener and closes the popup. Views, activity and current language come from abstract methods,
 * so a subclass can attach it to any screen. The constructor hooks up the views, and setupUI must
 * then run to fill the rows; it runs again whenever the language changes from outside.
 */
package com.evdenix.my.documents.tech_db;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenix.my.R;

public abstract class LanguagesPopup {

    public interface Listener {
        void onLangChanged(String lang);
    }

    /**
     * Each row holds the language code, flag drawable and display name, read by index 0, 1 and 2
     * with casts.
     */
    private static Object[][] allLanguages = new Object[][] {
            { "en", R.drawable.en, "English" },
            { "it", R.drawable.it, "Italiano" },
            { "fr", R.drawable.fr, "Français" },
            { "de", R.drawable.de, "Deutsch" },
            { "es", R.drawable.es, "Español" },
    };

    private View popup;
    private LinearLayout popupContainer;
    private ImageView button;
    private Listener listener;

    /**
     * Calls the abstract findViewById during construction, so an implementation must work before
     * the subclass constructor body runs.
     */
    public LanguagesPopup() {
        popup = findViewById(R.id.languages_popup);
        popupContainer = (LinearLayout) findViewById(R.id.languages_popup_container);
        popup.setVisibility(View.GONE);
        // A tap on the overlay outside the rows dismisses it.
        popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        button = (ImageView) findViewById(R.id.language);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                show();
            }

        });
    }

    abstract public View findViewById(int id);
    abstract public Activity getActivity();
    abstract public String getCurrentLang();

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setupUI() {
        // Clears the old rows first, so repeated calls do not stack duplicate rows.
        popupContainer.removeAllViews();

        for (final Object[] lang : allLanguages) {
            LayoutInflater inflater = getActivity().getLayoutInflater();

            View v = inflater.inflate(R.layout.item_language, popupContainer, false);

            ImageView flag = v.findViewById(R.id.flag);
            flag.setImageResource((Integer) lang[1]);

            TextView name = v.findViewById(R.id.language);
            name.setText((String) lang[2]);

            View check = v.findViewById(R.id.check);
            check.setVisibility(getCurrentLang().equals(lang[0]) ? View.VISIBLE : View.INVISIBLE);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks only the tapped row, matched by view identity, without waiting for
                    // getCurrentLang to change.
                    for (int i = 0; i < popupContainer.getChildCount(); i++) {
                        View row = popupContainer.getChildAt(i);
                        View check = row.findViewById(R.id.check);
                        check.setVisibility(v == row ? View.VISIBLE : View.INVISIBLE);
                    }
                    button.setImageResource((Integer) lang[1]);
                    if (listener != null)
                        listener.onLangChanged((String) lang[0]);
                    close();
                }
            });

            popupContainer.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // If the current language matches no row, the button keeps whatever flag it already had.
        for (Object[] lang : allLanguages)
            if (getCurrentLang().equals(lang[0]))
                button.setImageResource((Integer) lang[1]);
    }

    public void show() {
        popup.setVisibility(View.VISIBLE);

        // Animazione
        popup.setAlpha(0);
        popup.clearAnimation();
        popup.animate().alpha(1).setDuration(100);
    }

    public void close() {
        popup.setVisibility(View.GONE);
    }

    public boolean isShown() {
        return popup.getVisibility() == View.VISIBLE;
    }

}
