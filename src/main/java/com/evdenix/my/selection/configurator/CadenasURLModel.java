/*
 * Holds the download choices for a part as plain fields: 2D and 3D format lists, an optional
 * alternate file, a preview link and a log id.
 */
package com.evdenix.my.selection.configurator;

import com.google.gson.annotations.SerializedName;

public class CadenasURLModel {
    public Formats download_formats = new Formats();
    public AlternateFile alternate_file = null;
    public String preview_url;
    public int log_id;

    public static class AlternateFile {
        public String filename;
        public long filesize;
        public String url;
    }

    public static class Formats {

        /**
         * Gson maps the JSON keys "2d" and "3d" here because a Java name can't start with a digit;
         * the empty arrays stay when a key is absent.
         */
        @SerializedName("2d")
        public Format[] _2d = new Format[0];

        @SerializedName("3d")
        public Format[] _3d = new Format[0];
    }

    public static class Format {
        public String name;
        public String version;
        public String qualifier;
    }
}
