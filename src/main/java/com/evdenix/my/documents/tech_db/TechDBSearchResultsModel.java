/*
 * Holds the search reply as Gson maps it: results sit under the tech_db key, and each result adds
 * its argument, its chapter and a highlighted description excerpt to the fields of
 * TechDBModel.TechDBParagraph.
 */
package com.evdenix.my.documents.tech_db;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.google.gson.annotations.SerializedName;
import com.evdenix.my.R;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class TechDBSearchResultsModel implements Serializable {
    /**
     * Defaults to an empty array, so a reply without tech_db still gives zero results.
     */
    @SerializedName("tech_db")
    public Paragraph[] paragraphs = new Paragraph[0];

    public static class Paragraph extends TechDBModel.TechDBParagraph {
        public String argument_name;
        public int argument_id;
        public String chapter_name;
        public int chapter_id;
        public DescriptionExcerpt description;

        /**
         * Formats s_SERIES with the series joined by spaces, then appends chapter and argument;
         * e.g. series H and B, chapter C and argument A give the series label built from "H B"
         * followed by " / C / A".
         */
        public String getPathString(Context context) {
            return String.format("%s / %s / %s", String.format(context.getString(R.string.s_SERIES), StringUtils.join(series, " ")), chapter_name, argument_name);
        }

        public static class DescriptionExcerpt {
            public String excerpt;
            public int[][] highlights;

            /**
             * Returns styled text, not parsed HTML. Each highlight is a [start, end) pair of
             * character offsets into excerpt that is made bold, e.g. [0,5] bolds the first five
             * characters. Offsets must lie within the excerpt with start not after end, or setSpan
             * throws.
             */
            public Spanned getHTML() {
                Spannable text = new SpannableStringBuilder(excerpt);
                for (int[] highlight: highlights)
                    text.setSpan(new StyleSpan(Typeface.BOLD), highlight[0], highlight[1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return text;
            }
        }
    }
}
