/*
 * Carries the parsed reply: the exported file's name, URL and size plus the bom rows. Each class
 * is Serializable, so the model can be stored in saved instance state.
 */
package com.evdenix.my.selection.configurator;

import java.io.Serializable;

public class MacBomModel implements Serializable {

    public static class Exported implements Serializable {
        public String filename;
        public String url;
        public long filesize;
    }

    public static class Item implements Serializable {
        public String component;
        public String description;
        public float qt;
        public String um;
    }

    public Exported exported;
    public Item[] bom;
}
