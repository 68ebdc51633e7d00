/*
 * Download link, file name and byte size of one argument's PDF, parsed with Gson.
 */
package com.evdenix.my.documents.tech_db;

public class TechDBParagraphPDFModel {
	public String url;
	public String filename;
	public long filesize;
}
