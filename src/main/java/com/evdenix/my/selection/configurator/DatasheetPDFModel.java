/*
 * Plain holder for a datasheet PDF's url, file name and file size.
 */
package com.evdenix.my.selection.configurator;

public class DatasheetPDFModel {
    public String url;
    public String filename;
    public long filesize;
}
