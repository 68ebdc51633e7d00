/*
 * Groups of PDF entries, each group with an id, label and tech-db flag. Both arrays start empty
 * rather than null.
 */
package com.evdenix.my.documents.tech_db;

public class StaticPDFModel {

	public Group[] groups = new Group[0];

	public static class Group {
		public int id;
		public String label;
		public boolean is_tech_db;
		public PDF[] pdfs = new PDF[0];
	}

	public static class PDF {
		public String title;
		public String filename;
		public String url;
		public long filesize;
		public int filetime;
	}
}
