/*
 * Download link, file name and byte size of the complete PDF, parsed with Gson.
 */
package com.evdenix.my.documents.tech_db;

public class TechDBCompletePDFModel {
	public String url;
	public String filename;
	public long filesize;
}
